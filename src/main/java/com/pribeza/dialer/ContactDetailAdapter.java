/*
 * Fills and recycles the detail rows of one contact screen. SectionedListAdapter calls newView for
 * a fresh row and bindView for each record, which must be a ContactMergeEntry. Each row keeps its
 * views in a ContactViewHolder stored as the view's tag. The SMS button stores the intent it
 * starts as its own tag, so the adapter alone serves as the click listener for every row.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The rows of ViewContactActivity, one ContactMergeEntry each: its label over its text, and a
 * button for its second action (SMS for a number) when it has one.
 */
class ContactDetailAdapter extends SectionedListAdapter implements View.OnClickListener {
    final ViewContactActivity parent;

    ContactDetailAdapter(Context context, ViewContactActivity parent, ArrayList sections) {
        super(context, sections, false);
        this.parent = parent;
    }

    @Override
    protected View newView(int position, ViewGroup group) {
        View view = mInflater.inflate(R.layout.contact_detail_item, group, false);
        // The view lookups happen once per inflated row; rebinding a recycled row reuses the
        // holder.
        ContactViewHolder holder = new ContactViewHolder();
        holder.labelView = view.findViewById(R.id.label);
        holder.numberView = view.findViewById(R.id.data);
        holder.smsButton = view.findViewById(R.id.sms_button);
        holder.smsButton.setOnClickListener(this);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void bindView(View view, ContactRecord record) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        holder.reset();
        holder.itemInfo = (ContactMergeEntry) record;
        holder.labelView.setText(record.label);
        holder.numberView.setText(record.number);
        holder.numberView.setMaxLines(record.maxLines);
        if (holder.itemInfo.contactIntent == null) {
            holder.smsButton.setVisibility(View.GONE);
        }
        // The tag is set even when it is null, so a recycled row never keeps an older row's
        // intent.
        holder.smsButton.setTag(holder.itemInfo.contactIntent);
    }

    public void onClick(View v) {
        // Starts whatever intent the bound row stored on its button; rows without an intent have
        // the button hidden.
        mContext.startActivity((Intent) v.getTag());
    }
}
