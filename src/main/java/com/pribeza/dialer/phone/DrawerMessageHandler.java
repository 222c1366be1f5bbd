package com.pribeza.dialer.phone;

import android.os.Handler;
import android.os.Message;

class DrawerMessageHandler extends Handler {
    final EasySlidingDrawer drawer;

    DrawerMessageHandler(EasySlidingDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void handleMessage(Message m) {
        switch (m.what) {
            // MSG_ANIMATE dispatches the drawer event on this handler's thread. Other codes are
            // ignored.
            case EasySlidingDrawer.MSG_ANIMATE:
                drawer.dispatchDrawerEvent();
                break;
        }
    }

}
