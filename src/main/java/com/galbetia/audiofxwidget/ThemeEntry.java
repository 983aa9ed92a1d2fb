/*
 * One row of WidgetUtils' theme table: the stored theme name, its dialog style and the left,
 * centre and right indicator drawables the widgets show for an active effect.
 */
package com.galbetia.audiofxwidget;

final class ThemeEntry
{

    public String name;
    public int styleRes;
    public int leftIcon;
    public int centerIcon;
    public int rightIcon;

    protected ThemeEntry(String name, int styleRes, int leftIcon, int centerIcon, int rightIcon)
    {
        this.name = name;
        this.styleRes = styleRes;
        this.leftIcon = leftIcon;
        this.centerIcon = centerIcon;
        this.rightIcon = rightIcon;
    }

}
