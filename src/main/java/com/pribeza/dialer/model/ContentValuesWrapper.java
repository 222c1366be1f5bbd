/*
 * Tracks one row's edit state and tells which write it needs: an insert for a row with only new
 * values, an update for a held row with changed columns, a delete for a held row whose newValues
 * is null, and a noop otherwise. Reads fall back from the new values to the original ones key by
 * key, and every put goes into newValues unless the row is locked.
 */
package com.pribeza.dialer.model;

import android.content.ContentValues;

/**
 * One provider row under edit. originalValues is the row as the provider holds it (null when the
 * provider does not hold it yet), newValues the columns to write. Reads look at newValues first,
 * then at originalValues.
 */
public class ContentValuesWrapper
{
  /**
   * Rows that the provider does not hold yet get a negative id, so it never meets a real one.
   */
  private static long nextInsertId = -1L;

  protected ContentValues originalValues;
  protected ContentValues newValues;
  /**
   * The id key for both value sets; getId and fromValues both use it.
   */
  protected String idKey = "_id";
  private boolean locked;

  /**
   * A row to insert, with values as its new values. A temporary id is put under idKey to name it
   * until then, unless values already carry one (a new row brought back after a restart); whoever
   * builds the insert drops it.
   */
  public static ContentValuesWrapper fromValues(ContentValues values)
  {
    ContentValuesWrapper wrapper = new ContentValuesWrapper();
    wrapper.newValues = values;
    // For example, the first two rows built this way in a process get _id -1 and -2.
    if (!values.containsKey(wrapper.idKey)) {
      values.put(wrapper.idKey, takeInsertId());
    }
    return wrapper;
  }

  /**
   * A row the provider holds: edits go into an empty newValues, so only changed columns are
   * written back.
   */
  public static ContentValuesWrapper fromExisting(ContentValues values)
  {
    ContentValuesWrapper wrapper = new ContentValuesWrapper();
    wrapper.originalValues = values;
    // An empty newValues makes isUpdate false and isNoop true until a put adds a column.
    wrapper.newValues = new ContentValues();
    return wrapper;
  }

  private static synchronized long takeInsertId()
  {
    return nextInsertId--;
  }

  /**
   * A locked row takes no more edits: put throws.
   */
  public void setLocked(boolean locked)
  {
    this.locked = locked;
  }

  /**
   * True when the provider holds the row.
   */
  public boolean hasValues()
  {
    return this.originalValues != null;
  }

  public boolean isInsert()
  {
    // A held row is never an insert, whatever newValues holds.
    return !hasValues() && this.newValues != null;
  }

  /**
   * Only changed columns are in newValues, so an empty newValues means no update.
   */
  public boolean isUpdate()
  {
    return hasValues() && this.newValues != null && this.newValues.size() > 0;
  }

  /**
   * Nothing to write: a held row with no changes, or a row held nowhere and not to be inserted. A
   * held row without newValues is a delete, which is not a noop.
   */
  public boolean isNoop()
  {
    if (hasValues()) {
      // Null newValues on a held row means delete, so only an empty set counts as nothing to do.
      return this.newValues != null && this.newValues.size() == 0;
    }
    return this.newValues == null;
  }

  /**
   * The columns to write.
   */
  public ContentValues getNewValues()
  {
    return this.newValues;
  }

  public Long getId()
  {
    // A temporary id in newValues wins over any original id, by the same new-then-original rule as
    // every other read.
    ContentValues values = valuesFor(this.idKey);
    return values == null ? null : values.getAsLong(this.idKey);
  }

  public String getAsString(String key)
  {
    ContentValues values = valuesFor(key);
    return values == null ? null : values.getAsString(key);
  }

  public Integer getAsInteger(String key)
  {
    ContentValues values = valuesFor(key);
    return values == null ? null : values.getAsInteger(key);
  }

  /**
   * defaultValue when neither the new nor the original values hold the key.
   */
  public Integer getIntOr(String key, Integer defaultValue)
  {
    Integer value = getAsInteger(key);
    // A key present in newValues with a null value hides the original value, so the default is
    // returned.
    return value == null ? defaultValue : value;
  }

  public void put(String key, int value)
  {
    editableValues().put(key, value);
  }

  public void put(String key, String value)
  {
    editableValues().put(key, value);
  }

  private ContentValues valuesFor(String key)
  {
    // containsKey rather than a null check, so a column set to null in newValues hides the
    // original value.
    if (this.newValues != null && this.newValues.containsKey(key)) {
      return this.newValues;
    }
    return this.originalValues;
  }

  private ContentValues editableValues()
  {
    if (this.locked) {
      // Fails at once rather than dropping the edit, so a locked row keeps exactly the values it
      // was locked with.
      throw new IllegalStateException("Values are locked");
    }
    if (this.newValues == null) {
      // A held row whose newValues was null starts a fresh set here, which turns a pending delete
      // into an update.
      this.newValues = new ContentValues();
    }
    return this.newValues;
  }
}
