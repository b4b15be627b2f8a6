/*
 * Runs the launcher's home screen as one activity. onCreate builds the shared metrics, bitmap
 * pools, renderer and touch helper, and lays out a workspace of an edge page, one app page and
 * another edge page. It then posts HomeLoader, whose start-up ends in LoadTask filling the pages
 * and the dock from the database. HomeDropHelper receives every workspace touch and decides
 * between a tap, a page scroll, a long press, edit mode and a drag; the pages and the dock call
 * back into it for state. LoadTask, saveLayout and addItem share one location numbering. Layout
 * changes broadcast while home is paused wait in PendingUpdate until onResume.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weldator.iosapp.kulauncher.items.ShortcutIcon;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.weldator.iosapp.kulauncher.gesture.HomeGestureLayout;
import com.weldator.iosapp.kulauncher.utilities.MarqueeTextView;
import com.weldator.iosapp.kulauncher.utilities.OneWord;
import com.weldator.iosapp.kulauncher.utilities.OneWordReceiver;
import com.weldator.iosapp.kulauncher.utilities.WallpaperUtils;
import com.weldator.iosapp.theme.engine.ThemeManager;
import com.weldator.ku3d.particle.ParticleView;
import com.weldator.ku3d.render.ViewSpec;
import com.weldator.themestore.fragment.LocalFragment;
import com.weldator.themestore.model.Theme;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The launcher's home screen: pages of app icons side by side in the workspace (the first and the
 * last child hold no apps), the page dots and the dock. A stored location is the dock slot for
 * the dock, itemCount * page + slot for workspace page page.
 */
public class Home extends Activity {
	private static final String TAG = "Home";

	// The first-run guide over the page (drawn by SpringBoardPage while guideEnabled).
	static boolean guideEnabled;
	static boolean guidePending;
	static boolean guideShowing;
	static AppItem guideIcon;
	static int guideX;
	static int guideY;
	static int guideDx;
	static int guideDy;
	static Bitmap guideBackground;
	static Bitmap guideHand;
	static Bitmap guideSetting;
	static Bitmap guideKnow;
	static final GuideRules guideRules = new GuideRules();

	static boolean skipFolderDraw;
	static boolean useStatusOffset;
	static int statusOffset;
	static boolean showOverlay;
	static Bitmap overlayBitmap;
	static boolean removingIcon;
	static boolean deletingPage;
	static boolean editLocked;
	static boolean isRestoring;
	static boolean sPopupVisible;
	/** A page scroll animation is running. */
	static boolean sScrolling;

	/**
	 * Replaced, together with iconCache, each time reload runs.
	 */
	public LauncherDatabase launcherDb;
	public IconCache iconCache;
	CellLayout iconMetrics;
	BitmapHolder bitmapHolder;
	BitmapPool bitmapPool;
	/**
	 * Created empty, holding cell-sized bitmaps once expanded.
	 */
	BitmapPool jigglePool;
	/** Renders items into the jiggle pool's cell bitmaps. */
	ItemRemover iconProvider;
	HomeDropHelper dropHelper;
	ItemCallbacks dropAnimator;
	EditState editState;
	OrientationTracker orientationTracker;
	/**
	 * Replaced by each swing; null before the first.
	 */
	SpringPhysics swingPhysics;
	LoadTask loadTask;

	View rootView;
	/** The pages side by side, scrolled to the page shown. */
	public LinearLayout workspace;
	Indicator indicator;
	public DockBar dock;
	/** The page width, one workspace step. */
	int pageWidth;
	/** The scroll of workspace child 0, and of the first app page. */
	int screenOffset;
	/**
	 * The scroll at which the first app page, child 1, is shown.
	 */
	int scrollRange;
	Scroller flingScroller;
	Scroller snapScroller;
	/** The wallpaper's own scroll animation; the wallpaper does not scroll with the pages here. */
	WallpaperScroller wallpaperScroller;

	boolean useAltDockBackground;
	boolean dockHidden;
	boolean suspended;
	boolean folderOpen;
	IconPage draggedFolder;
	/**
	 * The slot left empty for the dragged icon on the page holding the hole; -1 when there is
	 * none.
	 */
	Integer pendingIndex = -1;
	/**
	 * The pages' scale while editing; toPage and toRoot divide and multiply by it about the page
	 * centre.
	 */
	float editScaleTarget = 0.8f;
	/** 6 zooming into edit mode, 8 zooming out. */
	int transitionMode;
	/**
	 * Wall-clock milliseconds, compared by getPressTime with System.currentTimeMillis().
	 */
	long transitionStartTime;
	/** Over home while a transition runs: it takes the touches. */
	View transitionMask;

	/** Matches the item the first-run guide points at: this app's own icon. */
	static final class GuideRules {
		boolean matches(String key, String title) {
			// A null key, or no config instance, never matches.
			return key != null && AppConfig.getInstance() != null && key.equals(AppConfig.getInstance().getPackageName());
		}
	}

	static final class WallpaperScroller {
		TweenAnimation animation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((AppConfig) getApplication()).homeRef = new WeakReference<Home>(this);
		setContentView(R.layout.home);

		// A fixed 4 x 4 grid; every later size comes from this object.
		iconMetrics = new CellLayout(this, 4, 4);
		// Scaled before the icon cache and the pages are built from these metrics.
		iconMetrics.scaleIcons(listPref("conf_icon_size", "100"));
		launcherDb = new LauncherDatabase(this);
		iconCache = new IconCache(this, iconMetrics, new AppMatcher(this), new TextMeasurer(this), launcherDb);
		bitmapHolder = new BitmapHolder(getResources());
		// The stored colour goes through Color.parseColor, which takes a colour name or a #RRGGBB
		// string.
		bitmapHolder.titleColor = Color.parseColor(LauncherPrefs.getStringPrefWithDefault(this, "conf_title_color", "white"));
		// One cell bitmap is the cell plus half a gap on each side, so a title wider than the icon
		// fits. Example: 180 + 2 * 36 = 252 px wide.
		int cellW = iconMetrics.cellWidth + 2 * iconMetrics.iconOffsetX;
		int cellH = iconMetrics.cellHeight + iconMetrics.iconOffsetY;
		// With per-cell bitmaps the pool is filled up front, one per slot. Otherwise each page
		// takes a full-page buffer; that pool starts empty and grows through requestBackBuffer.
		if (iconMetrics.highQuality) {
			bitmapPool = new BitmapPool(cellW, cellH, Bitmap.Config.ARGB_8888, iconMetrics.itemCount);
		} else {
			bitmapPool = new BitmapPool(iconMetrics.gridWidth, iconMetrics.gridHeight, Bitmap.Config.ARGB_8888, 0);
		}
		jigglePool = new BitmapPool(cellW, cellH, Bitmap.Config.ARGB_8888, 0);
		// The renderer draws into the jiggle pool's cell bitmaps with a title paint made from the
		// holder.
		iconProvider = new ItemRemover(jigglePool, iconMetrics, bitmapHolder, bitmapHolder.newTextPaint());
		dropHelper = new HomeDropHelper();
		dropAnimator = new ItemCallbacks(this);
		editState = new EditState();
		flingScroller = new Scroller(this);
		snapScroller = new Scroller(this, new DecelerateInterpolator());
		orientationTracker = new OrientationTracker();
		orientationTracker.host = dropHelper;

		rootView = findViewById(R.id.home_root);
		// One page is the full screen width. The workspace and the indicator stop dockHeight above
		// the bottom, the same height the dock is given below.
		pageWidth = getResources().getDisplayMetrics().widthPixels;
		workspace = (LinearLayout) findViewById(R.id.home_workspace);
		// Unclipped children let pages draw items past their own bounds while an effect moves or
		// scales them.
		workspace.setClipChildren(false);
		((FrameLayout.LayoutParams) workspace.getLayoutParams()).bottomMargin = iconMetrics.dockHeight;
		// Every workspace touch goes to dropHelper.onTouch.
		workspace.setOnTouchListener(dropHelper);
		indicator = (Indicator) findViewById(R.id.home_indicator);
		indicator.attachPageLayout(iconMetrics);
		((FrameLayout.LayoutParams) indicator.getLayoutParams()).bottomMargin = iconMetrics.dockHeight;

		dock = (DockBar) findViewById(R.id.home_dock);
		dock.getLayoutParams().height = iconMetrics.dockHeight;
		// The dock is not made by newPage, so it is wired by hand to the same pools, renderer,
		// metrics, drag layer and edit state as the pages.
		dock.icons = new Vector<AppItem>();
		dock.iconStyle = bitmapHolder;
		dock.jigglePool = jigglePool;
		dock.iconStore = iconProvider;
		dock.layout = iconMetrics;
		dock.dragLayer = dropAnimator;
		dock.launcher = dropHelper;
		dock.editState = editState;
		dock.activeDot = getResources().getDrawable(R.drawable.dot_active);
		dock.inactiveDot = getResources().getDrawable(R.drawable.dot_deactive);
		dock.showDots = false;
		dropHelper.dockBackground = dockBackground();

		// The page before the first app page and the page after the last hold no apps.
		workspace.addView(newPage(true), new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		workspace.addView(newPage(false), new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		workspace.addView(newPage(true), new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		// With screenOffset 0, child 0 starts at scroll 0, so scrolling to scrollRange shows child
		// 1 and getCurrentPageIndex gives 1.
		screenOffset = 0;
		scrollRange = pageWidth + screenOffset;
		workspace.scrollTo(scrollRange, 0);
		refreshIndicator();
		// The overlays exist before any touch, since the touch helper reads folderPanel.
		initEditMode();

		// The load is posted, so it starts only after onCreate has returned.
		workspace.post(new HomeLoader(this));
		setUpExtras();
	}

	/** A translucent band behind the dock's icons. */
	private Bitmap dockBackground() {
		int height = iconMetrics.dockIconOffset + iconMetrics.dpToPx(4);
		Bitmap bitmap = Bitmap.createBitmap(pageWidth, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0x40FFFFFF);
		return bitmap;
	}

	private SpringBoardPage newPage(boolean special) {
		// Edge pages are SpecialPage, which holdPage refuses as a place to drop.
		SpringBoardPage page = special ? new SpecialPage(this) : new SpringBoardPage(this);
		page.init(iconMetrics, bitmapPool, bitmapHolder, jigglePool, iconProvider, dropHelper);
		// Each new page reads the shadow setting when it is made; TitleStyleTask updates the pages
		// already there.
		page.setShadowType(listPref("conf_title_shadow", "1"));
		return page;
	}

	/** A launcher setting whose list values are numbers (icon size, title shadow). */
	private int listPref(String key, String def) {
		// Both settings are stored as text; "100" becomes 100.
		return Integer.parseInt(LauncherPrefs.getStringPrefWithDefault(this, key, def));
	}

	@Override
	protected void onResume() {
		super.onResume();
		dropHelper.pendingRedraw = true;
		orientationTracker.updateOrientation(getResources().getConfiguration());
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered only while home is resumed, and onPause unregisters the
		// same listener, so no readings arrive while paused; a device without one gets no tilt.
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sm.registerListener(orientationTracker.sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
		invalidatePages();
		// resumeExtras applies any layout change that arrived while home was paused.
		resumeExtras();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationTracker.sensorListener);
		pauseExtras();
	}

	/** Home pressed while home is shown: an open folder closes or edit mode ends, else back to the first app page. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// leaveEditMode returns true when it had something to close or a drag is running, so only
		// a home press on a plain home scrolls back.
		if (Intent.ACTION_MAIN.equals(intent.getAction()) && !dropHelper.leaveEditMode()) {
			workspace.post(new HomeScrollRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every child is destroyed, edge pages included.
		for (int i = 0; i < workspace.getChildCount(); i++) {
			getPage(i).destroy();
		}
		releaseExtras();
		launcherDb.helper.close();
		// onCreate stored a weak reference to this home; it is cleared only if it still points
		// here, so a newer home keeps its own.
		if (((AppConfig) getApplication()).homeRef.get() == this) {
			((AppConfig) getApplication()).homeRef = new WeakReference<Home>(null);
		}
	}

	/**
	 * The home item of a launcher activity: the clock app's is the live clock item, the stored
	 * title wins over the label, and hidden marks an app the user hid.
	 */
	public AppItem createAppItem(ResolveInfo ri, PackageManager pm, boolean hidden) {
		String pkg = ri.activityInfo.applicationInfo.packageName;
		// Any package whose name contains "clock" gets the live clock item instead of a plain one.
		AppItem item = pkg.contains("clock") ? new ShortcutIcon() : new AppItem();
		// A launcher intent for this exact activity; NEW_TASK starts the app in a task of its own
		// and RESET_TASK_IF_NEEDED is the flag a launcher's start uses for an existing task.
		item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(pkg, ri.activityInfo.name))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// A title the user stored for this package and class wins over the app's label; with no
		// database there is none.
		String stored = launcherDb == null ? null : launcherDb.getAppTitle(pkg, ri.activityInfo.name);
		item.title = stored != null ? stored : ri.loadLabel(pm);
		item.itemType = itemType(pm, pkg);
		item.hidden = hidden;
		// selected starts equal to hidden; showApp clears both.
		item.selected = hidden;
		return item;
	}

	/** 6 this app, 1 dialer, 2 messaging, 3 calendar, 4 browser, 5 contacts, else 0. */
	private int itemType(PackageManager pm, String pkg) {
		// The checks run in this order and the first match wins: a package that both dials and
		// opens web links is 1, not 4. Up to three package-manager queries are made per app.
		if (pkg.equals(getPackageName())) {
			return 6;
		} else if (handles(pm, new Intent(Intent.ACTION_DIAL), pkg)) {
			return 1;
		} else if (handles(pm, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), pkg)) {
			return 2;
		} else if (pkg.contains("calendar")) {
			return 3;
		} else if (handles(pm, new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), pkg)) {
			return 4;
		}
		return pkg.contains("contacts") ? 5 : 0;
	}

