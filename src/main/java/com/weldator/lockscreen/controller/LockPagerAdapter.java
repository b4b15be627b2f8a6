/*
 * Serves views built elsewhere instead of creating them. instantiateItem adds the prepared view
 * and returns it as the key, which is why isViewFromObject is an identity test.
 */
package com.weldator.lockscreen.controller;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The lock screen's fixed pages: the unlock page (empty, or the passcode pad) and the main page.
 */
final class LockPagerAdapter extends PagerAdapter {
	final View[] pages;

	LockPagerAdapter(View[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing only detaches the view. It stays in pages and is added back when the pager
		// needs it again.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
