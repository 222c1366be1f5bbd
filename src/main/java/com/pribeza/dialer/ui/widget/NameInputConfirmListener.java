/*
 * Dialog confirm handler that applies a typed custom label to a GenericEditorView. The trimmed
 * text is used only if CallLogManager.isGraphic returns true. The pending edit item then becomes
 * editItem, and its type value and the label are stored in the editor's values before they are
 * refreshed.
 */
package com.pribeza.dialer.ui.widget;

import android.content.DialogInterface;
import android.widget.EditText;

import com.pribeza.dialer.CallLogManager;

class NameInputConfirmListener implements DialogInterface.OnClickListener {
	NameInputConfirmListener(GenericEditorView editorView,
			EditText input) {
		this.editorView = editorView;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String label = this.input.getText().toString().trim();
		if (CallLogManager.isGraphic(label)) {
			// pendingEditItem is cleared only for accepted input, so rejected text leaves it
			// pending.
			editorView.editItem = editorView.pendingEditItem;
			editorView.pendingEditItem = null;
			if (editorView.editItem != null) {
				editorView.values.put(editorView.fieldDescriptor.typeColumn, editorView.editItem.value);
				editorView.values.put(editorView.editItem.fieldName, label);
				editorView.refreshValues();
				// After a label is stored, focus moves back to the name editor.
				if (!editorView.nameEditor.hasFocus()) {
					editorView.nameEditor.requestFocus();
				}
			}
		}
	}

	final GenericEditorView editorView;
	final EditText input;
}
