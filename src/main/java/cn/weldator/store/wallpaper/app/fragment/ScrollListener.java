/*
 * Requests the next page while scrolling: once the list has at least 10 items and the visible
 * range reaches within preloadThreshold of its end, it calls loadNext on an attached host that
 * reports hasNext.
 */
package cn.weldator.store.wallpaper.app.fragment;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {
	final CardFragment fragment;
	private int lastFirstVisible;

	{
		lastFirstVisible = -1;
	}
	
	ScrollListener(CardFragment owner) {
		this.fragment = owner;
	}
	
	@Override
	public final void onScrollStateChanged(final AbsListView view, final int state) {
	}

	@Override
	public final void onScroll(final AbsListView view, final int start, final int count, final int total) {
		if (fragment.callback != null && fragment.callback.hasNext()
				&& total >= 10
				&& start + count > total - fragment.preloadThreshold)
			if (fragment.callback != null)
				fragment.callback.loadNext();
	}
}
