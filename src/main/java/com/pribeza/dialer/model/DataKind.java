/*
 * Builds the editor descriptions of one data kind from its XML element. A subclass returns its tag
 * name for matching, and its parseDataKind calls createEntry, adds fields and types to the entry,
 * then calls finishEntry before returning the entry. The helpers must run in that order, since
 * finishEntry makes both lists read-only.
 */
package com.pribeza.dialer.model;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A data kind that an account type's XML definition names by tag, in a
 * {@code <kind kind="...">} element. DataKindRegistry holds one of each.
 */
abstract class DataKind
{
  /**
   * The value of the "kind" attribute that names this kind.
   */
  public abstract String getTagName();

  /**
   * The entries the element defines.
   */
  public abstract List parseDataKind(Context context, XmlPullParser parser, AttributeSet attrs);

  /**
   * A new entry with empty field and type lists. The element is passed along for kinds that read
   * more of it.
   */
  protected DataKindEntry createEntry(Context context, XmlPullParser parser, AttributeSet attrs, boolean hasStatus, String mimeType, String typeColumn, int titleRes, int weight, int editorLayoutRes, ValueFormatter labelFormatter, ValueFormatter formatter)
  {
    // Only the constructor's five values and these three are set here, so iconRes, iconName and
    // labelIndex keep 0, null and 0.
    DataKindEntry entry = new DataKindEntry(mimeType, typeColumn, titleRes, labelFormatter, formatter);
    entry.hasStatus = hasStatus;
    entry.weight = weight;
    entry.editorLayoutRes = editorLayoutRes;
    return entry;
  }

  /**
   * Ends the entry's definition: its field and type lists can no longer change.
   */
  protected void finishEntry(DataKindEntry entry)
  {
    // Any add to either list after this throws UnsupportedOperationException, so fields and types
    // must be added before this call.
    entry.fieldList = Collections.unmodifiableList(entry.fieldList);
    entry.typeList = Collections.unmodifiableList(entry.typeList);
  }
}
