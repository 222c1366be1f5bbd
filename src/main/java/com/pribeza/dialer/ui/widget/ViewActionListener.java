/*
 * Callback notified when a view is opened or closed.
 */
package com.pribeza.dialer.ui.widget;

import android.view.View;

public interface ViewActionListener {

  void onOpen(View view);

  void onClose(View view);
}
