package com.pribeza.dialer.phone;

/**
 * Callback invoked when there is an important event on an EasySlidingDrawer instance.
 *
 * @see EasySlidingDrawer
 */
public interface DrawerOpenedListener {
    /**
     * Invoked when the drawer has been opened.
     */
    void onDrawerOpened();
}
