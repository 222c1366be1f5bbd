/*
 * Builds a row bar whose children are made only on first request: title, summary, detail and
 * footer texts, a contact badge or image, an icon, and expander, primary, secondary, toggle and
 * cancel buttons. onMeasure sizes each visible child at its natural size and stores text heights
 * in fields that onLayout then reads. onLayout places the header on top and the expander and badge
 * from the left. It places the buttons, summary and icon leftward from the right edge, and centres
 * title, detail and footer in the space between. setMode moves among modes 0, 1 and 2 by showing
 * and hiding children with lazily built, reused animations.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.pribeza.dialer.ui.widget.DontPressWithParentImageView;

public class CallModeBar extends ViewGroup {

	private final Context mContext;

	private ImageView iconView;

	private QuickContactBadge contactBadge;
	private final int badgeMargin;
	private final int badgeEndMargin;

	/**
	 * Set only by onLayout, true while the primary button is visible; dispatchDraw reads it, so
	 * the side divider follows the most recent layout.
	 */
	private boolean showSideDivider;
	private Drawable sideDivider;
	private int sideDividerWidth;
	private final int dividerInset;
	private boolean showBottomDivider;
	private Drawable bottomDivider;
	private int bottomDividerHeight;
	private TextView headerView;
	private boolean showHeader;
	private Drawable headerDivider;
	private int headerHeight;

	private final int headerWidth;
	private final int iconMargin;
	private final int buttonMargin;
	/**
	 * Not final: showExpander sets it to 0 so the expander takes the leading space, and
	 * hideExpander reloads the dimension.
	 */
	private int mPaddingLeft;
	private final int mPaddingRight;
	private final int mPaddingTop;
	private final int mPaddingBottom;

	private final int minHeight;
	
	private ImageView expandButton;
	private final int buttonSpacing;
	private TextView summaryView;
	private final int startMargin;
	private final int startPadding;
	private final int endMargin;
	private final int endPadding;
	private DontPressWithParentImageView primaryButton;
	private OnClickListener primaryListener;
	private DontPressWithParentImageView secondaryButton;
	private DontPressWithParentImageView toggleButton;
	private OnClickListener toggleListener;
	private DontPressWithParentImageView cancelButton;
	private OnClickListener cancelListener;
	private TextView titleView;
	private TextView detailView;
	private TextView footerView;
	private ImageView contactImage;
	private final int buttonPadding;
	private ModeChangeListener modeChangeListener;
	RowActionListener actionHandler;
	private Animation scaleInAnimation;
	private Animation collapseAnimation;
	private Animation fadeInAnimation;
	private Animation slideInAnimation;
	private Interpolator decelerateInterpolator;
	private int contactBadgeWidth;
	private int contactBadgeHeight;
	/**
	 * Row position, -1 until setPosition; copied into the primary and toggle buttons' tags each
	 * time they are shown, so a click listener can read it back from the clicked view.
	 */
	int mPos;
	private OnClickListener expandListener;

	private AnimationSet slideFadeInAnimation;
	/**
	 * Filled by onMeasure and read by onLayout, so layout depends on the preceding measure; title,
	 * detail and footer heights are reset to 0 on each measure, while summaryHeight keeps its last
	 * value when the summary is hidden.
	 */
	private int titleHeight;
	private int detailHeight;
	private int footerHeight;
	private int summaryHeight;
	/**
	 * Starts at 0 and is changed only by setMode.
	 */
	private int mMode;
	private Animation expandAnimation;
	private Animation scaleOutAnimation;
	private Animation fadeOutAnimation;
	private Animation slideOutAnimation;
	private AnimationSet slideFadeOutAnimation;
	private Interpolator linearInterpolator;

	/**
	 * Expanding turns the arrow from 0 to -90 degrees and collapsing turns it back. Any running
	 * rotation is cleared first, so with animate false nothing holds a rotation and the arrow is
	 * drawn at 0 degrees.
	 */
	private void animateExpander(boolean expand, boolean animate) {
		if (!expand) {
			if (this.collapseAnimation == null) {
				// The pivot is relative to self, so the arrow turns about its centre;
				// fill-after holds the end angle once the 300 ms run ends.
				this.collapseAnimation = new RotateAnimation(-90.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				this.collapseAnimation.setInterpolator(this.decelerateInterpolator);
				this.collapseAnimation.setDuration(300L);
				this.collapseAnimation.setFillAfter(true);
			}
			this.expandButton.clearAnimation();
			if (animate)
				this.expandButton.startAnimation(this.collapseAnimation);
		} else {
			if (this.expandAnimation == null) {
				this.expandAnimation = new RotateAnimation(0.0F, -90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				this.expandAnimation.setInterpolator(this.decelerateInterpolator);
				this.expandAnimation.setDuration(300L);
				this.expandAnimation.setFillAfter(true);
			}
			this.expandButton.clearAnimation();
			if (animate)
				this.expandButton.startAnimation(this.expandAnimation);
		}
	}

	private void ensureSideDivider() {
		if (this.sideDivider == null) {
			// Loaded once and cached; its intrinsic width sets how much room the divider takes
			// left of the primary button.
			this.sideDivider = this.mContext.getResources().getDrawable(2130837552);
			this.sideDividerWidth = this.sideDivider.getIntrinsicWidth();
		}
	}
	private void ensureBottomDivider() {
		if (this.bottomDivider == null) {
			// Same drawable resource as the side divider, but here the intrinsic height is kept,
			// for the strip along the bottom edge.
			this.bottomDivider = this.mContext.getResources().getDrawable(2130837552);
			this.bottomDividerHeight = this.bottomDivider.getIntrinsicHeight();
		}
	}

	private void ensureHeader() {
		if (this.headerDivider == null) {
			// headerHeight comes only from this drawable, so it stays 0 until the first measure
			// with the header shown.
			this.headerDivider = this.mContext.getResources().getDrawable(2130837588);
			this.headerHeight = this.headerDivider.getIntrinsicHeight();
		}
	}

	/**
	 * Looks sizes up only while both are still 0. Width falls back to WRAP_CONTENT when the
	 * style has none; height reads the same dimension as minHeight.
	 */
	private void ensureBadgeSize() {
		if ((this.contactBadgeWidth == 0) && (this.contactBadgeHeight == 0)) {
			TypedArray attributes = this.mContext.obtainStyledAttributes(null,
					com.android.internal.R.styleable.ViewGroup_Layout,
					android.R.attr.quickContactBadgeStyleWindowMedium, 0);
			this.contactBadgeWidth = attributes.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.contactBadgeHeight = ((int) getResources()
					.getDimension(2131296278));
			attributes.recycle();
		}
	}

	/**
	 * Mode 1 goes to 2; any other mode, including 0, goes to 1, always animated.
	 */
	final void toggleMode() {
		if (this.mMode == 1)
			setMode(2, true);
		else
			setMode(1, true);
	}

	/**
	 * Null-safe: a child never created counts as not visible.
	 */
	private boolean isVisible(View view) {
		return (view != null) && (view.getVisibility() == View.VISIBLE);
	}

	/**
	 * Creates the expander on first use with the expand listener made in the constructor. When
	 * animated, the expander slides in from 23 px left while fading in, and the title slides in
	 * over the same distance, so both enter together.
	 */
	private void showExpander(boolean animate) {
		this.mPaddingLeft = 0;
		if (this.expandButton == null) {
			this.expandButton = new DontPressWithParentImageView(this.mContext,
					null);
			this.expandButton.setOnClickListener(this.expandListener);
			this.expandButton.setImageResource(2130837564);
			this.expandButton.setPadding(5, 8, 5, 8);
			this.expandButton.setScaleType(ImageView.ScaleType.CENTER);
			addView(this.expandButton);
		}
		this.expandButton.setVisibility(View.VISIBLE);
		this.expandButton.clearAnimation();
		this.titleView.clearAnimation();
		if (animate) {
			this.expandButton.startAnimation(getSlideAlphaAnimation(true));
			this.titleView.startAnimation(getSlideAnimation(true));
		}
	}

	private void hideExpander(boolean animate) {
		// Gives the left padding back; when animated, the title slides from 23 px right into its
		// place, following the space the expander frees.
		this.mPaddingLeft = getResources().getDimensionPixelOffset(2131296269);
		if (isVisible(this.expandButton)) {
			this.expandButton.setVisibility(View.GONE);
			this.expandButton.clearAnimation();
			if (animate) {
				this.expandButton.startAnimation(getSlideAlphaAnimation(false));
			}
		}
		this.titleView.clearAnimation();
		if ((isVisible(this.titleView)) && (animate))
			this.titleView.startAnimation(getSlideAnimation(false));
	}

	/**
	 * Widens from 10% (in) or narrows to 0 (out) horizontally about the right edge, with height
	 * unchanged, over 200 ms; each direction is built once and then reused.
	 */
	private Animation getScaleAnimation(boolean in) {
		Animation animation;
		if (in)
			animation = this.scaleInAnimation;
		else
			animation = this.scaleOutAnimation;
		if (animation == null) {
			if (in) {
				ScaleAnimation scaleIn = new ScaleAnimation(0.1F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				scaleIn.setInterpolator(this.decelerateInterpolator);
				scaleIn.setDuration(200L);
				this.scaleInAnimation = scaleIn;
				animation = scaleIn;
			} else {
				ScaleAnimation scaleOut = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
				scaleOut.setInterpolator(this.decelerateInterpolator);
				scaleOut.setDuration(200L);
				this.scaleOutAnimation = scaleOut;
				animation = scaleOut;
			}
		}
		return animation;
	}

	/**
	 * Linear 300 ms fades, built once per direction and shared by the summary, the secondary
	 * button and the toggle button.
	 */
	private Animation getAlphaAnimation(boolean in) {
		Animation animation;
		if (in)
			animation = this.fadeInAnimation;
		else
			animation = this.fadeOutAnimation;
		if (animation == null) {
			if (in) {
				AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
				fadeIn.setInterpolator(this.linearInterpolator);
				fadeIn.setDuration(300L);
				this.fadeInAnimation = fadeIn;
				animation = fadeIn;
			} else {
				AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
				fadeOut.setInterpolator(this.linearInterpolator);
				fadeOut.setDuration(300L);
				this.fadeOutAnimation = fadeOut;
				animation = fadeOut;
			}
		}
		return animation;
	}

	/**
	 * Horizontal shifts of 23 absolute pixels with fill-after: in starts 23 px left, out starts 23
	 * px right, and both end at the view's own place.
	 */
	private Animation getSlideAnimation(boolean in) {
		Animation animation;
		if (in)
			animation = this.slideInAnimation;
		else
			animation = this.slideOutAnimation;
		if (animation == null) {
			if (in) {
				TranslateAnimation slideIn = new TranslateAnimation(-23, 0.0F, 0.0F, 0.0F);
				slideIn.setInterpolator(this.linearInterpolator);
				slideIn.setDuration(300L);
				slideIn.setFillAfter(true);
				this.slideInAnimation = slideIn;
				animation = slideIn;
			} else {
				TranslateAnimation slideOut = new TranslateAnimation(23, 0.0F, 0.0F, 0.0F);
				slideOut.setInterpolator(this.linearInterpolator);
				slideOut.setDuration(300L);
				slideOut.setFillAfter(true);
				this.slideOutAnimation = slideOut;
				animation = slideOut;
			}
		}
		return animation;
	}

	/**
	 * Puts a slide and a fade in one AnimationSet sharing its interpolator; unlike the plain
	 * slide, the out set moves from the view's place to 23 px left while fading to transparent.
	 */
	private Animation getSlideAlphaAnimation(boolean in) {
		Animation animation;
		if (in)
			animation = this.slideFadeInAnimation;
		else
			animation = this.slideFadeOutAnimation;
		if (animation == null) {
			if (in) {
				AnimationSet slideFadeIn = new AnimationSet(true);
				slideFadeIn.addAnimation(new TranslateAnimation(-23, 0.0F, 0.0F, 0.0F));
				slideFadeIn.addAnimation(new AlphaAnimation(0.0F, 1.0F));
				slideFadeIn.setInterpolator(this.linearInterpolator);
				slideFadeIn.setDuration(300L);
				slideFadeIn.setFillAfter(true);
				this.slideFadeInAnimation = slideFadeIn;
				animation = slideFadeIn;
			} else {
				AnimationSet slideFadeOut = new AnimationSet(true);
				slideFadeOut.addAnimation(new TranslateAnimation(0.0F, -23, 0.0F, 0.0F));
				slideFadeOut.addAnimation(new AlphaAnimation(1.0F, 0.0F));
				slideFadeOut.setInterpolator(this.linearInterpolator);
				slideFadeOut.setDuration(300L);
				slideFadeOut.setFillAfter(true);
				this.slideFadeOutAnimation = slideFadeOut;
				animation = slideFadeOut;
			}
		}
		return animation;
	}

	private void showSummary(boolean animate) {
		this.summaryView.setVisibility(View.VISIBLE);
		if (animate)
			this.summaryView.startAnimation(getAlphaAnimation(true));
	}

	private void hideSummary(boolean animate) {
		this.summaryView.setVisibility(View.GONE);
		// Clears any running fade before the fade-out starts, so the two never overlap.
		this.summaryView.clearAnimation();
		if (animate)
			this.summaryView.startAnimation(getAlphaAnimation(false));
	}

	/**
	 * Created on first use with the cancel listener made in the constructor; when animated it
	 * grows leftward from its right edge.
	 */
	private void showCancelButton(boolean animate) {
		if (this.cancelButton == null) {
			this.cancelButton = new DontPressWithParentImageView(this.mContext,
					null);
			this.cancelButton.setOnClickListener(this.cancelListener);
			this.cancelButton.setImageResource(2130837631);
			this.cancelButton.setPadding(0, 0, 0, 0);
			this.cancelButton.setScaleType(ImageView.ScaleType.CENTER);
			addView(this.cancelButton);
		}
		this.cancelButton.setVisibility(View.VISIBLE);
		this.cancelButton.clearAnimation();
		if (animate) {
			this.cancelButton.startAnimation(getScaleAnimation(true));
		}
	}
	/**
	 * 重新显示排列的函数
	 * @param mode
	 * @param able
	 */
	public void setMode(int mode, boolean able) {
		// Ends equal to able in every branch and is passed only to the summary and secondary
		// button calls.
		boolean animated = true;
		if (mode == this.mMode)
			return;
		// 最开始的mMode是零
		if ((this.mMode == 0) && (mode == 1)) {
			showExpander(able);
			hideToggleButton(able);
			if (!able)
				animated = false;
			showSecondaryButton(animated);
			hideCancelButton(false);
			showSummary(false);
		} else if ((this.mMode == 1) && (mode == 0)) {
			hideExpander(able);
			showToggleButton(able);
			if (!able)
				animated = false;
			hideSecondaryButton(animated);
			hideCancelButton(false);
			showSummary(false);
		} else if ((this.mMode == 1) && (mode == 2)) {
			showExpander(false);
			animateExpander(true, able);
			hideToggleButton(false);
			hideSecondaryButton(able);
			showCancelButton(able);
			if (!able)
				animated = false;
			hideSummary(animated);
		} else if ((this.mMode == 2) && (mode == 1)) {
			showExpander(false);
			animateExpander(false, able);
			hideToggleButton(false);
			showSecondaryButton(able);
			hideCancelButton(able);
			if (!able)
				animated = false;
			showSummary(animated);
		} else {
			// Only 2 to 0 remains; any other pair, such as 0 to 2, returns with no change and no
			// listener call.
			if ((this.mMode != 2) || (mode != 0))
				return;
			hideExpander(able);
			showToggleButton(able);
			hideSecondaryButton(false);
			hideCancelButton(able);
			if (!able)
				animated = false;
			showSummary(animated);
		}
		// The listener runs before mMode is stored, so getMode inside the callback still returns
		// the old mode.
		if (this.modeChangeListener != null)
			this.modeChangeListener.onModeChanged(this, mode);
		this.mMode = mode;
	}

	/**
	 * A null icon hides an existing icon view instead of removing it; a non-null one creates the
	 * view once and shows it.
	 */
	public void setIcon(Drawable icon) {
		if (icon != null) {
			if (this.iconView == null) {
				this.iconView = new ImageView(this.mContext);
				addView(this.iconView);
			}
			this.iconView.setImageDrawable(icon);
			this.iconView.setScaleType(ImageView.ScaleType.CENTER);
			this.iconView.setVisibility(View.VISIBLE);
		} else if (this.iconView != null) {
			this.iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes effect only if called before the toggle button is first made, because showToggleButton
	 * attaches the listener just then.
	 */
	public void setToggleListener(OnClickListener listener) {
		this.toggleListener = listener;
	}

	public void setModeChangeListener(ModeChangeListener listener) {
		this.modeChangeListener = listener;
	}

	/**
	 * Empty or null text hides the summary without creating it; any other text creates it if
	 * needed.
	 */
	public void setSummary(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			if (this.summaryView != null)
				this.summaryView.setVisibility(View.GONE);
		} else {
			getSummaryView();
			this.summaryView.setText(text);
			this.summaryView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the first length characters; a null array or length 0 hides the view.
	 */
	public void setSummary(char[] text, int length) {
		if ((text != null) && (length != 0)) {
			getSummaryView();
			this.summaryView.setText(text, 0, length);
			this.summaryView.setVisibility(View.VISIBLE);
		} else if (this.summaryView != null) {
			this.summaryView.setVisibility(View.GONE);
		}
	}

	/**
	 * Made once with the medium window badge style; the contact item MIME type is excluded from
	 * its quick-contact actions. onLayout uses this badge and ignores contactImage whenever both
	 * exist.
	 */
	public QuickContactBadge getContactBadge() {
		if (this.contactBadge == null) {
			this.contactBadge = new QuickContactBadge(this.mContext, null,
					android.R.attr.quickContactBadgeStyleWindowMedium);
			this.contactBadge
					.setExcludeMimes(new String[] { "vnd.android.cursor.item/contact" });
			addView(this.contactBadge);
		}
		return this.contactBadge;
	}

	/**
	 * Same style as the badge but with no background; it is laid out only when no contact badge
	 * exists.
	 */
	public ImageView getContactImage() {
		if (this.contactImage == null) {
			this.contactImage = new ImageView(this.mContext, null,
					android.R.attr.quickContactBadgeStyleWindowMedium);
			this.contactImage.setBackgroundDrawable(null);
			addView(this.contactImage);
		}
		return this.contactImage;
	}

	/**
	 * Width is capped at seven-eighths of the screen, for example 420 px on a 480-px-wide display.
	 * onMeasure and onLayout use titleView with no null check, so this must run before the bar is
	 * first measured.
	 */
	public TextView getTitleView() {
		if (this.titleView == null) {
			DisplayMetrics metrics = this.mContext.getResources()
					.getDisplayMetrics();
			this.titleView = new TextView(this.mContext);
			this.titleView.setMaxWidth(7 * metrics.widthPixels / 8);
			this.titleView.setSingleLine(true);
			this.titleView.setEllipsize(TextUtils.TruncateAt.END);
			this.titleView.setTextAppearance(this.mContext,
					android.R.style.TextAppearance_Large_Inverse);
			// Set after the text appearance, which would replace the size; setPressed repeats the
			// pair.
			this.titleView.setTextSize(24.0F);
			this.titleView.setGravity(Gravity.CENTER_VERTICAL);
			addView(this.titleView);
		}
		return this.titleView;
	}

	/**
	 * Acts on the primary button only, and only when it exists.
	 */
	public void hideContactImage() {
		if (this.primaryButton != null)
			this.primaryButton.setVisibility(View.GONE);
	}

	/**
	 * setSummary also calls this, so the view can come into being from either path.
	 */
	public TextView getSummaryView() {
		if (this.summaryView == null) {
			this.summaryView = new TextView(this.mContext);
			this.summaryView.setSingleLine(true);
			this.summaryView.setTextAppearance(this.mContext,
					android.R.style.TextAppearance_Small);
			this.summaryView.setTypeface(this.summaryView.getTypeface(), Typeface.BOLD);
			addView(this.summaryView);
		}
		return this.summaryView;
	}

	/**
	 * Black text that marquees when too long, as the footer does.
	 */
	public TextView getDetailView() {
		if (this.detailView == null) {
			this.detailView = new TextView(this.mContext);
			this.detailView.setSingleLine(true);
			this.detailView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.detailView.setTextAppearance(this.mContext,
					android.R.style.TextAppearance_Small);
			this.detailView.setTextColor(Color.BLACK);
			addView(this.detailView);
		}
		return this.detailView;
	}

	public TextView getFooterView() {
		if (this.footerView == null) {
			this.footerView = new TextView(this.mContext);
			this.footerView.setSingleLine(true);
			this.footerView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.footerView.setTextAppearance(this.mContext,
					android.R.style.TextAppearance_Small);
			this.footerView.setTypeface(this.footerView.getTypeface(), Typeface.BOLD);
			addView(this.footerView);
		}
		return this.footerView;
	}

	public void setPrimaryListener(OnClickListener listener) {
		this.primaryListener = listener;
	}

	/**
	 * Like setSummary: empty or null text hides an existing footer without creating one.
	 */
	public void setFooter(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			if (this.footerView != null)
				this.footerView.setVisibility(View.GONE);
		} else {
			getFooterView();
			this.footerView.setText(text);
			this.footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the first length characters; null or length 0 hides only an existing view.
	 */
	public void setDetail(char[] text, int length) {
		if ((text != null) && (length != 0)) {
			getDetailView();
			this.detailView.setText(text, 0, length);
			this.detailView.setVisibility(View.VISIBLE);
		} else if (this.detailView != null) {
			this.detailView.setVisibility(View.GONE);
		}
	}

	/**
	 * Dividers are drawn before the children so the children paint over them; the header drawable
	 * is loaded in onMeasure and the side and bottom ones in onLayout, both of which run before
	 * drawing.
	 */
	@Override
	public void dispatchDraw(Canvas canvas) {
		if (this.showHeader)
			this.headerDivider.draw(canvas);
		if (this.showBottomDivider)
			this.bottomDivider.draw(canvas);
		if (this.showSideDivider)
			this.sideDivider.draw(canvas);
		super.dispatchDraw(canvas);
	}

	/**
	 * Takes effect at the next layout, which loads the drawable and sizes the strip along the
	 * bottom edge.
	 */
	public void setShowBottomDivider(boolean show) {
		this.showBottomDivider = show;
	}

	/**
	 * Id and click listener are applied only when the button is first made; later calls ignore
	 * id, and a listener set afterwards is not attached. The tag gets the current position
	 * on every call.
	 */
	public void showPrimaryButton(int id) {
		if (this.primaryButton == null) {
			this.primaryButton = new DontPressWithParentImageView(this.mContext,
					null);
			this.primaryButton.setId(id);
			this.primaryButton
					.setOnClickListener(this.primaryListener);
			this.primaryButton.setBackgroundColor(Color.TRANSPARENT);
			this.primaryButton.setImageResource(2130837793);
			this.primaryButton.setPadding(this.buttonPadding, 0,
					this.buttonPadding, 0);
			this.primaryButton.setScaleType(ImageView.ScaleType.CENTER);
			addView(this.primaryButton);
		}
		this.primaryButton.setTag(Integer.valueOf(this.mPos));
		this.primaryButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty text hides the header and removes its height from measure. The text is centred both
	 * ways.
	 */
	public void setHeaderText(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (this.headerView == null) {
				this.headerView = new TextView(this.mContext);
				this.headerView.setTypeface(this.headerView.getTypeface(),
						Typeface.BOLD);
				this.headerView.setTextColor(Color.BLACK);
				this.headerView
						.setTextSize(this.mContext.getResources()
								.getDimensionPixelSize(2131296298));
				this.headerView.setGravity(Gravity.CENTER);
				addView(this.headerView);
			}
			this.headerView.setText(text);
			this.headerView.setVisibility(View.VISIBLE);
			// Also makes onMeasure add the header height and onLayout place the header strip at
			// the top.
			this.showHeader = true;
		} else {
			if (this.headerView != null)
				this.headerView.setVisibility(View.GONE);
			this.showHeader = false;
		}
	}

	/**
	 * Created on first use with no click listener; fades in when animated.
	 */
	public void showSecondaryButton(boolean animate) {
		if (this.secondaryButton == null) {
			this.secondaryButton = new DontPressWithParentImageView(
					this.mContext, null);
			this.secondaryButton.setImageResource(2130837715);
			this.secondaryButton.setPadding(0, 0, 0, 0);
			this.secondaryButton.setScaleType(ImageView.ScaleType.CENTER);
			addView(this.secondaryButton);
		}
		this.secondaryButton.setVisibility(View.VISIBLE);
		this.secondaryButton.clearAnimation();
		if (animate) {
			this.secondaryButton.startAnimation(getAlphaAnimation(true));
		}
	}

	public int getMode()
	{
		return this.mMode;
	}

	/**
	 * Does nothing if the button was never made or is already hidden, so a second hide plays no
	 * extra fade-out.
	 */
	public void hideSecondaryButton(boolean animate) {
		if (isVisible(this.secondaryButton)) {
			this.secondaryButton.setVisibility(View.GONE);
			this.secondaryButton.clearAnimation();
			if (animate) {
				this.secondaryButton.startAnimation(getAlphaAnimation(false));
			}
		}
	}

	/**
	 * Made once with the toggle listener held at that moment; each show retags it with the current
	 * position and raises it above its siblings in drawing order.
	 */
	public void showToggleButton(boolean animate) {
		if (this.toggleButton == null) {
			this.toggleButton = new DontPressWithParentImageView(this.mContext,
					null);
			this.toggleButton.setOnClickListener(this.toggleListener);
			this.toggleButton.setImageResource(2130837793);
			this.toggleButton.setPadding(0, 0, 5, 0);
			this.toggleButton.setScaleType(ImageView.ScaleType.CENTER);
			addView(this.toggleButton);
		}
		this.toggleButton.setTag(Integer.valueOf(this.mPos));
		this.toggleButton.setVisibility(View.VISIBLE);
		this.toggleButton.bringToFront();
		this.toggleButton.clearAnimation();
		if (animate) {
			this.toggleButton.startAnimation(getAlphaAnimation(true));
		}
	}

	public void hideToggleButton(boolean animate) {
		if (isVisible(this.toggleButton)) {
			this.toggleButton.setVisibility(View.GONE);
			this.toggleButton.clearAnimation();
			if (animate) {
				this.toggleButton.startAnimation(getAlphaAnimation(false));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {

		// i is the height taken off the top by the header and k the running left edge, which the
		// title, detail and footer later start from.
		int measuredheight = b - t;
		int measuredwidth = r - l;
		int i = 0;
		if (this.showHeader) {
			this.headerDivider.setBounds(0, 0, measuredwidth, this.headerHeight);
			this.headerView.layout(0, -2, this.headerWidth,
					this.headerHeight);
			i += this.headerHeight;
		}
		int k = this.mPaddingLeft;
		int elementwidth;
		int elementheight;
		int elementleft;
		int elementtop;
		int elementright;
		int elementbottom;
		if (isVisible(this.expandButton)) {
			elementwidth = this.expandButton.getMeasuredWidth();
			elementheight = this.expandButton.getMeasuredHeight();
			// Centred in the space under the header: height 100, header 20 and a 40-px-tall
			// expander give a top of 20 + (100 - 20 - 40) / 2 = 40.
			elementtop = i + (measuredheight - i - elementheight) / 2;
			elementright = k + elementwidth;
			elementbottom = elementtop + elementheight;
			this.expandButton.layout(k, elementtop, elementright, elementbottom);
			k += elementwidth;
		}
		View badge = this.contactBadge;
		if (badge == null)
			badge = this.contactImage;
		if (badge != null) {
			//头像的上下值
			elementtop = i + (measuredheight - i - this.contactBadgeHeight) / 2;
			badge.layout(k, elementtop, k
					+ this.contactBadgeWidth, elementtop
					+ this.contactBadgeHeight);
			// The next item, the title block, starts after the badge plus badgeMargin.
			k += this.contactBadgeWidth + this.badgeMargin;
		}

		// right-aligned children are placed leftward from the right edge
		elementright = r;
		// The primary button runs from under the header to the bottom, flush with the right edge;
		// the side divider sits just left of it, inset by dividerInset at top and bottom.
		if (isVisible(this.primaryButton)) {
			elementwidth = this.primaryButton.getMeasuredWidth();
			elementright = r - elementwidth;
			this.primaryButton.layout(elementright, i, elementright
					+ elementwidth, measuredheight);
			elementleft = elementright;
			this.showSideDivider = true;
			ensureSideDivider();
			elementleft -= this.sideDividerWidth;
			this.sideDivider.setBounds(elementleft, i + this.dividerInset,
					elementleft + this.sideDividerWidth, measuredheight
							- this.dividerInset);
			elementright = elementleft;
		}else
			this.showSideDivider = false;

		if (isVisible(this.cancelButton)) {
			elementwidth = this.cancelButton.getMeasuredWidth();
			// Cancel and secondary each keep a 5 px gap from whatever lies to their right; the
			// toggle button keeps none.
			elementleft = elementright - 5 - elementwidth;
			this.cancelButton.layout(elementleft, i, elementleft
					+ elementwidth, i + measuredheight);
			elementright = elementleft;
		}

		if (isVisible(this.secondaryButton)) {
			elementwidth = this.secondaryButton.getMeasuredWidth();
			elementleft = elementright - 5 - elementwidth;
			this.secondaryButton.layout(elementleft, i, elementleft
					+ elementwidth, i + measuredheight);
			elementright = elementleft;
		}
		if (isVisible(this.toggleButton)) {
			elementwidth = this.toggleButton.getMeasuredWidth();
			elementleft = elementright - 0 - elementwidth;
			this.toggleButton.layout(elementleft, i, elementleft
					+ elementwidth, i + measuredheight);
			elementright = elementleft;
		}
		if (isVisible(this.summaryView)) {
			// elementleft holds the summary's top here, centred in the row less the bottom
			// padding: with no header, height 80, bottom padding 4 and a 20-px summary, the top is
			// (80 - 4 - 20) / 2 = 28. The summary's left edge becomes the new right boundary.
			elementleft = (i + measuredheight - this.mPaddingBottom - this.summaryHeight) / 2;
			elementwidth = this.summaryView.getMeasuredWidth();
			elementright = elementright - 5 - elementwidth;
			this.summaryView.layout(elementright, elementleft, elementright
					+ elementwidth, elementleft + this.summaryHeight);
		}

		if (isVisible(this.iconView)) {
			elementwidth = this.iconView.getMeasuredWidth();
			// The icon sits iconMargin left of the previous right-side item.
			elementleft = elementright - this.iconMargin - elementwidth;
			this.iconView.layout(elementleft, i, elementleft + elementwidth,
					measuredheight);
			elementright = elementleft;
		}

		if (this.showBottomDivider) {
			ensureBottomDivider();
			this.bottomDivider.setBounds(0, measuredheight
					- this.bottomDividerHeight, measuredwidth, measuredheight);
		}

		// Right edge shared by title, detail and footer: the leftmost right-side item's left edge
		// minus mPaddingRight.
		elementwidth = elementright - this.mPaddingRight;

		b = i + this.mPaddingTop;
		// Centres the title, detail and footer block between the top padding under the header and
		// the bottom padding. Example: no header, top and bottom padding 4, height 80 and a 50-px
		// block give (4 + 76 - 50) / 2 = 15, so the title spans 15 to 15 + titleHeight.
		measuredheight = (b + (measuredheight - this.mPaddingBottom) - (this.titleHeight
				+ this.detailHeight + this.footerHeight))
				/ 2;
		elementright = measuredheight + this.titleHeight;
		this.titleView.layout(k, measuredheight, elementwidth, elementright);
		// Detail follows the title directly and the footer follows the detail; a hidden detail is
		// 0 tall after measure, so the footer moves up into its place.
		if (isVisible(this.detailView))
			this.detailView.layout(k, elementright, elementwidth, elementright
					+ this.detailHeight);
		if (isVisible(this.footerView))
			this.footerView.layout(k, elementright + this.detailHeight,
					elementwidth, measuredheight + this.titleHeight
							+ this.detailHeight + this.footerHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A spec of 0 is UNSPECIFIED, so each child takes its natural size; only the header gets
		// exact bounds.
		int i = 0;
		// With a wanted size of 0, resolveSize gives the spec size under EXACTLY and 0 under
		// AT_MOST or UNSPECIFIED, so the width comes from the parent.
		int j = resolveSize(0, widthMeasureSpec);
		this.titleHeight = 0;
		this.detailHeight = 0;
		this.footerHeight = 0;
		int k;
		this.titleView.measure(0, 0);
		this.titleHeight = this.titleView.getMeasuredHeight();
		if (isVisible(this.summaryView)) {
			this.summaryView.measure(0, 0);
			this.summaryHeight = this.summaryView.getMeasuredHeight();
		}
		if (isVisible(this.detailView)) {
			this.detailView.measure(0, 0);
			this.detailHeight = Math.max(this.detailHeight,
					this.detailView.getMeasuredHeight());
		}
		if (isVisible(this.footerView)) {
			this.footerView.measure(0, 0);
			this.footerHeight = this.footerView.getMeasuredHeight();
		}
		if (isVisible(this.expandButton))
			this.expandButton.measure(0, 0);
		if (isVisible(this.primaryButton))
			this.primaryButton.measure(0, 0);
		if (isVisible(this.cancelButton))
			this.cancelButton.measure(0, 0);
		if (isVisible(this.secondaryButton))
			this.secondaryButton.measure(0, 0);
		if (isVisible(this.toggleButton))
			this.toggleButton.measure(0, 0);
		if (isVisible(this.iconView))
			this.iconView.measure(0, 0);
		ensureBadgeSize();
		k = this.titleHeight + this.detailHeight + this.footerHeight;
		// The row is as tall as the largest of the text block, the badge height and minHeight.
		// Example: title 30, detail 20, no footer, badge 64 and minHeight 60 give 64; a header of
		// 20 makes the total 84.
		k = Math.max(Math.max(k, this.contactBadgeHeight), this.minHeight);
		if (this.showHeader) {
			ensureHeader();
			// EXACTLY forces the header to headerWidth by
			// headerHeight.
			this.headerView.measure(View.MeasureSpec.makeMeasureSpec(this.headerWidth,
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.headerHeight, View.MeasureSpec.EXACTLY));
			i += this.headerHeight;
		}
		setMeasuredDimension(j, i + k);
	}

	/**
	 * Buttons already shown keep their old tag until the next showPrimaryButton or
	 * showToggleButton.
	 */
	public void setPosition(int position) {
		this.mPos = position;
	}

	@Override
	public void setPressed(boolean pressed) {
		// Pressing turns the title and summary white; releasing restores them by reapplying their
		// text appearances instead of a saved colour.
		super.setPressed(pressed);
		if (this.titleView != null)
			if (pressed) {
				this.titleView.setTextColor(Color.WHITE);
			} else {
				this.titleView.setTextAppearance(this.mContext,
						android.R.style.TextAppearance_Large_Inverse);
				this.titleView.setTextSize(24.0F);
			}
		if (this.summaryView != null) {
			if (pressed) {
				this.summaryView.setTextColor(Color.WHITE);
			} else {
				this.summaryView.setTextAppearance(this.mContext,
						android.R.style.TextAppearance_Small);
			}
		}
	}

	/**
	 * When animated, it shrinks toward its right edge.
	 */
	public void hideCancelButton(boolean animate) {
		if (isVisible(this.cancelButton)) {
			this.cancelButton.setVisibility(View.GONE);
			this.cancelButton.clearAnimation();
			if (animate) {
				this.cancelButton.startAnimation(getScaleAnimation(false));
			}
		}
	}

	/**
	 * Fixed dimensions are read from resources once here. The cancel and expand listeners are also
	 * made here, so they exist before those buttons are first created; the primary and toggle
	 * listeners come from setters instead.
	 */
	public CallModeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.startMargin = 0;
		this.endMargin = 5;
		this.startPadding = 0;
		this.endPadding = 5;
		this.buttonMargin = 5;
		this.buttonSpacing = 5;
		this.cancelListener = new PrimaryClickListener(this);
		this.expandListener = new ToggleClickListener(this);
		// -1 marks that no position has been set yet.
		this.mPos = -1;
		this.mMode = 0;
		this.linearInterpolator = new LinearInterpolator();
		// A factor of 2 makes the ease-out stronger than DecelerateInterpolator's default of 1.
		this.decelerateInterpolator = new DecelerateInterpolator(2.0F);
		this.mContext = context;
		setBackgroundResource(2130837587);
		TypedArray attributes = context.obtainStyledAttributes(null,
				com.android.internal.R.styleable.Theme);
		// Same dimension that ensureBadgeSize uses for the badge height, so both give the same
		// floor for the row height.
		this.minHeight = ((int) getResources().getDimension(2131296278));
		attributes.recycle();
		Resources resources = context.getResources();
		this.dividerInset = resources.getDimensionPixelOffset(2131296273);
		this.mPaddingTop = resources.getDimensionPixelOffset(2131296266);
		this.mPaddingBottom = resources.getDimensionPixelOffset(2131296268);
		this.mPaddingLeft = resources.getDimensionPixelOffset(2131296269);
		this.mPaddingRight = resources.getDimensionPixelOffset(2131296267);
		this.badgeMargin = resources.getDimensionPixelOffset(2131296270);
		this.badgeEndMargin = resources.getDimensionPixelOffset(2131296271);
		this.buttonPadding = resources.getDimensionPixelOffset(2131296272);
		this.iconMargin = resources.getDimensionPixelOffset(2131296274);
		this.headerWidth = resources.getDimensionPixelOffset(2131296275);
	}
}
