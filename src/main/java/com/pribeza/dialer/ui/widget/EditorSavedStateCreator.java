/*
 * Parcelable creator that rebuilds an EditorSavedState through its Parcel constructor and makes
 * typed arrays of it.
 */
package com.pribeza.dialer.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Brings an EditorSavedState back from its parcel.
 */
class EditorSavedStateCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel in) {
		return new EditorSavedState(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new EditorSavedState[size];
	}
}
