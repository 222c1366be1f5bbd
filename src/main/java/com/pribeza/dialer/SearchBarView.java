/*
 * A search bar view that swaps a title for a text field with clear and cancel buttons.
 * onFinishInflate binds child views by id and attaches the text watcher and click listeners, so
 * show and hide must come after inflation. showSearchBar acts only while the field is invisible:
 * it clears, focuses and shows the keyboard. hideSearchBar restores the title and hides the
 * keyboard. Both report the new state through the QueryCallback's onFlagChanged when one is set.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SearchBarView extends RelativeLayout implements
		View.OnFocusChangeListener {
	/**
	 * Built with the view but attached to the field only in onFinishInflate.
	 */
	private TextWatcher textWatcher = new SearchTextWatcher(this);

	EditText searchField;
	private TextView titleView;
	private Button clearButton;
	Button cancelButton;
	/**
	 * Set true by showSearchBar and false by hideSearchBar.
	 */
	private boolean searchActive = false;
	QueryCallback listener;

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showSearchBar() {
		// The guard makes repeated calls no-ops, so the listener is not told twice.
		if (this.searchField.getVisibility() == View.INVISIBLE) {
			this.titleView.setVisibility(View.INVISIBLE);
			this.searchField.setVisibility(View.VISIBLE);
			this.clearButton.setVisibility(View.VISIBLE);
			this.searchField.setText("");
			this.searchActive = true;
			this.searchField.requestFocus();
			setKeyboardVisible(true);

			if (this.listener != null)
				this.listener.onFlagChanged(true);
		}
	}

	public void hideSearchBar() {
		this.titleView.setVisibility(View.VISIBLE);
		this.clearButton.setVisibility(View.INVISIBLE);
		this.cancelButton.setVisibility(View.INVISIBLE);
		this.searchField.setVisibility(View.INVISIBLE);
		// setText fires the attached text watcher, so clearing the text also reaches it.
		this.searchField.setText("");
		this.searchField.clearFocus();
		setKeyboardVisible(false);
		this.searchActive = false;

		if (this.listener != null)
			this.listener.onFlagChanged(false);
	}

	public void setSearchBarListener(QueryCallback listener) {
		this.listener = listener;
	}

	public void setKeyboardVisible(boolean show) {
		// Uses the field's context to reach the input method service; hiding goes through the
		// field's window token.
		InputMethodManager inputManager = (InputMethodManager) this.searchField
				.getContext().getSystemService("input_method");

		if (show) {
			inputManager.showSoftInput(this.searchField, 0);
		} else {
			inputManager.hideSoftInputFromWindow(
					this.searchField.getWindowToken(), 0);
		}
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		this.titleView = findViewById(2131165291);
		this.searchField = findViewById(2131165292);
		this.searchField.addTextChangedListener(this.textWatcher);
		this.searchField.setOnFocusChangeListener(this);
		this.clearButton = findViewById(2131165290);
		this.clearButton.setOnClickListener(new SearchBarClickListener(this));
		this.cancelButton = findViewById(2131165293);
		this.cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Focus changes are received but ignored.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
