/*
 * Shared projection that reads only the photo blob column of a Data row.
 */
package com.pribeza.dialer.ui.widget;

interface PhotoDataColumns {
  /**
   * A column list with one entry, so index 0 is data15.
   */
  String[] dataColumns =
      { "data15" };
}
