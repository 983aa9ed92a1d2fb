/*
 * Runnable whose run() calls finish() on the given EqualizerSelector, so closing the selector can
 * be scheduled instead of done at once.
 */
package com.galbetia.audiofxwidget;

final class EqualizerSelectorFinisher implements Runnable
{

    private EqualizerSelector selector;

    EqualizerSelectorFinisher(EqualizerSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public final void run()
    {
        selector.finish();
    }

}
