/*
 * Routes clicks from the buttons of an EasyFreeView: rate hides the view, share and email call its
 * methods, and any other id does nothing.
 */
package com.pribeza.dialer;

import android.view.View;

final class EasyFreeClickListener implements View.OnClickListener {

	final EasyFreeView view;

	EasyFreeClickListener(EasyFreeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rateButton:
			this.view.setVisibility(View.GONE);
			break;
		case R.id.shareButton:
			this.view.shareApp();
			break;
		case R.id.emailButton:
			this.view.sendFeedbackEmail();
			break;
		default:
			
			break;
		}
	}
}
