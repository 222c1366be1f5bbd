package com.pribeza.dialer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * A panel with feedback, share and close buttons. It is inflated from its own layout and appended
 * as this view's only child; toggle shows or hides it.
 */
public class EasyFreeView extends LinearLayout {
  private Context mContext;

  LayoutInflater mInflater;

  private View contentView;

  Button emailButton;
  Button shareButton;
  Button rateButton;

  /**
   * This ctor is used to instantiate the view when it is inflated from an xml
   * file.
   */
  public EasyFreeView(Context context, AttributeSet attrs) {
    super(context, attrs);

    mContext = context;
  }

  void sendFeedbackEmail() {
    Intent email = new Intent(Intent.ACTION_SEND);
    email.setType("plain/text");
    // Recipients come from a string array resource, because EXTRA_EMAIL takes an array.
    email.putExtra(Intent.EXTRA_EMAIL, getResources().getStringArray(R.array.feedbackEmail));
    email.putExtra(Intent.EXTRA_CC, "");
    email.putExtra(Intent.EXTRA_SUBJECT, "");

    try {
        mContext.startActivity(
            Intent.createChooser(email, getResources().getString(R.string.sendEmail)));
    } catch (ActivityNotFoundException ex) {
        // With no activity able to take the chooser, a toast is shown instead of the exception
        // propagating.
        Toast.makeText(mContext,
                       R.string.emailClientNotFound, Toast.LENGTH_LONG).show();
        ex.printStackTrace();
    }
  }

  void shareApp() {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareText));

    // This call has no catch, unlike sendFeedbackEmail.
    mContext.startActivity(Intent.createChooser(share, mContext.getApplicationInfo().name));
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated without a parent, so the root's layout params are not applied. That is why explicit
    // params are passed to addView below.
    contentView = mInflater.inflate(R.layout.easyfree, null);

    // Set the click listener for action buttons:
    EasyFreeClickListener btListener = new EasyFreeClickListener(this);

    emailButton = contentView.findViewById(R.id.emailButton);

    // Each button is optional in the layout; a missing one just gets no listener.
    if (emailButton != null) {
        emailButton.setOnClickListener(btListener);
    }

    shareButton = contentView.findViewById(R.id.shareButton);

    if (shareButton != null) {
        shareButton.setOnClickListener(btListener);
    }

    rateButton = contentView.findViewById(R.id.rateButton);

    if (rateButton != null) {
        rateButton.setOnClickListener(btListener);
    }

    LinearLayout.LayoutParams param =
      new LinearLayout.LayoutParams(
          LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    addView(contentView, param);
  }

  /** Switches between visible and gone. */
  public void toggle() {
    if (getVisibility() == View.VISIBLE) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
    }
  }
}
