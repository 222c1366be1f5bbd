package com.pribeza.dialer.phone;

import android.util.Log;
import android.view.View;

/**
 * Toggles the drawer when the handle is clicked, unless the drawer is
 * locked. The toggle is animated if the drawer is set to animate.
 */
class DrawerHandleClickListener implements View.OnClickListener {

    final EasySlidingDrawer drawer;

    DrawerHandleClickListener(EasySlidingDrawer drawer) {
        this.drawer = drawer;

    }

    @Override
    public void onClick(View v) {
        Log.d("contacts", "mLocked in onClick():" + drawer.locked);
        // The lock and animation flags are read on every click, so changing them takes effect on
        // the next click without registering the listener again.
        if (!drawer.locked) {
            if (drawer.animated) {
                drawer.animateToggle();
            } else {
                drawer.toggle();
            }
        }
    }
}
