package com.pribeza.dialer.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores each edit under fieldKey in the editor, then sets textEdited; works the same way as
 * ValueTextWatcher.
 */
class LabelTextWatcher implements TextWatcher {
	@Override
	public void afterTextChanged(Editable s) {
		editorView.setFieldValue(fieldKey, s.toString());
		editorView.textEdited = true;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Resets the flag only when the text was empty before the change.
		if (s == null || "".equals(s.toString())) {
			editorView.textEdited = false;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	final GenericEditorView editorView;
	final String fieldKey;

	LabelTextWatcher(GenericEditorView editorView, String fieldKey) {
		this.editorView = editorView;
		this.fieldKey = fieldKey;
	}

}
