/*
 * Carries one asynchronous SIM contact read from request to answer. AdnQueryHandler reads
 * contactIndex, textField and progressDialog when the answer lands. The cookie is also the
 * dialog's cancel listener, and it cancels the read by passing its own token to the handler's
 * cancelOperation.
 */
package com.pribeza.dialer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * One SIM contact query: the contact's index, the field for its number and the progress dialog,
 * whose cancelling cancels the query.
 */
class AdnQueryCookie implements DialogInterface.OnCancelListener {
	int contactIndex;
	EditText textField;
	ProgressDialog progressDialog;
	private final AdnQueryHandler handler;
	private final int token;

	AdnQueryCookie(int contactIndex, AdnQueryHandler handler, int token) {
		this.contactIndex = contactIndex;
		this.handler = handler;
		this.token = token;
	}

	void setTextField(EditText textField) {
		this.textField = textField;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.cancelOperation(token);
	}
}
