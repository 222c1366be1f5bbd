/*
 * After creation, only setSecondary and setCustomColumn change an item. Both return this, so calls
 * can chain, as in new LabelItem(value, labelRes).setSecondary(true).
 */
package com.pribeza.dialer.model;

/**
 * One selectable type of a data kind, such as "Mobile" for a phone number.
 */
public class LabelItem
{
  /**
   * The type code written to the kind's type column.
   */
  public final int value;
  public final int labelRes;
  /**
   * Secondary types are the less common ones, offered after the others.
   */
  public boolean secondary;
  /**
   * For the custom type: the column that holds the label the user typed; otherwise null.
   */
  public String fieldName;

  /**
   * value and labelRes are fixed here; secondary starts false and fieldName starts null.
   */
  LabelItem(int value, int labelRes)
  {
    this.value = value;
    this.labelRes = labelRes;
  }

  public LabelItem setSecondary(boolean secondary)
  {
    this.secondary = secondary;
    return this;
  }

  public LabelItem setCustomColumn(String column)
  {
    this.fieldName = column;
    return this;
  }
}
