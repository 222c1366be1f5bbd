/*
 * Drawer-closed callback for the call screen that keeps the activity but does nothing when the
 * drawer closes.
 */
package com.pribeza.dialer.phone;

class CallScreenDrawerClosedListener implements DrawerClosedListener {
    final CallScreenActivity activity;

    CallScreenDrawerClosedListener(CallScreenActivity activity) {
        this.activity = activity;
    }

    //do nothing.
    @Override
    public void onDrawerClosed() {
    }
}
