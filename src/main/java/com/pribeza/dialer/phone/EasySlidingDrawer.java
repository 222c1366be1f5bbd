/*
 * Shows or hides the content child. open and close jump straight to the end state and notify their
 * listener. animateToggle instead drives dispatchDrawerEvent through the handler for eight timed
 * steps and ends in toggle. Every entry point first removes pending MSG_ANIMATE messages, so only
 * one animation runs at a time. The expanded flag is the shared state, and during an animation it
 * still holds the starting state, which sets the direction.
 */
package com.pribeza.dialer.phone;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The incoming-call drawer: a handle, and below it the content that the drawer opens and closes.
 * The two children are the ones android:handle and android:content name. The drawer starts closed;
 * a click on the handle toggles it, and the animated toggle slides the content one step per
 * DrawerMessageHandler message.
 */
public class EasySlidingDrawer extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * The what of every animation step message; removeMessages with it drops any step still
     * pending.
     */
    static final int MSG_ANIMATE = 1000;
    /**
     * Eight steps of 16 ms each, so an animated toggle lasts at least about 128 ms.
     */
    private static final int ANIMATION_STEPS = 8;
    private static final int ANIMATION_FRAME_DURATION = 16;

    boolean locked;
    boolean animated = true;
    private final int handleId;
    private final int contentId;
    private View content;
    /**
     * Stays at the starting state for the whole animation and flips only in the last step's
     * toggle.
     */
    private boolean expanded;
    private int animationStep;
    private final Handler handler = new DrawerMessageHandler(this);
    private DrawerOpenedListener openListener;
    private DrawerClosedListener closeListener;

    public EasySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleId = attrs.getAttributeResourceValue(ANDROID_NS, "handle", 0);
        contentId = attrs.getAttributeResourceValue(ANDROID_NS, "content", 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation is done, so they are looked up here. open, close
        // and the animation all need content to be set first.
        findViewById(handleId).setOnClickListener(new DrawerHandleClickListener(this));
        content = findViewById(contentId);
        content.setVisibility(View.GONE);
    }

    public void setOnDrawerOpenListener(DrawerOpenedListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(DrawerClosedListener listener) {
        closeListener = listener;
    }

    public void toggle() {
        if (expanded) {
            close();
        } else {
            open();
        }
    }

    public void open() {
        // Dropping pending steps means a direct open or close ends any animation under way.
        handler.removeMessages(MSG_ANIMATE);
        // A closing animation leaves the content moved down by its full height, so opening clears
        // the offset.
        content.setTranslationY(0);
        content.setVisibility(View.VISIBLE);
        expanded = true;
        if (openListener != null) {
            openListener.onDrawerOpened();
        }
    }

    public void close() {
        handler.removeMessages(MSG_ANIMATE);
        content.setVisibility(View.GONE);
        expanded = false;
        if (closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    public void animateToggle() {
        handler.removeMessages(MSG_ANIMATE);
        if (!expanded) {
            // Laid out, so its height is known, but not drawn before the first step moves it down.
            content.setVisibility(View.INVISIBLE);
        }
        // A call during an animation restarts it from step 1, in the same direction, since
        // expanded has not changed yet.
        animationStep = 0;
        handler.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_FRAME_DURATION);
    }

    /**
     * One animation step: the content moves an eighth of its height toward its end place, and the
     * last step opens or closes the drawer.
     */
    void dispatchDrawerEvent() {
        animationStep++;
        // For example, opening a 200 px content at step 2 gives done = 0.25 and a translation of
        // (1 - 0.25) × 200 = 150 px; closing at step 2 gives 50 px.
        float done = animationStep / (float) ANIMATION_STEPS;
        content.setTranslationY((expanded ? done : 1 - done) * content.getHeight());
        // From the first step the content is drawn, after animateToggle made it INVISIBLE for an
        // opening.
        content.setVisibility(View.VISIBLE);
        if (animationStep < ANIMATION_STEPS) {
            handler.sendEmptyMessageDelayed(MSG_ANIMATE, ANIMATION_FRAME_DURATION);
        } else {
            // toggle flips expanded and calls open or close, which set the end state and call the
            // listener.
            toggle();
        }
    }
}
