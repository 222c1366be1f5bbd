/*
 * Registers empty contacts, call log and SIM contacts providers under the platform's authorities,
 * so the screens' queries and inserts reach them.
 */
package com.pribeza.dialer;

import host.CallLogProviderStub;
import host.ContactsProviderStub;
import host.IccProviderStub;

import org.robolectric.Robolectric;

/**
 * Puts the stand-ins for the device's contacts, call log and SIM contacts providers under the
 * platform's authorities, empty, as a fresh device would have them.
 */
public final class HostProviders {
    private HostProviders() {
    }

    /**
     * Tests call this in setup, before starting any activity, since the screens query these
     * authorities as they start.
     */
    public static void register() {
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
        Robolectric.setupContentProvider(IccProviderStub.class, "icc");
    }
}
