/*
 * Adapts a list of ContactItem objects to contact_item rows with an icon, a main text and an
 * optional bottom line holding label and number, reusing convertView when given.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

final class ContactItemAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List items;
	
	public ContactItemAdapter(Context context, List items) {
		this.items = items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.contact_item, parent, false);
		}

		ContactItem item = (ContactItem)items.get(position);
		// Stores the item as the row's tag, where it can be read back from the view.
		view.setTag(item);
				
		ImageView iconView = view.findViewById(R.id.icon);
		TextView textView = view.findViewById(android.R.id.text1);

		iconView.setImageResource(item.icon);
		textView.setText(item.text);

		View bottom = view.findViewById(R.id.bottom);
		
		boolean noNumber = TextUtils.isEmpty( item.number);
		boolean hideLabel;
		// An empty number hides the label too, so the label shows only when both label and number
		// are set.
		if (  TextUtils.isEmpty( item.label) || noNumber){
			hideLabel=true;
		}else{
			hideLabel=false;
		}
		
		// Since noNumber forces hideLabel, the bottom line is gone exactly when the number is
		// empty; e.g. number "123" with no label shows only the number.
		if(hideLabel&&noNumber){
			bottom.setVisibility(View.GONE);
		}else {
			bottom.setVisibility(View.VISIBLE);
			
			TextView labelView = view.findViewById(R.id.display_label);
			if(hideLabel){
				labelView.setVisibility(View.GONE);	
			}else{
				labelView.setText(item.label);
				labelView.setVisibility(View.VISIBLE);
			}
			
			textView = view.findViewById(R.id.display_number);
			
			textView.setText(item.number);
		}		
		
		return view;
	}
}
