/*
 * Forwards pulls to the fragment's host: a pull from the start calls reload, a pull from the end
 * calls loadNext only while hasNext holds, and neither runs with no host attached.
 */
package cn.weldator.store.wallpaper.app.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final CardFragment fragment;

	RefreshListener(CardFragment owner) {
		this.fragment = owner;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (fragment.callback != null)
			fragment.callback.reload();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (fragment.callback != null)
			if (fragment.callback.hasNext())
				fragment.callback.loadNext();
	}
}
