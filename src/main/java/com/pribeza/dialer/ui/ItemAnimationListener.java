package com.pribeza.dialer.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the row's slide-in ends, its content view is shown, as after the collapse animations.
 */
class ItemAnimationListener implements Animation.AnimationListener {
    final RecentCallListItem item;

    ItemAnimationListener(RecentCallListItem item) {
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
