/*
 * A custom LinearLayout that works as a title bar with left and right buttons, a center title and
 * a center button group, and switches between preset arrangements chosen by an integer style. The
 * attrs constructor inflates the bar's layout into itself, and onFinishInflate then caches the
 * child views. Only after that can setBarStyle, the listener setters and getActiveFilter be used,
 * because they touch the children without null checks. setBarStyle first hides the main pieces
 * through clearState, then shows and labels the ones its style needs, and remembers the style for
 * getBarStyle.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.dialer.ui.widget.ApplicationBarCenterButton;

import java.io.Serializable;

public class ApplicationBar extends LinearLayout implements Serializable {

    private Button centerLeftButton;
    private Button centerRightButton;
    private Button leftButton;
    private TextView centerTitle;
    private Button rightButton;
    /**
     * Center button group: getActiveFilter asks it which button is selected and compares the
     * answer with centerLeftButton and centerRightButton.
     */
    private ApplicationBarCenterButton centerAllButtons;
    /**
     * Last style passed to setBarStyle, or -1 until it is first called; values that match no case
     * are stored too.
     */
    private int mBarStyle;

    public ApplicationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarStyle = -1;
        // Inflates the bar's layout resource with this view as parent, so the children already
        // exist when onFinishInflate looks them up by id.
        LayoutInflater.from(context).inflate(2130968577, this);
    }

    /**
     * Inflates nothing, so the child fields stay null unless onFinishInflate later finds them; the
     * null-checked helpers tolerate that and the other methods don't.
     */
    public ApplicationBar(Context context) {
        super(context);
        mBarStyle = -1;
    }

    /**
     * Resets visibility only: text, backgrounds and listeners from an earlier style remain, and
     * centerLeftButton and centerRightButton are not touched directly.
     */
    private void clearState() {
        leftButton.setVisibility(GONE);
        rightButton.setVisibility(GONE);
        centerTitle.setVisibility(GONE);
        centerAllButtons.setVisibility(GONE);
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    /**
     * Runs once this view's XML has been inflated; each field stays null if its id is not found
     * among the children.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftButton = findViewById(R.id.appBarLeftButton);
        centerTitle = findViewById(R.id.appBarCenterTextView);
        centerLeftButton = findViewById(R.id.appBarCenterLeftButton);
        centerRightButton = findViewById(R.id.appBarCenterRightButton);
        rightButton = findViewById(R.id.appBarRightButton);
        centerAllButtons = findViewById(R.id.appBarCenterAllButtons);
    }

    /**
     * Each style starts from clearState, so a view stays hidden unless its case shows it. Text and
     * backgrounds are not reset, so switching from style 0 to style 5 leaves the right button with
     * style 0's background under its new text.
     */
    public void setBarStyle(int style) {
        mBarStyle = style;
        clearState();
        switch (style) {
            case 0:
                showBaseButtons();
                leftButton.setText(2131427856);
                // 设置图标通过setBackgroundResource方法设置图形背景
                rightButton.setText("");
                rightButton.setBackgroundResource(2130837719);
                centerTitle.setText(2131427858);
                break;
            case 1:
                showBaseButtons();
                // Hidden after showBaseButtons, which leaves only the left button and the title.
                rightButton.setVisibility(View.GONE);
                leftButton.setText(2131427865);
                centerTitle.setText(2131427858);
                break;
            case 2:
                // showBaseButtons is not called here, so the left button and the title stay hidden
                // from clearState.
                centerAllButtons.setVisibility(VISIBLE);
                rightButton.setVisibility(VISIBLE);
                centerLeftButton.setText(2131427869);
                centerRightButton.setText(2131427870);
                rightButton.setText(2131427856);
                break;
            case 3:
                centerTitle.setVisibility(VISIBLE);
                leftButton.setVisibility(VISIBLE);
                leftButton.setText(2131427862);
                rightButton.setVisibility(VISIBLE);
                rightButton.setText("");
                rightButton.setBackgroundResource(2130837719);
                centerTitle.setText(2131427861);
                break;
            case 4:
                // Title only; both side buttons stay hidden.
                centerTitle.setVisibility(VISIBLE);
                centerTitle.setText(2131427934);
                break;
            case 5:
                showBaseButtons();
                leftButton.setText(2131427864);
                rightButton.setText(2131427865);
                centerTitle.setText(2131427866);
                break;
            case 6:
                showBaseButtons();
                leftButton.setText(2131427861);
                centerTitle.setText(2131427867);
                rightButton.setText(2131427856);
                break;
            case 7:
                showBaseButtons();
                leftButton.setText(2131427864);
                rightButton.setText(2131427865);
                centerTitle.setText(2131427868);
                break;
            case 8:
                // Left button and title with no right button; CallLogWithoutContactActivity uses
                // this style.
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(2131427872);
                centerTitle.setVisibility(View.VISIBLE);
                centerTitle.setText(2131427867);
                break;
            case 9:
                centerTitle.setVisibility(VISIBLE);
                centerTitle.setText(2131427861);
                rightButton.setVisibility(VISIBLE);
                rightButton.setText(2131427864);
                break;
            case 10:
                showBaseButtons();
                leftButton.setText(2131427858);
                centerTitle.setText(2131427867);
                rightButton.setText(2131427856);
                break;
            case 11:
                showBaseButtons();
                leftButton.setText(2131427872);
                centerTitle.setText(2131427867);
                rightButton.setText(2131427856);
                break;
            case 12:
                showBaseButtons();
                centerTitle.setText(2131427861);
                leftButton.setText(2131427864);
                rightButton.setText("");
                rightButton.setBackgroundResource(2130837719);
                break;
            case 13:
                showBaseButtons();
                // Right button and title only, because the left button is hidden again after
                // showBaseButtons.
                leftButton.setVisibility(GONE);
                rightButton.setText("");
                rightButton.setBackgroundResource(2130837719);
                centerTitle.setText(2131427858);
                break;
            case 14:
                showBaseButtons();
                leftButton.setText(2131427873);
                rightButton.setText("");
                rightButton.setBackgroundResource(2130837719);
                centerTitle.setText(2131427861);
                break;
            case 15:
                showBaseButtons();
                leftButton.setText(2131427857);
                centerTitle.setText(2131427867);
                rightButton.setText(2131427856);
                break;
            case 16:
                leftButton.setVisibility(VISIBLE);
                leftButton.setText(2131427867);
                centerTitle.setVisibility(VISIBLE);
                centerTitle.setText(2131427557);
                break;
            case 17:
                showBaseButtons();
                // INVISIBLE rather than GONE keeps both side buttons' space in the layout while
                // hiding them, so the title keeps its place between them.
                leftButton.setVisibility(View.INVISIBLE);
                centerTitle.setText(2131427585);
                rightButton.setVisibility(View.INVISIBLE);
                break;
            case 18:
                centerAllButtons.setVisibility(VISIBLE);
                leftButton.setVisibility(VISIBLE);
                leftButton.setText(2131427871);
                rightButton.setVisibility(VISIBLE);
                rightButton.setText(2131427865);
                break;
            case 19:
                centerAllButtons.setVisibility(VISIBLE);
                // Only the right button's text is set; its visibility stays GONE from clearState.
                rightButton.setText(2131427856);
                break;
            case 20:
                // INVISIBLE reserves the center group's space without drawing it, unlike the GONE
                // left by clearState.
                centerAllButtons.setVisibility(INVISIBLE);
                leftButton.setText(2131427873);
                leftButton.setVisibility(VISIBLE);
                rightButton.setText(2131427865);
                rightButton.setVisibility(VISIBLE);
                centerTitle.setText(2131427512);
                centerTitle.setVisibility(VISIBLE);
                break;
            // An unknown style leaves every view that clearState hid still hidden, but mBarStyle
            // still records it.
            default:
                break;
        }
    }

    public int getBarStyle() {
        return mBarStyle;
    }

    /**
     * Null-checked, so a call made before the children are found does nothing.
     */
    public void setLeftButtonText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

    /**
     * Shows the left button, title and right button while the center group keeps its current
     * visibility; many styles call this first and then hide one piece.
     */
    public void showBaseButtons() {
        leftButton.setVisibility(VISIBLE);
        centerTitle.setVisibility(VISIBLE);
        rightButton.setVisibility(VISIBLE);
    }

    /**
     * The show and hide helpers check for null and for the current state, so calling them early or
     * repeatedly has no effect.
     */
    public void showRightButton() {
        if (rightButton != null && rightButton.getVisibility() != VISIBLE) {
            rightButton.setVisibility(VISIBLE);
        }
    }

    public void hideRightButton() {
        if (rightButton != null && rightButton.getVisibility() != GONE) {
            rightButton.setVisibility(GONE);
        }
    }

    public void hideLeftButton() {
        if (leftButton != null && leftButton.getVisibility() != GONE) {
            leftButton.setVisibility(GONE);
        }
    }

    /**
     * The listener setters are not null-checked and need onFinishInflate to have found their
     * buttons.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setCenterLeftClickListener(View.OnClickListener listener) {
        centerLeftButton.setOnClickListener(listener);
    }

    public void setCenterRightClickListener(View.OnClickListener listener) {
        centerRightButton.setOnClickListener(listener);
    }
    //游标卡尺中间的返回字符串
    public String getActiveFilter() {
        // Maps the selected center button to a filter name: centerLeftButton gives "allcalls",
        // centerRightButton gives "misscalls" and anything else gives null. equals is called on
        // the result directly, so getSelectedButton must not return null.
        Button activeButton = centerAllButtons.getSelectedButton();
        if (activeButton.equals(centerLeftButton))
            return "allcalls";
        if (activeButton.equals(centerRightButton))
            return "misscalls";
        else
            return null;
    }
}
