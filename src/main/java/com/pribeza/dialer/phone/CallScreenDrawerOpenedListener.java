/*
 * Drawer-opened callback for the call screen that keeps the activity but does nothing when the
 * drawer opens.
 */
package com.pribeza.dialer.phone;

class CallScreenDrawerOpenedListener implements DrawerOpenedListener {
    final CallScreenActivity activity;

    CallScreenDrawerOpenedListener(CallScreenActivity activity) {
        this.activity = activity;
    }

    //do nothing
    @Override
    public void onDrawerOpened() {
    }
}
