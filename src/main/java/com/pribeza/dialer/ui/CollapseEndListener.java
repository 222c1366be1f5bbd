package com.pribeza.dialer.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the collapse of the secondary button ends, animated or instant, or the row's slide-in, the
 * row's content view is made visible again.
 */
class CollapseEndListener implements Animation.AnimationListener {
    final RecentCallListItem item;

    CollapseEndListener(RecentCallListItem item) {
        this.item = item;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.item.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
