/*
 * Builds themed icon bitmaps for launcher items and keeps a PNG copy of each on disk. updateIcon
 * and loadIcon first try the cached file. Without one they call createIcon, which tries these
 * sources in turn: a special icon picked by item type or app match, a drawable named after the
 * package, and finally the activity's own icon passed through composeIcon. New icons are queued
 * for the disk writer. Each path ends in applyMaskAndFrame, and when itemRemover is set,
 * renderItem draws the icon and its title into a pooled cell bitmap. reloadTheme, which the
 * constructor calls, sets the mask, background flag and AppFilter that composeIcon reads.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.config.BuildFlags;
import com.weldator.iosapp.kulauncher.items.ShortcutIcon;
import com.weldator.iosapp.kulauncher.theme.AppFilter;
import com.weldator.iosapp.kulauncher.theme.IconConfigParser;
import com.weldator.iosapp.kulauncher.utilities.StringUtils;
import com.weldator.iosapp.theme.engine.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;

public final class IconCache {
	private static final int[] ALPHA_VALUES = new int[] { 255, 224 };

	/**
	 * When non-null, createIcon and loadIcon pass the finished icon to renderItem, which draws it
	 * with its title into a bitmap from this remover's pool. When null, createIcon returns null
	 * and only the plain icon is stored on the item.
	 */
	ItemRemover itemRemover;
	/**
	 * Set by reloadTheme to one of the theme's listed masks, picked at random. applyIconMask
	 * returns its input untouched while this is null.
	 */
	private Drawable iconMask;
	/**
	 * Set by reloadTheme: the theme's "iconback" drawable for theme type 1, otherwise the built-in
	 * appicon_bg.
	 */
	private Drawable iconBackground;
	private AppFilter appFilter;
	/**
	 * True when the theme's AppFilter yields an icon background. composeIcon uses it with the
	 * overlay to choose between its two ways of building an icon.
	 */
	private boolean hasIconBackground;
	/**
	 * Copy of the theme manager's type, taken at the last reloadTheme. Type 1 makes
	 * loadThemeOrDefault look for a named theme bitmap before the built-in one.
	 */
	private int themeType;
	/**
	 * When the theme has no dynamic calendar support, these theme packages still get the built-in
	 * calendar board with today's date drawn on it. Other such themes get a static calendar icon.
	 */
	String[] themePackages = new String[] {
			"com.op.weldator.launchertheme.huawei",
			"com.op.weldator.launchertheme.ios7",
			"com.op.weldator.launchertheme.ios7.rounded",
			"com.op.weldator.launchertheme.vivo",
			"com.op.weldator.launchertheme.xiaomi2" };
	boolean ready = false;
	/**
	 * Intent package of the item most recently passed to updateIcon or loadIcon.
	 */
	String currentKey = "";
	Context context;
	CellLayout config;
	private AppMatcher appMatcher;
	private TextMeasurer textMeasurer;
	private LauncherDatabase launcherDatabase;
	private ThemeManager themeManager;
	private Paint bitmapPaint;
	Paint textPaint;
	Paint.FontMetrics fontMetrics;
	Drawable searchMask;
	private int iconDensity;
	private DiskIconCache diskCache;

	public IconCache(final Activity activity, final CellLayout config,
			final AppMatcher appMatcher, final TextMeasurer textMeasurer,
			final LauncherDatabase launcherDatabase) {
		// Only the application context is kept, so the Activity itself is not stored.
		this.context = activity.getApplicationContext();
		this.config = config;
		this.appMatcher = appMatcher;
		this.textMeasurer = textMeasurer;
		this.launcherDatabase = launcherDatabase;
		this.themeManager = ThemeManager.getInstance();
		final Resources resources = this.context.getResources();
		this.reloadTheme();
		(this.bitmapPaint = new Paint()).setAntiAlias(true);
		this.bitmapPaint.setFilterBitmap(true);
		(this.textPaint = new Paint()).setTextSize(this.config.textSize);
		this.textPaint.setAntiAlias(true);
		this.fontMetrics = this.textPaint.getFontMetrics();
		this.searchMask = resources.getDrawable(R.drawable.search_item_mask);
		final int densityDpi = resources.getDisplayMetrics().densityDpi;
		// With the higher-density flag, each density moves up one step: 120 gives 160, 160 gives
		// 240, and 240 and 320 both give 320. Other values leave iconDensity at 0. Without the
		// flag the device density is used, except that 120 and 160 both become 240.
		if (AppConfig.useHigherIconDensity()) {
			if (densityDpi == 120) {
				this.iconDensity = 160;
			} else if (densityDpi == 160) {
				this.iconDensity = 240;
			} else if (densityDpi == 240) {
				this.iconDensity = 320;
			} else if (densityDpi == 320) {
				this.iconDensity = 320;
			}
		} else {
			this.iconDensity = resources.getDisplayMetrics().densityDpi;
			if (densityDpi == 160) {
				this.iconDensity = 240;
			}
			if (densityDpi == 120) {
				this.iconDensity = 240;
			}
		}
		this.diskCache = new DiskIconCache(this.context);
	}

	/**
	 * Rebuilds the theme-dependent state: the background drawable, a new AppFilter parsed from the
	 * theme's appfilter.xml, a mask and the background flag. Icons built before the call keep
	 * their old look, because nothing here touches them.
	 */
	public final void reloadTheme() {
		this.themeType = this.themeManager.themeType;
		final ThemeManager themeManager = this.themeManager;
		themeManager.ensureLoaded();
		Drawable iconBackground;
		switch (themeManager.themeType) {
		default: {
			iconBackground = themeManager.context.getResources().getDrawable(
					R.drawable.appicon_bg);
			break;
		}
		case 1: {
			iconBackground = themeManager.themeResources.getDrawable("iconback",
					R.drawable.appicon_bg);
			break;
		}
		}
		this.iconBackground = iconBackground;
		// A new AppFilter on each reload keeps the masks and scale of the previous theme from
		// carrying over.
		this.appFilter = new AppFilter(this.themeManager.themePackage);
		IconConfigParser.parse(this.themeManager.openFile("appfilter.xml"),
				this.appFilter);
		final ThemeManager themeManager2 = this.themeManager;
		final AppFilter appFilter = this.appFilter;
		themeManager2.ensureLoaded();
		Drawable mask;
		if (appFilter == null) {
			mask = themeManager2.getDefaultMask();
		} else {
			final List<String> maskNames = appFilter.iconMasks;
			final int size = maskNames.size();
			if (size == 0) {
				mask = themeManager2.getDefaultMask();
			} else {
				// Pick one of the theme's masks at random
				final String maskName = maskNames.get(new Random().nextInt(size));
				mask = themeManager2.themeResources.getDrawable(maskName, 0);
			}
		}
		// Because the mask is drawn at random on each reload, themes with several masks may shape
		// icons differently after every call.
		this.iconMask = mask;
		this.hasIconBackground = (this.themeManager
				.getIconBackground(this.appFilter) != null);
	}

	/**
	 * Deletes the files in the disk cache directory. After this, loadIcon finds no file and falls
	 * back to createIcon, which queues a new copy.
	 */
	public final void clearCache() {
		final File[] files = new File(DiskIconCache.cacheDir).listFiles();
		for (final File file : files) {
			file.delete();
		}
	}

	/**
	 * Scales uniformly with filtering, for example a 96×96 bitmap at 0.5 becomes 48×48. A null
	 * input gives null. The input is not recycled.
	 */
	private static Bitmap scaleBitmap(final Bitmap bitmap, final float scale) {
		if (bitmap == null) {
			return null;
		}
		final Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Draws the mask at the bitmap's size, then draws the bitmap over it with SRC_IN, so only the
	 * pixels under the mask's opaque area remain. With a mask set, the input is recycled and a new
	 * bitmap is returned, and null or recycled input gives null. With no mask, the same bitmap
	 * comes back unchanged, even when it is null.
	 */
	private Bitmap applyIconMask(final Bitmap bitmap) {
		final Drawable iconMask = this.iconMask;
		if (iconMask != null) {
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			final Bitmap masked = BitmapUtils.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(masked);
			iconMask.setBounds(0, 0, width, height);
			iconMask.draw(canvas);
			final Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
			bitmap.recycle();
			return masked;
		}
		return bitmap;
	}

	// Draws the weekday name and the day of the month onto the calendar board
	private Bitmap drawCalendarIcon(Bitmap bitmap, final int weekColor,
			final int dayColor) {
		// Without a board, a white RGB_565 bitmap of icon size is used instead.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(this.config.iconWidth,
					this.config.iconHeight, Bitmap.Config.RGB_565);
			new Canvas(bitmap).drawColor(-1);
		}
		// Text sizes and baselines are given in dp for an icon of config.iconHeight, then
		// multiplied by the board's height ratio. For example, a board twice the icon height
		// doubles the 9 dp weekday text and the 38 dp day number. The check keeps a zero height
		// from being used as a divisor.
		float scale = 1.0f;
		if (bitmap.getHeight() != 0 && this.config.iconHeight != 0) {
			scale = (float) bitmap.getHeight() / this.config.iconHeight;
		}
		// The board is copied into a new ARGB_8888 bitmap, and the board itself is left as it was.
		final Bitmap result = BitmapUtils.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
		final Date date = new Date();
		// Formats the full weekday name in the default locale, and later uses getDate for the day
		// of the month (1 to 31), so the icon shows the date at the moment it is built.
		final String weekday = new SimpleDateFormat("EEEE").format(date);
		final Paint paint = new Paint();
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setAntiAlias(true);
		paint.setTextSize(this.config.dpToPxF(9.0f) * scale);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(weekColor);
		final int centerX = bitmap.getWidth() / 2;
		canvas.drawText(weekday, centerX, this.config.dpToPxF(13.0f) * scale,
				paint);
		final Paint dayPaint = new Paint();
		dayPaint.setTypeface(Typeface.MONOSPACE);
		dayPaint.setAntiAlias(true);
		dayPaint.setTextAlign(Paint.Align.CENTER);
		dayPaint.setTextSize(this.config.dpToPxF(38.0f) * scale);
		dayPaint.setColor(dayColor);
		canvas.drawText(Integer.toString(date.getDate()), centerX,
				scale * this.config.dpToPxF(50.0f), dayPaint);
		return result;
	}

	/**
	 * Clips the bitmap to a white rounded rectangle of frame size, then draws the result twice
	 * onto a new bitmap. The first pass is darkened to 75% RGB with alpha kept. The second pass is
	 * unfiltered and inset by 1 px on each side, so a 1 px dark rim shows around the edge. The
	 * input bitmap is not recycled, but the temporary rounded bitmap is.
	 */
	public final Bitmap frameIcon(final Bitmap bitmap,
			final BitmapHolder bitmapHolder) {
		final Bitmap rounded = BitmapUtils.createBitmap(this.config.frameWidth,
				this.config.frameHeight, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(rounded);
		final Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		final float radius = this.config.dpToPx(4);
		final RectF rectF = new RectF(0.0f, 0.0f, rounded.getWidth(),
				rounded.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		final Paint clipPaint = new Paint();
		clipPaint.setFilterBitmap(true);
		clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rectangle trims frameInset-based margins before stretching: 1.67× on the
		// left, 1 dp at the top, 2.33× on the right and 1× at the bottom. For example, a
		// frameInset of 6 cuts 10 px on the left, 13 px on the right and 6 px at the bottom.
		canvas.drawBitmap(bitmap, new Rect((int) (this.config.frameInset * 1.67f),
				this.config.dpToPx(1), bitmap.getWidth()
						- (int) (this.config.frameInset * 2.33f), bitmap.getHeight()
						- (int) (this.config.frameInset * 1.0f)), rectF, clipPaint);
		final Bitmap framed = BitmapUtils.createBitmap(rounded.getWidth(),
				rounded.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.setBitmap(framed);
		final Paint filterPaint = new Paint();
		ColorMatrixColorFilter colorFilter;
		// The dim filter is cached in a SoftReference on the holder and rebuilt here after the
		// garbage collector clears it.
		if (bitmapHolder.dimFilter == null) {
			colorFilter = null;
		} else {
			colorFilter = bitmapHolder.dimFilter.get();
		}
		if (colorFilter == null) {
			colorFilter = new ColorMatrixColorFilter(new float[] { 0.75f, 0.0f,
					0.0f, 0.0f, 0.0f, 0.0f, 0.75f, 0.0f, 0.0f, 0.0f, 0.0f,
					0.0f, 0.75f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
			bitmapHolder.dimFilter = new SoftReference<ColorMatrixColorFilter>(
					colorFilter);
		}
		filterPaint.setColorFilter(colorFilter);
		canvas.drawBitmap(rounded, 0.0f, 0.0f, filterPaint);
		filterPaint.setColorFilter(null);
		filterPaint.setFilterBitmap(true);
		canvas.drawBitmap(rounded, new Rect(0, 0, rounded.getWidth(),
				rounded.getHeight()), new Rect(1, 1, rounded.getWidth() - 1,
				rounded.getHeight() - 1), filterPaint);
		rounded.recycle();
		return framed;
	}

	private Bitmap loadResourceIcon(final int resourceId) {
		return BitmapUtils.loadBitmap(this.context, resourceId);
	}

	/**
	 * Builds a name such as "app_com_example_mail" from the package "com.example.mail", with the
	 * class name appended after "__" as a second try. The app's own drawables are searched first,
	 * then the theme's bitmaps under the same two names. Returns null when no source matches.
	 */
	private Bitmap loadPackageIcon(final String packageName, final String className) {
		final Resources resources = this.context.getResources();
		final String resourceName = "app_" + packageName.toLowerCase().replace('.', '_');
		int identifier = resources.getIdentifier(resourceName, "drawable",
				this.context.getPackageName());
		if (identifier == 0 && className != null) {
			identifier = resources.getIdentifier(
					resourceName + "__" + className.toLowerCase().replace('.', '_'),
					"drawable", this.context.getPackageName());
		}
		if (identifier != 0) {
			return BitmapUtils.loadBitmap(this.context, identifier);
		}
		Bitmap bitmap = this.themeManager.themeResources.getBitmap(resourceName, 0);
		if (bitmap == null && className != null) {
			bitmap = this.themeManager.themeResources.getBitmap(resourceName + "__"
					+ className.toLowerCase().replace('.', '_'), 0);
		}
		return bitmap;
	}

	/**
	 * For theme type 1, a named theme bitmap is returned as found, without composeIcon. Only the
	 * built-in fallback is composed. For other theme types, the built-in resource is always
	 * composed.
	 */
	private Bitmap loadThemeOrDefault(final int themeType, final int resourceId,
			final String name) {
		switch (themeType) {
		default: {
			return this.composeIcon(this.loadResourceIcon(resourceId));
		}
		case 1: {
			Bitmap bitmap = this.themeManager.themeResources.getBitmap(name, 0);
			if (bitmap == null) {
				bitmap = this.composeIcon(this.loadResourceIcon(resourceId));
			}
			return bitmap;
		}
		}
	}

	/**
	 * The first matching branch wins. Item types 1 to 6 are checked before any package or class
	 * matching. Returns null when nothing matches, and createIcon then falls back to package-named
	 * drawables.
	 */
	private Bitmap getSpecialIcon(final AppItem appItem) {
		final String packageName = appItem.getPackageName();
		final String className = appItem.getClassName();
		final int itemType = appItem.itemType;
		Bitmap bitmap = null;
		if (itemType == 1) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__dialer,
					"phone");
		} else if (itemType == 2) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__text,
					"messaging");
		} else if (itemType == 3) {
			final ThemeManager themeManager = this.themeManager;
			themeManager.ensureLoaded();
			// Without dynamic calendar support, the listed theme packages get the built-in board
			// and colors with the date drawn on, and other themes get the static calendar image.
			// With support, the theme's board and colors are used.
			if (!themeManager.themeResources
					.getBoolean("config_support_dynamic_calendar")) {
				for (final String themePackage : this.themePackages) {
					if (themePackage.equals(this.themeManager.themePackage)) {
						return this
								.drawCalendarIcon(BitmapUtils.loadBitmap(
										this.context, R.drawable.calendar_board),
										this.context.getResources().getColor(
												R.color.config_calendar_color_week),
										this.context.getResources().getColor(
												R.color.config_calendar_color_day));
					}
				}
				return this.loadThemeOrDefault(this.themeType, R.drawable.calendar,
						"calendar");
			}
			final Bitmap board = this.loadThemeOrDefault(this.themeType,
					R.drawable.calendar_board, "calendar_board");
			final ThemeManager themeManager2 = this.themeManager;
			themeManager2.ensureLoaded();
			final int weekColor = themeManager2.themeResources.getColor(
					"config_calendar_color_week",
					R.color.config_calendar_color_week);
			final ThemeManager themeManager3 = this.themeManager;
			themeManager3.ensureLoaded();
			bitmap = this.drawCalendarIcon(board, weekColor,
					themeManager3.themeResources.getColor(
							"config_calendar_color_day",
							R.color.config_calendar_color_day));
		} else if (itemType == 4) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__browser,
					"browser");
		} else if (itemType == 5) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__contacts,
					"contacts");
		} else if (itemType == 6) {
			// Item type 6 loads the plain built-in icon without composeIcon.
			bitmap = this.loadResourceIcon(R.drawable.icon);
		} else if (this.appMatcher.isGallery(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__gallery,
					"gallery");
		} else if (AppMatcher.isWeather(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__weather,
					"mjweather");
		} else if (appItem instanceof ShortcutIcon) {
			// A ShortcutIcon that matched none of the branches above is given the clock icon.
			bitmap = this.loadClockIcon(this.themeType, (ShortcutIcon) appItem);
		} else if (AppMatcher.isStock(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__stock,
					"stock");
		} else if (this.appMatcher.isEmail(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__mail,
					"email");
		} else if (this.appMatcher.isMusic(packageName, className)) {
			// config.useMusicIcon chooses between the music and the player artwork.
			if (this.config.useMusicIcon) {
				bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__music,
						"music");
			} else {
				bitmap = this.loadThemeOrDefault(this.themeType,
						R.drawable.app__player, "player");
			}
		} else if (AppMatcher.isCamera(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__camera,
					"camera");
		} else if (AppMatcher.isVideo(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__videos,
					"videos");
		} else if (AppMatcher.isGmail(packageName)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app_com_google_android_gm, "gmail");
		} else if (AppMatcher.isSettings(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__settings,
					"settings");
		} else if (AppMatcher.isCalculator(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app__calculator, "calculator");
		} else if (AppMatcher.isMarket(packageName)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app_com_android_vending, "market");
		} else if (AppMatcher.isYoutube(packageName)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app_com_google_android_youtube, "youtube");
		} else if (AppMatcher.isFacebook(packageName)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app_com_facebook_katana, "facebook");
		} else if (AppMatcher.isTwitter(packageName)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app_com_twitter_android, "twitter");
		} else if (AppMatcher.isWhatsapp(packageName)) {
			bitmap = this.loadThemeOrDefault(this.themeType,
					R.drawable.app_com_whatsapp, "whatsapp");
		} else if (AppMatcher.isMaps(packageName, className)) {
			bitmap = this
					.loadThemeOrDefault(
							this.themeType,
							R.drawable.app_com_google_android_apps_maps__com_google_android_maps_mapsactivity,
							"com_google_android_apps_maps__com_google_android_maps_mapsactivity");
		} else if (AppMatcher.isNotes(packageName, className)) {
			bitmap = this.loadThemeOrDefault(this.themeType, R.drawable.app__notes,
					"notes");
		} else {
			if (this.appMatcher.isLauncherSettings(packageName, className)) {
				// Launcher settings returns straight away. BuildFlags.alternateEdition chooses
				// which of two drawable sets is used.
				return (BuildFlags.alternateEdition ? this.loadThemeOrDefault(this.themeType,
						R.drawable.one_laucner_mysettings,
						"one_laucner_mysettings") : this.loadThemeOrDefault(
						this.themeType, R.drawable.weldator_mysettings,
						"weldator_mysettings"));
			}
			if (this.appMatcher.isRecommend(packageName, className)) {
				bitmap = this.loadThemeOrDefault(this.themeType,
						R.drawable.weldator_recommend, "weldator_recommend");
			} else if (this.appMatcher.isThemeStore(packageName, className)) {
				bitmap = BuildFlags.alternateEdition ? this.loadThemeOrDefault(
						this.themeType, R.drawable.one_launcher_theme_store,
						"one_launcher_theme_store") : this.loadThemeOrDefault(
						this.themeType, R.drawable.weldator_theme, "weldator_theme");
			}
		}
		return bitmap;
	}

	/**
	 * Records on the shortcut whether the theme supports a dynamic clock. When it does, it also
	 * stores the theme's hand colors and returns only the dial plate, because no hands are drawn
	 * here. Otherwise it returns the static clock icon. A null shortcut gives null.
	 */
	private Bitmap loadClockIcon(final int themeType, final ShortcutIcon shortcutIcon) {
		if (shortcutIcon != null) {
			final ThemeManager themeManager = this.themeManager;
			themeManager.ensureLoaded();
			if (themeManager.themeResources.getBoolean("config_support_dynamic_clock")) {
				shortcutIcon.dynamicClock = true;
				final Bitmap dialPlate = this.loadThemeOrDefault(themeType,
						R.drawable.app__clock_dial_plate,
						"clock_dial_plate");
				final ThemeManager themeManager2 = this.themeManager;
				themeManager2.ensureLoaded();
				shortcutIcon.secondHandColor = themeManager2.themeResources.getColor(
						"config_clock_second_hand_color",
						R.color.config_clock_second_hand_color);
				final ThemeManager themeManager3 = this.themeManager;
				themeManager3.ensureLoaded();
				shortcutIcon.minuteHourHandColor = themeManager3.themeResources.getColor(
						"config_clock_minute_hour_hand_color",
						R.color.config_clock_minute_hour_hand_color);
				return dialPlate;
			}
			shortcutIcon.dynamicClock = false;
			return this.loadThemeOrDefault(themeType, R.drawable.app__clock, "clock");
		} else {
			return null;
		}
	}

	public final void updateIcon(final AppItem appItem) {
		this.currentKey = appItem.getIntentPackage();
		// Locks are taken in this order: item, then the page's items vector, then each child.
		// recycleIcon takes them in the same order.
		synchronized (appItem) {
			if (appItem instanceof IconPage) {
				final IconPage iconPage = (IconPage) appItem;
				final Vector<AppItem> items = iconPage.items;
				synchronized (items) {
					// A page with no icon of its own counts as changed, so it is laid out even if
					// every child already has an icon.
					boolean changed = iconPage.icon == null;
					for (final AppItem child : items) {
						if (child != null) {
							// LongKeyItem children are always refreshed and always mark the page
							// as changed. A child whose icon is still null after that is loaded as
							// well.
							if (child instanceof LongKeyItem) {
								this.updateIcon(child);
								changed = true;
							}
							if (child.icon == null) {
								synchronized (child) {
									this.loadIcon(child, true);
									changed = true;
								}
							}
						}
					}
					if (changed) {
						iconPage.layoutItems(this.config);
					}
				}
			} else if (appItem instanceof LongKeyItem) {
				final LongKeyItem longKeyItem = (LongKeyItem) appItem;
				// For the memory-clean case, the theme's bitmap is compressed to a PNG at quality
				// 100 and written into the "icon" column of the shortcuts row with this id. The
				// icon is then read back from that row like any other stored one.
				if (LongKeyItem.usesMemoryCleanIcon(longKeyItem)) {
					// Store the theme's memory-clean icon for this shortcut
					final Bitmap cleanIcon = this.themeManager.themeResources.getBitmap(
							"weldator_memoryclean", R.drawable.weldator_memoryclean);
					final LauncherDatabase launcherDatabase = this.launcherDatabase;
					final long shortcutId = longKeyItem.shortcutId;
					final ContentValues contentValues = new ContentValues();
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					cleanIcon.compress(Bitmap.CompressFormat.PNG, 100,
							byteArrayOutputStream);
					final byte[] byteArray = byteArrayOutputStream
							.toByteArray();
					try {
						byteArrayOutputStream.close();
					} catch (Exception ex) {
					}
					contentValues.put("icon", byteArray);
					launcherDatabase.database.update(
							"shortcuts",
							contentValues,
							"id = ?",
							new String[] { Long
									.toString(shortcutId) });
				}
				final Bitmap storedIcon = this.launcherDatabase
						.getShortcutIcon(longKeyItem.shortcutId);
				// The icon is replaced only when the database gives a live bitmap. Otherwise the
				// previous icon is left in place.
				if (storedIcon != null && !storedIcon.isRecycled()) {
					appItem.icon = this.applyMaskAndFrame(storedIcon);
				}
			} else if (appItem.icon == null) {
				this.loadIcon(appItem, true);
			}
		}
	}

	/**
	 * Takes the alpha with an unsigned shift. An alpha of 100 or less out of 255 counts as
	 * transparent, and isVisible is the exact opposite test.
	 */
	private static boolean isTransparent(final int color) {
		return color >>> 24 <= 100;
	}

	// Measures the transparent margins around the bitmap's content
	private static Rect findContentBounds(final Bitmap bitmap) {
		// Finds the transparent margins by scanning rows inward from the top and the bottom, then
		// columns inward from the left and the right, each over half of the bitmap. In each row or
		// column, transparent pixels are counted from both ends toward the middle. A row or column
		// with more than 90% of its length counted adds one to that margin, and the first line
		// that fails ends that side's scan.
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int top = 0;
		int bottom = 0;
		boolean scanTop = true;
		boolean scanBottom = true;
		// These per-corner flags last across rows. Once a visible pixel is met from one corner,
		// later rows count nothing from that corner, so at most half the width remains and that
		// side's scan stops on the next row.
		boolean topLeftClear = true;
		boolean topRightClear = true;
		boolean bottomLeftClear = true;
		boolean bottomRightClear = true;
		for (int row = 0; row < height / 2; ++row) {
			int topCount = 0;
			int bottomCount = 0;
			for (int col = 0; col < width / 2; ++col) {
				if (scanTop) {
					final int leftPixel = pixels[row * width + col];
					final int rightPixel = pixels[row * width + width - 1 - col];
					if (isTransparent(leftPixel) && topLeftClear) {
						++topCount;
					} else {
						topLeftClear = false;
					}
					if (isTransparent(rightPixel) && topRightClear) {
						++topCount;
					} else {
						topRightClear = false;
					}
				}
				if (scanBottom) {
					final int leftPixel = pixels[(height - 1 - row) * width + col];
					final int rightPixel = pixels[(height - 1 - row) * width
							+ width - 1 - col];
					if (isTransparent(leftPixel) && bottomLeftClear) {
						++bottomCount;
					} else {
						bottomLeftClear = false;
					}
					if (isTransparent(rightPixel) && bottomRightClear) {
						++bottomCount;
					} else {
						bottomRightClear = false;
					}
				}
			}
			if (scanTop) {
				// Example: a 100×100 icon whose first 10 rows are empty counts 100 > 90 on rows 0
				// to 9, so top becomes 10. Row 10 holds content, so the top scan stops there.
				if (topCount > width * 0.9) {
					++top;
				} else {
					scanTop = false;
				}
			}
			if (scanBottom) {
				if (bottomCount > width * 0.9) {
					++bottom;
				} else {
					scanBottom = false;
				}
			}
			if (!scanTop && !scanBottom) {
				break;
			}
		}
		boolean leftTopClear = true;
		boolean leftBottomClear = true;
		boolean rightTopClear = true;
		boolean rightBottomClear = true;
		boolean scanRight = true;
		boolean scanLeft = true;
		int right = 0;
		int left = 0;
		for (int col = 0; col < width / 2; ++col) {
			int leftCount = 0;
			int rightCount = 0;
			for (int row = 0; row < height / 2; ++row) {
				if (scanLeft) {
					final int topPixel = pixels[row * width + col];
					final int bottomPixel = pixels[(height - 1 - row) * width + col];
					if (isTransparent(topPixel) && leftTopClear) {
						++leftCount;
					} else {
						leftTopClear = false;
					}
					if (isTransparent(bottomPixel) && leftBottomClear) {
						++leftCount;
					} else {
						leftBottomClear = false;
					}
				}
				if (scanRight) {
					final int topPixel = pixels[row * width + width - 1 - col];
					final int bottomPixel = pixels[(height - 1 - row) * width
							+ width - 1 - col];
					if (isTransparent(topPixel) && rightTopClear) {
						++rightCount;
					} else {
						rightTopClear = false;
					}
					if (isTransparent(bottomPixel) && rightBottomClear) {
						++rightCount;
					} else {
						rightBottomClear = false;
					}
				}
			}
			if (scanLeft) {
				if (leftCount > height * 0.9) {
					++left;
				} else {
					scanLeft = false;
				}
			}
			if (scanRight) {
				if (rightCount > height * 0.9) {
					++right;
				} else {
					scanRight = false;
				}
			}
			if (!scanLeft && !scanRight) {
				break;
			}
		}
		// For a bitmap with no visible pixels the margins meet or cross, giving a rectangle with
		// no positive size. Callers check for this.
		return new Rect(left, top, width - right, height - bottom);
	}

	/**
	 * Returns a sub-bitmap of the content bounds, or the input itself when the bounds have no
	 * positive size. The input is not recycled here.
	 */
	private static Bitmap cropToContent(final Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		final Rect contentBounds = findContentBounds(bitmap);
		final int width = contentBounds.width();
		final int height = contentBounds.height();
		if (width > 0 && height > 0) {
			return Bitmap.createBitmap(bitmap, contentBounds.left,
					contentBounds.top, width, height, null, true);
		}
		return bitmap;
	}

	private static boolean isVisible(final int color) {
		return Color.alpha(color) > 100;
	}

	// Checks whether the first rows and columns already form an opaque frame
	private boolean hasBorder(final Bitmap bitmap) {
		// Only near-square bitmaps, whose width and height differ by at most 5 dp, are tested.
		boolean leftRun = false;
		boolean rightRun = true;
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		if (Math.abs(width - height) <= this.config.dpToPx(5)) {
			int row = 0;
			boolean found;
			// Checks the first 5 rows. In each half of a row it counts the first unbroken run of
			// visible pixels met while scanning from the edge inward. A row whose two counts add
			// up to more than 70% of the width counts as a top edge.
			while (true) {
				if (row >= 5) {
					found = false;
					break;
				}
				int leftCount = 0;
				int rightCount = 0;
				for (int col = 0; col < width / 2; col++) {
					if (isVisible(bitmap.getPixel(col, row))) {
						if (++leftCount == 1) {
							leftRun = true;
						} else if (leftCount != 1 && !leftRun) {
							leftCount--;
						}
					} else {
						leftRun = false;
					}
					if (isVisible(bitmap.getPixel(width - 1 - col, row))) {
						if (++rightCount == 1) {
							rightRun = true;
						} else if (rightCount != 1 && !rightRun) {
							rightCount--;
						}
					} else {
						rightRun = false;
					}
				}
				if (leftCount + rightCount > width * 0.7) {
					found = true;
					break;
				}
				row++;
			}
			// After a top edge is found, each of the first 5 columns is checked the same way
			// against 60% of the height. For example, a 100×100 icon with a solid top row and a
			// solid first column scores 100 > 70, then 100 > 60, and returns true.
			if (found) {
				boolean bottomRun = true;
				boolean topRun = true;
				for (int col = 0; col < 5; col++) {
					int topCount = 0;
					int bottomCount = 0;
					for (int y = 0; y < height / 2; y++) {
						if (isVisible(bitmap.getPixel(col, y))) {
							if (++topCount == 1) {
								topRun = true;
							} else if (topCount != 1 && !topRun) {
								topCount--;
							}
						} else {
							topRun = false;
						}
						if (isVisible(bitmap.getPixel(col, height - 1 - y))) {
							if (++bottomCount == 1) {
								bottomRun = true;
							} else if (bottomCount != 1 && !bottomRun) {
								bottomCount--;
							}
						} else {
							bottomRun = false;
						}
					}
					if (topCount + bottomCount > height * 0.6) {
						return true;
					}
				}
				return false;
			}
			return found;
		}
		return false;
	}

	// Averages random pixels near the edges and inverts the brightness
	private static int averageEdgeColor(final Bitmap bitmap) {
		// Light gray is the result for a null bitmap or one smaller than 5 px in either direction.
		int midColor = Color.LTGRAY;
		if (bitmap != null) {
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			if (width >= 5 && height >= 5) {
				final int[] sums = new int[3];
				for (int i = 0; i < 5; ++i) {
					// Each of 5 rounds samples four pixels at random positions, on column 5,
					// column width−5, row 5 and row height−5, which gives 20 samples in total.
					// That is why the sums are divided by 20 below.
					final int leftPixel = bitmap.getPixel(5, new Random().nextInt(height));
					sums[0] += Color.red(leftPixel);
					sums[1] += Color.green(leftPixel);
					sums[2] += Color.blue(leftPixel);
					final int rightPixel = bitmap.getPixel(width - 5, new Random().nextInt(height));
					sums[0] += Color.red(rightPixel);
					sums[1] += Color.green(rightPixel);
					sums[2] += Color.blue(rightPixel);
					final int topPixel = bitmap.getPixel(new Random().nextInt(width), 5);
					sums[0] += Color.red(topPixel);
					sums[1] += Color.green(topPixel);
					sums[2] += Color.blue(topPixel);
					final int bottomPixel = bitmap.getPixel(new Random().nextInt(width), height - 5);
					sums[0] += Color.red(bottomPixel);
					sums[1] += Color.green(bottomPixel);
					sums[2] += Color.blue(bottomPixel);
				}
				final float[] hsv = new float[3];
				Color.RGBToHSV(sums[0] / 20, sums[1] / 20, sums[2] / 20, hsv);
				// Inverts the brightness while keeping hue and saturation, so an average of white,
				// with V = 1, gives black, with V = 0.
				hsv[2] = 1.0f - hsv[2];
				midColor = Color.HSVToColor(255, hsv);
			}
		}
		return midColor;
	}

	/**
	 * Uses one of two paths. When the theme has an icon background and no overlay, the content is
	 * fitted into the icon rectangle and drawn over the background through the mask. Otherwise,
	 * the icon is cropped, scaled and centered, then masked onto the background, or onto a tinted
	 * plate when there is no background. Any overlay is laid on top at the end. A null bitmap
	 * gives null.
	 */
	public final Bitmap composeIcon(Bitmap bitmap) {
		Bitmap result;
		if (this.hasIconBackground
				&& this.themeManager.getIconOverlay(this.appFilter) == null) {
			if (bitmap != null) {
				final Rect source = findContentBounds(bitmap);
				int width = source.width();
				int height = source.height();
				// An empty bitmap has no measurable content, so the whole bitmap is used as the
				// source.
				if (width <= 0 || height <= 0) {
					width = bitmap.getWidth();
					height = bitmap.getHeight();
					source.set(0, 0, width, height);
				}
				final int iconWidth = this.config.iconWidth;
				final int iconHeight = this.config.iconHeight;
				final Rect target = new Rect(0, 0, iconWidth, iconHeight);
				// Fit the content into the icon while keeping its aspect ratio
				if (width != iconWidth || height != iconHeight) {
					// Example: 60×120 content in a 96×96 icon gives 5760 ≤ 11520, so scaledWidth =
					// 60×96/120 = 48, and the target becomes (24, 0, 72, 96), centered across the
					// width.
					if (width * iconHeight <= height * iconWidth) {
						final float scaledWidth = (float) (width * iconHeight) / height;
						target.set((int) ((iconWidth - scaledWidth) / 2.0f), 0,
								(int) ((scaledWidth + iconWidth) / 2.0f), iconHeight);
					} else {
						final float scaledHeight = (float) (height * iconWidth) / width;
						target.set(0, (int) ((iconHeight - scaledHeight) / 2.0f),
								iconWidth, (int) ((scaledHeight + iconHeight) / 2.0f));
					}
				}
				// appFilter.scale shrinks or enlarges the drawing around the icon center, on top
				// of the fit computed above.
				final float scale = this.appFilter.scale;
				final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setFilterBitmap(true);
				result = Bitmap.createBitmap(iconWidth, iconHeight,
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(result);
				if (this.hasIconBackground) {
					final Drawable background = this.themeManager
							.getIconBackground(this.appFilter);
					if (background != null) {
						background.setBounds(0, 0, iconWidth, iconHeight);
						background.draw(canvas);
					}
					if (this.iconMask != null) {
						this.iconMask.setBounds(0, 0, iconWidth, iconHeight);
						// The mask goes into an offscreen layer first, then the bitmap is drawn
						// with SRC_IN, so the icon keeps only the mask's shape. Setting the
						// xfermode before drawing the mask would erase it.
						canvas.saveLayer(0.0f, 0.0f, iconWidth, iconHeight, paint, Canvas.ALL_SAVE_FLAG);
						this.iconMask.draw(canvas);
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
						canvas.scale(scale, scale, iconWidth / 2, iconHeight / 2);
						canvas.drawBitmap(bitmap, source, target, paint);
						// Drawing transparent color with SRC_IN clears the strips outside the
						// target, so the mask shows only where the icon was fitted.
						paint.setColor(Color.TRANSPARENT);
						canvas.drawRect(0.0f, 0.0f, target.left, iconHeight, paint);
						canvas.drawRect(0.0f, 0.0f, iconWidth, target.top, paint);
						canvas.drawRect(0.0f, target.bottom, iconWidth, iconHeight, paint);
						canvas.drawRect(target.right, 0.0f, iconWidth, iconHeight, paint);
						canvas.restore();
					} else {
						canvas.save();
						canvas.scale(scale, scale, iconWidth / 2, iconHeight / 2);
						canvas.drawBitmap(bitmap, source, target, paint);
						canvas.restore();
					}
				} else {
					canvas.save();
					canvas.scale(scale, scale, iconWidth / 2, iconHeight / 2);
					canvas.drawBitmap(bitmap, source, target, paint);
					canvas.restore();
				}
			} else {
				result = null;
			}
		} else {
			result = null;
			if (bitmap != null) {
				Bitmap cropped = cropToContent(bitmap);
				Bitmap centered;
				if (cropped == null) {
					centered = null;
				} else {
					final int iconWidth = this.config.iconWidth;
					final int iconHeight = this.config.iconHeight;
					final int width = cropped.getWidth();
					final int height = cropped.getHeight();
					// The longer side is scaled to match the icon's. For example, 48×60 content in
					// a 96×96 icon scales by 96/60 = 1.6.
					if (width != iconWidth || height != iconHeight) {
						cropped = scaleBitmap(cropped, width > height
								? (float) iconWidth / width
								: (float) iconHeight / height);
					}
					centered = Bitmap.createBitmap(iconWidth, iconHeight,
							Bitmap.Config.ARGB_8888);
					new Canvas(centered).drawBitmap(cropped,
							(iconWidth - cropped.getWidth()) / 2,
							(iconHeight - cropped.getHeight()) / 2, null);
					cropped.recycle();
				}
				// Unlike the fit path above, appFilter.scale here changes the bitmap's actual size
				// before masking. The background path then centers the smaller or larger result on
				// the background.
				Bitmap scaled = scaleBitmap(centered, this.appFilter.scale);
				if (this.hasIconBackground) {
					result = this.applyIconMask(scaled);
					if (result == null) {
						result = null;
					} else {
						final Drawable background = this.themeManager
								.getIconBackground(this.appFilter);
						if (background != null) {
							final int maskedWidth = result.getWidth();
							final int maskedHeight = result.getHeight();
							final int iconWidth = this.config.iconWidth;
							final int iconHeight = this.config.iconHeight;
							final Bitmap composed = BitmapUtils.createBitmap(
									iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
							final Canvas canvas = new Canvas(composed);
							background.setBounds(0, 0, iconWidth, iconHeight);
							background.draw(canvas);
							final Paint paint = new Paint();
							canvas.drawBitmap(result, (iconWidth - maskedWidth) / 2,
									(iconHeight - maskedHeight) / 2, paint);
							result.recycle();
							result = composed;
						}
					}
				} else {
					// An icon without a visible frame of its own gets a plate. It is shrunk by 5
					// dp on each side, then drawn centered over a fill of its inverted edge color,
					// with alpha forced to 255. A lighter gradient, with brightness raised by 0.2,
					// covers the bottom two fifths.
					if (!this.hasBorder(scaled)) {
						// Put the icon on a plate tinted from its edge color
						final int edgeColor = 0xffffff & averageEdgeColor(scaled);
						final int iconWidth = this.config.iconWidth;
						final int iconHeight = this.config.iconHeight;
						final int inset = this.config.dpToPx(5);
						final int width = scaled.getWidth();
						final int height = scaled.getHeight();
						final int innerWidth = width - inset * 2;
						final int innerHeight = height - inset * 2;
						if (innerWidth <= width && innerHeight <= height) {
							float factor;
							if (width > height) {
								factor = (float) innerWidth / width;
							} else {
								factor = (float) innerHeight / height;
							}
							final Matrix matrix = new Matrix();
							matrix.postScale(factor, factor);
							scaled = Bitmap.createBitmap(scaled, 0, 0, width,
									height, matrix, true);
						}
						final Bitmap plate = BitmapUtils.createBitmap(iconWidth,
								iconHeight, Bitmap.Config.ARGB_8888);
						final Canvas canvas = new Canvas(plate);
						canvas.drawColor(0xFF000000 + edgeColor);
						// Example: an iconHeight of 96 gives 96 − 38 = 58, so the gradient runs
						// from the bottom edge up to y = 58.
						final int gradientTop = iconHeight - iconHeight * 2 / 5;
						canvas.save();
						canvas.clipRect(new Rect(0, gradientTop, iconWidth, iconHeight));
						final float[] hsv = new float[3];
						Color.colorToHSV(edgeColor, hsv);
						hsv[2] = 0.2f + hsv[2];
						final int lighterColor = Color.HSVToColor(255, hsv);
						final Paint paint = new Paint();
						paint.setAntiAlias(true);
						paint.setShader(new LinearGradient(iconWidth / 2, iconHeight,
								iconWidth / 2, gradientTop, lighterColor,
								0xFF000000 + edgeColor, Shader.TileMode.MIRROR));
						canvas.drawPaint(paint);
						canvas.restore();
						final int scaledWidth = scaled.getWidth();
						final int scaledHeight = scaled.getHeight();
						// A bitmap that fits is centered. A larger one is stretched into the whole
						// icon rectangle with the shared filtering paint.
						if (scaledWidth <= iconWidth && scaledHeight <= iconHeight) {
							canvas.drawBitmap(scaled, (iconWidth - scaledWidth) / 2,
									(iconHeight - scaledHeight) / 2, null);
						} else {
							canvas.drawBitmap(scaled, new Rect(0, 0, scaledWidth,
									scaledHeight), new Rect(0, 0, iconWidth, iconHeight),
									this.bitmapPaint);
						}
						scaled = plate;
					}
					result = this.applyIconMask(scaled);
				}
				final Drawable overlay = this.themeManager.getIconOverlay(this.appFilter);
				if (overlay != null) {
					if (result == null) {
						result = null;
					} else {
						final int resultWidth = result.getWidth();
						final int resultHeight = result.getHeight();
						final int iconWidth = this.config.iconWidth;
						final int iconHeight = this.config.iconHeight;
						final Bitmap composed = BitmapUtils.createBitmap(iconWidth,
								iconHeight, Bitmap.Config.ARGB_8888);
						final Canvas canvas = new Canvas(composed);
						overlay.setBounds(0, 0, iconWidth, iconHeight);
						overlay.draw(canvas);
						final Paint paint = new Paint();
						// DST_OVER draws the icon behind the overlay, which was already painted,
						// so the overlay stays on top.
						paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
						canvas.drawBitmap(result, (iconWidth - resultWidth) / 2,
								(iconHeight - resultHeight) / 2, paint);
						result.recycle();
						result = composed;
					}
				}
			}
		}
		return result;
	}

	public final Bitmap createIcon(final ResolveInfo resolveInfo,
			final AppItem appItem, final ComponentName componentName,
			final PackageManager packageManager) {
		// Package and class come from the ResolveInfo when one is given, otherwise from the
		// ComponentName.
		String packageName;
		String className;
		if (resolveInfo == null) {
			packageName = componentName.getPackageName();
			className = componentName.getClassName();
		} else {
			packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			className = resolveInfo.activityInfo.name;
		}
		Bitmap specialIcon = this.getSpecialIcon(appItem);
		if (specialIcon == null) {
			specialIcon = this.loadPackageIcon(packageName, className);
		}
		if (specialIcon == null) {
			Drawable activityIcon;
			if (resolveInfo != null) {
				activityIcon = this.loadActivityIcon(resolveInfo, packageManager);
			} else {
				int iconResource = 0;
				Resources applicationResources;
				try {
					applicationResources = packageManager
							.getResourcesForApplication(packageName);
					iconResource = packageManager.getActivityInfo(componentName, 0)
							.getIconResource();
				} catch (PackageManager.NameNotFoundException ex) {
					applicationResources = null;
				}
				// Without the app's resources or an icon resource id, the default app icon is
				// used.
				if (applicationResources != null && iconResource != 0) {
					activityIcon = this.loadDrawable(applicationResources, iconResource);
				} else {
					activityIcon = this.getDefaultIcon();
				}
			}
			final Bitmap fromDrawable = BitmapUtils.fromDrawable(activityIcon);
			// The drawable's callback is cleared once its bitmap has been composed, which detaches
			// it from any view it was attached to.
			if (!fromDrawable.isRecycled()) {
				specialIcon = this.composeIcon(fromDrawable);
				activityIcon.setCallback(null);
			}
		}
		// ShortcutIcons and item types 1, 2 and 3 are never written to disk, so they are rebuilt
		// on each load. For the calendar, this keeps the drawn date current.
		if (!(appItem instanceof ShortcutIcon) && appItem.itemType != 3
				&& appItem.itemType != 2 && appItem.itemType != 1) {
			// Queue a copy of the icon for the disk cache writer
			final DiskIconCache diskCache = this.diskCache;
			// The writer gets its own copy because applyMaskAndFrame below may recycle specialIcon
			// when a mask is set.
			final Bitmap copy = specialIcon.copy(Bitmap.Config.ARGB_8888, true);
			final String fileName = DiskIconCache.fileName(appItem.getPackageName(),
					appItem.getClassName());
			final IconWriter writer = diskCache.writer;
			final IconWriter.Job job = new IconWriter.Job();
			job.bitmap = copy;
			job.fileName = fileName;
			// The job is added under the writer's monitor, and notifyAll wakes any thread waiting
			// on it.
			synchronized (writer) {
				writer.pending.add(job);
				writer.notifyAll();
			}
		}
		final Bitmap icon = this.applyMaskAndFrame(specialIcon);
		appItem.icon = icon;
		// Returns the rendered cell when a remover is set, otherwise null. The item's own icon
		// field always holds the plain masked icon.
		return this.itemRemover != null && icon != null
				? this.renderItem(this.itemRemover, appItem, icon) : null;
	}

	/**
	 * Synchronized on this cache because the remover's pool and the static AppItem.iconOffset are
	 * shared. An empty pool is expanded once before a second obtain.
	 */
	private synchronized Bitmap renderItem(final ItemRemover remover,
			final AppItem appItem, final Bitmap bitmap) {
		Bitmap target = remover.bitmapPool.obtain();
		if (target == null) {
			remover.bitmapPool.expand();
			target = remover.bitmapPool.obtain();
		}
		final Canvas canvas = new Canvas(target);
		// Clearing with SRC resets the pooled bitmap to full transparency, so nothing from an
		// earlier item shows through.
		canvas.drawColor(0, PorterDuff.Mode.SRC);
		final CellLayout layout = remover.layout;
		final BitmapHolder holder = remover.holder;
		final Paint paint = remover.paint;
		final int paddingLeft = this.config.iconLeft;
		final int paddingTop = this.config.iconTop;
		// The item's icon rectangle is computed only once, at the icon's size, offset by the
		// configured left and top padding.
		if (appItem.iconRect == null) {
			AppItem.iconOffset = (canvas.getWidth() - bitmap.getWidth()) / 2;
			AppItem.iconOffset = 0;
			appItem.iconRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			appItem.iconRect.offset(AppItem.iconOffset + paddingLeft, paddingTop);
		}
		final int left = AppItem.iconOffset + paddingLeft;
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, left, paddingTop, null);
		}
		// drawTitle receives the same left and top position as the icon.
		appItem.drawTitle(layout, holder, paint, canvas,
				AppItem.iconOffset + paddingLeft, paddingTop, null);
		return target;
	}

	/**
	 * Null or recycled input gives the default icon, so def_app_icon must be a BitmapDrawable for
	 * the cast; a copy of its bitmap, which the resources share and the mask recycles. The result
	 * is icon size, inset by roundCorners.
	 */
	public final Bitmap applyMaskAndFrame(Bitmap bitmap) {
		Bitmap source = null;
		if (bitmap == null || bitmap.isRecycled()) {
			source = ((BitmapDrawable) this.getDefaultIcon()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		} else {
			source = bitmap;
		}
		final Bitmap applyIconMask = this.applyIconMask(source);
		if (applyIconMask == null) {
			bitmap = null;
		} else {
			bitmap = this.scaleAndRound(applyIconMask);
		}
		return bitmap;
	}

	/**
	 * ActivityInfo.getIconResource gives the activity's icon, or the application's when the
	 * activity has none. The default icon is used when the app's resources or an icon id are
	 * missing.
	 */
	private Drawable loadActivityIcon(final ResolveInfo resolveInfo,
			final PackageManager packageManager) {
		Resources resources = null;
		try {
			resources = packageManager
					.getResourcesForApplication(resolveInfo.activityInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException ex) {
		}
		if (resources != null) {
			final int iconResource = resolveInfo.activityInfo.getIconResource();
			if (iconResource != 0) {
				return this.loadDrawable(resources, iconResource);
			}
		}
		return this.getDefaultIcon();
	}

	/**
	 * Falls back to the default app icon when the resource is missing or resolves to null.
	 */
	private Drawable loadDrawable(final Resources resources, int drawableResourceId) {
		Drawable drawable;
		try {
			drawable = resources.getDrawable(drawableResourceId);
		} catch (Resources.NotFoundException ex) {
			drawable = null;
		}
		if (drawable == null) {
			drawable = this.getDefaultIcon();
		}
		return drawable;
	}

	private Drawable getDefaultIcon() {
		return this.loadDrawable(this.context.getApplicationContext().getResources(),
				R.drawable.def_app_icon);
	}

	public final void loadIcon(final AppItem appItem, final boolean fromDiskCache) {
		final PackageManager packageManager = this.context.getPackageManager();
		this.currentKey = appItem.getIntentPackage();
		Bitmap bitmap;
		if (fromDiskCache) {
			final String packageName = appItem.getPackageName();
			final String className = appItem.getClassName();
			String path;
			// No cache path exists when both package and class are empty. A file that is missing
			// or can't be decoded leaves bitmap null, so the item is built from scratch.
			if (StringUtils.isEmpty(packageName) && StringUtils.isEmpty(className)) {
				path = null;
			} else {
				path = DiskIconCache.cacheDir + File.separator
						+ DiskIconCache.fileName(packageName, className);
			}
			if (path != null && new File(path).exists()) {
				bitmap = BitmapFactory.decodeFile(path);
			} else {
				bitmap = null;
			}
		} else {
			bitmap = null;
		}
		if (bitmap == null) {
			// An item that already has an icon and no cache file keeps its current icon.
			if (appItem.icon == null) {
				final ComponentName component = appItem.intent.getComponent();
				// createIcon sets the plain icon; its result is the rendered cell, null without a
				// remover, as on the disk-cache path below.
				final Bitmap rendered = this.createIcon(null, appItem,
						component == null ? new ComponentName(appItem.getIntentPackage(), "")
								: component, packageManager);
				if (rendered != null) {
					appItem.icon = rendered;
				}
			}
		} else {
			// A decoded cache file is masked and framed like a fresh icon. With a remover, the
			// item's icon becomes the rendered cell instead of the plain icon.
			final Bitmap icon = this.applyMaskAndFrame(bitmap);
			appItem.icon = this.itemRemover != null
					? this.renderItem(this.itemRemover, appItem, icon) : icon;
		}
	}

	/**
	 * loadIcon with the disk cache.
	 */
	public final void loadIcon(final AppItem appItem) {
		// Delegates with fromDiskCache set to true.
		this.loadIcon(appItem, true);
	}

	/**
	 * Draws the bitmap shrunk by dpToPx(2) on each side into a transparent bitmap of the same
	 * size. For example, 96×96 with a 4 px inset lands in (4, 4) to (92, 92). The input is not
	 * recycled.
	 */
	private Bitmap roundCorners(final Bitmap bitmap) {
		final int inset = this.config.dpToPx(2);
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final Rect rect = new Rect(0, 0, width, height);
		final RectF rectF = new RectF(inset, inset, width - inset * 2 + inset,
				inset + (height - inset * 2));
		final Bitmap result = BitmapUtils.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, rect, rectF, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Resizes to the configured icon size only when the size differs, then applies the inset from
	 * roundCorners.
	 */
	public final Bitmap scaleAndRound(Bitmap bitmap) {
		if (bitmap.getWidth() != this.config.iconWidth
				|| bitmap.getHeight() != this.config.iconHeight) {
			bitmap = BitmapUtils.resize(bitmap, this.config.iconWidth,
					this.config.iconHeight);
		}
		return this.roundCorners(bitmap);
	}

	/**
	 * Same steps as scaleAndRound.
	 */
	public final Bitmap scaleAndRoundCopy(Bitmap bitmap) {
		if (bitmap.getWidth() != this.config.iconWidth
				|| bitmap.getHeight() != this.config.iconHeight) {
			bitmap = BitmapUtils.resize(bitmap, this.config.iconWidth,
					this.config.iconHeight);
		}
		return this.roundCorners(bitmap);
	}

	/**
	 * Returns early unless the item holds a live icon, so a page without its own icon leaves its
	 * children alone. A LongKeyItem's icon is never recycled here. Other icons are recycled and
	 * set to null, so a later updateIcon reloads them.
	 */
	public final void recycleIcon(final AppItem applicationItem) {
		if (applicationItem == null || applicationItem.icon == null
				|| applicationItem.icon.isRecycled()) {
			return;
		}
		synchronized (applicationItem) {
			if (applicationItem instanceof IconPage) {
				final Vector<AppItem> items = ((IconPage) applicationItem).items;
				synchronized (items) {
					for (final AppItem item : items) {
						this.recycleIcon(item);
					}
				}
			} else if (!(applicationItem instanceof LongKeyItem)) {
				applicationItem.icon.recycle();
				applicationItem.icon = null;
			}
		}
	}

	/**
	 * Follows the same source order as createIcon but uses the application icon, and leaves both
	 * the item and the disk cache untouched. Special and package-named icons are returned as
	 * found. Only the fallback path is masked and framed, and a null result there becomes the
	 * default icon.
	 */
	public final Bitmap loadAppIcon(final AppItem appItem) {
		final String packageName = appItem.getPackageName();
		final String className = appItem.getClassName();
		Bitmap bitmap = this.getSpecialIcon(appItem);
		if (bitmap == null) {
			bitmap = this.loadPackageIcon(packageName, className);
		}
		if (bitmap == null) {
			Drawable applicationIcon;
			try {
				applicationIcon = AppConfig.getInstance().getContext().getPackageManager()
						.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException ex) {
				applicationIcon = this.getDefaultIcon();
			}
			final Bitmap fromDrawable = BitmapUtils.fromDrawable(applicationIcon);
			if (!fromDrawable.isRecycled()) {
				bitmap = this.composeIcon(fromDrawable);
				applicationIcon.setCallback(null);
			}
			bitmap = this.applyMaskAndFrame(bitmap);
		}
		return bitmap;
	}
}
