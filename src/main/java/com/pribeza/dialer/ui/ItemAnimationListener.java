package com.pribeza.dialer.ui;

/**
 * When the row's slide-in ends, its content view is shown, as after the animated collapse.
 */
class ItemAnimationListener extends CollapseEndListener {

    ItemAnimationListener(RecentCallListItem item) {
        super(item);
    }
}
