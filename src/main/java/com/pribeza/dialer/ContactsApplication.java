/*
 * Creates the contact database tables when the application process starts, before any activity
 * runs.
 */
package com.pribeza.dialer;

import android.app.Application;

import com.pribeza.dialer.phone.contacts.ContactDatabase;

public class ContactsApplication extends Application {

  /** {@inheritDoc} */
  @Override
  public void onCreate() {
    super.onCreate();

    ContactDatabase.getInstance().createTables(this);
  }
}
