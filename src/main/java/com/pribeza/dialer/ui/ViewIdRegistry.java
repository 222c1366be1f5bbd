/*
 * Hands out small integer view ids keyed by contact, data kind, values row and an extra index. It
 * parcels its state so the same keys map to the same ids after a restore. buildKey joins the parts
 * present with '*' and stops at the first null part or an extra of -1. idFor looks the key up in a
 * Bundle and allocates from a counter on a miss.
 */
package com.pribeza.dialer.ui;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pribeza.dialer.model.ContactData;
import com.pribeza.dialer.model.ContentValuesWrapper;
import com.pribeza.dialer.model.DataKindEntry;

public final class ViewIdRegistry implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ViewIdRegistryCreator();
    /**
     * Shared by all instances. Each call clears it first and copies the result out with toString
     * before returning.
     */
    private static final StringBuilder sharedBuilder = new StringBuilder();
    private Bundle idMap = new Bundle();
    private int nextId = 1;

    private static String buildKey(ContactData contactData, DataKindEntry kind, ContentValuesWrapper values,
            int extra) {
        sharedBuilder.setLength(0);
        if (contactData != null) {
            sharedBuilder.append(contactData.getValues().getId());
            if (kind != null) {
                sharedBuilder.append('*').append(kind.mimeType);
                if (values != null) {
                    sharedBuilder.append('*').append(values.getId());
                    if (extra != -1) {
                        sharedBuilder.append('*').append(extra);
                    }
                }
            }
        }
        return sharedBuilder.toString();
    }

    /**
     * Reads in the order writeToParcel writes: counter first, then the bundle.
     */
    final void readFromParcel(Parcel parcel) {
        this.nextId = parcel.readInt();
        this.idMap = parcel.readBundle();
    }

    // Returns the id stored for this key, assigning the next free one on first use.
    public int idFor(ContactData contactData, DataKindEntry kind, ContentValuesWrapper values,
            int extra) {
        String key = buildKey(contactData, kind, values, extra);
        // 0 stands for "absent" because allocation starts at 1.
        int id = this.idMap.getInt(key, 0);
        if (id != 0) {
            return id;
        }
        id = this.nextId;
        this.nextId++;
        // Ids keep only the low 16 bits: a counter of 65537 yields 1, and 65536 yields 0.
        id &= 65535;
        this.idMap.putInt(key, id);
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nextId);
        dest.writeBundle(this.idMap);
    }

}
