package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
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
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weldator.iosapp.kulauncher.items.ShortcutIcon;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The launcher's home screen: pages of app icons side by side in the workspace (the first and the
 * last child hold no apps), the page dots and the dock. A stored location is the dock slot for
 * the dock, itemCount * page + slot for workspace page page.
 * (Edit mode, drag and drop and folders are edit mode's part: their members here keep state only.)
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

	public LauncherDatabase launcherDb;
	public IconCache iconCache;
	CellLayout iconMetrics;
	BitmapHolder bitmapHolder;
	BitmapPool bitmapPool;
	BitmapPool jigglePool;
	/** Renders items into the jiggle pool's cell bitmaps. */
	ItemRemover iconProvider;
	HomeDropHelper dropHelper;
	ItemCallbacks dropAnimator;
	EditState editState;
	OrientationTracker orientationTracker;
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
	Integer pendingIndex = -1;
	float editScaleTarget = 0.8f;
	/** 6 zooming into edit mode, 8 zooming out. */
	int transitionMode;

	/** Matches the item the first-run guide points at: this app's own icon. */
	static final class GuideRules {
		boolean matches(String key, String title) {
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

		iconMetrics = new CellLayout(this, 4, 4);
		launcherDb = new LauncherDatabase(this);
		iconCache = new IconCache(this, iconMetrics, new AppMatcher(this), new TextMeasurer(this), launcherDb);
		bitmapHolder = new BitmapHolder(getResources());
		int cellW = iconMetrics.cellWidth + 2 * iconMetrics.iconOffsetX;
		int cellH = iconMetrics.cellHeight + iconMetrics.iconOffsetY;
		if (iconMetrics.highQuality) {
			bitmapPool = new BitmapPool(cellW, cellH, Bitmap.Config.ARGB_8888, iconMetrics.itemCount);
		} else {
			bitmapPool = new BitmapPool(iconMetrics.gridWidth, iconMetrics.gridHeight, Bitmap.Config.ARGB_8888, 0);
		}
		jigglePool = new BitmapPool(cellW, cellH, Bitmap.Config.ARGB_8888, 0);
		iconProvider = new ItemRemover(jigglePool, iconMetrics, bitmapHolder, bitmapHolder.newTextPaint());
		dropHelper = new HomeDropHelper();
		dropAnimator = new ItemCallbacks();
		editState = new EditState();
		flingScroller = new Scroller(this);
		snapScroller = new Scroller(this, new DecelerateInterpolator());
		orientationTracker = new OrientationTracker();
		orientationTracker.host = dropHelper;

		rootView = findViewById(R.id.home_root);
		pageWidth = getResources().getDisplayMetrics().widthPixels;
		workspace = (LinearLayout) findViewById(R.id.home_workspace);
		workspace.setClipChildren(false);
		((FrameLayout.LayoutParams) workspace.getLayoutParams()).bottomMargin = iconMetrics.dockHeight;
		workspace.setOnTouchListener(dropHelper);
		indicator = (Indicator) findViewById(R.id.home_indicator);
		indicator.attachPageLayout(iconMetrics);
		((FrameLayout.LayoutParams) indicator.getLayoutParams()).bottomMargin = iconMetrics.dockHeight;

		dock = (DockBar) findViewById(R.id.home_dock);
		dock.getLayoutParams().height = iconMetrics.dockHeight;
		dock.icons = new Vector<AppItem>();
		dock.iconStyle = bitmapHolder;
		dock.iconCache = jigglePool;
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
		screenOffset = 0;
		scrollRange = pageWidth + screenOffset;
		workspace.scrollTo(scrollRange, 0);
		refreshIndicator();

		workspace.post(new HomeLoader(this));
	}

	/** A translucent band behind the dock's icons. */
	private Bitmap dockBackground() {
		int height = iconMetrics.dockIconOffset + iconMetrics.dpToPx(4);
		Bitmap bitmap = Bitmap.createBitmap(pageWidth, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0x40FFFFFF);
		return bitmap;
	}

	private SpringBoardPage newPage(boolean special) {
		SpringBoardPage page = special ? new SpecialPage(this) : new SpringBoardPage(this);
		page.init(iconMetrics, bitmapPool, bitmapHolder, jigglePool, iconProvider, dropHelper);
		return page;
	}

	@Override
	protected void onResume() {
		super.onResume();
		dropHelper.pendingRedraw = true;
		orientationTracker.updateOrientation(getResources().getConfiguration());
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sm.registerListener(orientationTracker.sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
		invalidatePages();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(orientationTracker.sensorListener);
	}

	/** Home pressed while home is shown: back to the first app page. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Intent.ACTION_MAIN.equals(intent.getAction())) {
			workspace.post(new HomeScrollRunnable(this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			getPage(i).destroy();
		}
		launcherDb.helper.close();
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
		AppItem item = pkg.contains("clock") ? new ShortcutIcon() : new AppItem();
		item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(pkg, ri.activityInfo.name))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String stored = launcherDb == null ? null : launcherDb.getAppTitle(pkg, ri.activityInfo.name);
		item.title = stored != null ? stored : ri.loadLabel(pm);
		item.itemType = itemType(pm, pkg);
		item.hidden = hidden;
		item.selected = hidden;
		return item;
	}

	/** 6 this app, 1 dialer, 2 messaging, 3 calendar, 4 browser, 5 contacts, else 0. */
	private int itemType(PackageManager pm, String pkg) {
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
		for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
			if (ri.activityInfo.packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	/** Workspace child index: 0 and the last are the pages without apps. */
	public SpringBoardPage getPage(int index) {
		if (index < 0 || index >= workspace.getChildCount()) {
			return null;
		}
		return (SpringBoardPage) workspace.getChildAt(index);
	}

	/** The number of app pages. */
	public int getPageCount() {
		return workspace.getChildCount() - 2;
	}

	/** The workspace child nearest to the scroll. */
	public int getCurrentPageIndex() {
		if (pageWidth <= 0) {
			return 1;
		}
		int index = Math.round((workspace.getScrollX() - screenOffset) / (float) pageWidth);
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
				swingPhysics.handler.removeCallbacks(swingPhysics.stepper);
			}
			swingPhysics = new SpringPhysics(0, 0, 1, 1, 0.5f, angle, 3.0f, 150f);
		}
	}

	public void showNextScreen(Runnable after) {
		float position = (workspace.getScrollX() - screenOffset) / (float) pageWidth;
		swing(-20);
		snapTo(Math.min((int) Math.floor(position) + 1, workspace.getChildCount() - 2), after);
	}

	public void showPreviousScreen(Runnable after) {
		float position = (workspace.getScrollX() - screenOffset) / (float) pageWidth;
		swing(20);
		snapTo(Math.max((int) Math.ceil(position) - 1, 1), after);
	}

	void snapTo(int index, Runnable after) {
		int x = workspace.getScrollX();
		int target = index * pageWidth + screenOffset;
		snapScroller.startScroll(x, 0, target - x, 0, 300);
		new HomeScrollListener(after).start(snapScroller);
	}

	/**
	 * Slides the workspace from fromX to toX, taking longer the more of range it travels
	 * (HomeScrollRunnable goes to the first app page, HomeScrollHomeRunnable to the page before it).
	 */
	void snapScroll(int fromX, int toX, int range) {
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

	/** Once the activity is up: the start-up (migration, lock screen, tools notification), then the load. */
	static final class HomeLoader implements Runnable {
		final Home home;

		HomeLoader(Home home) {
			this.home = home;
		}

		@Override
		public void run() {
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
			LauncherDatabase db = launcherDb;
			int count = iconMetrics.itemCount;
			boolean firstRun = db.countApplications() == 0;
			TreeMap<Integer, AppItem> placed = new TreeMap<Integer, AppItem>();
			Vector<AppItem> unplaced = new Vector<AppItem>();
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
			for (Long id : db.getShortcutIds()) {
				LongKeyItem shortcut = db.loadShortcut(id, iconMetrics);
				if (shortcut != null) {
					items.add(shortcut);
				}
			}
			for (AppItem item : items) {
				LauncherDatabase.ItemLocation loc = db.getItemLocation(item);
				if (loc == null) {
					unplaced.add(item);
				} else if (loc.itemIndex < 0) {
					continue;
				} else if (loc.folderId >= 0 && folders.containsKey(loc.folderId)) {
					folders.get(loc.folderId).insertAt(loc.itemIndex, item);
				} else if (placed.containsKey(loc.itemIndex)) {
					unplaced.add(item);
				} else {
					placed.put(loc.itemIndex, item);
				}
			}
			for (Pair<IconPage, Integer> p : db.loadFolders()) {
				IconPage folder = folders.get(p.first.itemId);
				folder.compact();
				if (folder.size() > 0 && p.second >= 0 && !placed.containsKey(p.second)) {
					placed.put(p.second, folder);
				}
			}

			Vector<AppItem> dock = new Vector<AppItem>();
			if (firstRun) {
				AppItem[] slots = new AppItem[4];
				DockBar.categorizeIcons(unplaced, slots, new AppCategorizer(Home.this));
				for (AppItem item : slots) {
					if (item != null) {
						dock.add(item);
					}
				}
				unplaced.removeAll(java.util.Collections.singleton(null));
			}
			int next = count;
			for (Map.Entry<Integer, AppItem> e : placed.entrySet()) {
				if (e.getKey() < count) {
					dock.add(e.getValue());
				} else {
					next = e.getKey() + 1;
				}
			}
			db.database.beginTransaction();
			try {
				for (int i = 0; i < dock.size(); i++) {
					db.setItemLocation(dock.get(i), i);
				}
				for (AppItem item : unplaced) {
					placed.put(next, item);
					db.setItemLocation(item, next++);
				}
				db.database.setTransactionSuccessful();
			} finally {
				db.database.endTransaction();
			}
			dockItems = dock.toArray(new AppItem[dock.size()]);
			for (Map.Entry<Integer, AppItem> e : placed.entrySet()) {
				int page = e.getKey() / count;
				if (page == 0) {
					continue;
				}
				while (pageItems.size() < page) {
					pageItems.add(new AppItem[count]);
				}
				pageItems.get(page - 1)[e.getKey() % count] = e.getValue();
			}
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
			int pages = Math.max(1, pageItems.size());
			while (getPageCount() < pages) {
				workspace.addView(newPage(false), workspace.getChildCount() - 1,
						new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			for (int i = 0; i < pageItems.size(); i++) {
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
			workspace.removeCallbacks(this);
			workspace.post(this);
		}

		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				workspace.scrollTo(scroller.getCurrX(), 0);
				invalidatePages();
				workspace.postDelayed(this, 16);
				return;
			}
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

		float getPressTime() {
			return pressTime;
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

		/** Asks the system to uninstall the item's app. */
		void deleteIcon(AppItem item) {
			String pkg = item.getPackageName();
			if (pkg != null) {
				startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null)));
			}
		}

		void openFolder(int index, boolean inDock) {
		}

		void closeFolder() {
			folderOpen = false;
			invalidatePages();
		}

		void cancelFolderOpen() {
		}

		void onFolderUnjiggled(IconPage folder) {
		}

		void removeFromHome(IconPage folder) {
		}

		void exitPickerMode() {
			pickerMode = false;
		}

		void sendDelayedMessage(int state, int delay, Object[] args) {
		}

		void dragOverDock() {
		}

		void dragOverWorkspace(float x, float y) {
		}

		void dropOnWorkspace() {
		}

		void endDrop() {
		}

		void finishDrop(boolean animate, Runnable after) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			boolean claimed = gestureDetector.onTouchEvent(ev);
			SpringBoardPage page = getCurrentPage();
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downScrollX = workspace.getScrollX();
				dragging = false;
				if (!sScrolling && page != null) {
					page.select((int) ev.getX() + workspace.getScrollX() - page.getLeft(), (int) ev.getY() - page.getTop());
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					if (page != null) {
						page.deselect();
					}
				}
				if (dragging && !claimed) {
					int max = (workspace.getChildCount() - 1) * pageWidth + screenOffset;
					int x = downScrollX - (int) (ev.getX() - downX);
					workspace.scrollTo(Math.max(0, Math.min(max, x)), 0);
					invalidatePages();
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (page != null) {
					AppItem app = dragging ? null : page.getSelectedApp();
					page.deselect();
					if (app != null && !claimed && !(app instanceof IconPage)) {
						launchIcon(app);
					}
				}
				if (dragging && !claimed && !sScrolling) {
					int index = getCurrentPageIndex();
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
					snapTo(Math.max(1, Math.min(getCurrentPageIndex(), workspace.getChildCount() - 2)), null);
				}
				dragging = false;
				return true;
			default:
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
		int index = workspace.getChildCount() - 2;
		SpringBoardPage page = getPage(index);
		if (page.getCount() >= count) {
			page = newPage(false);
			workspace.addView(page, ++index, new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (item.icon == null) {
			iconCache.loadIcon(item);
		} else if (item.icon.getWidth() != iconMetrics.iconWidth || item.icon.getHeight() != iconMetrics.iconHeight) {
			item.icon = com.weldator.common.BitmapUtils.resize(item.icon, iconMetrics.iconWidth, iconMetrics.iconHeight);
		}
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
		if (resetToDefault) {
			resetToDefault = false;
			LauncherPrefs.getDefaultPrefs(this).edit().clear().commit();
		}
		launcherDb.helper.close();
		launcherDb = new LauncherDatabase(this);
		iconCache = new IconCache(this, iconMetrics, new AppMatcher(this), new TextMeasurer(this), launcherDb);
		getSharedPreferences(getPackageName() + "_preferences", MODE_MULTI_PROCESS); // a restored file is read again
		for (int i = 0; i < workspace.getChildCount(); i++) {
			getPage(i).destroy();
		}
		workspace.removeAllViews();
		for (boolean special : new boolean[] { true, false, true }) {
			workspace.addView(newPage(special), new LinearLayout.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		dock.setIcons(new AppItem[0]);
		workspace.scrollTo((page + 1) * pageWidth + screenOffset, 0);
		loadTask = new LoadTask();
		loadTask.execute();
	}
}
