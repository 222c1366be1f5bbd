/*
 * Keeps a WindowManager and a LayoutParams prepared for a full-screen overlay window. The
 * constructor only fills the parameters and adds no view: a system window type, an RGBA_8888
 * format with an alpha channel, centered gravity, and width and height that match the parent.
 */
package com.pribeza.dialer.phone;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

public class OverlayWindow {
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    Context mContext;

    public OverlayWindow(Context context) {
        mContext = context;
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type =  WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the window beneath, and FLAG_NOT_TOUCH_MODAL
        // lets touches outside this window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    }
}
