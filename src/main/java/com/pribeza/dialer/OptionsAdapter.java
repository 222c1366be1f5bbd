/*
 * Supplies a fixed three-row menu of refresh, search and delete options, each with a label, an
 * icon bitmap and an action code. Labels and icons are loaded once in the constructor, and rows
 * are built from the menu_option_item layout.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class OptionsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private OptionItem[] options = new OptionItem[3];

	public OptionsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// The action codes 101 to 103 live in each OptionItem; getItemId returns the position, not
		// these codes.
		options[0] = new OptionItem(context.getString(R.string.menu_refresh),
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_menu_mark), 101);
		options[1] = new OptionItem(context.getString(R.string.menu_search),
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_menu_search), 102);
		options[2] = new OptionItem(context.getString(R.string.menu_delete),
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_menu_delete), 103);
	}

	@Override
	public int getCount() {
		return options.length;
	}

	@Override
	public Object getItem(int position) {
		return options[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied
			// here.
			view = mInflater.inflate(R.layout.menu_option_item, null);
		}
		TextView text = view.findViewById(R.id.option);
		text.setText(options[position].text);
		ImageView icon = view.findViewById(R.id.icon);
		icon.setImageBitmap(options[position].icon);
		return view;
	}

}
