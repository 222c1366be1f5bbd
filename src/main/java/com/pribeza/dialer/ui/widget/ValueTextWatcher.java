/*
 * TextWatcher that ties one text field to a GenericEditorView: after each edit it stores the full
 * text under fieldKey through setFieldValue and sets textEdited.
 */
package com.pribeza.dialer.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

class ValueTextWatcher implements TextWatcher {
	@Override
	public void afterTextChanged(Editable s) {
		editorView.setFieldValue(fieldKey, s.toString());
		editorView.textEdited = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Only an edit that starts from null or empty text clears textEdited.
		if (s == null || "".equals(s.toString())) {
			editorView.textEdited = false;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	final GenericEditorView editorView;
	final String fieldKey;

	ValueTextWatcher(GenericEditorView editorView, String fieldKey) {
		this.editorView = editorView;
		this.fieldKey = fieldKey;
	}
}
