/*
 * Parcelable creator for ViewIdRegistry: it makes an empty registry and lets the registry read its
 * own contents back from the parcel.
 */
package com.pribeza.dialer.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Brings a ViewIdRegistry back from the parcel its writeToParcel wrote.
 */
class ViewIdRegistryCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        ViewIdRegistry registry = new ViewIdRegistry();
        registry.readFromParcel(source);
        return registry;
    }

    @Override
    public Object[] newArray(int size) {
        return new ViewIdRegistry[size];
    }
}
