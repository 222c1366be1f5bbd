/*
 * ArrayAdapter over LabelItem entries that shows each item's labelRes in the platform's
 * single-line list row, reusing a recycled row when one is passed in.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pribeza.dialer.model.LabelItem;

import java.util.List;

class LabelAdapter extends ArrayAdapter {
	final GenericEditorView editorView;
	final LayoutInflater inflater;

	LabelAdapter(GenericEditorView editorView, Context context,
			int resource, List items, LayoutInflater inflater) {
		super(context, resource, items);
		this.editorView = editorView;
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = this.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		// Every item must be a LabelItem, or this cast fails.
		LabelItem item = (LabelItem) getItem(position);
		((TextView) view).setText(item.labelRes);
		return view;
	}
}