	private static boolean handles(PackageManager pm, Intent intent, String pkg) {
		// True when any activity of pkg resolves the intent.
		for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
			if (ri.activityInfo.packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	/** Workspace child index: 0 and the last are the pages without apps. */
	public SpringBoardPage getPage(int index) {
		// An index out of range gives null rather than throwing.
		if (index < 0 || index >= workspace.getChildCount()) {
			return null;
		}
		return (SpringBoardPage) workspace.getChildAt(index);
	}

	/** The number of app pages. */
	public int getPageCount() {
		// The two edge pages are not counted.
		return workspace.getChildCount() - 2;
	}

	/** The workspace child nearest to the scroll. */
	public int getCurrentPageIndex() {
		if (pageWidth <= 0) {
			// Before layout there is no width, and 1 names the first app page.
			return 1;
		}
		// Rounds to the nearest page: scroll 1600 with 1080 px pages is 1.48, page 1; 1700 is
		// 1.57, page 2.
		int index = Math.round((workspace.getScrollX() - screenOffset) / (float) pageWidth);
		// Clamped to the children, edge pages included.
		return Math.max(0, Math.min(workspace.getChildCount() - 1, index));
	}

	public SpringBoardPage getCurrentPage() {
		return getPage(getCurrentPageIndex());
	}

	/**
	 * The swing of the icons: the pendulum's angle in degrees after the pages moved, 0 at rest.
	 */
	public double getScrollFraction() {
		return swingPhysics == null ? 0 : swingPhysics.getAngle();
	}

	/** The tilt of the icons in degrees, from the accelerometer. */
	public float getSwingOffset() {
		return orientationTracker.getTiltAngle();
	}

	/** Sets the icons swinging from angle degrees when the swing option is on. */
	void swing(float angle) {
		if (LauncherPrefs.isSwingEffectEnabled(this)) {
			if (swingPhysics != null) {
				// The running pendulum's stepper is removed, so two never drive the angle at once.
				swingPhysics.handler.removeCallbacks(swingPhysics.stepper);
			}
			swingPhysics = new SpringPhysics(0, 0, 1, 1, 0.5f, angle, 3.0f, 150f);
		}
	}

	public void showNextScreen(Runnable after) {
		// The fractional page under the view; floor plus one is the next whole page, capped at the
		// last app page, childCount - 2. From 1.3 and from exactly 1.0 it goes to 2.
		float position = (workspace.getScrollX() - screenOffset) / (float) pageWidth;
		swing(-20);
		snapTo(Math.min((int) Math.floor(position) + 1, workspace.getChildCount() - 2), after);
	}

	public void showPreviousScreen(Runnable after) {
		float position = (workspace.getScrollX() - screenOffset) / (float) pageWidth;
		swing(20);
		// ceil minus one, floored at page 1, so the edge page before the first is never a target:
		// from 1.3 it goes to 1.
		snapTo(Math.max((int) Math.ceil(position) - 1, 1), after);
	}

	void snapTo(int index, Runnable after) {
		int x = workspace.getScrollX();
		// The scroll of a child index: index 2 with 1080 px pages is 2160.
		int target = index * pageWidth + screenOffset;
		snapScroller.startScroll(x, 0, target - x, 0, 300);
		new HomeScrollListener(after).start(snapScroller);
	}

	/**
	 * Slides the workspace from fromX to toX, taking longer the more of range it travels
	 * (HomeScrollRunnable goes to the first app page, HomeScrollHomeRunnable to the page before it).
	 */
	void snapScroll(int fromX, int toX, int range) {
		// The duration follows the distance as a share of range, clamped to 100 to 600 ms: half
		// the range takes 150 ms and a tenth takes 100. A range of 0 or less uses 300 ms.
		int duration = range <= 0 ? 300 : Math.min(600, Math.max(100, 300 * Math.abs(toX - fromX) / range));
		snapScroller.startScroll(fromX, 0, toX - fromX, 0, duration);
		new HomeScrollListener(null).start(snapScroller);
	}

	void invalidatePages() {
		for (int i = 0; i < workspace.getChildCount(); i++) {
			workspace.getChildAt(i).invalidate();
		}
	}

	/** The page dots of the indicator and the dock show the app page in view. */
	public void refreshIndicator() {
		// Minus one turns the child index into the app page the dots count from 0; on the edge
		// page before the first it is -1.
		int current = getCurrentPageIndex() - 1;
		indicator.setPages(getPageCount());
		indicator.setCurrentPage(current);
		dock.setPages(getPageCount());
		dock.setCurrentPage(current);
	}

	boolean isDropPending() {
		return dropAnimator.settling;
	}

	boolean isDropCancelled() {
		return dropAnimator.state == 5;
	}

	static void finishRemovingIcon() {
		removingIcon = false;
	}

	static void hidePopup() {
		sPopupVisible = false;
	}

	/** The load's dialog closed (CancelListener, ReloadCallback); the start-up shows none, so nothing is left open. */
	static void onDialogClosed(Home home) {
	}

	/** Once the activity is up: the start-up (migration, lock screen, tools notification), then the load. */
	static final class HomeLoader implements Runnable {
		final Home home;

		HomeLoader(Home home) {
			this.home = home;
		}

		@Override
		public void run() {
			// A fresh task each run, since an AsyncTask executes only once.
			new StartupTask(this).execute();
		}
	}

	/**
	 * Reads the layout: the installed launcher activities at their stored places, the folders and
	 * shortcuts; hidden apps stay out. Apps without a place (all of them on the first run) fill the
	 * dock's four slots by category, then the pages after the last placed item, and their places
	 * are stored. The icons are loaded here too.
	 */
	final class LoadTask extends AsyncTask<Object, Object, Object> {
		AppItem[] dockItems;
		final Vector<AppItem[]> pageItems = new Vector<AppItem[]>();

		@Override
		protected Object doInBackground(Object... args) {
			// Runs on a background thread: it reads and writes the database and builds arrays, and
			// onPostExecute makes the view changes.
			LauncherDatabase db = launcherDb;
			int count = iconMetrics.itemCount;
			// No stored applications means the first run, which decides below how the dock is
			// filled.
			boolean firstRun = db.countApplications() == 0;
			TreeMap<Integer, AppItem> placed = new TreeMap<Integer, AppItem>();
			Vector<AppItem> unplaced = new Vector<AppItem>();
			// Folders are keyed by id so each item can go into its stored folder.
			Map<Long, IconPage> folders = new HashMap<Long, IconPage>();
			for (Pair<IconPage, Integer> p : db.loadFolders()) {
				folders.put(p.first.itemId, p.first);
			}
			Intent main = new Intent(Intent.ACTION_MAIN, null);
			main.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager pm = getPackageManager();
			Vector<AppItem> items = new Vector<AppItem>();
			for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
				items.add(createAppItem(ri, pm, false));
			}
			// Stored shortcuts join the same placement pass; one that fails to load is left out.
			for (Long id : db.getShortcutIds()) {
				LongKeyItem shortcut = db.loadShortcut(id, iconMetrics);
				if (shortcut != null) {
					items.add(shortcut);
				}
			}
			for (AppItem item : items) {
				LauncherDatabase.ItemLocation loc = db.getItemLocation(item);
				// Per item: with no stored place it is unplaced, and a negative index keeps it off
				// home entirely. A known folder's id puts it into that folder. A slot already
				// taken by an earlier item makes it unplaced, so it gets a new slot after the last
				// page item; otherwise it takes its slot. Example: two apps stored at 17, the
				// first keeps 17 and the second is appended.
				if (loc == null) {
					unplaced.add(item);
				} else if (loc.itemIndex < 0) {
					continue;
				} else if (loc.folderId >= 0 && folders.containsKey(loc.folderId)) {
					item.position = loc.itemIndex;
					folders.get(loc.folderId).insertAt(loc.itemIndex, item);
				} else if (placed.containsKey(loc.itemIndex)) {
					unplaced.add(item);
				} else {
					placed.put(loc.itemIndex, item);
				}
			}
			// A second pass places each folder at its stored slot now that its items are in: only
			// folders holding items, with a non-negative and still free slot.
			for (Pair<IconPage, Integer> p : db.loadFolders()) {
				IconPage folder = folders.get(p.first.itemId);
				folder.compact();
				if (folder.size() > 0 && p.second >= 0 && !placed.containsKey(p.second)) {
					placed.put(p.second, folder);
				}
			}

			Vector<AppItem> dock = new Vector<AppItem>();
			// On the first run, the dock's four slots are filled by category from the unplaced
			// apps; slots left null stay empty.
			if (firstRun) {
				AppItem[] slots = new AppItem[4];
				DockBar.categorizeIcons(unplaced, slots, new AppCategorizer(Home.this));
				for (AppItem item : slots) {
					if (item != null) {
						dock.add(item);
					}
				}
				// Entries left null in unplaced are dropped before the rest get page slots.
				unplaced.removeAll(java.util.Collections.singleton(null));
			}
			// Locations below itemCount are the dock. The TreeMap iterates in ascending order, so
			// next ends one past the highest page location and unplaced items are appended after
			// it. Example: 16 slots with the highest at 21 gives next 22, page 1 slot 6.
			int next = count;
			for (Map.Entry<Integer, AppItem> e : placed.entrySet()) {
				if (e.getKey() < count) {
					dock.add(e.getValue());
				} else {
					next = e.getKey() + 1;
				}
			}
			// One transaction: either every new place is stored or none is.
			db.database.beginTransaction();
			try {
				for (int i = 0; i < dock.size(); i++) {
					// Dock items are renumbered 0, 1, 2 in order, closing gaps left by apps no
					// longer there.
					db.setItemLocation(dock.get(i), i);
				}
				for (AppItem item : unplaced) {
					// Each unplaced item also goes into placed, so it is laid out on a page below.
					placed.put(next, item);
					db.setItemLocation(item, next++);
				}
				db.database.setTransactionSuccessful();
			} finally {
				db.database.endTransaction();
			}
			dockItems = dock.toArray(new AppItem[dock.size()]);
			// Page is location / itemCount and slot is location % itemCount: 37 with 16 slots is
			// page 2, slot 5, stored at pageItems index 1; page 0 is the dock, done above.
			for (Map.Entry<Integer, AppItem> e : placed.entrySet()) {
				int page = e.getKey() / count;
				if (page == 0) {
					continue;
				}
				// Arrays are added up to the highest page needed, so a page with no items between
				// two others still exists, empty.
				while (pageItems.size() < page) {
					pageItems.add(new AppItem[count]);
				}
				pageItems.get(page - 1)[e.getKey() % count] = e.getValue();
			}
			// Icons are loaded here, off the main thread.
			for (AppItem item : dock) {
				loadIcon(item);
			}
			for (AppItem[] page : pageItems) {
				for (AppItem item : page) {
					if (item != null) {
						loadIcon(item);
					}
				}
			}
			return null;
		}

		private void loadIcon(AppItem item) {
			// For a folder, its children's icons are loaded and its preview is laid out; a plain
			// item is loaded only if it has no icon yet.
			if (item instanceof IconPage) {
				for (AppItem child : ((IconPage) item).getItems()) {
					iconCache.loadIcon(child);
				}
				((IconPage) item).layoutItems(iconMetrics);
			} else if (item.icon == null) {
				iconCache.loadIcon(item);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// At least one app page stays, even with no items.
			int pages = Math.max(1, pageItems.size());
			// New pages go in front of the trailing edge page.
			while (getPageCount() < pages) {
				workspace.addView(newPage(false), workspace.getChildCount() - 1,
						new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			for (int i = 0; i < pageItems.size(); i++) {
				// pageItems index i is workspace child i + 1, after the leading edge page.
				getPage(i + 1).setIcons(pageItems.get(i), true);
			}
			dock.setIcons(dockItems);
			dock.invalidate();
			refreshIndicator();
		}
	}

	/**
	 * Moves the workspace with a scroller frame by frame, then runs the action. While it runs the
	 * pages are redrawn (their effects follow the scroll) and sScrolling is set.
	 */
	final class HomeScrollListener implements Runnable {
		final Runnable after;
		private Scroller scroller;

		HomeScrollListener(Runnable after) {
			this.after = after;
		}

		void start(Scroller scroller) {
			this.scroller = scroller;
			sScrolling = true;
			// Removing first means this listener never runs two loops at once.
			workspace.removeCallbacks(this);
			workspace.post(this);
		}

		@Override
		public void run() {
			// While the scroll runs, each frame scrolls, redraws and posts again about 16 ms
			// later.
			if (scroller.computeScrollOffset()) {
				workspace.scrollTo(scroller.getCurrX(), 0);
				invalidatePages();
				workspace.postDelayed(this, 16);
				return;
			}
			// The final position is applied once more, then sScrolling clears, the dots update and
			// the action runs.
			workspace.scrollTo(scroller.getFinalX(), 0);
			invalidatePages();
			sScrolling = false;
			refreshIndicator();
			if (after != null) {
				after.run();
			}
		}
	}

	/**
	 * What the pages and the dock ask of home: page drawing state, launching, and the page touch:
	 * a tap launches the icon under the finger, a drag moves the pages, a fling turns the page.
	 */
	final class HomeDropHelper implements View.OnTouchListener {
		final Home home = Home.this;
		Runnable afterAnimation;
		long animStartTime;
		long lastFrameTime;
		boolean animStarted;
		/** Set when home is shown: the active page starts the entry animation on its next frame. */
		boolean pendingRedraw;
		Bitmap snapshot;
		float pressTime;
		float folderOriginX = 0.5f;
		float folderOriginY = 0.5f;
		int activePointerId = -1;
		Bitmap dockBackground;
		Bitmap dockBackgroundAlt;
		AppItem draggedItem;
		boolean folderAnimating;
		boolean pickerMode;
		SpringBoardPage clockTarget;
		Rect clockItem;
		private final GestureDetector gestureDetector = new GestureDetector(Home.this, new HomeGestureListener(Home.this));
		/**
		 * The platform's distance a finger may move before the touch counts as a drag.
		 */
		private final int touchSlop = ViewConfiguration.get(Home.this).getScaledTouchSlop();
		private float downX;
		private int downScrollX;
		private boolean dragging;

		Home getLauncher() {
			return Home.this;
		}

		Context getContext() {
			return Home.this;
		}

		/**
		 * How far the page lies right of the view, in pages: 0 shown, 1 the next page, -1 the
		 * previous one, clamped to -1..1.
		 */
		float getDragProgress(SpringBoardPage page) {
			if (pageWidth <= 0) {
				return 0;
			}
			// Example: a page at left 2160, scroll 1620 and 1080 px pages give 0.5, half a page to
			// the right.
			float progress = (page.getLeft() - workspace.getScrollX()) / (float) pageWidth;
			return Math.max(-1.0f, Math.min(1.0f, progress));
		}

		boolean isActivePage(SpringBoardPage page) {
			return page == getCurrentPage();
		}

		boolean isEditing() {
			return editState.isEditing();
		}

		boolean isFolderAnimating() {
			return folderAnimating;
		}

		boolean isFolderOpen() {
			return folderOpen;
		}

		boolean isPickerMode() {
			return pickerMode;
		}

		/** While a transition runs, the time since it started. */
		float getPressTime() {
			// Milliseconds since the zoom started while one runs, else pressTime.
			return transitionMode != 0 ? System.currentTimeMillis() - transitionStartTime : pressTime;
		}

		/** The page buffer pool ran dry: one more buffer. */
		void requestBackBuffer(SpringBoardPage page) {
			bitmapPool.expand();
		}

		/** The live clock's cell on the active page, redrawn as the clock ticks. */
		void recordDropPoint(SpringBoardPage page, Rect rect) {
			clockTarget = page;
			clockItem = rect;
		}

		/** A live item's rendering goes stale: it is rendered afresh when next drawn. */
		void detachAnimator(FolderDrawer drawer) {
			if (drawer != null) {
				drawer.recycle(iconProvider);
			}
		}

		OrientationTracker getTiltSource() {
			return orientationTracker;
		}

		void updateTilt() {
			SpringBoardPage page = getCurrentPage();
			if (page != null) {
				page.invalidate();
			}
			dock.invalidate();
		}

		/** Starts the item's app. */
		void launchIcon(AppItem item) {
			if (item == null || item.intent == null) {
				return;
			}
			try {
				startActivity(item.intent);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "cannot launch " + item.intent, e);
			} catch (SecurityException e) {
				Log.w(TAG, "cannot launch " + item.intent, e);
			}
		}

		/** Asks the system to uninstall the item's app; a shortcut is deleted once the user agrees. */
		void deleteIcon(AppItem item) {
			if (item instanceof LongKeyItem) {
				// A shortcut gets the launcher's own confirmation, whose OK runs
				// DeleteShortcutDialogListener; an app goes to the system's uninstall screen by
				// its package URI.
				new AlertDialog.Builder(Home.this).setTitle(item.getTitle()).setMessage(R.string.delete_shortcut_message)
						.setPositiveButton(R.string.delete_shortcut_ok, new DeleteShortcutDialogListener(this, (LongKeyItem) item))
						.setNegativeButton(android.R.string.cancel, null).show();
				return;
			}
			String pkg = item.getPackageName();
			// Without a package nothing happens.
			if (pkg != null) {
				startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null)));
			}
		}

		/** Opens the folder in the page's or the dock's slot index. */
		void openFolder(int index, boolean inDock) {
			SpringBoardPage page = getCurrentPage();
			// An index out of range gives null, so nothing opens.
			AppItem item = inDock ? (index < dock.getCount() ? dock.getIcon(index) : null)
					: page == null || index >= page.getCount() ? null : page.getIcon(index);
			// Only a folder opens, and not while one is already showing.
			if (item instanceof IconPage && !folderPanel.isShowing()) {
				// Set before show, because the panel reads openedItem when it places itself.
				openedItem = item;
				folderPanel.show();
			}
		}

		/** Closes the open folder: the panel fades out, the title is saved, the rows close up. */
		void closeFolder() {
			folderOpen = false;
			if (folderPanel.isShowing()) {
				// The panel is hidden at once; the listener is started now and ended after the 400
				// ms fade, only if no folder opened in between.
				final Animation fade = new AlphaAnimation(1f, 0f);
				fade.setDuration(400);
				final FolderOpenAnimationListener listener = new FolderOpenAnimationListener(this);
				folderPanel.pendingAnimation = fade;
				listener.onAnimationStart(fade);
				folderPanel.hide();
				folderPanel.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!folderPanel.isShowing()) {
							listener.onAnimationEnd(fade);
						}
					}
				}, 400);
				// The closed folder's preview is laid out again and its drawer's rendering
				// released, so changes made inside show on its icon.
				if (openedItem instanceof IconPage) {
					((IconPage) openedItem).layoutItems(iconMetrics);
					if (openedItem.drawer != null) {
						openedItem.drawer.recycle(iconProvider);
					}
				}
				openedItem = null;
			}
			invalidatePages();
			dock.invalidate();
		}

		/** The dragged icon left the folder it hovered over: the folder does not open. */
		void cancelFolderOpen() {
			// State 3 is the delayed folder open; it is cancelled only while it is the pending
			// action.
			if (state == 3) {
				cancelPending();
			}
			hoverTarget = null;
		}

		/** Edit mode ended: the folder drops its drawer and shows its first preview page. */
		void onFolderUnjiggled(IconPage folder) {
			if (folder.drawer != null) {
				folder.drawer.recycle(iconProvider);
			}
			folder.drawer = null;
			folder.scrollOffset = 0;
			folder.compact();
			folder.layoutItems(iconMetrics);
		}

		void removeFromHome(IconPage folder) {
			onFolderUnjiggled(folder);
		}

		void exitPickerMode() {
			pickerMode = false;
		}

		/**
		 * Runs IconStateRunnable for state after delay ms, in place of any action still pending:
		 * 0 pushes icons (args page, from, to), 1/2 turn to the next/previous page while the
		 * dragged icon stays at that edge, 3 opens or closes the item args[0] hovered over.
		 */
		void sendDelayedMessage(int state, int delay, Object[] args) {
			// A page turn is queued only while the icon is still at that edge; dragOverWorkspace
			// sets edgeState before calling here.
			if ((state == 1 || state == 2) && edgeState != state) {
				return;
			}
			// Any earlier pending action is removed, so only one is ever queued.
			cancelPending();
			if (state == 3 && args.length > 0 && args[0] instanceof AppItem) {
				AppItem item = (AppItem) args[0];
				// A folder whose drawer is a closed FolderHost gets the host's inner animator back
				// as its drawer before the delayed action is queued.
				if (item.drawer instanceof FolderHost && !((FolderHost) item.drawer).isOpen()) {
					item.drawer = ((FolderHost) item.drawer).animator;
				}
			}
			this.state = state;
			stateArgs = args;
			// Kept in pendingAction so cancelPending can remove it.
			pendingAction = new IconStateRunnable(this, Home.this);
			rootView.postDelayed(pendingAction, delay);
		}

		/** The dragged icon is over the dock: the page it left closes up. */
		void dragOverDock() {
			// Leaving the pages clears the edge, drops any pending action and closes the hole left
			// on the page.
			edgeState = 0;
			cancelPending();
			leavePage();
		}

		/**
		 * The dragged icon is at (x, y) of the home root above the dock: at a side edge the pages
		 * turn; over an icon's side the icons make room for it; over a folder's centre the folder
		 * opens; over an app's centre nothing moves (a drop there makes a folder).
		 */
		void dragOverWorkspace(float x, float y) {
			// Coming back from the dock closes the gap the dock made for the icon.
			if (dock.gapIndex >= 0) {
				dock.closeGap();
				dock.invalidate();
			}
			// Each edge zone is a twelfth of the page: 90 px on a 1080 px page.
			int edge = pageWidth / 12;
			edgeState = x < edge ? 2 : x > pageWidth - edge ? 1 : 0;
			if (edgeState != 0) {
				// Staying at the edge does not restart the 500 ms timer; it is sent only when the
				// edge changed or nothing is pending.
				if (state != edgeState || pendingAction == null) {
					sendDelayedMessage(edgeState, 500, new Object[0]);
				}
				return;
			}
			// Leaving the edge cancels a pending page turn.
			if (state == 1 || state == 2) {
				cancelPending();
			}
			// While a folder shows, the pages take no drop position.
			SpringBoardPage page = folderPanel.isShowing() ? null : holdPage();
			if (page == null) {
				return;
			}
			Point p = toPage(page, x, y);
			// The high bits of the hit carry the zone, 1 being the icon's centre, and the low 16
			// bits the slot; a negative hit means no slot and is read as the last one.
			int hit = page.getHitTestResult2(p.x, p.y);
			int index = hit < 0 ? page.getCount() - 1 : hit & 0xFFFF;
			AppItem target = page.getIcon(index);
			// A dragged folder never enters or makes a folder, so it always takes the slot path.
			if (hit >> 16 == 1 && target != null && !(dropAnimator.dragItem instanceof IconPage)) {
				// Hovering over the same target does not restart its 500 ms folder-open timer.
				if (target != hoverTarget) {
					hoverTarget = target;
					if (target instanceof IconPage) {
						sendDelayedMessage(3, 500, new Object[] { target });
					} else {
						// Over a plain app's centre nothing is pending: the icons stay still and a
						// drop there makes a folder.
						cancelPending();
					}
				}
				return;
			}
			hoverTarget = null;
			// A push from the hole to index is queued for 150 ms later unless the hole is already
			// there or the same push is pending. Example: hole at 5 and finger over slot 2 sends
			// (page, 5, 2).
			if (index != pendingIndex && !(state == 0 && pendingAction != null && stateArgs[2].equals(index))) {
				sendDelayedMessage(0, 150, new Object[] { page, pendingIndex, index });
			}
		}

		/**
		 * The dragged icon is let go above the dock: into the open folder, into the folder under
		 * it, onto an app (the two make a new folder), or into the slot the icons made room at.
		 */
		void dropOnWorkspace() {
			// endDrop first, so no delayed push or page turn fires during the drop animation.
			endDrop();
			AppItem item = dropAnimator.dragItem;
			// Nothing is dragged, or a drop is already settling, so a second release is ignored.
			if (item == null || dropAnimator.settling) {
				return;
			}
			if (dock.gapIndex >= 0) {
				dock.closeGap();
			}
			Point drag = dropAnimator.getDragPoint();
			// An open folder takes a dropped item that is not a folder: the folder closes and the
			// item animates into it.
			if (folderPanel.isShowing() && openedItem instanceof IconPage && !(item instanceof IconPage)) {
				IconPage folder = (IconPage) openedItem;
				closeFolder();
				dropAnimator.animateDrop(drag.x, drag.y, new ReplaceIconCallback(this, folder));
				return;
			}
			SpringBoardPage page = holdPage();
			// Dropped with an edge page in view, the nearest app page takes the item in a fresh
			// hole.
			if (page == null) {
				page = getPage(Math.max(1, Math.min(getCurrentPageIndex(), getPageCount())));
				leavePage();
				holePage = page;
				pendingIndex = page.ensureNull();
			}
			Point p = toPage(page, drag.x, drag.y);
			int hit = page.getHitTestResult2(p.x, p.y);
			// The slot under the finger, if any.
			AppItem target = hit < 0 ? null : page.getIcon(hit & 0xFFFF);
			if (hit >> 16 == 1 && target != null && !(item instanceof IconPage)) {
				int index = hit & 0xFFFF;
				Point cell = toRoot(page, page.getIconLocation(index));
				if (target instanceof IconPage) {
					dropAnimator.animateDrop(cell.x, cell.y, new ReplaceIconCallback(this, (IconPage) target));
				} else {
					// The new folder is made in the database with the default title, and its
					// ImageDrawer draws it while IconPlaceCallback puts it into slot index.
					IconPage folder = launcherDb.createFolder(folderPanel.folderInfo);
					ImageDrawer drawer = new ImageDrawer(folder);
					folder.drawer = drawer;
					trailingItem = target;
					target.drawer = null;
					dropAnimator.animateDrop(cell.x, cell.y, new IconPlaceCallback(this, page, index, folder, drawer));
				}
				return;
			}
			// Otherwise the item animates to the hole the icons made room at, and
			// AppendIconCallback fills it.
			Point cell = toRoot(page, page.getIconLocation(pendingIndex));
			dropAnimator.animateDrop(cell.x, cell.y, new AppendIconCallback(this, page, null));
		}

		/** The drop is decided: nothing delayed runs any more. */
		void endDrop() {
			edgeState = 0;
			hoverTarget = null;
			cancelPending();
		}

		void finishDrop() {
			finishDrop(false, null);
		}

		/**
		 * After a drop: an item no place took goes back onto the page, an emptied folder goes, the
		 * pages close up (a page's overflow goes to the next page), folders show what they hold,
		 * every item jiggles while editing, and the layout is saved.
		 */
		void finishDrop(boolean animate, Runnable after) {
			cancelPending();
			// A drag no callback has taken yet, since it is not settling, goes onto the hole's
			// page or the nearest app page.
			if (dropAnimator.isDragging() && !dropAnimator.settling) {
				SpringBoardPage page = holePage != null ? holePage : getPage(Math.max(1, Math.min(getCurrentPageIndex(), getPageCount())));
				new AppendIconCallback(this, page, null).onItemReady(dropAnimator.takeItem());
			}
			if (dock.gapIndex >= 0) {
				dock.closeGap();
			}
			// The folder items were dragged out of goes once it is empty, from the dock or from
			// whichever page holds it.
			if (currentFolder != null && currentFolder.size() == 0) {
				if (dock.indexOfIcon(currentFolder) >= 0) {
					new DragDropRunnable(this).run();
				}
				for (int i = 1; i <= getPageCount(); i++) {
					if (getPage(i).indexOf(currentFolder) >= 0) {
						new RemoveIconRunnable(this, getPage(i)).run();
					}
				}
			}
			pendingIndex = -1;
			// Pages close up, and an overfull page pushes its last items to the front of the next,
			// adding a page at the end when needed. Example: 17 items on a 16-slot page 1 move the
			// 17th to slot 0 of page 2.
			for (int i = 1; i <= getPageCount(); i++) {
				SpringBoardPage page = getPage(i);
				page.removeNull();
				while (page.getCount() > iconMetrics.itemCount) {
					if (i == getPageCount()) {
						addAppPage();
					}
					getPage(i + 1).insertIcon(0, page.removeIcon(page.getCount() - 1));
				}
				for (AppItem item : page.getIcons()) {
					settle(item);
				}
				page.dirty();
			}
			for (AppItem item : dock.getIcons()) {
				settle(item);
			}
			draggedItem = null;
			trailingItem = null;
			currentFolder = null;
			holePage = null;
			hoverTarget = null;
			// Every place is stored once everything has moved.
			saveLayout();
			dock.invalidate();
			refreshIndicator();
			if (after != null) {
				after.run();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Edit-mode touches come first; when editTouch claims an event, the scroll and launch
			// logic below never sees it.
			if (editTouch(ev)) {
				return true;
			}
			// The gesture detector sees every event, and when it claims one the drag scroll and
			// launch below stand aside.
			boolean claimed = gestureDetector.onTouchEvent(ev);
			SpringBoardPage page = getCurrentPage();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downScrollX = workspace.getScrollX();
				dragging = false;
				if (!sScrolling && page != null) {
					// The press is turned into page coordinates, x plus the workspace scroll less
					// the page's left, so the page can mark the icon under the finger.
					page.select((int) ev.getX() + workspace.getScrollX() - page.getLeft(), (int) ev.getY() - page.getTop());
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Past the touch slop the press becomes a page drag and the marked icon is let go.
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					if (page != null) {
						page.deselect();
					}
				}
				if (dragging && !claimed) {
					// The scroll follows the finger from where it was at the press, clamped
					// between 0 and the last child's start, so the edge pages can be dragged into
					// view. Example: down at x 500 with scroll 1080 and the finger at 300 gives
					// scroll 1280.
					int max = (workspace.getChildCount() - 1) * pageWidth + screenOffset;
					int x = downScrollX - (int) (ev.getX() - downX);
					workspace.scrollTo(Math.max(0, Math.min(max, x)), 0);
					invalidatePages();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (page != null) {
					// A drag never launches; a tap on an app launches it and a tap on a folder
					// opens it.
					AppItem app = dragging ? null : page.getSelectedApp();
					page.deselect();
					if (app != null && !claimed && !(app instanceof IconPage)) {
						launchIcon(app);
					} else if (app != null && !claimed) {
						openFolder(page.indexOf(app), false);
					}
				}
				if (dragging && !claimed && !sScrolling) {
					int index = getCurrentPageIndex();
					// Released with the leading edge page nearest, HomeScrollHomeRunnable takes
					// over; otherwise the nearest page is snapped to, never past the last app
					// page.
					if (index == 0) {
						workspace.post(new HomeScrollHomeRunnable(Home.this));
					} else {
						snapTo(Math.min(index, workspace.getChildCount() - 2), null);
					}
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (page != null) {
					page.deselect();
				}
				if (dragging) {
					// A cancelled drag snaps back onto an app page.
					snapTo(Math.max(1, Math.min(getCurrentPageIndex(), workspace.getChildCount() - 2)), null);
				}
				dragging = false;
				return true;
			default:
				return true;
			}
		}

		// Edit mode, drag and drop, folders.

		/** The action sendDelayedMessage posted, null once it ran or was cancelled. */
		Runnable pendingAction;
		/**
		 * The kind of the pending action, 0 to 3 as sendDelayedMessage describes; -1 before the
		 * first.
		 */
		int state = -1;
		Object[] stateArgs;
		/** Turns the pages while a dragged icon stays at a side edge (states 1 and 2). */
		final PageTask primaryTask = new PageTask();
		final PageTask secondaryTask = new PageTask();
		/** The item whose folder is open (or opening under a dragged icon). */
		AppItem openedItem;
		FolderPanel folderGrid;
		/** 1 the dragged icon is at the right edge, 2 at the left edge, else 0. */
		private int edgeState;
		/** The page holding the empty slot (pendingIndex) the dragged icon would drop into. */
		private SpringBoardPage holePage;
		private AppItem hoverTarget;
		/**
		 * The slot pressed on the page, -1 when none; the long press and a move past the slop both
		 * read it.
		 */
		private int pressIndex = -1;
		private float pressX;
		private float pressY;
		private DelayedTask longPress;
		/**
		 * Made while home is created, so it posts to the main thread.
		 */
		private final android.os.Handler handler = new android.os.Handler();

		final class PageTask implements Runnable {
			boolean forward;
			Runnable callback;

			@Override
			public void run() {
				if (forward) {
					showNextScreen(callback);
				} else {
					showPreviousScreen(callback);
				}
			}
		}

		void cancelPending() {
			if (pendingAction != null) {
				rootView.removeCallbacks(pendingAction);
				pendingAction = null;
			}
		}

		/** Icons jiggle with their delete badges and can be dragged; an empty page waits at the end. */
		void enterEditMode() {
			// A second call does nothing.
			if (isEditing()) {
				return;
			}
			editState.reset();
			// An empty page is added only when the last page holds items, so edit mode never adds
			// two.
			if (getPage(getPageCount()).getCount() > 0) {
				addAppPage();
			}
			for (int i = 1; i <= getPageCount(); i++) {
				getPage(i).jiggle();
			}
			for (AppItem item : dock.getIcons()) {
				// Dock items get their jiggle drawers through settle.
				settle(item);
			}
			if (folderPanel.isShowing()) {
				// An open folder's title switches to the state place() uses while editing.
				folderTitleView.setState(1, true);
			}
			refreshIndicator();
			invalidatePages();
			dock.invalidate();
		}

		/** Home or back: an open folder closes, else edit mode ends. False when there was neither. */
		boolean leaveEditMode() {
			if (dropAnimator.isDragging()) {
				// A running drag blocks leaving and still counts as handled.
				return true;
			}
			if (folderPanel.isShowing()) {
				closeFolder();
				return true;
			}
			if (!isEditing()) {
				return false;
			}
			endDrop();
			editState.editing = false;
			zoomOut();
			for (int i = 1; i <= getPageCount(); i++) {
				getPage(i).unjiggle();
			}
			dock.reset();
			// Empty pages are removed from the last one back, but one app page always stays.
			for (int i = getPageCount(); i >= 1 && getPageCount() > 1; i--) {
				if (getPage(i).getCount() == 0) {
					SpringBoardPage page = getPage(i);
					workspace.removeView(page);
					page.destroy();
				}
			}
			saveLayout();
			refreshIndicator();
			int index = Math.max(1, Math.min(getCurrentPageIndex(), getPageCount()));
			// Snaps only if the scroll is not already on a page, as after pages were removed.
			if (workspace.getScrollX() != index * pageWidth + screenOffset) {
				snapTo(index, null);
			}
			invalidatePages();
			dock.invalidate();
			return true;
		}

		void addAppPage() {
			SpringBoardPage page = newPage(false);
			// Added before the trailing edge page; a page added during edit mode jiggles at once.
			workspace.addView(page, workspace.getChildCount() - 1,
					new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			if (isEditing()) {
				page.jiggle();
			}
			refreshIndicator();
		}

		/** After a move: a folder shows what it holds; an item jiggles while editing. */
		private void settle(AppItem item) {
			if (item == null) {
				return;
			}
			if (item instanceof IconPage) {
				IconPage folder = (IconPage) item;
				folder.compact();
				for (AppItem child : folder.getItems()) {
					// The children lose their drawers, so inside the folder they draw plainly.
					child.drawer = null;
				}
				folder.layoutItems(iconMetrics);
				if (folder.drawer != null) {
					folder.drawer.recycle(iconProvider);
				}
				folder.drawer = null;
				folder.scrollOffset = 0;
			}
			// An item that already has a jiggle animator keeps it instead of getting a new one.
			if (isEditing() && !(item.drawer instanceof IconAnimator)) {
				item.drawer = new IconAnimator(iconMetrics, item);
			}
		}

		/** Renders the item in the page's or the dock's slot index afresh. */
		void refreshIcon(int index, boolean inDock) {
			SpringBoardPage page = getCurrentPage();
			AppItem item = inDock ? (index >= 0 && index < dock.getCount() ? dock.getIcon(index) : null)
					: page == null || index < 0 || index >= page.getCount() ? null : page.getIcon(index);
			if (item == null) {
				return;
			}
			if (item instanceof IconPage) {
				((IconPage) item).layoutItems(iconMetrics);
			}
			if (item.drawer != null) {
				item.drawer.recycle(iconProvider);
			}
			if (inDock) {
				dock.invalidate();
			} else {
				page.dirty();
			}
		}

		/** The app page under the drag, holding the empty slot the dragged icon would take. */
		private SpringBoardPage holdPage() {
			SpringBoardPage page = getCurrentPage();
			// An edge page or no page gives null.
			if (page == null || page instanceof SpecialPage) {
				return null;
			}
			// Moving to another page closes the old page's hole and opens one here; ensureNull's
			// result becomes the hole's index.
			if (page != holePage) {
				leavePage();
				holePage = page;
				pendingIndex = page.ensureNull();
			}
			return page;
		}

		/** The drag left the page: its empty slot closes up (and an emptied folder goes). */
		private void leavePage() {
			if (holePage != null) {
				new RemoveIconRunnable(this, holePage).run();
				holePage.removeNull();
				holePage.dirty();
				holePage = null;
			}
			pendingIndex = -1;
		}

		/** (x, y) of the home root in the page's own coordinates (pages draw scaled while editing). */
		Point toPage(SpringBoardPage page, float x, float y) {
			// Pages are drawn scaled about their centre while editing, so the offset from the
			// centre is divided by the scale: at 0.8, a point 80 px right of the centre maps to
			// 100 px.
			float s = isEditing() ? editScaleTarget : 1f;
			float cx = page.getWidth() / 2f;
			float cy = page.getHeight() / 2f;
			float px = x + workspace.getScrollX() - workspace.getLeft() - page.getLeft();
			float py = y - workspace.getTop() - page.getTop();
			return new Point(Math.round(cx + (px - cx) / s), Math.round(cy + (py - cy) / s));
		}

		/** The page's point p in the home root. */
		Point toRoot(SpringBoardPage page, Point p) {
			// The inverse of toPage: the offset from the centre is multiplied by the scale, then
			// the page's and workspace's positions are added back.
			float s = isEditing() ? editScaleTarget : 1f;
			float cx = page.getWidth() / 2f;
			float cy = page.getHeight() / 2f;
			return new Point(Math.round(cx + (p.x - cx) * s) + page.getLeft() + workspace.getLeft() - workspace.getScrollX(),
					Math.round(cy + (p.y - cy) * s) + page.getTop() + workspace.getTop());
		}

		/** Starts dragging the page's icon index, leaving its slot empty. */
		void startPageDrag(SpringBoardPage page, int index, float x, float y) {
			AppItem item = index < page.getCount() ? page.getIcon(index) : null;
			if (item == null) {
				return;
			}
			// The cell's position is read before the slot is emptied.
			Point cell = toRoot(page, page.getIconLocation(index));
			// Any earlier hole closes first; the emptied slot then becomes the hole, so the other
			// icons do not shift as the drag begins.
			leavePage();
			page.deselect();
			page.setNonFolderIcon(index, null);
			holePage = page;
			pendingIndex = index;
			draggedItem = item;
			dropAnimator.beginDrag(item, cell.x, cell.y, (int) x, (int) y);
		}

		/** Starts dragging item index out of the open folder; an emptied folder goes at the drop. */
		void startFolderDrag(int index, float x, float y) {
			IconPage folder = (IconPage) openedItem;
			AppItem item = folder.getItem(index);
			Point cell = folderPanel.cellOf(index);
			// The item leaves the folder's list at once; the folder itself goes only in
			// finishDrop, if it is empty by then.
			folder.getItems().remove(index);
			currentFolder = folder;
			// The panel closes and edit mode starts, so the item can be dropped on the pages.
			closeFolder();
			if (!isEditing()) {
				enterEditMode();
			}
			item.drawer = new IconAnimator(iconMetrics, item);
			draggedItem = item;
			dropAnimator.beginDrag(item, cell.x, cell.y, (int) x, (int) y);
		}

		private void cancelLongPress() {
			if (longPress != null) {
				longPress.cancel();
				longPress = null;
			}
		}

		/**
		 * The page touch of edit mode, ahead of the plain one: a long press on an icon starts edit
		 * mode and drags it; while editing, a badge tap deletes, a press moving off an icon drags
		 * it and a tap opens a folder. False leaves the touch to the plain page touch.
		 */
		boolean editTouch(MotionEvent ev) {
			final float x = ev.getX();
			final float y = ev.getY();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				cancelLongPress();
				pressIndex = -1;
				pressX = x;
				pressY = y;
				final SpringBoardPage page = getCurrentPage();
				if (page == null || sScrolling || dropAnimator.isDragging()) {
					// While a drag runs every event belongs to it; during a scroll, or with no
					// page, nothing starts.
					return dropAnimator.isDragging();
				}
				Point p = toPage(page, x, y);
				if (isEditing()) {
					// In edit mode the hit's flag marks the badge, which deletes the item unless
					// it is a folder or marked fixed or system; those are only pressed.
					IndexedFlag hit = page.hitTest3(p.x, p.y);
					AppItem item = hit == null ? null : page.getIcon(hit.index);
					if (item == null) {
						return false;
					}
					if (hit.enabled && !(item instanceof IconPage) && !item.fixed && !item.system) {
						deleteIcon(item);
					} else {
						pressIndex = hit.index;
					}
					return true;
				}
				int index = page.getHitTestResult(p.x, p.y);
				// Outside edit mode, a long press is armed only when editing is allowed, not
				// locked, and an icon is under the finger; the touch still goes on to the plain
				// handling.
				if (editState.isEditAllowed() && !editLocked && index >= 0 && index < page.getCount() && page.getIcon(index) != null) {
					pressIndex = index;
					// After 600 ms edit mode starts and the pressed icon is picked up at the press
					// point.
					longPress = new DelayedTask(handler, 600, new Runnable() {
						@Override
						public void run() {
							longPress = null;
							enterEditMode();
							startPageDrag(page, pressIndex, x, y);
							pressIndex = -1;
						}
					});
				}
				return false;
			}
			case MotionEvent.ACTION_MOVE:
				if (dropAnimator.isDragging()) {
					return dragTouch(ev);
				}
				// Moving past the slop cancels the long press; in edit mode it starts the drag
				// from the press point and hands this move on.
				if (pressIndex >= 0 && Math.max(Math.abs(x - pressX), Math.abs(y - pressY)) > touchSlop) {
					cancelLongPress();
					if (isEditing()) {
						startPageDrag(getCurrentPage(), pressIndex, pressX, pressY);
						pressIndex = -1;
						return dragTouch(ev);
					}
					pressIndex = -1;
				}
				return isEditing() && pressIndex >= 0;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				cancelLongPress();
				if (dropAnimator.isDragging()) {
					return dragTouch(ev);
				}
				// A tap on an icon in edit mode tries to open it; openFolder ignores anything but
				// a folder.
				if (isEditing() && pressIndex >= 0) {
					openFolder(pressIndex, false);
					pressIndex = -1;
					return true;
				}
				pressIndex = -1;
				return false;
			default:
				return dropAnimator.isDragging();
			}
		}

		/** A drag's moves and its drop, in the home root's coordinates: over the dock or the pages. */
		boolean dragTouch(MotionEvent ev) {
			float x = ev.getX();
			float y = ev.getY();
			// The dock's top divides the screen: below it the drag belongs to the dock, in dock
			// coordinates with y less the dock's top.
			int dockTop = dock.getTop();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Moves during a drop's settle animation are ignored.
				if (dropAnimator.settling) {
					break;
				}
				if (y >= dockTop) {
					dragOverDock();
					dock.dragTo(x, y - dockTop);
				} else {
					dropAnimator.moveTo((int) x, (int) y);
					dragOverWorkspace(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dropAnimator.settling) {
					break;
				}
				if (y >= dockTop) {
					dragOverDock();
					dock.dropAt(x, y - dockTop);
				} else {
					dropOnWorkspace();
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

	// Edit mode, drag and drop, folders.

	/** The folder whose items are being dragged out; it goes once it is empty. */
	IconPage currentFolder;
	FolderPanel folderPanel;
	View folderOverlay;
	FolderTitleView folderTitleView;
	/** The icon a drop on it makes a folder with: it goes into the new folder after the dropped one. */
	AppItem trailingItem;
	/** Run by a new folder's drawer once the drop into it is done. */
	Runnable drawerCallback;

	/** The pages grow from the edit scale back to full size over 300 ms (transitionMode 8). */
	void zoomOut() {
		transitionMode = 8;
		transitionMask.setVisibility(View.VISIBLE);
		// No update listener is added: HomeTransitionListener gets the start and the end of the
		// 300 ms run.
		com.nineoldandroids.animation.ValueAnimator zoom = com.nineoldandroids.animation.ValueAnimator.ofFloat(0f, 1f).setDuration(300);
		zoom.addListener(new HomeTransitionListener(this));
		zoom.start();
	}

	/** The folder panel with its title, the transition mask and, over all, the drag layer. */
	private void initEditMode() {
		FrameLayout root = (FrameLayout) rootView;
		transitionMask = new View(this);
		// Clickable, so it swallows touches while visible.
		transitionMask.setClickable(true);
		transitionMask.setVisibility(View.INVISIBLE);
		root.addView(transitionMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		folderPanel = new FolderPanel(this);
		folderOverlay = folderPanel;
		root.addView(folderPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		folderTitleView = (FolderTitleView) getLayoutInflater().inflate(R.layout.home_folder_title, root, false);
		folderTitleView.setVisibility(View.GONE);
		root.addView(folderTitleView);
		// Added last, so the drag layer draws over every other child.
		root.addView(dropAnimator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Back leaves preview mode, closes an open folder or ends edit mode; home never leaves. */
	@Override
	public void onBackPressed() {
		if (isPreviewMode()) {
			exitPreviewMode();
		} else {
			dropHelper.leaveEditMode();
		}
	}

	/**
	 * The open folder: the page's rows part (SpringBoardPage.yTransfer) and the folder's items show
	 * in a band under its row (above the dock for a dock folder), its title on top. A tap on an item
	 * starts it, a tap outside closes the folder; an item dragged (edit mode, or after a long
	 * press) leaves the folder.
	 */
	static final class FolderPanel extends View {
		final Home home;
		/** The title a new folder gets. */
		final String folderInfo;
		Animation pendingAnimation;
		private boolean showing;
		private boolean animating;
		private long animStart;
		private int animDuration;
		private int bandTop;
		private final int titleHeight;
		private final Paint paint = new Paint();
		private int pressed = -1;
		private float downX;
		private float downY;
		private DelayedTask longPress;

		FolderPanel(Home home) {
			super(home);
			this.home = home;
			folderInfo = home.getString(R.string.folder_default_title);
			// The title band is 48 dp high.
			titleHeight = home.iconMetrics.dpToPx(48);
			setVisibility(View.GONE);
		}

		boolean isShowing() {
			return showing;
		}

		private IconPage folder() {
			return home.dropHelper.openedItem instanceof IconPage ? (IconPage) home.dropHelper.openedItem : null;
		}

		/** Opens on the item in dropHelper.openedItem (set now or right after). */
		void show() {
			showing = true;
			animating = false;
			home.folderOpen = true;
			setAlpha(1f);
			setVisibility(View.VISIBLE);
			// The band is placed by a posted refresh, not here.
			post(new FolderRefreshRunnable(home.dropHelper));
		}

		void place() {
			IconPage folder = folder();
			if (!showing || folder == null) {
				return;
			}
			CellLayout m = home.iconMetrics;
			// Rows round up: 5 items in 4 columns take 2 rows, and an empty folder still gets one.
			int rows = Math.max(1, (folder.size() + m.columns - 1) / m.columns);
			// The title, each row with its gap, then one more gap.
			int bandHeight = titleHeight + rows * (m.cellHeight + m.gapY) + m.gapY;
			SpringBoardPage page = home.getCurrentPage();
			int index = page == null ? -1 : page.indexOf(folder);
			if (index >= 0) {
				// The page is told which slot opened, so it can part its rows around it.
				page.folderOpenningIndex = index;
				page.folderOpenFlag = true;
				page.folderCloseFlag = false;
				Point cell = page.getIconLocation(index);
				// The band starts half a gap below the folder's cell, but is pushed up so it never
				// runs into the dock.
				cell.y += m.cellHeight + m.gapY / 2;
				bandTop = Math.min(home.dropHelper.toRoot(page, cell).y, home.dock.getTop() - bandHeight);
			} else {
				// A folder not on the current page, such as a dock folder, sits just above the
				// dock.
				bandTop = home.dock.getTop() - bandHeight;
			}
			FolderTitleView title = home.folderTitleView;
			title.folder = folder;
			title.originalTitle = folder.getName();
			title.titleEditText.setText(title.originalTitle);
			title.setTranslationY(bandTop);
			title.folderTitleArea.clearAnimation(); // a fade from a close just before ends now
			title.setVisibility(View.VISIBLE);
			title.setState(home.dropHelper.isEditing() ? 1 : 0, false);
			home.invalidatePages();
			invalidate();
		}

		/** Closes at once (a fade started by setAnimating plays on). */
		void hide() {
			showing = false;
			home.folderOpen = false;
			cancelItemPress();
			// Every app page forgets the open folder.
			for (int i = 1; i <= home.getPageCount(); i++) {
				SpringBoardPage page = home.getPage(i);
				page.folderOpenFlag = false;
				page.folderCloseFlag = false;
				page.folderOpenningIndex = -1;
			}
			home.folderTitleView.setVisibility(View.GONE);
			// While a fade runs the view stays visible, so onDraw can finish it.
			if (!animating) {
				setVisibility(View.GONE);
			}
			home.invalidatePages();
		}

		/** Fades the panel out over duration ms. */
		void setAnimating(boolean animating, int duration) {
			this.animating = animating;
			animStart = android.os.SystemClock.uptimeMillis();
			animDuration = duration;
		}

		/** The top-left of item index in the home root. */
		Point cellOf(int index) {
			CellLayout m = home.iconMetrics;
			// The same column step as the page grid, with rows counted from below the title: item
			// 5 with 4 columns is column 1 of row 1.
			return new Point(m.leftInset + m.gapX + (index % m.columns) * (m.cellWidth + m.gapX),
					bandTop + titleHeight + (index / m.columns) * (m.cellHeight + m.gapY));
		}

		private int itemAt(float x, float y) {
			IconPage folder = folder();
			if (folder == null) {
				return -1;
			}
			CellLayout m = home.iconMetrics;
			// A linear search over the folder's cells; the gaps between cells hit nothing.
			for (int i = 0; i < folder.size(); i++) {
				Point p = cellOf(i);
				if (x >= p.x && x < p.x + m.cellWidth && y >= p.y && y < p.y + m.cellHeight) {
					return i;
				}
			}
			return -1;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			IconPage folder = folder();
			float alpha = 1f;
			if (animating) {
				// The alpha falls linearly to 0 and the view keeps invalidating itself while the
				// fade runs: 200 ms into a 400 ms fade draws at half.
				alpha = Math.max(0f, 1f - (android.os.SystemClock.uptimeMillis() - animStart) / (float) Math.max(1, animDuration));
				invalidate();
			}
			if (folder == null) {
				return;
			}
			CellLayout m = home.iconMetrics;
			int rows = Math.max(1, (folder.size() + m.columns - 1) / m.columns);
			// The backdrop's opacity scales with the fade.
			paint.setColor(Color.argb(Math.round(alpha * 210), 20, 24, 30));
			canvas.drawRect(0, bandTop, getWidth(), bandTop + titleHeight + rows * (m.cellHeight + m.gapY) + m.gapY, paint);
			Paint text = home.bitmapHolder.newTextPaint();
			for (int i = 0; i < folder.size(); i++) {
				AppItem item = folder.getItem(i);
				if (item != null) {
					Point p = cellOf(i);
					item.drawAlpha(m, home.bitmapHolder, text, canvas, p.x, p.y, Math.round(alpha * 255));
				}
			}
		}

		private void cancelItemPress() {
			if (longPress != null) {
				longPress.cancel();
				longPress = null;
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!showing) {
				// While closed, the panel only passes a running drag on.
				return home.dropAnimator.isDragging() && home.dropHelper.dragTouch(ev);
			}
			final float x = ev.getX();
			final float y = ev.getY();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				pressed = itemAt(x, y);
				if (pressed >= 0 && !home.dropHelper.isEditing()) {
					// Outside edit mode, a 600 ms hold drags the item out of the folder.
					longPress = new DelayedTask(getHandler(), 600, new Runnable() {
						@Override
						public void run() {
							longPress = null;
							home.dropHelper.startFolderDrag(pressed, x, y);
							pressed = -1;
						}
					});
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moving over 8 dp cancels the hold; in edit mode it drags the item at once.
				if (pressed >= 0 && Math.max(Math.abs(x - downX), Math.abs(y - downY)) > home.iconMetrics.dpToPx(8)) {
					cancelItemPress();
					if (home.dropHelper.isEditing()) {
						home.dropHelper.startFolderDrag(pressed, downX, downY);
						home.dropHelper.dragTouch(ev);
					}
					pressed = -1;
				}
				return true;
			case MotionEvent.ACTION_UP:
				cancelItemPress();
				if (pressed >= 0) {
					if (!home.dropHelper.isEditing()) {
						// A tap launches the item only outside edit mode.
						home.dropHelper.launchIcon(folder().getItem(pressed));
					}
				} else if (y < bandTop) {
					home.dropHelper.closeFolder();
				} else if (itemAt(x, y) < 0 && y > bandTop + titleHeight) {
					home.dropHelper.closeFolder();
				}
				pressed = -1;
				return true;
			default:
				cancelItemPress();
				return true;
			}
		}
	}

	// The settings screens' part: app, folder and shortcut management, hidden apps, backup,
	// restore, reset and import.

	/** Set by a reset to the default layout: the next reload drops the settings too. */
	public boolean resetToDefault;

	/**
	 * The items on home, the dock's first then the pages' in order; folders as they are, or with
	 * folders false the apps and shortcuts inside them instead.
	 */
	public Vector<AppItem> getHomeItems(boolean folders) {
		Vector<AppItem> all = new Vector<AppItem>(dock.getIcons());
		for (int i = 1; i < workspace.getChildCount() - 1; i++) {
			all.addAll(getPage(i).getIcons());
		}
		Vector<AppItem> items = new Vector<AppItem>();
		// With folders set, only folders are collected; without, each folder is replaced by its
		// items and every other item is kept.
		for (AppItem item : all) {
			if (item instanceof IconPage && !folders) {
				items.addAll(((IconPage) item).getItems());
			} else if (item != null && (!folders || item instanceof IconPage)) {
				items.add(item);
			}
		}
		return items;
	}

	/** Puts the item after the last one on the pages, on a new page when that one is full, and stores its place. */
	public void addItem(AppItem item) {
		int count = iconMetrics.itemCount;
		// index is the last app page's child index; a full page gets a new page right after it.
		int index = workspace.getChildCount() - 2;
		SpringBoardPage page = getPage(index);
		if (page.getCount() >= count) {
			page = newPage(false);
			workspace.addView(page, ++index, new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (item.icon == null) {
			iconCache.loadIcon(item);
		} else if (item.icon.getWidth() != iconMetrics.iconWidth || item.icon.getHeight() != iconMetrics.iconHeight) {
			// An icon of another size is resized to the current icon size.
			item.icon = com.weldator.common.BitmapUtils.resize(item.icon, iconMetrics.iconWidth, iconMetrics.iconHeight);
		}
		// The same numbering LoadTask reads: slot 3 on child page 2 with 16 slots is 35.
		launcherDb.setItemLocation(item, count * index + page.getCount());
		page.addIcon(item);
		refreshIndicator();
	}

	/** A hidden app back on the pages. */
	public void showApp(AppItem item) {
		item.hidden = false;
		item.selected = false;
		addItem(item);
	}

	/** The item's title or icon changed: the pages and the dock draw it afresh. */
	public void refreshItem(AppItem item) {
		// Edge pages are marked too.
		for (int i = 0; i < workspace.getChildCount(); i++) {
			getPage(i).dirty();
		}
		dock.invalidate();
	}

	/** 0: the database's files are about to be replaced or removed, so it is closed until the reload. */
	public void setDatabaseState(int state) {
		if (state == 0) {
			launcherDb.helper.close();
		}
	}

	/** Opens the database afresh and lays home out again from it, showing the given app page. */
	public void reload(int page) {
		reloadState.pending = false;
		if (resetToDefault) {
			resetToDefault = false;
			// A reset also wipes the launcher's preferences before reopening.
			LauncherPrefs.getDefaultPrefs(this).edit().clear().commit();
		}
		launcherDb.helper.close();
		// A new database and icon cache, so files replaced on disk are read afresh.
		launcherDb = new LauncherDatabase(this);
		iconCache = new IconCache(this, iconMetrics, new AppMatcher(this), new TextMeasurer(this), launcherDb);
		getSharedPreferences(getPackageName() + "_preferences", MODE_MULTI_PROCESS); // a restored file is read again
		for (int i = 0; i < workspace.getChildCount(); i++) {
			getPage(i).destroy();
		}
		workspace.removeAllViews();
		// Rebuilt as edge, app, edge; LoadTask adds more app pages.
		for (boolean special : new boolean[] { true, false, true }) {
			workspace.addView(newPage(special), new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		dock.setIcons(new AppItem[0]);
		// App page 0 is child 1.
		workspace.scrollTo((page + 1) * pageWidth + screenOffset, 0);
		loadTask = new LoadTask();
		loadTask.execute();
	}

	// ---- The preview panel, the receivers home registers, arranging, the notice bar and the
	// one-word marquee, the guides, the update check and the particle layer ----

	/** Home's own broadcasts: reload, grid size, the two layout flags and the rotation angle. */
	public static final String ACTION_RELOAD = "com.weldator.iosapp.kulauncher.action.RELOAD";
	public static final String ACTION_GRID_SIZE = "com.weldator.iosapp.kulauncher.action.GRID_SIZE";
	public static final String ACTION_LAYOUT_REFRESH = "com.weldator.iosapp.kulauncher.action.LAYOUT_REFRESH";
	public static final String ACTION_LAYOUT_RELOAD = "com.weldator.iosapp.kulauncher.action.LAYOUT_RELOAD";
	public static final String ACTION_ROTATION_ANGLE = "com.weldator.iosapp.kulauncher.action.ROTATION_ANGLE";
	/** The badge count broadcast apps send to launchers. */
	public static final String ACTION_BADGE_COUNT = "android.intent.action.BADGE_COUNT_UPDATE";
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/** The built-in wallpapers of the preview panel. */
	private static final int[] WALLPAPERS = { R.drawable.home_wallpaper_1, R.drawable.home_wallpaper_2, R.drawable.home_wallpaper_3 };

	/** The word the marquee shows; cleared once it has scrolled by. */
	public static OneWord oneWord;
	SharedPreferences preferences;
	AppConfig appState;
	boolean paused;
	boolean hasWallpaper;
	boolean rotationEnabled;
	public boolean screenListenEnabled;
	final PendingUpdate pendingUpdate = new PendingUpdate();
	final ReloadState reloadState = new ReloadState();
	public ViewGroup contentLayout;
	public HomeGestureLayout guideOverlay;
	/** The preview panel's tabs: themes, wallpapers, effects, tools, other. */
	public ViewGroup bottomBar;
	View previewPanel;
	GridView[] previewLists;
	List<Theme> themes;
	List<ListEntry> wallpapers;
	List<ListEntry> effects;
	List<ListEntry> tools;
	List<ListEntry> otherOptions;
	String[] effectLabels;
	String[] toolLabels;
	String[] otherLabels;
	ThemeListAdapter themeAdapter;
	WallpaperListAdapter wallpaperAdapter;
	EffectListAdapter effectAdapter;
	ToolListAdapter toolAdapter;
	OtherListAdapter otherAdapter;
	NoticeBar noticeBar;
	MarqueeTextView marquee;
	GLSurfaceView particles;
	ViewSpec particleSpec;
	/** Badge counts by activity class name. */
	final Map<String, Integer> badgeCounts = new HashMap<String, Integer>();
	/**
	 * Every receiver registered here, so releaseExtras can unregister them all.
	 */
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	/** What the layout broadcasts asked for, applied now or when home shows again. */
	static final class PendingUpdate {
		int gridUpdate;
		int refreshRequest;
		int reloadRequest;
		boolean rotationChanged;
		int rotationAngle;
	}

	static final class ReloadState {
		boolean pending;
	}

	private void setUpExtras() {
		appState = (AppConfig) getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		contentLayout = (ViewGroup) rootView;
		setUpPreviewPanel();
		noticeBar = (NoticeBar) findViewById(R.id.home_notice_bar);
		marquee = (MarqueeTextView) findViewById(R.id.home_marquee);
		// A tap on the marquee opens the notice bar.
		marquee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeBar.show();
			}
		});
		// Each receiver is registered for its actions and recorded for unregistering.
		register(new BadgeCountReceiver(this), ACTION_BADGE_COUNT);
		register(new ShortcutInstallReceiver(this), ACTION_INSTALL_SHORTCUT);
		register(new ThemeChangeReceiver(this), "com_weldator_action_change_icon_size", "com_weldator_action_change_title_color",
				"com_weldator_action_change_title_shadow", "com_weldator_action_themecenter_themechange_launcher");
		register(new ConfigReceiver(this), Intent.ACTION_WALLPAPER_CHANGED);
		register(new ReloadReceiver(this), ACTION_RELOAD);
		register(new GridSizeChangeReceiver(this), ACTION_GRID_SIZE);
		register(new LayoutFlagCReceiver(this), ACTION_LAYOUT_REFRESH);
		register(new LayoutFlagDReceiver(this), ACTION_LAYOUT_RELOAD);
		register(new RotationAngleReceiver(this), ACTION_ROTATION_ANGLE);
		register(new OneWordReceiver(new Handler()), Intent.ACTION_SCREEN_ON);
		register(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// On each minute tick the live clock's cell is redrawn by a posted
				// ClockValidateRunnable.
				workspace.post(new ClockValidateRunnable(dropHelper));
			}
		}, Intent.ACTION_TIME_TICK);
		// Package events carry a package: URI, so without the data scheme the filter matches none
		// of them.
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packages.addDataScheme("package");
		BroadcastReceiver packageReceiver = new PackageReceiver();
		registerReceiver(packageReceiver, packages);
		receivers.add(packageReceiver);

		guideShowing = false;
		guideIcon = null;
		guideX = guideY = 0;
		// The guide starts only if the settings still ask for it.
		guideEnabled = guidePending = LauncherPrefs.shouldShowGuide(this);
		// The listener stays registered and returns true so drawing goes on; placeGuide returns at
		// once when the guide is off or already placed.
		workspace.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				placeGuide();
				return true;
			}
		});
		if (LauncherPrefs.isParticleEnabled(this)) {
			attachParticles();
		}
		UpdateChecker.checkForUpdate(this);
		if (LauncherPrefs.isFirstRunLauncher(this)) {
			// The first-run work runs on a thread of its own.
			new Thread(new FirstRunRunnable(new FirstRunOwner(this))).start();
		}
		// the push service's registration: its receiver then sets this install's tags
		com.b.a.a.a_2.register(this);
	}

	private void register(BroadcastReceiver receiver, String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		registerReceiver(receiver, filter);
		receivers.add(receiver);
	}

	private void resumeExtras() {
		paused = false;
		if (particles != null) {
			particles.onResume();
			// The GL view and the engine thread are paused and resumed together.
			particleSpec.animationEngine.engineThread.resume();
		}
		applyPendingUpdate();
	}

	private void pauseExtras() {
		paused = true;
		if (particles != null) {
			particles.onPause();
			particleSpec.animationEngine.engineThread.pause();
		}
	}

	private void releaseExtras() {
		for (BroadcastReceiver receiver : receivers) {
			unregisterReceiver(receiver);
		}
		receivers.clear();
		if (particleSpec != null) {
			particleSpec.animationEngine.engineThread.release();
		}
	}

	/** The particle layer over the pages (GL drawing is the host's; the particles move on the engine thread). */
	private void attachParticles() {
		try {
			particles = new GLSurfaceView(this);
			// On top in Z order, so the GL surface shows over the pages.
			particles.setZOrderOnTop(true);
			particleSpec = new ViewSpec(particles);
			// The particle image and its JSON description come from the assets.
			ParticleView.create(particleSpec, BitmapFactory.decodeStream(getAssets().open("particle.png")),
					new InputStreamReader(getAssets().open("particle.json"), "UTF-8"));
			contentLayout.addView(particles, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (IOException e) {
			// A missing asset leaves home without particles.
			Log.w(TAG, "no particle layer", e);
			particles = null;
		}
	}

	private void setUpPreviewPanel() {
		Resources res = getResources();
		previewPanel = findViewById(R.id.home_preview_panel);
		bottomBar = (ViewGroup) findViewById(R.id.home_preview_tabs);
		((RadioGroup) bottomBar).setOnCheckedChangeListener(new HomeRadioCheckListener(this));
		previewLists = new GridView[] { (GridView) findViewById(R.id.previewModeThemelistview),
				(GridView) findViewById(R.id.previewModeWallpaperlistview), (GridView) findViewById(R.id.previewModeEffectlistview),
				(GridView) findViewById(R.id.previewModeToolslistview), (GridView) findViewById(R.id.previewModeOtherlistview) };

		themes = LocalFragment.localThemes(this);
		themeAdapter = new ThemeListAdapter(this, themes);
		themeAdapter.imageHeight = iconMetrics.iconHeight;
		wallpapers = new ArrayList<ListEntry>();
		for (int wallpaper : WALLPAPERS) {
			ListEntry entry = new ListEntry(null, wallpaper, null, false);
			entry.wallpaper = wallpaper;
			wallpapers.add(entry);
		}
		wallpaperAdapter = new WallpaperListAdapter(this, wallpapers);
		effectLabels = res.getStringArray(R.array.preview_effects);
		effects = new ArrayList<ListEntry>();
		for (int i = 0; i < effectLabels.length; i++) {
			// An effect's key is its index as text; applyEffect stores it as the page animation.
			effects.add(new ListEntry(effectLabels[i], R.drawable.preview_mode_effect, String.valueOf(i), false));
		}
		effectAdapter = new EffectListAdapter(this, effects);
		toolLabels = res.getStringArray(R.array.preview_tools);
		tools = new ArrayList<ListEntry>();
		for (String label : toolLabels) {
			tools.add(new ListEntry(label, R.drawable.preview_mode_tool, null, false));
		}
		toolAdapter = new ToolListAdapter(this, tools);
		otherLabels = res.getStringArray(R.array.preview_other);
		// Home is the default when the system resolves the home intent to this package.
		ResolveInfo home = getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
		boolean isDefault = home != null && home.activityInfo != null && getPackageName().equals(home.activityInfo.packageName);
		otherOptions = new ArrayList<ListEntry>();
		otherOptions.add(new ListEntry(otherLabels[0], R.drawable.preview_mode_other, "key_default_launcher", isDefault));
		otherOptions.add(new ListEntry(otherLabels[1], R.drawable.preview_mode_other, "conf_notification_toggle", LauncherPrefs.isNotificationEnabled(this)));
		otherOptions.add(new ListEntry(otherLabels[2], R.drawable.preview_mode_other, "key_kulockscreen_enable", false));
		otherAdapter = new OtherListAdapter(this, otherOptions);

		BaseAdapter[] adapters = { themeAdapter, wallpaperAdapter, effectAdapter, toolAdapter, otherAdapter };
		AdapterView.OnItemClickListener[] listeners = { new PreviewThemeItemClickListener(this), new PreviewWallpaperItemClickListener(this),
				new PreviewEffectItemClickListener(this), new PreviewToolsItemClickListener(this), new PreviewOtherItemClickListener(this) };
		// Each list shows one item per fifth of the page width, with as many columns as items, so
		// all items sit in one row as wide as they need.
		int column = pageWidth / 5;
		for (int i = 0; i < previewLists.length; i++) {
			previewLists[i].setAdapter(adapters[i]);
			previewLists[i].setOnItemClickListener(listeners[i]);
			previewLists[i].setNumColumns(adapters[i].getCount());
			previewLists[i].setColumnWidth(column);
			previewLists[i].getLayoutParams().width = column * adapters[i].getCount();
		}
	}

	public boolean isPreviewMode() {
		return previewPanel.getVisibility() == View.VISIBLE;
	}

	/** The panel takes the dock's place under the pages. */
	public void enterPreviewMode() {
		previewPanel.setVisibility(View.VISIBLE);
		dock.setVisibility(View.INVISIBLE);
		// The first tab is checked when none is, so a list shows.
		if (((RadioGroup) bottomBar).getCheckedRadioButtonId() == View.NO_ID) {
			((RadioGroup) bottomBar).check(bottomBar.getChildAt(0).getId());
		}
	}

	public void exitPreviewMode() {
		previewPanel.setVisibility(View.GONE);
		dock.setVisibility(View.VISIBLE);
	}

	/** Shows the list of the tab checked. */
	void onPreviewTabChecked(int id) {
		// List i belongs to tab child i; the view two levels above the list is shown or hidden.
		for (int i = 0; i < previewLists.length; i++) {
			((View) previewLists[i].getParent().getParent()).setVisibility(bottomBar.getChildAt(i).getId() == id ? View.VISIBLE : View.GONE);
		}
	}

	/** Runs the task once the preview panel is shown and laid out. */
	public void postWhenReady(final Runnable task) {
		if (!isPreviewMode()) {
			enterPreviewMode();
		}
		previewPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// One-shot: removed on its first pre-draw, then the task is posted to run after
				// that frame.
				previewPanel.getViewTreeObserver().removeOnPreDrawListener(this);
				previewPanel.post(task);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isPreviewMode()) {
				exitPreviewMode();
			} else {
				enterPreviewMode();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** The effect tab's entry: the page effect the next page turns use. */
	void applyEffect(int position) {
		LauncherPrefs.setStringPref(this, "conf_page_anim", effects.get(position).key);
		invalidatePages();
	}

	/** A built-in wallpaper set on home. */
	void applyWallpaper(int wallpaper) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), wallpaper);
		if (bitmap != null) {
			WallpaperUtils.setWallpaper(this, bitmap);
			bitmap.recycle();
		}
	}

	void applyTheme(int position) {
		applyTheme(themes.get(position).packageName);
	}

	/** Applies the theme package and draws every icon afresh from it. */
	void applyTheme(String pkg) {
		ThemeManager.getInstance().applyTheme(pkg);
		// The theme is applied, cached icons are dropped, then every icon, folder contents
		// included, is drawn again and the pages and dock take them.
		iconCache.reloadTheme();
		if (new File(DiskIconCache.cacheDir).isDirectory()) {
			iconCache.clearCache();
		}
		renderIcons(collectItems(true, true));
		refreshPages();
		themeAdapter.notifyDataSetChanged();
	}

	/** The icon size changed: icons are drawn afresh at the new size after the delay. */
	void resizeIcons(int delay) {
		workspace.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The metrics change before the icons are drawn again, so they render at the new
				// size.
				iconMetrics.scaleIcons(listPref("conf_icon_size", "100"));
				renderIcons(collectItems(true, true));
				refreshPages();
			}
		}, delay);
	}

	/** Draws the items' icons afresh, badges included; last first, so folders' items (listed after them) come before the folders. */
	void renderIcons(Vector<AppItem> items) {
		for (int i = items.size() - 1; i >= 0; i--) {
			AppItem item = items.get(i);
			// Folders are laid out again; LongKeyItems keep their icons.
			if (item instanceof IconPage) {
				((IconPage) item).layoutItems(iconMetrics);
			} else if (!(item instanceof LongKeyItem)) {
				item.icon = null;
				iconCache.loadIcon(item, false);
				// A badge is put back from badgeCounts by class name, on the freshly loaded icon.
				Integer count = badgeCounts.get(item.getClassName());
				if (count != null && item.icon != null) {
					item.icon = drawBadge(item.icon, count);
				}
			}
		}
	}

	/** The pages and the dock take their items' new icons. */
	void refreshPages() {
		for (int i = 1; i <= getPageCount(); i++) {
			List<AppItem> icons = getPage(i).getIcons();
			getPage(i).setIcons(icons.toArray(new AppItem[icons.size()]), true);
		}
		List<AppItem> docked = dock.getIcons();
		dock.setIcons(docked.toArray(new AppItem[docked.size()]));
		dock.invalidate();
	}

	/** A red badge with the count at the icon's top right. */
	private Bitmap drawBadge(Bitmap icon, int count) {
		// A mutable copy is drawn on; the source icon stays as it was.
		Bitmap badged = icon.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(badged);
		// The radius is a sixth of the icon width, with the circle touching the top and right
		// edges: a 180 px icon gives r 30 centred at (150, 30).
		float r = Math.min(badged.getWidth(), iconMetrics.iconWidth) / 6f;
		float cx = Math.min(badged.getWidth(), iconMetrics.iconWidth) - r;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFE53935);
		canvas.drawCircle(cx, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(r * 1.2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text is centred on the circle, with its baseline 1.4 r down: 42 for r 30.
		canvas.drawText(String.valueOf(count), cx, r * 1.4f, paint);
		return badged;
	}

	/** The app's activity of that class shows the count (0 takes the badge away). */
	void updateBadgeCount(String className, int count) {
		// A count of 0 or less removes the entry.
		if (count > 0) {
			badgeCounts.put(className, count);
		} else {
			badgeCounts.remove(className);
		}
		Vector<AppItem> matching = new Vector<AppItem>();
		for (AppItem item : collectItems(true, true)) {
			// Only items of that activity class are drawn again.
			if (className != null && className.equals(item.getClassName())) {
				matching.add(item);
			}
		}
		renderIcons(matching);
		refreshPages();
	}

	/** The items of the app pages in order, the dock's first when withDock, folders' items in place of the folders when openFolders. */
	Vector<AppItem> collectItems(boolean withDock, boolean openFolders) {
		Vector<AppItem> items = new Vector<AppItem>();
		if (withDock) {
			items.addAll(dock.getIcons());
		}
		for (int i = 1; i <= getPageCount(); i++) {
			items.addAll(getPage(i).getIcons());
		}
		// Empty slots are dropped first.
		items.removeAll(java.util.Collections.singleton(null));
		if (openFolders) {
			// Walks backwards from the end fixed at the start, so folder contents appended at the
			// end are not visited again; the folders themselves stay in the list.
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i) instanceof IconPage) {
					items.addAll(((IconPage) items.get(i)).getItems());
				}
			}
		}
		return items;
	}

	/** One more app page after the last. */
	void addPage() {
		workspace.addView(newPage(false), workspace.getChildCount() - 1,
				new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	void refreshLayout() {
		invalidatePages();
		dock.invalidate();
	}

	/** Stores where every item of the dock, the pages and the folders is. */
	void saveLayout() {
		LauncherDatabase db = launcherDb;
		// One transaction for the whole layout.
		db.database.beginTransaction();
		try {
			for (int i = 0; i < dock.getCount(); i++) {
				saveItem(db, dock.getIcon(i), i);
			}
			for (int p = 1; p <= getPageCount(); p++) {
				SpringBoardPage page = getPage(p);
				for (int i = 0; i < page.getCount(); i++) {
					// The same location numbering as addItem and LoadTask.
					saveItem(db, page.getIcon(i), iconMetrics.itemCount * p + i);
				}
			}
			db.database.setTransactionSuccessful();
		} finally {
			db.database.endTransaction();
		}
	}

	private void saveItem(LauncherDatabase db, AppItem item, int location) {
		if (item == null) {
			return;
		}
		db.setItemLocation(item, location);
		if (item instanceof IconPage) {
			IconPage folder = (IconPage) item;
			for (AppItem child : folder.getItems()) {
				if (child != null) {
					// Each folder child is stored under the folder's id at its position.
					db.moveItem(child, folder.itemId, child.position);
				}
			}
		}
	}

	/** Opens the system's choice of the home app. */
	void requestDefaultLauncher() {
		startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	void markRefreshPending() {
		pendingUpdate.refreshRequest = 1;
	}

	/** The wallpaper changed: the pages and the dock are drawn again over it. */
	void refreshDesktop() {
		refreshLayout();
	}

	void updateWallpaperMode() {
		rootView.invalidate();
	}

	/** Applies what the layout broadcasts asked for; while home is paused it waits for onResume. */
	void applyPendingUpdate() {
		if (paused) {
			return;
		}
		if (pendingUpdate.rotationChanged) {
			// Any non-zero angle turns rotation on.
			rotationEnabled = pendingUpdate.rotationAngle != 0;
			pendingUpdate.rotationChanged = false;
		}
		// A reload takes precedence over a redraw; both counters are cleared afterwards.
		if (pendingUpdate.reloadRequest > 0) {
			pendingUpdate.reloadRequest = 0;
			reload(0);
		} else if (pendingUpdate.gridUpdate > 0 || pendingUpdate.refreshRequest > 0) {
			renderIcons(collectItems(true, true));
			refreshPages();
		}
		pendingUpdate.gridUpdate = 0;
		pendingUpdate.refreshRequest = 0;
	}

	public int getScreenWidth() {
		return pageWidth;
	}

	/** The word fetched is scrolled across the marquee (a failed fetch shows nothing). */
	public void showOneWord() {
		// A missing word, or the fetcher's error text, clears the word and shows nothing.
		if (oneWord == null || oneWord.getText() == null || oneWord.getText().equals("getHttpData error")) {
			oneWord = null;
			return;
		}
		marquee.setText(oneWord.getText());
		marquee.setVisibility(View.VISIBLE);
		// The marquee is posted as its own Runnable; removing a pending run first keeps only one
		// queued.
		marquee.removeCallbacks(marquee);
		marquee.post(marquee);
	}

	/** Where WallpaperPickHandler's crop goes. */
	File getCropOutputFile() {
		// The external cache when there is one, else the internal cache.
		return new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "wallpaper_crop.jpg");
	}

	/** A picked (1) or cropped (2) image is previewed, then set where the user chooses. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or a pick without data, is ignored; a crop brings no data and is
		// read from the crop file instead.
		if (resultCode != RESULT_OK || requestCode == 1 && (data == null || data.getData() == null)) {
			return;
		}
		if (requestCode == 1 || requestCode == 2) {
			WallpaperDialog dialog = new WallpaperDialog(this);
			dialog.showPreview(requestCode == 1 ? data.getData().toString() : Uri.fromFile(getCropOutputFile()).toString(), true);
			dialog.show();
		}
	}

	/** The page guide points at this app's icon once the icons have flown in. */
	private void placeGuide() {
		// guideX above 0 means the guide is already placed.
		if (!guideEnabled || guideIcon == null || guideX > 0) {
			return;
		}
		// The position and size are taken from the page holding the icon.
		for (int i = 1; i <= getPageCount(); i++) {
			int index = getPage(i).getIcons().indexOf(guideIcon);
			if (index >= 0) {
				Point p = getPage(i).getIconLocation(index);
				guideX = p.x;
				guideY = p.y;
				guideDx = iconMetrics.iconWidth;
				guideDy = iconMetrics.iconHeight;
			}
		}
	}

	/** While the page guide shows, a tap puts it away and the set-default-home guide follows. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (guideEnabled && guideShowing) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				guideEnabled = false;
				guideShowing = false;
				LauncherPrefs.hideGuide(this);
				invalidatePages();
				guideOverlay = new HomeGestureLayout(this);
				guideOverlay.home = this;
				guideOverlay.mode = 0;
				contentLayout.addView(guideOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// Every touch is swallowed while the guide shows; only the release dismisses it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** An app installed adds its icons after the last item; one removed leaves the pages and the dock. */
	final class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
			// Updates carry EXTRA_REPLACING and are ignored, so an app being updated keeps its
			// place.
			if (pkg == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				return;
			}
			if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				for (int i = 1; i <= getPageCount(); i++) {
					// Every app page drops the package's items, and the database is told through
					// launcherDb.
					getPage(i).remove(pkg, i, launcherDb);
				}
				dock.removeByPackage(pkg, launcherDb);
				launcherDb.markDead(pkg);
				dock.invalidate();
			} else {
				PackageManager pm = getPackageManager();
				Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
				// Each launcher activity of the new package becomes an item at the end of the
				// pages.
				for (ResolveInfo ri : pm.queryIntentActivities(main, 0)) {
					AppItem item = createAppItem(ri, pm, false);
					iconCache.loadIcon(item);
					addItem(item);
				}
			}
			refreshIndicator();
		}
	}

	/** The title colour or shadow changed: the titles take the new ones, the icons are drawn afresh off the main thread. */
	final class TitleStyleTask extends AsyncTask<Object, Object, Object> {
		private final Vector<AppItem> items;

		TitleStyleTask(Home home) {
			// The constructor runs on the creating thread and makes the paint changes there; only
			// renderIcons goes to the background.
			items = home.collectItems(true, true);
			bitmapHolder.titleColor = Color.parseColor(LauncherPrefs.getStringPrefWithDefault(home, "conf_title_color", "white"));
			// The renderer's paint takes the colour too, so jiggle cells match the pages.
			iconProvider.paint.setColor(bitmapHolder.titleColor);
			int shadow = listPref("conf_title_shadow", "1");
			for (int i = 0; i < workspace.getChildCount(); i++) {
				getPage(i).setShadowType(shadow);
				getPage(i).resetTextPaint();
			}
		}

		@Override
		protected Object doInBackground(Object... args) {
			renderIcons(items);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The pages take the new icons back on the main thread.
			refreshPages();
		}
	}

}
