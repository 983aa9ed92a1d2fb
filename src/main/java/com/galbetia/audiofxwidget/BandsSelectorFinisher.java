/*
 * Runnable that calls finish() on the given BandsSelector when run, so closing the selector can be
 * posted for later.
 */
package com.galbetia.audiofxwidget;

final class BandsSelectorFinisher implements Runnable
{
    private BandsSelector selector;

    BandsSelectorFinisher(BandsSelector selector)
    {
        this.selector = selector;
    }

    @Override
    public final void run()
    {
        selector.finish();
    }

}
