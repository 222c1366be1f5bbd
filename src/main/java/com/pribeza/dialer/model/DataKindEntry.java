/*
 * Plain holder that the DataKind subclasses fill in through createEntry and finishEntry. Its
 * fields are public and mutable, but its two lists become read-only once finishEntry has run.
 */
package com.pribeza.dialer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What an account type offers for one MIME type of data rows: how a row reads, its types and its
 * editable fields.
 */
public class DataKindEntry
{
  /**
   * The MIME type of the data rows it describes, such as vnd.android.cursor.item/phone_v2 for
   * PhoneKind.
   */
  public String mimeType;
  /**
   * The column holding a row's type code, or null for a kind without types.
   */
  public String typeColumn;
  /**
   * Both lists stay mutable until finishEntry replaces them with read-only views.
   */
  public List<LabelItem> typeList = new ArrayList<LabelItem>();
  public List<FieldDefinition> fieldList = new ArrayList<FieldDefinition>();
  /**
   * The row's main text, such as the number or the address.
   */
  public ValueFormatter formatter;
  /**
   * The row's label.
   */
  public ValueFormatter labelFormatter;
  /**
   * String resource of the kind's title; every kind here also uses it as its fixed label text.
   */
  public int titleRes;
  /**
   * The kind's place among the kinds of an editor, lowest first.
   */
  public int weight;
  /**
   * The kind's own editor layout, or 0 when it has none.
   */
  public int editorLayoutRes;
  public int iconRes;
  public String iconName;
  public int labelIndex;
  /**
   * True when rows of this kind can carry presence and a status.
   */
  public boolean hasStatus;

  /**
   * Package-private, so entries are made only inside this package, for example by
   * DataKind.createEntry.
   */
  DataKindEntry(String mimeType, String typeColumn, int titleRes, ValueFormatter labelFormatter, ValueFormatter formatter)
  {
    this.mimeType = mimeType;
    this.typeColumn = typeColumn;
    this.titleRes = titleRes;
    this.labelFormatter = labelFormatter;
    this.formatter = formatter;
  }
}
