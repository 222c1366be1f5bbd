/*
 * Groups a raw contact row with the editable data rows that belong to it; getEntries returns the
 * list itself, so callers change it directly.
 */
package com.pribeza.dialer.model;

import java.util.ArrayList;

/**
 * A raw contact under edit: its own row and its data rows.
 */
public class ContactData
{
  private final ContentValuesWrapper values;
  private final ArrayList<ContentValuesWrapper> entries = new ArrayList<ContentValuesWrapper>();

  public ContactData(ContentValuesWrapper values)
  {
    this.values = values;
  }

  /**
   * The raw contact row, with its id and account_name/account_type.
   */
  public ContentValuesWrapper getValues()
  {
    return this.values;
  }

  public ArrayList<ContentValuesWrapper> getEntries()
  {
    return this.entries;
  }

  public void addEntry(ContentValuesWrapper entry)
  {
    this.entries.add(entry);
  }
}
