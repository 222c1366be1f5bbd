package com.pribeza.dialer.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Same as the animated collapse: when the zero-length collapse ends, the content view is shown
 * again.
 */
class InstantCollapseListener implements Animation.AnimationListener {
    final RecentCallListItem item;

    InstantCollapseListener(RecentCallListItem item) {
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
