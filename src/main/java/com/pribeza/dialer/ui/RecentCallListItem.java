/*
 * A call-log row with a content area, a primary toggle button and a secondary button, driven by
 * currentState. In state 0 both buttons are GONE. In state 2 the primary button is slid in. State
 * 3 also expands the secondary button over the hidden content. setState, animateToggle and
 * resetState switch states using animations prebuilt in onFinishInflate, so none may run before
 * inflation completes. Primary clicks return through ToggleClickListener to onToggleClick; content
 * and secondary clicks reach actionListener and secondaryListener. CollapseEndListener makes the
 * content visible again when a collapse ends.
 */
package com.pribeza.dialer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RecentCallListItem extends RelativeLayout implements View.OnClickListener {
    public static double offsetX = 0.0d;
    public static double offsetY = 0.0d;
    /**
     * Shared by every row and read only in onFinishInflate, so a change affects only rows inflated
     * afterwards.
     */
    public static long animDuration = 300;
    /**
     * Horizontal offset in pixels for slideInFromLeft, slideInAnim and slideOutAnim, read at
     * inflation.
     */
    public static int slideDistance = 20;
    ActionListener actionListener;
    /**
     * Attached to slideInFromLeft, so the end of that slide also makes the content view visible.
     */
    public Animation.AnimationListener animationEndListener = new CollapseEndListener(this);
    private TextView detailView;
    private Animation collapseAnim;
    View contentView;
    /**
     * Takes values 0, 2 and 3 in the code shown, but setState stores whatever value it is given.
     */
    int currentState = 0;
    /**
     * Kept for setPressed, which needs it to reset the name's text appearance and load the detail
     * colour.
     */
    private Context mContext;
    private Animation collapseInstantAnim;
    private AnimationSet slideInInstantSet;
    private Animation expandAnim;
    private ImageView iconView;
    private TextView nameView;
    private Button primaryButton;
    private Button secondaryButton;
    ClickListener secondaryListener;
    private AnimationSet slideOutInstantSet;
    private Animation slideOutAnim;
    private AnimationSet slideOutSet;
    private Animation slideInFromLeft;
    private Animation slideInAnim;
    private AnimationSet slideInSet;
    private TextView subtitleView;
    public RecentCallListItem(Context context) {
        super(context);
        this.mContext = context;
    }

    public RecentCallListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public RecentCallListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }
    private TextView titleView;
    private Animation rotateOutAlt;
    private Animation rotateIn;
    private Animation rotateOut;
    private Animation rotateInInstant;
    ModeChangeListener stateListener;
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (this.subtitleView != null) {
            this.subtitleView.setText(subtitle);
        }
    }

    /**
     * The primary button slides out only from states 2 and 3. The secondary collapses visibly only
     * when it is shown and animated is true. Both end GONE, and the state becomes 0 without
     * notifying stateListener.
     */
    public void resetState(boolean animated) {
        if (this.currentState == 3 || this.currentState == 2) {
            if (animated) {
                this.primaryButton.startAnimation(this.slideOutSet);
            } else {
                this.primaryButton.startAnimation(this.slideOutInstantSet);
            }
            this.primaryButton.setVisibility(View.GONE);
        }
        if (this.secondaryButton.isShown() && animated) {
            this.secondaryButton.startAnimation(this.collapseAnim);
        }
        this.secondaryButton.setVisibility(View.GONE);
        this.currentState = 0;
    }

    public void setStateListener(ModeChangeListener listener) {
        this.stateListener = listener;
    }

    public void setSecondaryListener(ClickListener listener) {
        this.secondaryListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setContentTag(Object[] tag) {
        if (this.contentView != null) {
            this.contentView.setTag(tag);
        }
    }

    public TextView getNameView() {
        return this.nameView;
    }

    /**
     * Expanding rotates the primary button and goes through setState(3), which notifies
     * stateListener. Collapsing rotates it back and collapses the secondary only if it is on
     * screen. It then writes state 2 directly, so stateListener is not told. If the secondary was
     * not shown, no collapse starts here to make the content visible again.
     */
    public void animateToggle(boolean expand, boolean animated) {
        if (expand) {
            if (animated) {
                this.primaryButton.startAnimation(this.rotateOut);
                setState(3, true);
                return;
            }
            this.primaryButton.startAnimation(this.rotateOutAlt);
            setState(3, false);
            return;
        }
        if (animated) {
            this.primaryButton.startAnimation(this.rotateIn);
        } else {
            this.primaryButton.startAnimation(this.rotateInInstant);
        }
        if (this.secondaryButton.isShown()) {
            if (animated) {
                this.secondaryButton.startAnimation(this.collapseAnim);
            } else {
                this.secondaryButton.startAnimation(this.collapseInstantAnim);
            }
            this.secondaryButton.setVisibility(View.GONE);
        }
        // Content is hidden here. The collapse animation's end listener shows it
        // again.
        this.contentView.setVisibility(View.INVISIBLE);
        this.currentState = 2;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public View getContentView() {
        return this.contentView;
    }

    public ImageView getIconView() {
        return this.iconView;
    }

    public Button getSecondaryButton() {
        return this.secondaryButton;
    }

    public int getState() {
        return this.currentState;
    }

    public void reset() {
        // Always animated.
        resetState(true);
    }

    /**
     * For state 2 the primary button is shown and slid in. If the content is not on screen, as
     * state 3 leaves it, the secondary collapses, and the collapse's end listener later makes the
     * content visible. State 3 hides the content under the secondary and grows the secondary only
     * when animated. Any other value changes no views. stateListener fires before currentState is
     * stored, so getState() inside onModeChanged still returns the old state.
     */
    public void setState(int state, boolean animated) {
        if (2 == state) {
            this.primaryButton.setVisibility(View.VISIBLE);
            this.primaryButton.startAnimation(animated ? this.slideInSet : this.slideInInstantSet);
            if (!this.contentView.isShown()) {
                if (animated) {
                    this.secondaryButton.startAnimation(this.collapseAnim);
                } else {
                    this.secondaryButton.startAnimation(this.collapseInstantAnim);
                }
                this.secondaryButton.setVisibility(View.GONE);
                this.contentView.setVisibility(View.INVISIBLE);
            }
        } else if (3 == state) {
            this.contentView.setVisibility(View.INVISIBLE);
            this.secondaryButton.setVisibility(View.VISIBLE);
            if (animated) {
                this.secondaryButton.startAnimation(this.expandAnim);
            }
        }
        if (this.stateListener != null) {
            this.stateListener.onModeChanged(state, this);
        }
        this.currentState = state;
    }

    public void onToggleClick(View v) {
        // 3 goes to 2 and 2 goes to 3, both animated; in any other state the click does nothing.
        if (this.currentState == 3) {
            animateToggle(false, true);
        } else if (this.currentState == 2) {
            animateToggle(true, true);
        }
    }

    public void setDetail(CharSequence detail) {
        if (this.detailView != null) {
            this.detailView.setText(detail);
        }
    }

    @Override
    public void onClick(View v) {
        // The first case matches the content view's id and the second the secondary button's, as
        // looked up in onFinishInflate. A missing listener turns the click into a no-op.
        switch (v.getId()) {
            case 2131165403:
                if (this.actionListener != null) {
                    this.actionListener.onAction(v);
                }
                break;
            case 2131165405:
                if (this.secondaryListener != null) {
                    this.secondaryListener.onSecondaryClick(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Width scales from 0 to 1 about the right edge (pivot x 1.0 of self), so the secondary
        // grows leftward while its height stays fixed.
        this.expandAnim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.expandAnim.setInterpolator(new LinearInterpolator());
        this.expandAnim.setDuration(200);
        this.expandAnim.setZAdjustment(Animation.ZORDER_TOP);
        // Reverse of expandAnim; its listener makes the content visible when it ends.
        this.collapseAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.collapseAnim.setInterpolator(new LinearInterpolator());
        this.collapseAnim.setDuration(200);
        this.collapseAnim.setAnimationListener(new CollapseEndListener(this));
        this.collapseInstantAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.collapseInstantAnim.setInterpolator(new LinearInterpolator());
        // Zero length gives the same end state and end listener without visible motion, as the
        // other zero-duration variants below do.
        this.collapseInstantAnim.setDuration(0);
        this.collapseInstantAnim.setAnimationListener(new CollapseEndListener(this));
        // Starts slideDistance pixels to the left, -20 with the default, and ends at rest.
        this.slideInFromLeft = new TranslateAnimation(slideDistance * -1, 0.0f, 0.0f, 0.0f);
        this.slideInFromLeft.setInterpolator(new LinearInterpolator());
        this.slideInFromLeft.setDuration(animDuration);
        this.slideInFromLeft.setAnimationListener(this.animationEndListener);
        // Moves from slideDistance to slideDistance + 5, 20 to 25 px with the default.
        this.slideOutAnim = new TranslateAnimation(slideDistance, slideDistance + 5, 0.0f, 0.0f);
        this.slideOutAnim.setInterpolator(new LinearInterpolator());
        this.slideOutAnim.setDuration(animDuration);
        this.slideInAnim = new TranslateAnimation(slideDistance, 0.0f, 0.0f, 0.0f);
        this.slideInAnim.setInterpolator(new LinearInterpolator());
        this.slideInAnim.setDuration(animDuration);
        // Moves 30 px left while fading out. The set shares one interpolator and duration, and
        // fill-after keeps the final offset and alpha after it ends.
        this.slideOutSet = new AnimationSet(true);
        this.slideOutSet.addAnimation(new TranslateAnimation(0.0f, -30.0f, 0.0f, 0.0f));
        this.slideOutSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        this.slideOutSet.setInterpolator(new LinearInterpolator());
        this.slideOutSet.setDuration(300);
        this.slideOutSet.setFillAfter(true);
        this.slideOutInstantSet = new AnimationSet(true);
        this.slideOutInstantSet.addAnimation(new TranslateAnimation(0.0f, -30.0f, 0.0f, 0.0f));
        this.slideOutInstantSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        this.slideOutInstantSet.setInterpolator(new LinearInterpolator());
        this.slideOutInstantSet.setDuration(0);
        this.slideOutInstantSet.setFillAfter(true);
        this.slideInSet = new AnimationSet(true);
        this.slideInSet.addAnimation(new TranslateAnimation(-30.0f, 0.0f, 0.0f, 0.0f));
        this.slideInSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        this.slideInSet.setInterpolator(new LinearInterpolator());
        this.slideInSet.setDuration(300);
        this.slideInSet.setFillAfter(true);
        this.slideInInstantSet = new AnimationSet(true);
        this.slideInInstantSet.addAnimation(new TranslateAnimation(-30.0f, 0.0f, 0.0f, 0.0f));
        this.slideInInstantSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        this.slideInInstantSet.setInterpolator(new LinearInterpolator());
        this.slideInInstantSet.setDuration(0);
        this.slideInInstantSet.setFillAfter(true);
        // A quarter turn counter-clockwise about the button's centre, held by fill-after; rotateIn
        // turns it back from -90 to 0.
        this.rotateOut = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateOut.setInterpolator(new DecelerateInterpolator());
        this.rotateOut.setDuration(300);
        this.rotateOut.setFillAfter(true);
        this.rotateOutAlt = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateOutAlt.setInterpolator(new DecelerateInterpolator());
        this.rotateOutAlt.setDuration(300);
        this.rotateOutAlt.setFillAfter(true);
        this.rotateIn = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateIn.setInterpolator(new DecelerateInterpolator());
        this.rotateIn.setDuration(300);
        this.rotateIn.setFillAfter(true);
        this.rotateInInstant = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateInInstant.setInterpolator(new DecelerateInterpolator());
        this.rotateInInstant.setDuration(0);
        this.rotateInInstant.setFillAfter(true);
        this.primaryButton = findViewById(2131165404);
        // Primary clicks go to onToggleClick, not to this item's onClick.
        this.primaryButton.setOnClickListener(new ToggleClickListener(this));
        this.secondaryButton = findViewById(2131165405);
        this.secondaryButton.setOnClickListener(this);
        this.titleView = findViewById(2131165407);
        this.nameView = findViewById(2131165223);
        this.detailView = findViewById(2131165226);
        this.subtitleView = findViewById(2131165408);
        this.iconView = findViewById(2131165406);
        this.contentView = findViewById(2131165403);
        // The content shares onClick with the secondary button, which tells them apart by view id.
        this.contentView.setOnClickListener(this);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (this.titleView != null) {
            this.titleView.setPressed(pressed);
        }
        if (this.nameView != null) {
            if (pressed) {
                this.nameView.setTextColor(Color.WHITE);
            } else {
                this.nameView.setTextAppearance(this.mContext, android.R.style.TextAppearance_Small);
            }
        }
        if (this.detailView != null) {
            if (pressed) {
                this.detailView.setTextColor(Color.WHITE);
            } else {
                this.detailView.setTextColor(this.mContext.getResources().getColor(2131230739));
            }
        }
        if (this.subtitleView != null) {
            if (pressed) {
                this.subtitleView.setTextColor(Color.WHITE);
            } else {
                this.subtitleView.setTextColor(Color.BLACK);
            }
        }
        if (this.iconView != null) {
            if (pressed) {
                this.iconView.setImageResource(2130837756);
            } else {
                this.iconView.setImageResource(2130837755);
            }
        }
    }
}
