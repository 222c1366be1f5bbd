/*
 * Single no-argument callback that BasePhotoLayout.notifyChanged invokes to report a change.
 */
package com.pribeza.dialer.ui.widget;

public interface ActionCallback {
  void onAction();
}
