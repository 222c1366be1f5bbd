/*
 * Animates the alpha of an AlphaDrawable on a Handler of the constructing thread, stepping every
 * 50 ms until the duration ends. fadeIn moves alpha from 255 down to MIN_ALPHA with a decelerating
 * interpolator and fadeOut moves it back up with an accelerating one. Subclasses supply
 * invalidate, called on each step, and may hook the start and end.
 */
package com.pribeza.dialer;

import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public abstract class FadeAnimator implements Runnable {

    private static final int MIN_ALPHA = 50;

    static final AlphaDrawable[] EMPTY_DRAWABLES = new AlphaDrawable[0];

    private final int mDuration;
    private long endTime;

    /**
     * Starts false, so a first fadeOut before any fadeIn changes nothing.
     */
    private boolean fadingIn;
    private boolean running;
    private Handler mHandler;
    
    private AccelerateInterpolator accelerator = new AccelerateInterpolator();
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();

    AlphaDrawable drawable;

    public FadeAnimator(int duration) {
        mDuration = duration;
        mHandler = new Handler();
        drawable = new AlphaDrawable();
        drawable.setAlpha(255);
    }

    private void setFading(boolean fadeIn) {
        // A repeat of the current direction is ignored; a reversal mid-run rewrites endTime so the
        // time left becomes the time already spent, e.g. duration 300 with 100 ms left gives a new
        // end 200 ms away.
        if (fadingIn != fadeIn) {
            fadingIn = fadeIn;
            final long now = System.currentTimeMillis();
            if (!running) {
                running = true;
                endTime = now + mDuration;
                onFadeStart();
                mHandler.post(this);
            } else {
                // Invert current animation.
                endTime = now + mDuration - (endTime - now);
            }
        }
    }

    public FadeWrapperDrawable createWrapper() {
        return new FadeWrapperDrawable(this);
    }

    public void fadeIn() {
        setFading(true);
    }

    public void fadeOut() {
        setFading(false);
    }

    protected abstract void invalidate();

    /**
     * Invoked when animation has started.
     */
    protected void onFadeStart() {
    }

    /**
     * Invoked when animation has finished.
     */
    protected void onFadeEnd() {
    }

    public void run() {
        final long now = System.currentTimeMillis();
        final long remaining = endTime - now;
        // Past the end, alpha snaps to its final value and no further step is posted.
        if (remaining < 0) {
            drawable.setAlpha(fadingIn ? MIN_ALPHA : 255);
            running = false;
            onFadeEnd();
        } else {
            final float fraction = (float)remaining / mDuration;
            if (fadingIn) {
                final int alphaLevel = (int)(MIN_ALPHA +
                        (255 - MIN_ALPHA) *  decelerator.getInterpolation(fraction));
                drawable.setAlpha(alphaLevel);
            } else {
                final int alphaLevel = (int)(MIN_ALPHA +
                        (255 - MIN_ALPHA) * (1 - accelerator.getInterpolation(fraction)));
                drawable.setAlpha(alphaLevel);
            }
            invalidate();
            mHandler.postDelayed(this, 50);
        }
    }
}
