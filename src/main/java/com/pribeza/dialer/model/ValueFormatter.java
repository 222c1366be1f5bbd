/*
 * Maps a row's ContentValues to display text. Which constructor was used decides whether format
 * reads the column or the string resource.
 */
package com.pribeza.dialer.model;

import android.content.ContentValues;
import android.content.Context;

/**
 * Gives the text of a data row: either one column's value, or a fixed text from a string
 * resource.
 */
public class ValueFormatter
{
  private final int stringRes;
  private final String column;

  public ValueFormatter(int stringRes)
  {
    this.stringRes = stringRes;
    this.column = null;
  }

  public ValueFormatter(String column)
  {
    this.stringRes = 0;
    this.column = column;
  }

  /**
   * Null when the row has no value in the column.
   */
  public CharSequence format(Context context, ContentValues values)
  {
    // column is null only after the resource constructor, so stringRes is the text to show and
    // values is not read at all.
    if (this.column == null) {
      return context.getText(this.stringRes);
    }
    // For example, with column data1 and a row holding "555 0100", the text is "555 0100".
    return values.getAsString(this.column);
  }
}
