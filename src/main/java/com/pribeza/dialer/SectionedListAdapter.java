package com.pribeza.dialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter over a list of sections; with headers on, sections holding a single
 * entry are skipped.
 */
public abstract class SectionedListAdapter extends BaseAdapter {
  protected Context mContext;
  protected LayoutInflater mInflater;

  // An ArrayList of ArrayLists. The outer List holds sections. Each section is
  // a List
  // containing all the data for that section.
  protected ArrayList sections;

  /**
   * When true, single-entry sections are left out of counting, lookup and enablement alike. Those
   * three methods must keep agreeing on which sections count.
   */
  protected boolean hasHeaders;

  SectionedListAdapter(Context context, ArrayList sections,
      boolean hasHeaders) {
    mContext = context;
    mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.sections = sections;
    this.hasHeaders = hasHeaders;
  }

  /** Returns the record at the given position, or null if there is none. */
  public static final ContactRecord findItem(ArrayList sections,
      int position, boolean hasHeaders) {

    // Positions run through the counted sections in order. Example with headers and section sizes
    // [1, 3, 2]: the first section is skipped, so position 4 becomes element 1 of the third
    // section. Past the end, null is returned.
    int sectionCount = sections.size();

    for (int j = 0; j < sectionCount; j++) {
      ArrayList currentSection = (ArrayList) sections.get(j);
      int size = currentSection.size();

      if (hasHeaders && size == 1) {
        continue;
      } else {
        if (position < currentSection.size()) {
          return (ContactRecord)currentSection.get(position);
        }

        position -= currentSection.size();
      }
    }

    return null;
  }

  /** Counts the entries of all sections that are shown. */
  public static int countItems(ArrayList sections, boolean hasHeaders) {
    // Example with sizes [1, 3, 2]: 5 with headers, 6 without. Empty sections add nothing.
    int sum = 0;
    final int sectionCount = sections.size();

    for (int j = 0; j < sectionCount; j++) {
      int size = ((ArrayList) sections.get(j)).size();

      if (hasHeaders && (size == 1)) {
        continue;
      } else {
        sum += ((ArrayList) sections.get(j)).size();
      }
    }

    return sum;
  }

  /**
   * Creates new view objects for the current adapter.
   * @param   position The position of the item to show.
   * @param   parent The ViewGroup holding the new view.
   * @return  The View that will be added to the list.
   */
  protected abstract View newView(int position, ViewGroup parent);

  /**
   * Binds a View to the data to be displayed to the user.
   *
   * @param   view The View that will be added to the list.
   */
  protected abstract void bindView(View view, ContactRecord record);

  /**
   * Sets data for this adapter.
   * @param sections list of sections.
   * @param hasHeaders whether list has headers.
   */
  public final void setData(ArrayList sections, boolean hasHeaders) {
    this.sections = sections;
    this.hasHeaders = hasHeaders;
    this.notifyDataSetChanged();
  }

  /**
   * All items are enabled only when there are no headers.
   * @return true if everything is enabled.
   */
  @Override
  public final boolean areAllItemsEnabled() {
    // With headers, ListView asks isEnabled for each row.
    return !hasHeaders;
  }

  /** @see android.widget.Adapter#getCount() */
  @Override
  public final int getCount() {
    return countItems(sections, hasHeaders);
  }

  /** @see android.widget.Adapter#getItem(int) */
  @Override
  public final Object getItem(int position) {
    return findItem(sections, position, hasHeaders);
  }

  /** @see android.widget.Adapter#getItemId(int) */
  @Override
  public final long getItemId(int position) {
    ContactRecord r = findItem(sections, position, hasHeaders);
    // Gives -1 when no record exists at the position.
    return (r != null) ? r.id : -1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final View returnee;

    if (convertView == null) {
      returnee = newView(position, parent);
    } else {
      returnee = convertView;
    }

    // The record may be null for a position past the end, and bindView receives it as is.
    bindView(returnee, findItem(sections, position, hasHeaders));

    return returnee;
  }

  /**
   * Define if we should enable the current item and return {@code true}.
   *
   * @param position of the item in the list to check.
   *
   * @return {@code true} if the item at the position specified can be enabled,
   *         {@code false} otherwise
   */
  @Override
  public final boolean isEnabled(int position) {
    // With headers, the first entry of each counted section is disabled. For sizes [1, 3, 2],
    // positions 0 and 3 return false.
    if (!hasHeaders) {
      return true;
    }

    final int sectionCount = sections.size();

    for (int j = 0; j < sectionCount; j++) {
      int size = ((ArrayList) sections.get(j)).size();

      if (size == 1) {
        continue;
      } else if (position == 0) {
        return false;
      }

      position -= size;
    }

    return true;
  }
}
