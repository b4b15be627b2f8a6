/*
 * Shows the host activity's wallpapers in a pull-to-refresh list whose rows hold one, two or three
 * wallpapers each, laid out in one of six arrangements. The activity must implement WallpaperHost:
 * onAttach casts it into callback, and the adapter asks it for counts and wallpapers on demand
 * instead of keeping its own copy of the data. The adapter's getCount grows or trims a list of Row
 * records to match callback.getCount(), and getView turns each Row into one image or a FrameLayout
 * of two or three images sized from the list's measured width and height. Pulls go to
 * RefreshListener, scrolling near the end goes to ScrollListener and image taps go to
 * ImageClickListener, while callers report new data through refreshList or updateAdapter.
 */
package cn.weldator.store.wallpaper.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.weldator.store.wallpaper.R;
import cn.weldator.store.wallpaper.model.Wallpaper;
import cn.weldator.store.wallpaper.app.WallpaperHost;
import cn.weldator.store.wallpaper.util.RandomHelper;
import cn.weldator.store.wallpaper.view.image.WallpaperImageView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldator.library.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CardFragment extends Fragment {
	/**
	 * The default of 2 applies until onResume runs. It is compared against the list's total item count.
	 */
	int preloadThreshold;

	/**
	 * Static, so all instances share the values last read in onViewCreated; getView uses both to
	 * size the gaps between images.
	 */
	private static int verticalSpacing;
	private static int horizontalSpacing;
	/**
	 * Created in onViewCreated and cleared in onDestroyView, so it is null whenever refreshView
	 * is, which is the pairing updateAdapter relies on.
	 */
	public WallpaperAdapter adapter;

	public PullToRefreshListView refreshView;

	/**
	 * Application context captured in onCreateView and used by onResume for the Wi-Fi check.
	 */
	private Context context;
	/**
	 * Host set in onAttach and cleared in onDetach; getCount, RefreshListener and ScrollListener
	 * check it for null, while the other uses assume it is set.
	 */
	WallpaperHost callback;

	/**
	 * One listener shared by every image view the adapter creates; it reads the wallpaper from the
	 * clicked view itself.
	 */
	private View.OnClickListener clickListener;

	{
		clickListener = new ImageClickListener(this);
		preloadThreshold = 2;
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedStates) {
		// onAttach has already run at this point, so callback is set when setMode below queries
		// hasNext().
		context = getActivity().getApplicationContext();
		// Inflated without a parent; this local shadows the field until the return statement
		// stores it.
		PullToRefreshListView refreshView = (PullToRefreshListView) getActivity().getLayoutInflater().inflate(R.layout.card_fragment,
				                                                                                null);
		ListView listView = refreshView.getRefreshableView();
		// A transparent selector hides the list's own press highlight, since each image view takes
		// its own clicks.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setFastScrollEnabled(false);
		listView.setVerticalScrollBarEnabled(false);
		// Pulling from the end is offered only while the host reports hasNext(). The mode is
		// recomputed on every refresh because that can change.
		refreshView.setMode(callback.hasNext() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy();
		loadingLayout.setPullLabel(getString(R.string.pull_to_refresh_from_bottom_pull_label));
		loadingLayout.setReleaseLabel(getString(R.string.pull_to_refresh_from_bottom_release_label));
		loadingLayout.setRefreshingLabel(getString(R.string.pull_to_refresh_from_bottom_refreshing_label));
		refreshView.setOnRefreshListener(new RefreshListener(this));
		refreshView.setOnScrollListener(new ScrollListener(this));
		// The field stored here is what onViewCreated, refreshList and updateAdapter read later.
		return this.refreshView = refreshView;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedStates) {
		super.onViewCreated(view, savedStates);
		// Both spacings are read before the adapter is created because getView uses them to split
		// each row's width and height.
		verticalSpacing = getResources().getDimensionPixelOffset(R.dimen.flash_vertical_spacing);
		horizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.flash_horizontal_spacing);
		adapter = new WallpaperAdapter();
		// The side padding equals horizontalSpacing, the same gap that separates images inside a
		// row.
		refreshView.setPadding(horizontalSpacing, 0, horizontalSpacing, 0);
		ListView listView = refreshView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(null);
		// setDivider resets the divider height, so verticalSpacing is applied afterwards as the
		// empty space between rows.
		listView.setDividerHeight(verticalSpacing);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
	}

	// Releases the list view and its adapter.
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		refreshView.setAdapter(null);
		adapter = null;
		refreshView = null;
	}

	@Override
	public final void onAttach(final Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement WallpaperHost.
		callback = (WallpaperHost) activity;
	}

	// Drops the reference to the hosting activity.
	@Override
	public final void onDetach() {
		super.onDetach();
		callback = null;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	// Picks how close to the end of the list more wallpapers are requested.
	@Override
	public final void onResume() {
		super.onResume();
		// Example: with 40 items, ScrollListener asks for more once start + count exceeds 38 on
		// Wi-Fi, or 35 otherwise.
		preloadThreshold = NetworkUtils.isWifiConnected(context) ? 2 : 5;
	}

	/**
	 * changed and moveToTop must both be true to jump back to the first row; otherwise the scroll
	 * position is kept.
	 */
	public final void refreshList(final boolean changed, final boolean moveToTop) {
		updateAdapter();
		if (refreshView != null) {
			// Ends a running refresh.
			if (refreshView.isRefreshing())
				refreshView.onRefreshComplete();
			// Recomputed after onRefreshComplete, so once hasNext() turns false the pull from the
			// end is no longer offered.
			refreshView.setMode(callback.hasNext() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			if (changed && moveToTop) {
				ListView listView = refreshView.getRefreshableView();
				listView.setSelection(0);
			}
		}
	}

	/**
	 * Does nothing while refreshView is null, which is the case before onCreateView and after onDestroyView.
	 */
	public final void updateAdapter() {
		if (refreshView != null) {
			// notifyDataSetChanged makes the list call getCount again, which is where rows are
			// added or trimmed to the host's new count.
			adapter.notifyDataSetChanged();
			refreshView.setMode(callback.hasNext() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * List position i is rows.get(i), and that row covers host wallpapers start to start + span -
	 * 1.
	 */
	public final class WallpaperAdapter extends BaseAdapter {
		/**
		 * Rows are contiguous and in order, each start being the previous start plus its span, so
		 * loadedCount equals the sum of all spans.
		 */
		public ArrayList<Row> rows;

		{
			rows = new ArrayList<Row>();
		}

		/**
		 * Number of host wallpapers already placed in rows, compared with callback.getCount() on
		 * every getCount call.
		 */
		private int loadedCount;

		{
			loadedCount = 0;
		}

		@Override
		public final Object getItem(final int position) {
			// Returns the row's first wallpaper only, whatever its span.
			return this.getWallpaper(position);
		}

		/**
		 * Returns the view showing one host wallpaper, or null when its row is off screen or no
		 * row contains it yet. offset starts after the header views and grows by one per row
		 * passed, giving that row's list position. Example: one header and wallpaper 5 in the
		 * third row (start 4, span 2) give offset 3; with first visible position 2 the row is
		 * child 1 and the image is its child 1.
		 */
		public final View findVisibleView(final int wallpaperPosition, final ListView listView) {
			int offset = 0;
			offset += listView.getHeaderViewsCount();
			for (Row row : rows) {
				if (wallpaperPosition >= row.start && wallpaperPosition < row.start + row.span) {
					if (offset < listView.getFirstVisiblePosition() || offset > listView.getLastVisiblePosition())
						return null;
					else {
						View rowView = listView.getChildAt(offset - listView.getFirstVisiblePosition());
						if (row.span == 1)
							return rowView;
						else
							return ((ViewGroup) rowView).getChildAt(wallpaperPosition - row.start);
					}
				}
				offset += 1;
			}
			return null;
		}

		/**
		 * @return count of wallpaper in last row
		 */
		private int getLastRowSpan() {
			return rows.size() == 0 ? 0 : rows.get(rows.size() - 1).span;
		}

		@Override
		public final int getCount() {
			// getCount can be called after onDetach has cleared the host, so it reports the error and
			// shows nothing.
			if (callback == null) {
				MobclickAgent.reportError(getActivity(), "cardfragment adapter getcount but callback is null");
				return 0;
			}
			// Trimming removes whole rows, so loadedCount can fall below total: a last row with
			// start 7 and span 3 gives loadedCount 10, a new total of 8 removes it leaving 7, and
			// the loop below adds a one-wallpaper row for wallpaper 7.
			int total = callback.getCount();
			while (loadedCount > total)
				loadedCount -= rows.remove(rows.size() - 1).span;
			// Rows hold 1 to 3 wallpapers; a row as wide as the one before alternates its arrangement.
			if (loadedCount != total && total != 0) {
				// Rows are appended from loadedCount until current reaches the host's count, and
				// loadedCount is written only when the loop ends.
				int current = loadedCount;
				int[] types = LayoutType.values();
				while (true) {
					int last = callback.getCount();
					int span = 0;
					if (current == last)
						span = 0;
					else if (current == last - 1)
						span = 1;
					else {
						// Draws above 6 ask for three wallpapers, 3 to 6 for two, the rest for
						// one. A wish above what remains is cut to the remainder, and a wish of
						// one becomes two right after a single row, so two single rows follow each
						// other only when just one wallpaper is left.
						int spans = RandomHelper.nextBounded(10) + 1;
						if (spans > 6)
							spans = 3;
						else if (spans > 2)
							spans = 2;
						else
							spans = 1;
						if (spans > last - current)
							span = last - current;
						else if (spans == 3)
							span = 3;
						else if (spans == 1 && getLastRowSpan() != 1)
							span = 1;
						else
							span = 2;
					}

					// layoutType is an index into types, whose entry is index + 1, so spans 1, 2
					// and 3 map to types 1-2, 3-4 and 5-6. For a new span the index is 2 * span -
					// 1 less a random draw; for a repeated span it is the other type of the pair,
					// e.g. after a span-2 row of type 3, 8 - 2 - 3 = 3 is index 3, so type 4.
					int layoutType;
					if (span == 0) {
						loadedCount = current;
						break;
					} else if (span == getLastRowSpan())
						layoutType = span * 4 - (rows.get(rows.size() - 1).layoutType - 1) - 3;
					else
						layoutType = span * 2 - 1 - RandomHelper.nextBounded(2);
					// Row keeps the value from types, not the index, because getView compares it
					// with LayoutType constants.
					rows.add(new Row(current, span, types[layoutType]));
					current += span;
				}
			}
			return rows.size();
		}

		private Wallpaper getWallpaper(final int position) {
			// position is a row index; the host is asked for that row's first wallpaper.
			return callback.getWallpaper(rows.get(position).start);
		}

		@Override
		public final long getItemId(final int position) {
			// A row's id is its first wallpaper's id, which hasStableIds tells the list to treat
			// as the row's identity.
			return getWallpaper(position).wallpaperId;
		}

		@Override
		public final boolean hasStableIds() {
			return true;
		}

		@Override
		public final int getViewTypeCount() {
			// One view type per span, mapped to 0 to 2 by getItemViewType, so a recycled
			// convertView comes from a row of the same span and the casts below hold.
			return 3;
		}

		@Override
		public final int getItemViewType(final int position) {
			return rows.get(position).span - 1;
		}

		@Override
		public final View getView(final int position, final View convertView, final ViewGroup parent) {
			// Every row is a quarter of the list's measured height, and widths are split into
			// thirds of its measured width.
			Row row = rows.get(position);
			FrameLayout container;
			switch (row.span) {
			case LayoutType.SINGLE: {
				WallpaperImageView iv = (WallpaperImageView) convertView;
				if (iv == null) {
					iv = new WallpaperImageView(parent.getContext());
					// The zero height is only a start value; it is overwritten on every bind
					// below.
					iv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
					iv.setOnClickListener(clickListener);
				}
				iv.setWallpaper(callback.getWallpaper(row.start));
				iv.getLayoutParams().height = parent.getMeasuredHeight() / 4;
				return iv;
			}
			case LayoutType.DOUBLE: {
				container = (FrameLayout) convertView;
				if (container == null) {
					WallpaperImageView image1 = new WallpaperImageView(parent.getContext());
					FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.gravity = Gravity.LEFT | Gravity.TOP;
					WallpaperImageView image2 = new WallpaperImageView(parent.getContext());
					FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params2.gravity = Gravity.RIGHT | Gravity.TOP;
					container = new FrameLayout(parent.getContext());
					container.addView(image1, params1);
					container.addView(image2, params2);
					image1.setOnClickListener(clickListener);
					image2.setOnClickListener(clickListener);
					container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				Wallpaper wallpaper1 = callback.getWallpaper(row.start);
				Wallpaper wallpaper2 = callback.getWallpaper(row.start + 1);
				// Type 3 gives the first image a third of the width, type 4 two thirds. Example:
				// width 900 and spacing 20 with type 3 give image1 300 - 10 = 290 and image2 900 -
				// 20 - 290 = 590, leaving a 20 gap.
				int strategy = row.layoutType == LayoutType.TRIPLE ? 1 : 2;
				WallpaperImageView image1 = (WallpaperImageView) container.getChildAt(0);
				image1.setWallpaper(wallpaper1);
				LayoutParams params1 = image1.getLayoutParams();
				int image1Width = strategy * (parent.getMeasuredWidth() / 3) - horizontalSpacing / 2;
				((FrameLayout.LayoutParams) params1).width = image1Width;
				WallpaperImageView image2 = (WallpaperImageView) container.getChildAt(1);
				image2.setWallpaper(wallpaper2);
				LayoutParams params2 = image2.getLayoutParams();
				((FrameLayout.LayoutParams) params2).width = parent.getMeasuredWidth() - horizontalSpacing - image1Width;
				container.getLayoutParams().height = parent.getMeasuredHeight() / 4;
				return container;
			}
			default: {
				container = (FrameLayout) convertView;
				if (container == null) {
					WallpaperImageView image1 = new WallpaperImageView(parent.getContext());
					FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params1.gravity = Gravity.LEFT | Gravity.TOP;
					WallpaperImageView image2 = new WallpaperImageView(parent.getContext());
					FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params2.gravity = Gravity.RIGHT | Gravity.TOP;
					WallpaperImageView image3 = new WallpaperImageView(parent.getContext());
					FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
					params3.gravity = Gravity.RIGHT | Gravity.TOP;
					container = new FrameLayout(parent.getContext());
					container.addView(image1, params1);
					container.addView(image2, params2);
					container.addView(image3, params3);
					image1.setOnClickListener(clickListener);
					image2.setOnClickListener(clickListener);
					image3.setOnClickListener(clickListener);
					container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}
				WallpaperImageView image1 = (WallpaperImageView) container.getChildAt(0);
				image1.setWallpaper(callback.getWallpaper(row.start));
				WallpaperImageView image2 = (WallpaperImageView) container.getChildAt(1);
				image2.setWallpaper(callback.getWallpaper(row.start + 1));
				WallpaperImageView image3 = (WallpaperImageView) container.getChildAt(2);
				image3.setWallpaper(callback.getWallpaper(row.start + 2));
				// Type 6 stacks two small images on the left with the large one on the right, and
				// type 5 mirrors that. Each small image is an eighth of the height less half the
				// vertical spacing, so a pair fills the row less one gap: height 1600 and spacing
				// 16 give a 400 row and 192 images.
				if (row.layoutType == LayoutType.SEXTUPLE) {
					FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) image1.getLayoutParams();
					params1.width = parent.getMeasuredWidth() / 3 - horizontalSpacing / 2;
					params1.height = parent.getMeasuredHeight() / 8 - verticalSpacing / 2;
					params1.gravity = Gravity.LEFT | Gravity.TOP;
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) image2.getLayoutParams();
					params2.width = parent.getMeasuredWidth() / 3 - horizontalSpacing / 2;
					params2.height = parent.getMeasuredHeight() / 8 - verticalSpacing / 2;
					params2.gravity = Gravity.LEFT | Gravity.BOTTOM;
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) image3.getLayoutParams();
					params3.width = parent.getMeasuredWidth() / 3 * 2 - horizontalSpacing / 2;
					params3.height = parent.getMeasuredHeight() / 4;
					params3.gravity = Gravity.RIGHT | Gravity.TOP;
				} else {
					FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) image1.getLayoutParams();
					params1.width = parent.getMeasuredWidth() / 3 * 2 - horizontalSpacing / 2;
					params1.height = parent.getMeasuredHeight() / 4;
					params1.gravity = Gravity.LEFT | Gravity.TOP;
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) image2.getLayoutParams();
					params2.width = parent.getMeasuredWidth() / 3 - horizontalSpacing / 2;
					params2.height = parent.getMeasuredHeight() / 8 - verticalSpacing / 2;
					params2.gravity = Gravity.RIGHT | Gravity.TOP;
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) image3.getLayoutParams();
					params3.width = parent.getMeasuredWidth() / 3 - horizontalSpacing / 2;
					params3.height = parent.getMeasuredHeight() / 8 - verticalSpacing / 2;
					params3.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				}
				container.getLayoutParams().height = parent.getMeasuredHeight() / 4;
				break;
			}
			}
			return container;
		}
	}

	/**
	 * A run of span consecutive host wallpapers beginning at start, with layoutType holding one of
	 * the LayoutType values 1 to 6.
	 */
	public static final class Row {
		public int start;
		public int span;
		int layoutType;

		public Row(int start, int span, int layoutType) {
			this.start = start;
			this.span = span;
			this.layoutType = layoutType;
		}
	}

	/**
	 * getView's switch on span reuses SINGLE, DOUBLE and TRIPLE as the span values 1, 2 and 3,
	 * while the six constants also name row arrangements.
	 */
	static final class LayoutType {
		public static final int SINGLE = 1;
		public static final int DOUBLE = 2;
		public static final int TRIPLE = 3;
		public static final int QUADRUPLE = 4;
		public static final int QUINTUPLE = 5;
		public static final int SEXTUPLE = 6;

		private static final int[] VALUES = {
			SINGLE, DOUBLE, TRIPLE, QUADRUPLE, QUINTUPLE, SEXTUPLE
		};

		public static int[] values() {
			// Returns a copy, so callers cannot change the shared array.
			return VALUES.clone();
		}

		protected LayoutType() {
			;
		}
	}
}
