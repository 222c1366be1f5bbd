/*
 * Immutable description of one field, for example column data1 with the phone keyboard for
 * PhoneKind, or data15 with TYPE_NULL for PhotoKind.
 */
package com.pribeza.dialer.model;

/**
 * One editable column of a data kind.
 */
public class FieldDefinition
{
  public final String column;
  public final int titleRes;
  /**
   * An android.text.InputType value for the column's text field.
   */
  public final int inputType;

  public FieldDefinition(String column, int titleRes, int inputType)
  {
    this.column = column;
    this.titleRes = titleRes;
    this.inputType = inputType;
  }
}
