/*
 * An "off" icon with the variants WidgetUtils.getStateIcon swaps in over a translucent background:
 * translucent20Icon for "translucent20", translucentIcon for the more transparent levels.
 */
package com.galbetia.audiofxwidget;

final class IconSet
{

    public int offIcon;
    public int translucent20Icon;
    public int translucentIcon;

    protected IconSet(int offIcon, int translucent20Icon, int translucentIcon)
    {
        this.offIcon = offIcon;
        this.translucent20Icon = translucent20Icon;
        this.translucentIcon = translucentIcon;
    }

}
