/*
 * Fades for a ListView, turning its scrolling cache off while a fade runs and back on afterward.
 */
package com.pribeza.dialer;

import android.view.View;
import android.widget.ListView;

class ListViewFadeAnimator extends FadeAnimator {

    private final ListView listView;

    ListViewFadeAnimator(ListView listView, int duration) {
        super(duration);
        this.listView = listView;
    }

    @Override
    protected void onFadeStart() {
        listView.setScrollingCacheEnabled(false);
    }

    @Override
    protected void onFadeEnd() {
        listView.setScrollingCacheEnabled(true);
    }

    @Override
    protected void invalidate() {
    	// Only title views of visible CallModeBar children are redrawn on each fade step.
    	final int max = listView.getChildCount();
    	for (int i = 0; i < max; i++) {
    		View child = listView.getChildAt(i);
    		if(child instanceof CallModeBar){
    			((CallModeBar)child).getTitleView().invalidate();
    		}
    	}
    }
}
