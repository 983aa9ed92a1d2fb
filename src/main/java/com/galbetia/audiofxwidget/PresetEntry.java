/*
 * One equalizer mode of EqualizerPresets' table: its label, the array of built-in step values, its
 * stored key and the key that follows it in the mode cycle.
 */
package com.galbetia.audiofxwidget;

final class PresetEntry
{

    public int labelResId;
    public int valuesResId;
    public String key;
    public String nextKey;

    protected PresetEntry(int labelResId, int valuesResId, String key, String nextKey)
    {
        this.labelResId = labelResId;
        this.valuesResId = valuesResId;
        this.key = key;
        this.nextKey = nextKey;
    }

}
