package com.pribeza.dialer.phone;

/**
 * Callback invoked when there is an important event on an EasySlidingDrawer instance.
 *
 * @see EasySlidingDrawer
 */
public interface DrawerClosedListener {
    /**
     * Invoked when the drawer has been closed.
     */
    void onDrawerClosed();
}
