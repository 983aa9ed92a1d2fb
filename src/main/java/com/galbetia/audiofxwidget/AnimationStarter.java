/*
 * Runnable that starts the given AnimationDrawable when run, so the start can be posted to a
 * Handler instead of being called directly.
 */
package com.galbetia.audiofxwidget;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable
{

    private AnimationDrawable animation;

    public AnimationStarter(AnimationDrawable animation)
    {
        this.animation = animation;
    }

    @Override
    public final void run()
    {
        animation.start();
    }

}
