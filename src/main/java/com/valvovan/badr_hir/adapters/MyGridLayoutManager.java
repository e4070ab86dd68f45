/*
 * Grid layout manager with one flag per axis that can switch off scrolling the base class would
 * otherwise allow. The setters change the flags at any time, and the two overrides read them each
 * time they are queried.
 */
package com.valvovan.badr_hir.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import java.util.List;

// a GridLayoutManager whose own scrolling can be turned off
public class MyGridLayoutManager extends GridLayoutManager {

	private boolean verticalScrollEnabled = true;
	private boolean horizontalScrollEnabled = true;

	public MyGridLayoutManager(Context context, int spanCount, List items) {
		super(context, spanCount);
	}

	public void setVerticalScrollEnabled(boolean enabled) {
		verticalScrollEnabled = enabled;
	}

	public void setHorizontalScrollEnabled(boolean enabled) {
		horizontalScrollEnabled = enabled;
	}

	/**
	 * Sets both axes at once; a later per-axis setter can still change one of them alone.
	 */
	public void setCanScroll(boolean canScroll) {
		verticalScrollEnabled = canScroll;
		horizontalScrollEnabled = canScroll;
	}

	@Override
	public boolean canScrollVertically() {
		// Both must hold: a false flag stops this axis, but a true flag cannot make the grid
		// scroll along an axis its orientation does not scroll.
		return verticalScrollEnabled && super.canScrollVertically();
	}

	@Override
	public boolean canScrollHorizontally() {
		return horizontalScrollEnabled && super.canScrollHorizontally();
	}
}
