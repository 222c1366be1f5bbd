package com.pribeza.dialer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialButtonView extends LinearLayout {
  private TextView titleView;
  private TextView subtitleView;

  /**
   * @see #bindAttributes(Context, AttributeSet)
   */
  public DialButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    bindAttributes(context, attrs);
  }

  /**
   * Bind internal values and resources from the XML attribute set.
   *
   * @param context to bind styles and resources from.
   * @param attrs to bind styles from.
   */
  private void bindAttributes(Context context, AttributeSet attrs) {
    // The keypad layout is attached to this view itself, so the lookups below search its own
    // children.
    LayoutInflater.from(context).inflate(R.layout.keypad_button, this, true);
    titleView = findViewById(R.id.titleView);
    subtitleView = findViewById(R.id.subtitleView);

    // Index 0 is the title and index 1 the subtitle, in TitleSubtitle's attribute order. An
    // attribute missing from the XML yields null text.
    TypedArray attribs = context.obtainStyledAttributes(attrs,
        R.styleable.TitleSubtitle);
    titleView.setText(attribs.getText(0));
    subtitleView.setText(attribs.getText(1));
    attribs.recycle();
  }
}
