/*
 * Shows each item, a string resource id, as a row of the platform simple_list_item_1 layout,
 * inflating a new row only when none is passed in for reuse.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class NumberListAdapter extends ArrayAdapter {
	final LayoutInflater inflater;
	final ContactsListActivity activity;
	
	int EZ_STYLE_TYPE_IPHONE = 0;
	int mEzStyleType = EZ_STYLE_TYPE_IPHONE;

	NumberListAdapter(ContactsListActivity activity, Context context,
			int textViewResourceId, LayoutInflater inflater) {
		super(context, textViewResourceId);
		this.activity = activity;
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}

		// The item is the resource id of the label string.
		int id = (Integer) getItem(position);
		((TextView) view).setText(id);
		return view;
	}
}
