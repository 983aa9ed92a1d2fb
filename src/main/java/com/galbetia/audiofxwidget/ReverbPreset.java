/*
 * One reverb of ReverbController's table: its PresetReverb id, the id that follows it in the
 * toggle cycle, its widget icon and the stored mode name.
 */
package com.galbetia.audiofxwidget;

final class ReverbPreset
{

    public short presetId;
    public short nextId;
    public int iconRes;
    public String name;

    protected ReverbPreset(short presetId, short nextId, int iconRes, String name)
    {
        this.presetId = presetId;
        this.nextId = nextId;
        this.iconRes = iconRes;
        this.name = name;
    }

}
