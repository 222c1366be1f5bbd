/*
 * Incoming-call reply panel that looks up its child buttons once inflation finishes, turns button
 * clicks into numeric choices for a listener, and shows one of two button panels. The view fields
 * are null until onFinishInflate has run, so setResponses and show may only be called after
 * inflation. Quick replies report 0 to 2, reject reports -1 and the custom reply reports -2.
 * Because each click checks for a listener first, a click before setListener does nothing.
 */
package com.pribeza.dialer.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pribeza.dialer.R;

public class IncomingReplyView extends LinearLayout implements View.OnClickListener{
    Button quickReplyButton1;
    Button quickReplyButton2;
    Button quickReplyButton3;
    Button rejectButton;

    Button secondaryButton1;
    Button secondaryButton2;

    Button customReplyButton;

    View primaryPanel;
    View secondaryPanel;
    /**
     * May stay null; onClick checks it on every click.
     */
    private ChoiceDialogListener listener;
    public IncomingReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ChoiceDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the three reply texts on the quick reply buttons, in the order of their choice indices.
     */
    public void setResponses(String[] responses) {
        // The array needs at least three entries, or indexing throws
        // ArrayIndexOutOfBoundsException.
        quickReplyButton1.setText(responses[0]);
        quickReplyButton2.setText(responses[1]);
        quickReplyButton3.setText(responses[2]);
    }
    
    @Override
    public void onClick(View v) {
        // Negative codes separate reject (-1) and custom reply (-2) from the quick-reply indices 0
        // to 2. Views whose ids match no case, such as the panels and secondary buttons, report
        // nothing.
        switch (v.getId()) {
            case R.id.reply_button1:
                if (listener!=null) {
                    listener.onChoiceSelected(0);
                }
                break;
            case R.id.reply_button2:
                if (listener!=null) {
                    listener.onChoiceSelected(1);
                }
                break;
            case R.id.reply_button3:
                if (listener!=null) {
                    listener.onChoiceSelected(2);
                }
                break;
            case R.id.reject_button:
                if (listener!=null) {
                    listener.onChoiceSelected(-1);
                }
                break;
            case R.id.custom_reply_button:
                if (listener!=null) {
                    listener.onChoiceSelected(-2);
                }
                break;
        }
    }
    
    @Override
    protected void onFinishInflate() {
        // Every id looked up here must exist in the inflated layout, or the setOnClickListener
        // calls below throw NullPointerException.
        primaryPanel = findViewById(R.id.reply_button_panel1_container);
        quickReplyButton1 = findViewById(R.id.reply_button1);
        quickReplyButton2 = findViewById(R.id.reply_button2);
        quickReplyButton3 = findViewById(R.id.reply_button3);
        rejectButton = findViewById(R.id.reject_button);

        quickReplyButton1.setOnClickListener(this);
        quickReplyButton2.setOnClickListener(this);
        quickReplyButton3.setOnClickListener(this);
        primaryPanel.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        
        secondaryPanel = findViewById(R.id.reply_button_panel2_container);
        secondaryButton1 = findViewById(R.id.reply_button1_2);
        secondaryButton2 = findViewById(R.id.reply_button2_2);
        
        secondaryPanel.setOnClickListener(this);
        secondaryButton1.setOnClickListener(this);
        secondaryButton2.setOnClickListener(this);
        
        customReplyButton = findViewById(R.id.custom_reply_button);
        customReplyButton.setOnClickListener(this);
    }
    
    /**
     * Stage 1 shows only the secondary panel, and any other value, for example 0 or 2, shows only
     * the primary panel, so exactly one panel is visible afterwards.
     */
    public void show(int stage) {
        this.setVisibility(View.VISIBLE);
        if (stage==1) {
            primaryPanel.setVisibility(View.GONE);
            secondaryPanel.setVisibility(View.VISIBLE);
        }
        else {
            secondaryPanel.setVisibility(View.GONE);
            primaryPanel.setVisibility(View.VISIBLE);
        }
    }
}
