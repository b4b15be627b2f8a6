/*
 * Screen for choosing a lock screen wallpaper source. onCreate adjusts the icon density and size
 * for extra-large screens and queries installed activities that set wallpapers or pick images. It
 * keeps only the pickers whose package also sets wallpapers and lists them through
 * ResolveInfoAdapter. Tapping the stills entry opens LocalWallpaperActivity, and tapping a listed
 * app starts that app explicitly. A picked image returns through onActivityResult and is shown in
 * a WallpaperPreviewDialog, which Back dismisses before leaving.
 */
package com.weldator.iosapp.lockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.common.activity.BaseActivity;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperChooserActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView stillsView;
	private CommonTitleBar titleBar;

	private LinearLayout photosLayout;
	private LinearLayout otherLayout;

	private LockScreenResolverListView photosList;
	private LockScreenResolverListView otherList;

	/**
	 * Activities handling ACTION_SET_WALLPAPER; after filterResolvers, only non-system ones with
	 * no matching picker remain.
	 */
	private List<ResolveInfo> wallpaperResolvers;
	/**
	 * Image pickers; filterResolvers refills this list with those whose package also sets
	 * wallpapers, in wallpaper-list order.
	 */
	private List<ResolveInfo> pickerResolvers = new ArrayList<ResolveInfo>();

	private ResolveInfoAdapter adapter;
	/**
	 * Request code that marks results from a picker started in onItemClick.
	 */
	private final int requestPickImage = 123;
	/**
	 * Preview of a picked image, kept so onBackPressed can close it first.
	 */
	private WallpaperPreviewDialog contentDialog;

	private final String pickAction = Intent.ACTION_GET_CONTENT;
	private PackageManager packageManager;
	/**
	 * Density used to load other apps' icons; one bucket higher on extra-large screens.
	 */
	private int screenDensity;

	/**
	 * Icon edge in pixels applied to every row: 80% of the adjusted launcher icon size.
	 */
	private int iconSize;
	private String customTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_choose_layout);
		if (getIntent() != null) {
			if (customTitle == null) {
				customTitle = "";
			}
		}
		packageManager = getPackageManager();
		int systemDensity = 0;
		Resources systemResources = getResources();
		int systemDensityDpi = systemResources.getDisplayMetrics().densityDpi;
		// Extra-large screens load icons one density bucket up, capped at XHIGH; e.g. a 160 dpi
		// tablet loads 240 dpi drawables.
		if ((systemResources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			switch (systemDensityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				systemDensity = DisplayMetrics.DENSITY_MEDIUM;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				systemDensity = DisplayMetrics.DENSITY_HIGH;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				systemDensity = DisplayMetrics.DENSITY_XHIGH;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				systemDensity = DisplayMetrics.DENSITY_XHIGH;
				break;
			default:
				systemDensity = systemDensityDpi;
				break;
			}
		} else {
			systemDensity = systemDensityDpi;
		}
		screenDensity = systemDensity;

		int systemIconSize = 0;
		Resources resources = getResources();
		// Scales the launcher icon size by the same one-bucket step on extra-large screens, so 48
		// px at 160 dpi becomes 48*240/160 = 72. At XHIGH the factor is 320/320 and the size is
		// unchanged.
		int size = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
		int density = resources.getDisplayMetrics().densityDpi;
		Configuration configuration = resources.getConfiguration();
		if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			if (density == DisplayMetrics.DENSITY_LOW) {
				systemIconSize = (size * DisplayMetrics.DENSITY_MEDIUM) / DisplayMetrics.DENSITY_LOW;
			} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
				systemIconSize = (size * DisplayMetrics.DENSITY_HIGH) / DisplayMetrics.DENSITY_MEDIUM;
			} else if (density == DisplayMetrics.DENSITY_HIGH) {
				systemIconSize = (size * DisplayMetrics.DENSITY_XHIGH) / DisplayMetrics.DENSITY_HIGH;
			} else if (density == DisplayMetrics.DENSITY_XHIGH) {
				systemIconSize = (size * DisplayMetrics.DENSITY_MEDIUM * 2) / DisplayMetrics.DENSITY_XHIGH;
			} else {
				systemIconSize = size;
			}
		} else {
			systemIconSize = size;
		}
		// E.g. 72 * 0.8 = 57.6, truncated to 57.
		iconSize = (int) (systemIconSize * 0.8);

		titleBar = commonTitleBar;
		titleBar.setLeftText(R.string.app_name);
		titleBar.setTitleText(R.string.str_bgwallpaper);

		stillsView = (TextView) findViewById(R.id.stills);
		stillsView.setOnClickListener(this);
		photosList = (LockScreenResolverListView) findViewById(R.id.photos);
		otherList = (LockScreenResolverListView) findViewById(R.id.other_wallpaper);
		photosList.setOnItemClickListener(this);
		otherList.setOnItemClickListener(this);
		photosLayout = (LinearLayout) findViewById(R.id.photos_layout);
		otherLayout = (LinearLayout) findViewById(R.id.other_layout);
		wallpaperResolvers = queryActivities(new Intent(
				Intent.ACTION_SET_WALLPAPER));

		Intent pickIntent = new Intent(pickAction);
		pickIntent.setType("image/*");
		pickerResolvers = queryActivities(pickIntent);
		// Must follow both queries, since it reads wallpaperResolvers and rebuilds
		// pickerResolvers.
		filterResolvers();
		// The photos section is made visible and filled only when at least one picker survives
		// filtering.
		if (pickerResolvers != null && pickerResolvers.size() != 0) {
			photosLayout.setVisibility(View.VISIBLE);
			adapter = new ResolveInfoAdapter(WallpaperChooserActivity.this,
					pickerResolvers, pickIntent);
			photosList.setAdapter(adapter);
		}
	}

	private List<ResolveInfo> queryActivities(Intent intent) {
		return packageManager.queryIntentActivities(intent, 0);
	}

	/**
	 * Walks the wallpaper setters in order. A setter whose package matches an unpaired picker
	 * moves that picker into pickerResolvers and is dropped; an unmatched setter from a system app
	 * is also dropped. E.g. setters [A, S(system), B] and pickers [B, C] leave pickerResolvers [B]
	 * and wallpaperResolvers [A].
	 */
	private void filterResolvers() {
		List<ResolveInfo> pickList = new ArrayList<ResolveInfo>();
		pickList.addAll(pickerResolvers);
		// The list is refilled only from matches, so any picker whose package sets no wallpaper is
		// discarded.
		pickerResolvers.clear();
		for (int i = 0; i < wallpaperResolvers.size(); ++i) {
			ResolveInfo wpInfo = wallpaperResolvers.get(i);
			boolean found = false;
			String wpPackageName = wpInfo.activityInfo.packageName;
			for (ResolveInfo pickInfo : pickList) {
				if (wpPackageName.equals(pickInfo.activityInfo.packageName)) {
					pickerResolvers.add(pickInfo);
					// Removing the match stops it from pairing with a second setter of the same
					// package; the immediate break means the for-each iterator is not used again.
					pickList.remove(pickInfo);
					found = true;
					break;
				}
			}
			if (found) {
				wallpaperResolvers.remove(i);
				// Steps back so the element that shifted into index i is examined next.
				i--;
				continue;
			}
			if ((wpInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				wallpaperResolvers.remove(i);
				i--;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	private Drawable loadDrawableForDensity(Resources res, int icon) {
		Drawable tmpDrawable = null;
		try {
			tmpDrawable = res.getDrawableForDensity(icon, screenDensity);
		} catch (Resources.NotFoundException e) {

		}
		return tmpDrawable;
	}

	/**
	 * On API 15 and later, tries density-specific icons first: the resolver's own icon from
	 * resolvePackageName, then the activity's icon resource from its package. Otherwise, and on
	 * older versions, it falls back to ResolveInfo.loadIcon.
	 */
	private Drawable loadIcon(ResolveInfo info) {
		Drawable tmpDrawable = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				if (info.resolvePackageName != null && info.icon != 0) {
					Resources res = packageManager
							.getResourcesForApplication(info.resolvePackageName);
					tmpDrawable = loadDrawableForDensity(res, info.icon);
					if (tmpDrawable != null) {
						return tmpDrawable;
					}
				}
				int resId = info.getIconResource();
				if (resId != 0) {
					Resources res = packageManager
							.getResourcesForApplication(info.activityInfo.packageName);
					tmpDrawable = loadDrawableForDensity(res, resId);
					if (tmpDrawable != null) {
						return tmpDrawable;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			tmpDrawable = info.loadIcon(packageManager);
		} else {
			tmpDrawable = info.loadIcon(packageManager);
		}
		return tmpDrawable;
	}

	@Override
	public void onClick(View v) {

		if (v == stillsView) {
			Intent intent = new Intent(this, LocalWallpaperActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_right_to_left,
					R.anim.slide_out_from_right_to_left);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ResolveInfo info = null;
		// The adapter is taken from the list that was tapped, so one handler serves both lists.
		ResolveInfoAdapter adapter = (ResolveInfoAdapter) parent.getAdapter();
		if (adapter.items != null) {
			info = adapter.items.get(position).resolveInfo;
		}
		Intent tmpIntent = null;
		if (adapter.items == null) {
			tmpIntent = null;
		} else {
			ResolveItem item = adapter.items.get(position);

			// Copies the item's intent, or the adapter's component-free base intent, and targets
			// the chosen activity explicitly, so no system chooser appears.
			tmpIntent = new Intent(
					item.intent != null ? item.intent
							: adapter.baseIntent);
			ActivityInfo activityInfo = item.resolveInfo.activityInfo;
			tmpIntent.setComponent(new ComponentName(
					activityInfo.applicationInfo.packageName, activityInfo.name));
		}
		if (tmpIntent != null) {
			// Pickers are started for a result so the image returns to onActivityResult; other
			// actions are started plainly.
			if (tmpIntent.getAction().equals(pickAction)) {
				startActivityForResult(tmpIntent, requestPickImage);
			} else {
				startActivity(tmpIntent);
			}
			overridePendingTransition(R.anim.slide_in_from_right_to_left,
					R.anim.slide_out_from_right_to_left);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks do nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case requestPickImage:
			if (data != null) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					// The preview fills the screen with the picked image; keeping the dialog in
					// contentDialog lets Back close it.
					contentDialog = new WallpaperPreviewDialog(this);
					View view = contentDialog.createPreviewView(
							selectedImageUri, true);
					contentDialog.setContentView(view,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					contentDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The first Back closes an open preview; the default Back behaviour runs only when no
		// preview is showing.
		if (contentDialog != null && contentDialog.isShowing()) {
			if (contentDialog != null) {
				contentDialog.dismiss();
			}
			contentDialog = null;
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Lists resolved activities with labels loaded up front and icons loaded on first display;
	 * every item shares baseIntent.
	 */
	private final class ResolveInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ResolveInfo> resolvers;
		final Intent baseIntent;
		List<ResolveItem> items = new ArrayList<ResolveItem>();

		public ResolveInfoAdapter(Context context, List<ResolveInfo> resolvers,
				Intent intent) {
			this.context = context;
			this.resolvers = resolvers;
			// The shared base intent keeps only action and type; onItemClick adds the chosen
			// component on a copy.
			baseIntent = new Intent(intent);
			baseIntent.setComponent(null);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			buildItems();
		}

		private void buildItems() {
			if (resolvers != null) {
				for (int i = 0; i < resolvers.size(); ++i) {
					ResolveInfo resolveInfo = resolvers.get(i);
					ResolveItem item = new ResolveItem(resolveInfo,
							resolveInfo.loadLabel(packageManager), baseIntent);
					items.add(item);
				}
			}
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public final long getItemId(int i) {
			// Ids are not used; every row reports 0.
			return 0L;
		}

		@Override
		public final View getView(int i, View view, ViewGroup viewgroup) {
			ItemViewHolder holder;
			// Rows are recycled: a row is inflated, sized to iconSize and tagged with its holder
			// only when no view is passed in.
			if (view == null) {
				holder = new ItemViewHolder();
				view = inflater.inflate(R.layout.lockscreen_resolve_list_item,
						viewgroup, false);
				holder.title = (TextView) view
						.findViewById(R.id.resolver_title);
				holder.icon = (ImageView) view.findViewById(R.id.resolver_icon);
				holder.divider = view.findViewById(R.id.divider);
				ViewGroup.LayoutParams layoutparams = holder.icon
						.getLayoutParams();
				layoutparams.height = iconSize;
				layoutparams.width = iconSize;
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			boolean lastItem = false;
			if (i == items.size() - 1) {
				lastItem = true;
			}
			ResolveItem item = items.get(i);
			holder.title.setText(item.label);
			// The icon is loaded once and cached on the item, so scrolling back does not reload
			// it.
			if (item.cachedIcon == null) {
				item.cachedIcon = loadIcon(item.resolveInfo);
			}
			holder.icon.setImageDrawable(item.cachedIcon);
			int margin = 0;
			// Every divider except the last is indented past the icon and both item margins so it
			// starts under the text; e.g. iconSize 57 and a 10 px margin give 77. The last row's
			// divider gets 0.
			if (!lastItem) {
				margin = (int) (iconSize + 2F
						* context.getResources().getDimension(
								R.dimen.lockscreen_item_margin));
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider
					.getLayoutParams();
			params.leftMargin = margin;
			return view;
		}

		/**
		 * Cached child views of one row, stored as the row's tag.
		 */
		final class ItemViewHolder {
			TextView title;
			ImageView icon;
			View divider;
		}

	}

	/**
	 * One row's data: the activity, its display label, a lazily filled icon and the intent used to
	 * launch it.
	 */
	private final class ResolveItem {
		ResolveInfo resolveInfo;
		CharSequence label;
		Drawable cachedIcon;
		Intent intent;
		ResolveItem(ResolveInfo resolveInfo, CharSequence label,
				Intent intent) {
			this.resolveInfo = resolveInfo;
			this.label = label;
			this.intent = intent;
		}
	}

}
