/*
 * Keeps a row's child views so they need not be looked up again, and resets them before the row is
 * reused.
 */
package com.pribeza.dialer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    public TextView labelView;
	public TextView numberView;
	public View divider;
	public ImageView photoView;
	public View badgeView;
	public Button callButton;
	public Button smsButton;
	public Button videoCallButton;
	ContactMergeEntry itemInfo;

	/**
	 * Each view is null-checked, so a row layout without some of them still works; every view is
	 * made visible except the badge, which is hidden, and itemInfo is cleared so no stale entry
	 * stays attached.
	 */
	public void reset() {
	    if (this.labelView != null)
	        this.labelView.setVisibility(View.VISIBLE);
	    if (this.numberView != null)
	        this.numberView.setVisibility(View.VISIBLE);
	    if (this.photoView != null)
	        this.photoView.setVisibility(View.VISIBLE);
	    if (this.callButton != null) {
	    	this.callButton.setVisibility(View.VISIBLE);
	    }
	    if (this.smsButton != null) {
	    	this.smsButton.setVisibility(View.VISIBLE);
	    }
	    if (this.videoCallButton != null) {
	    	this.videoCallButton.setVisibility(View.VISIBLE);
	    }
	    if (this.divider != null)
	        this.divider.setVisibility(View.VISIBLE);
	    if (this.badgeView != null) {
	        this.badgeView.setVisibility(View.GONE);
	    }
	    this.itemInfo = null;
	}
}
