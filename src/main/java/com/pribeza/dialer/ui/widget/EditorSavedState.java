/*
 * Saved view state that parcels an int array of item indices, writing its length before its
 * contents so the Parcel constructor can size the array before reading into it.
 */
package com.pribeza.dialer.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class EditorSavedState extends View.BaseSavedState {
  public static final Parcelable.Creator CREATOR = new EditorSavedStateCreator();
  public boolean expanded;
  public int[] itemIndices;

  EditorSavedState(Parcelable superState) {
    super(superState);
  }

  EditorSavedState(Parcel in) {
    super(in);
    this.itemIndices = new int[in.readInt()];
    in.readIntArray(this.itemIndices);
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    // itemIndices must be set before writing, or this throws.
    out.writeInt(this.itemIndices.length);
    out.writeIntArray(this.itemIndices);
  }
}
