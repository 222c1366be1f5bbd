/*
 * List view that draws one extra header over its rows, pinned at the top and pushed up and faded
 * as the next section arrives. The header is measured and laid out here but never added as a
 * child; dispatchDraw paints it after the rows whenever updatePinnedHeader has marked it visible.
 * The adapter given to setAdapter supplies the header state and content.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.pribeza.dialer.ui.widget.ExtendedListView;

public class PinnedHeaderListView extends ExtendedListView {
	private PinnedHeaderAdapter headerAdapter;
	private View mHeaderView;
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Recomputes the header for the given first visible position; it does nothing until a header
	 * view is set.
	 */
	public void updatePinnedHeader(int firstVisibleItem) {
		if (mHeaderView == null) {
			return;
		}
		// A state other than 0, 1 or 2 leaves headerVisible and the header's position as they
		// were.
		switch (headerAdapter.getPinnedHeaderState(firstVisibleItem)) {
			// header hidden
			case 0:
				headerVisible = false;
				break;
			// header fully visible at the top
			case 1:
				headerAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, 255);
                if (mHeaderView.getTop() != 0) {
                	mHeaderView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            // header pushed up and faded by the next section
            case 2:
            {
            	View firstView = getChildAt(0);
            	int bottom = firstView.getBottom();
            	int itemHeight = firstView.getHeight();
            	// Example: a header 40 pixels high with the first row's bottom at 25 gives y = -15
            	// and alpha = 255 * 25 / 40 = 159 after integer division; once the bottom reaches
            	// 40 the header sits at 0, fully opaque. This local shadows the field, which the
            	// layout call below reads as this.headerHeight.
            	int headerHeight = mHeaderView.getHeight();
            	int y;
            	int alpha;
            	if ((bottom < headerHeight)) {
            		y = bottom - headerHeight;
            		alpha = (255 * (headerHeight + y)) / headerHeight;
            	} else {
            		y = 0;
            		alpha = 255;
            	}
            	
            	headerAdapter.configurePinnedHeader(mHeaderView, firstVisibleItem, alpha);
            	if (mHeaderView.getTop() != y) {
            		mHeaderView.layout(0, y, headerWidth, y + this.headerHeight);
            	}
            	headerVisible = true;
            	break;
            }
		}
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
        	// Drawn after the rows, so the header covers the top of the list.
        	drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
	
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (mHeaderView != null) {
			// Fading edges are turned off once a header is set; requestLayout makes onMeasure and
			// onLayout size and place the new header.
			setFadingEdgeLength(0);
		}
		
		requestLayout();
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, headerWidth, headerHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own measure specs, and its size is kept for
			// the later layout calls.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = mHeaderView.getMeasuredWidth();
			headerHeight = mHeaderView.getMeasuredHeight();
		}
    }
	
	@Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException unless the adapter implements PinnedHeaderAdapter.
        headerAdapter = (PinnedHeaderAdapter) adapter;
    }
}
