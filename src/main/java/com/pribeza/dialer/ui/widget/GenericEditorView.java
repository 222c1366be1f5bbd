/*
 * Binds one data row. bind looks up the row's type in the kind, and refreshValues rebuilds the
 * type button and EditTexts from values, giving each field a ValueTextWatcher tied to its column.
 * The type button opens a picker whose choice returns in onClick(dialog, which). A plain type
 * updates the type column and rebuilds at once, while the custom type is parked in pendingEditItem
 * for NameInputConfirmListener. Saved state holds only the type's index, and restoring rebuilds
 * the fields when it differs.
 */
package com.pribeza.dialer.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pribeza.dialer.R;
import com.pribeza.dialer.model.ContactData;
import com.pribeza.dialer.model.ContentValuesWrapper;
import com.pribeza.dialer.model.DataKindEntry;
import com.pribeza.dialer.model.FieldDefinition;
import com.pribeza.dialer.model.LabelItem;
import com.pribeza.dialer.ui.ViewIdRegistry;

import java.util.List;

/**
 * The editor of one data row of a kind: a button showing the row's type, which picks another from
 * the kind's types, and a text field per editable column. The custom type asks for its label in a
 * dialog first; its label then has a field of its own. Every view takes its id from the
 * ViewIdRegistry, so the fields' text comes back after a restart.
 */
public class GenericEditorView extends LinearLayout implements View.OnClickListener,
		DialogInterface.OnClickListener {
	boolean textEdited;
	/**
	 * The row's type, or null for a kind without types.
	 */
	LabelItem editItem;
	/**
	 * The custom type while its label is being asked for.
	 */
	LabelItem pendingEditItem;
	ContentValuesWrapper values;
	DataKindEntry fieldDescriptor;
	/**
	 * The first value field.
	 */
	View nameEditor;
	private ContactData contactData;
	private ViewIdRegistry idRegistry;
	private Button labelButton;
	private LinearLayout fields;

	public GenericEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		labelButton = findViewById(R.id.label);
		fields = findViewById(R.id.fields);
		labelButton.setOnClickListener(this);
	}

	public void bind(ContactData contactData, DataKindEntry kind, ContentValuesWrapper values,
			ViewIdRegistry idRegistry) {
		this.contactData = contactData;
		this.fieldDescriptor = kind;
		this.values = values;
		this.idRegistry = idRegistry;
		// Index -1 gives the editor's own id. Value fields use their position, and the custom
		// label field uses fieldList.size(), so each view asks the registry with a distinct index.
		setId(idRegistry.idFor(contactData, kind, values, -1));
		// A kind without a type column gives type null, so no list item matches.
		Integer type = kind.typeColumn == null ? null : values.getAsInteger(kind.typeColumn);
		// The loop doesn't stop at a match, so if values repeat, the last matching item wins.
		for (LabelItem item : kind.typeList) {
			if (type != null && item.value == type.intValue())
				editItem = item;
		}
		// A row without a type takes the kind's first one.
		if (editItem == null && !kind.typeList.isEmpty()) {
			editItem = kind.typeList.get(0);
			// Writing the default back means the saved row carries the type the button shows.
			values.put(kind.typeColumn, editItem.value);
		}
		refreshValues();
	}

	void setFieldValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Shows the values again: the type on the button, the custom label's field when the type has
	 * one, then a field per column.
	 */
	void refreshValues() {
		labelButton.setVisibility(editItem == null ? GONE : VISIBLE);
		// Fields are rebuilt from values every time, so their text is what values holds, and the
		// old fields' watchers go with them.
		fields.removeAllViews();
		List<FieldDefinition> fieldList = fieldDescriptor.fieldList;
		if (editItem != null) {
			labelButton.setText(editItem.labelRes);
			if (editItem.fieldName != null) {
				// The custom label's field is added first with index fieldList.size(); for
				// example, with two columns the label gets index 2.
				EditText label = addField(fieldList.size(), values.getAsString(editItem.fieldName),
						editItem.labelRes);
				label.addTextChangedListener(new ValueTextWatcher(this, editItem.fieldName));
			}
		}
		for (int i = 0; i < fieldList.size(); i++) {
			FieldDefinition field = fieldList.get(i);
			EditText text = addField(i, values.getAsString(field.column), field.titleRes);
			text.setInputType(field.inputType);
			text.addTextChangedListener(new ValueTextWatcher(this, field.column));
			// nameEditor is reset to the new first field on every rebuild.
			if (i == 0)
				nameEditor = text;
		}
	}

	private EditText addField(int index, String text, int hintRes) {
		EditText field = new EditText(getContext());
		field.setId(idRegistry.idFor(contactData, fieldDescriptor, values, index));
		field.setHint(hintRes);
		field.setText(text);
		fields.addView(field);
		return field;
	}

	/**
	 * The type button: offers the kind's types.
	 */
	@Override
	public void onClick(View view) {
		// This view is also the dialog's click listener, so the picked position arrives in
		// onClick(dialog, which) as an index into typeList.
		new AlertDialog.Builder(getContext()).setTitle(fieldDescriptor.titleRes)
				.setAdapter(new LabelAdapter(this, getContext(), android.R.layout.simple_list_item_1,
						fieldDescriptor.typeList, LayoutInflater.from(getContext())), this).show();
	}

	/**
	 * A type picked from the list. The custom type waits for its label, which
	 * NameInputConfirmListener takes.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LabelItem item = fieldDescriptor.typeList.get(which);
		if (item.fieldName != null) {
			// editItem and the type column stay unchanged until the label is confirmed; cancel
			// changes neither.
			pendingEditItem = item;
			EditText input = new EditText(getContext());
			new AlertDialog.Builder(getContext()).setTitle(R.string.custom_label_title).setView(input)
					.setPositiveButton(android.R.string.ok, new NameInputConfirmListener(this, input))
					.setNegativeButton(android.R.string.cancel, null).show();
		} else {
			editItem = item;
			values.put(fieldDescriptor.typeColumn, item.value);
			refreshValues();
		}
	}

	/**
	 * Keeps the type's place in the kind's list; the fields keep their own text.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		EditorSavedState state = new EditorSavedState(super.onSaveInstanceState());
		// An empty array stands for no type.
		state.itemIndices = editItem == null ? new int[0]
				: new int[] { fieldDescriptor.typeList.indexOf(editItem) };
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		EditorSavedState saved = (EditorSavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// This view restores before its children, so fields rebuilt here still get their saved
		// text back by id afterwards. The rebuild runs only when the saved type differs from the
		// one bind chose.
		if (saved.itemIndices.length > 0
				&& fieldDescriptor.typeList.get(saved.itemIndices[0]) != editItem) {
			editItem = fieldDescriptor.typeList.get(saved.itemIndices[0]);
			values.put(fieldDescriptor.typeColumn, editItem.value);
			refreshValues();
		}
	}
}
