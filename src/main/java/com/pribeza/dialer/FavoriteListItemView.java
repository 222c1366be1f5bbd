/*
 * Row view for a favorites list that switches among three modes and animates the child views each
 * mode shows or hides. onFinishInflate binds the children by id and attaches the expand and delete
 * click listeners, so the other methods depend on inflation having run. setMode picks the show and
 * hide helpers for the requested transition; each helper takes its Animation from a getter that
 * builds it on first use and caches it in a field. When the press effect is on, setPressed
 * recolors the background and text.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.dialer.ui.widget.DontPressWithParentImageView;

public class FavoriteListItemView extends LinearLayout {
	private TextView nameView;
	private DontPressWithParentImageView selectImage;
	private DontPressWithParentImageView handleImage;
	private TextView summaryView;
	private ImageView expandButton;
	private Button deleteButton;
	/**
	 * Each animation field stays null until its getter first builds it and is reused afterwards,
	 * so views playing the same effect share one instance.
	 */
	private Animation scaleInAnimation;
    private Animation scaleOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation rotateExpandAnimation;
    private Animation rotateCollapseAnimation;
    private AnimationSet slideFadeInSet;
    private AnimationSet slideFadeOutSet;
	private Interpolator linearInterpolator;
	private Interpolator decelerateInterpolator;
	/**
	 * When false, setPressed only forwards to the superclass and leaves colors untouched.
	 */
	private boolean pressEffectEnabled = true;
	/**
	 * Told of each completed mode change by setMode.
	 */
	private RowClickListener modeChangeListener;
	private View.OnClickListener deleteClickListener = new DeleteClickListener(this);
	private View.OnClickListener expandClickListener = new ExpandClickListener(this);
	/**
	 * Package-visible so DeleteClickListener can reach it; while null, delete clicks do nothing.
	 */
	StarToggleListener starToggleListener;
	/**
	 * Row position, -1 until setPosition; used as the select icon's tag and passed to toggleStar.
	 */
	int mPos = -1;
	private int mMode = 0;
	private final Context mContext;

	public FavoriteListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.linearInterpolator = new LinearInterpolator();
        this.decelerateInterpolator = new DecelerateInterpolator(2.0F);
		this.mContext = context;
	}
	
	/**
	 * Rotates the expand icon about its centre, to -90 degrees when expanding and back to 0 when
	 * collapsing, over 300 ms with fillAfter so the icon keeps the end angle; with animate false
	 * any running rotation is only cleared.
	 */
	private void animateExpandIcon(boolean isExpand, boolean animate) {
		if (!isExpand) {
			if (rotateCollapseAnimation == null) {
				rotateCollapseAnimation = new RotateAnimation(-90.0F, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				rotateCollapseAnimation.setInterpolator(decelerateInterpolator);
				rotateCollapseAnimation.setDuration(300L);
				rotateCollapseAnimation.setFillAfter(true);
			}
			expandButton.clearAnimation();
			if (animate) {
				expandButton.startAnimation(rotateCollapseAnimation);
			}
		} else {
			if (rotateExpandAnimation == null) {
				rotateExpandAnimation = new RotateAnimation(0.0F, -90.0F,
						Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				rotateExpandAnimation.setInterpolator(decelerateInterpolator);
				rotateExpandAnimation.setDuration(300L);
				rotateExpandAnimation.setFillAfter(true);
			}
			expandButton.clearAnimation();
			if (animate) {
				expandButton.startAnimation(rotateExpandAnimation);
			}
		}
	}
	
	/**
	 * Any mode other than 1, including 0, leads to mode 1, so two clicks take a row from 0 to 2;
	 * both changes animate.
	 */
	final void toggleMode() {
	    if (this.mMode == 1) {
	    	setMode(2, true);
	    } else {
	    	setMode(1, true);
	    }
	}
    
	/**
	 * Tolerates null; the hide helpers use it so they act on, and play a fade-out for, only a view
	 * that is currently shown.
	 */
	private boolean isVisible(View view) {
	    return (view != null) && (view.getVisibility() == View.VISIBLE);
	}
	
	/**
	 * Needs both the expand icon and the name view; when animating, the icon slides in from 23
	 * pixels left while fading in, and the name shifts from 23 pixels left back into place.
	 */
	private void showExpandIcon(boolean animate) {
	    if ((this.expandButton == null) || (this.nameView == null))
	      return;
	    this.expandButton.setVisibility(View.VISIBLE);
	    this.expandButton.clearAnimation();
	    this.nameView.clearAnimation();
	    if (animate)
	    {
	      this.expandButton.startAnimation(getSlideFadeAnimation(true));
	      this.nameView.startAnimation(getSlideAnimation(true));
	    }
	}
	
	private void hideExpandIcon(boolean animate)
	  {
	    if ((this.expandButton != null) && (isVisible(this.expandButton)))
	    {
	      this.expandButton.setVisibility(View.GONE);
	      this.expandButton.clearAnimation();
	      if (animate)
	      {
	        this.expandButton.startAnimation(getSlideFadeAnimation(false));
	      }
	    }
	    // The name view's running animation is cleared even when it is hidden or animate is false;
	    // a visible name slides from 23 pixels right back to its place.
	    if (this.nameView != null)
	    {
	      this.nameView.clearAnimation();
	      if ((isVisible(this.nameView)) && (animate))
	      {
	        this.nameView.startAnimation(getSlideAnimation(false));
	      }
	    }
	}
	
	/**
	 * Scales only along X, 0 to 1 to show or 1 to 0 to hide, pivoting on the right edge (pivotX
	 * 1.0 of its own width), so the button grows or shrinks toward that edge over 200 ms.
	 */
	private Animation getDeleteAnimation(boolean visible)
	  {
	    Log.d("Contacts.ContactListItemView", "getDeleteAnimation-->visible:" + visible + "-->mMode:" + this.mMode);
	    Animation animation = visible ? this.scaleInAnimation : this.scaleOutAnimation;
	    if (animation == null)
	      if (visible)
	      {
	        animation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
	        animation.setInterpolator(this.decelerateInterpolator);
	        animation.setDuration(200L);
	        this.scaleInAnimation = animation;
	      }
	      else
	      {
	        animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
	        animation.setInterpolator(this.decelerateInterpolator);
	        animation.setDuration(200L);
	        this.scaleOutAnimation = animation;
	      }
	    return animation;
	  }
	  
	/**
	 * Linear alpha fade over 300 ms without fillAfter, so once it ends, the visibility the caller
	 * set beforehand decides what is shown.
	 */
	private Animation getFadeAnimation(boolean fadeIn)
	{
	    Animation animation = fadeIn ? this.fadeInAnimation : this.fadeOutAnimation;
	    if (animation == null)
	      if (fadeIn)
	      {
	        animation = new AlphaAnimation(0.0F, 1.0F);
	        animation.setInterpolator(this.linearInterpolator);
	    	animation.setDuration(300L);
	        this.fadeInAnimation = animation;
	      }
	    else
	      {
	        animation = new AlphaAnimation(1.0F, 0.0F);
	        animation.setInterpolator(this.linearInterpolator);
	        animation.setDuration(300L);
	        this.fadeOutAnimation = animation;
	      }
	    return animation;
	  }
	  
	/**
	 * Both variants end at the view's own position: slide-in starts 23 pixels left and slide-out
	 * 23 pixels right, each linear over 300 ms with fillAfter.
	 */
	private Animation getSlideAnimation(boolean slideIn)
	{
	    Animation animation = slideIn ? this.slideInAnimation : this.slideOutAnimation;
	    if (animation == null)
	      if (slideIn)
	      {
	        animation = new TranslateAnimation(Animation.ABSOLUTE, -23.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
	        animation.setInterpolator(this.linearInterpolator);
	        animation.setDuration(300L);
	        animation.setFillAfter(true);
	        this.slideInAnimation = animation;
	      }
	      else
	      {
	        animation = new TranslateAnimation(Animation.ABSOLUTE, 23.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
	        animation.setInterpolator(this.linearInterpolator);
	        animation.setDuration(300L);
	        animation.setFillAfter(true);
	        this.slideOutAnimation = animation;
	      }
	    return animation;
	}
	  
	/**
	 * Combines a horizontal move and a fade in one set that shares the linear interpolator and 300
	 * ms duration; slide-in goes from -23 to 0 pixels with alpha 0 to 1, slide-out from 0 to -23
	 * with alpha 1 to 0, and fillAfter holds the end state.
	 */
	private Animation getSlideFadeAnimation(boolean slideIn) {
		AnimationSet animationSet = slideIn ? this.slideFadeInSet : this.slideFadeOutSet;
	    if (animationSet == null)
	      if (slideIn)
	      {
	        AnimationSet set = new AnimationSet(true);
	        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, -23.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
	        set.addAnimation(translate);
	        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
	        set.addAnimation(alpha);
	        set.setInterpolator(this.linearInterpolator);
	        set.setDuration(300L);
	        set.setFillAfter(true);
	        this.slideFadeInSet = set;
	        animationSet = set;
	      }
	      else
	      {
	        AnimationSet set = new AnimationSet(true);
	        TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -23.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F);
	        set.addAnimation(translate);
	        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
	        set.addAnimation(alpha);
	        set.setInterpolator(this.linearInterpolator);
	        set.setDuration(300L);
	        set.setFillAfter(true);
	        this.slideFadeOutSet = set;
	        animationSet = set;
	      }
	    return animationSet;
	}
	  
	/**
	 * A running animation is cleared only when animate is false; otherwise starting the fade-in
	 * replaces it.
	 */
	private void showSummary(boolean animate) {
	    if (this.summaryView != null)
	    {
	      this.summaryView.setVisibility(View.VISIBLE);
	      if (animate)
	      {
	        this.summaryView.startAnimation(getFadeAnimation(true));
	      }
	      else
	      {
	        this.summaryView.clearAnimation();
	      }
	    }
	}
	  
	private void hideSummary(boolean animate)
	  {
	    if (this.summaryView != null)
	    {
	      // Set GONE before the fade-out starts; the parent keeps drawing a child that has an
	      // animation attached, so the fade stays visible until it finishes.
	      this.summaryView.setVisibility(View.GONE);
	      this.summaryView.clearAnimation();
	      if (animate)
	      {
	        this.summaryView.startAnimation(getFadeAnimation(false));
	      }
	    }
	}
	  
	private void showDeleteButton(boolean animate) {
	    if (this.deleteButton != null)
	    {
	      this.deleteButton.setVisibility(View.VISIBLE);
	      this.deleteButton.clearAnimation();
	      if (animate)
	      {
	        this.deleteButton.startAnimation(getDeleteAnimation(true));
	      }
	    }
	}

	public void setPressEffectEnabled(boolean enabled)
	{
	    this.pressEffectEnabled = enabled;
	}
	  
	// Mode 0 shows the select icon, mode 1 the reorder handle and expand icon,
	// mode 2 the expanded row with the delete button.
	public void setMode(int mode, boolean animate)
	{
	    // A request for the current mode returns at once, without touching the views or notifying
	    // the listener.
	    if (mode != this.mMode)
	    {
	      // 0 to 1: the select icon gives way to the reorder handle and the expand icon appears;
	      // the delete button and summary are set without animation.
	      if ((this.mMode == 0) && (mode == 1))
	      {
	        showExpandIcon(animate);
	        hideSelectImage(animate);
	        showHandleImage(animate);
	        hideDeleteButton(false);
	        showSummary(false);
	      }
	      else
	      {
	        // 1 to 0 reverses that and brings back the select icon.
	        if ((this.mMode == 1) && (mode == 0))
	        {
	          hideExpandIcon(animate);
	          showSelectImage(animate);
	          hideHandleImage(animate);
	          hideDeleteButton(false);
	          showSummary(false);
	        }
	        else
	        {
	          // 1 to 2 expands: the icon rotates, the handle fades out, the delete button scales
	          // in and the summary fades out.
	          if ((this.mMode == 1) && (mode == 2))
	          {
	            showExpandIcon(false);
	            animateExpandIcon(true, animate);
	            hideSelectImage(false);
	            hideHandleImage(animate);
	            showDeleteButton(animate);
	            hideSummary(animate);
	          }
	          else
	          {
	            // 2 to 1 collapses: the icon rotates back, the handle and summary fade in, and the
	            // delete button hides without animation.
	            if ((this.mMode == 2) && (mode == 1))
	            {
	              showExpandIcon(false);
	              animateExpandIcon(false, animate);
	              hideSelectImage(false);
	              showHandleImage(animate);
	              hideDeleteButton(false);
	              showSummary(animate);
	            }
	            else if ((this.mMode == 2) && (mode == 0))
	            {
	              // 2 to 0 hides the expand icon and delete button and restores the select icon
	              // and summary.
	              hideExpandIcon(animate);
	              showSelectImage(animate);
	              hideHandleImage(false);
	              hideDeleteButton(animate);
	              showSummary(animate);
	            }
	            else
	            {
	              // Any other pair, such as 0 to 2 or a value outside 0 to 2, leaves the views,
	              // the listener and mMode untouched.
	              return;
	            }
	          }
	        }
	      }
	      // The listener runs before mMode is stored, so during the callback getMode still reports
	      // the previous mode.
	      if (this.modeChangeListener != null) {
	    	  modeChangeListener.onRowClick(this, mode);
	      }
	      this.mMode = mode;
	    }
	}
	  
	public void setSelectClickListener(View.OnClickListener listener)
	  {
	    // Uses selectImage without a null check, so it must follow onFinishInflate and the layout
	    // must contain the select icon.
	    this.selectImage.setOnClickListener(listener);
	}
	  
	public void setModeChangeListener(RowClickListener listener)
	{
	    this.modeChangeListener = listener;
	}
	  
	public void setStarToggleListener(StarToggleListener listener)
	{
	    this.starToggleListener = listener;
	}

	public void setSummaryText(CharSequence text)
	{
	    // A null or empty text hides the summary instead of showing a blank line.
	    if (TextUtils.isEmpty(text))
	    {
	      if (this.summaryView != null)
	    	  this.summaryView.setVisibility(View.GONE);
	      return;
	    }
	    if (this.summaryView != null)
	    {
	    	this.summaryView.setText(text);
	    	this.summaryView.setVisibility(View.VISIBLE);
	    }
	}
	  
	public void setSummaryChars(char[] chars, int length)
	{
	    // A null array or zero length hides the summary; otherwise length must fit within chars,
	    // since TextView.setText(char[], int, int) throws IndexOutOfBoundsException past the
	    // array's end.
	    if ((chars != null) && (length != 0))
	    {
	      if (this.summaryView != null)
	      {
	    	  this.summaryView.setText(chars, 0, length);
	    	  this.summaryView.setVisibility(View.VISIBLE);
	      }
	    } else {
	    	if (this.summaryView != null)
	    		this.summaryView.setVisibility(View.GONE);
	    }
	}
	
	public TextView getNameView()
	{
	    return this.nameView;
	}
	  
	public View getHandleImage()
	{
	    return this.handleImage;
	}
	
	public ImageView getExpandButton()
	{
	    return this.expandButton;
	}
	
	public Button getDeleteButton()
	{
	    return this.deleteButton;
	}
	
	public void showHandleImage(boolean animate)
	{
	    if (this.handleImage != null)
	    {
	      this.handleImage.setVisibility(View.VISIBLE);
	      this.handleImage.clearAnimation();
	      if (animate)
	      {
	        this.handleImage.startAnimation(getFadeAnimation(true));
	      }
	    }
	}
	
	public int getMode()
	{
	    return this.mMode;
	}
	  
	public void hideHandleImage(boolean animate)
	{
	    if ((this.handleImage != null) && (isVisible(this.handleImage)))
	    {
	    	this.handleImage.setVisibility(View.GONE);
	    	this.handleImage.clearAnimation();
	    	if (animate)
	    	{
	    	  this.handleImage.startAnimation(getFadeAnimation(false));
	    	}
	    }
	}
	
	public void showSelectImage(boolean animate)
	  {
	    if (this.selectImage != null)
	    {
	      // The position is stored as the tag so a click listener shared by many rows can tell
	      // which row's icon was tapped.
	      this.selectImage.setTag(Integer.valueOf(this.mPos));
	      this.selectImage.setVisibility(View.VISIBLE);
	      // bringToFront moves the icon to the end of the child list, so it is drawn above its
	      // siblings.
	      this.selectImage.bringToFront();
	      this.selectImage.clearAnimation();
	      if (animate)
	      {
	        this.selectImage.startAnimation(getFadeAnimation(true));
	      }
	    }
	}
	  
	public void hideSelectImage(boolean animate)
	{
	    if ((this.selectImage != null) && (isVisible(this.selectImage)))
	    {
	      this.selectImage.setVisibility(View.GONE);
	      this.selectImage.clearAnimation();
	      if (animate)
	      {
	        this.selectImage.startAnimation(getFadeAnimation(false));
	      }
	    }
	}
	
	/**
	 * The expand icon and delete button are used at once without null checks, so the layout must
	 * contain R.id.expand_icon and R.id.delete_button; the other children may be missing, as their
	 * helpers check for null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
        this.expandButton = findViewById(R.id.expand_icon);
        this.expandButton.setOnClickListener(this.expandClickListener);
        this.nameView = findViewById(R.id.star_contact_name);
	    this.selectImage = findViewById(R.id.select_icon);
        this.handleImage = findViewById(R.id.reorder_icon);
        this.summaryView = findViewById(R.id.star_contact_summary);
        this.deleteButton = findViewById(R.id.delete_button);
        this.deleteButton.setOnClickListener(this.deleteClickListener);

	}
	
	public void setPosition(int position)
	{
	    this.mPos = position;
	}
	
	@Override
	public void setPressed(boolean pressed)
	  {
	    super.setPressed(pressed);
	    // Pressed rows get the pressed background and white text; on release the background
	    // returns to normal, the name takes the Large Inverse text appearance, which also resets
	    // its size and style, and the summary takes the secondary text color.
	    if (pressEffectEnabled)
	    {
	      if (pressed)
	        setBackgroundColor(getResources().getColor(R.color.app_item_pressed));
	      else
	        setBackgroundColor(getResources().getColor(R.color.app_item_normal));
	      if (this.nameView != null)
	        if (pressed)
	          this.nameView.setTextColor(Color.WHITE);
	        else
	          this.nameView.setTextAppearance(this.mContext, android.R.style.TextAppearance_Large_Inverse);
	      if (this.summaryView != null)
	        if (pressed)
	          this.summaryView.setTextColor(Color.WHITE);
	        else
	          this.summaryView.setTextColor(getResources().getColor(R.color.app_item_secondary_text));
	    }
	}
	
	public void hideDeleteButton(boolean showAnimation)
	  {
	    // Unlike showDeleteButton, acts only when the button is visible, so hiding twice plays no
	    // second scale-out.
	    Log.d("Contacts.ContactListItemView", "hideDeleteButton-->showAnimation:" + showAnimation + "-->mMode:" + this.mMode);
	    if ((this.deleteButton != null) && (isVisible(this.deleteButton)))
	    {
	      this.deleteButton.setVisibility(View.GONE);
	      this.deleteButton.clearAnimation();
	      if (showAnimation)
	      {
	        this.deleteButton.startAnimation(getDeleteAnimation(false));
	      }
	    }
	}
	
}
