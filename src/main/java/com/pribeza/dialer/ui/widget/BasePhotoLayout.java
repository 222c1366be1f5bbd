/*
 * Abstract LinearLayout base for a photo row whose subclasses implement bind and getItemId.
 * setPhoto uses photoEditor and emptyHint without null checks, so both must be assigned before it
 * is called. An optional ActionCallback registered with setListener is run by notifyChanged.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.dialer.model.ContactData;
import com.pribeza.dialer.model.AccountType;
import com.pribeza.dialer.ui.ViewIdRegistry;

public abstract class BasePhotoLayout extends LinearLayout {
  protected LayoutInflater mInflater;
  protected PhotoEditorView photoEditor;
  protected boolean pending = false;
  protected TextView emptyHint;

  public BasePhotoLayout(Context context) {
    super(context);
  }

  public BasePhotoLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public abstract void bind(ContactData contactData, AccountType accountType,
                            ViewIdRegistry idRegistry);

  public abstract long getItemId();

  private ActionCallback listener;

  public void setListener(ActionCallback listener) {
    this.listener = listener;
  }

  /**
   * Does nothing when no listener has been set.
   */
  public void notifyChanged() {
    if (listener != null)
      listener.onAction();
  }

  public PhotoEditorView getPhotoEditor() {
    return photoEditor;
  }

  /**
   * A null bitmap shows the empty hint and any other bitmap hides it, so the hint follows whether
   * a photo is present.
   */
  public void setPhoto(Bitmap bitmap) {
    photoEditor.setPhoto(bitmap);
    if (bitmap == null) {
      emptyHint.setVisibility(View.VISIBLE);
    } else {
      emptyHint.setVisibility(View.GONE);
    }
  }

}
