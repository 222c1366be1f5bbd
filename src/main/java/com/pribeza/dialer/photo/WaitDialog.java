/*
 * Process-wide progress dialog shared by the editor's tasks. showDialog creates and shows an
 * instance only if none exists. dismissDialog closes it, re-enables the views in its list, and
 * clears the instance so the next show builds a new one. setContext must run first, because the
 * constructor reads the static context.
 */
package com.pribeza.dialer.photo;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pribeza.dialer.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WaitDialog extends Dialog {
    private final ArrayList views = new ArrayList();

    private static Context context;

    private static WaitDialog instance;

    private WaitDialog() {
        super(context, R.style.dialogTheme);
        addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static void setContext(ViewGroup view, Context context) {
        WaitDialog.context=context;
    }

    public static void dismissDialog() {
        if (instance != null) {
            instance.dismiss();
            for (final Iterator i = instance.views.iterator(); i.hasNext();) {
                final View v = (View) i.next();
                v.setEnabled(true);
            }
            instance = null;
        }
    }

    public static void showDialog() {
        if (instance == null) {
            instance = new WaitDialog();
            // The dialog is not cancelable, so back cannot close it; only dismissDialog does.
            instance.setCancelable(false);
            instance.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
