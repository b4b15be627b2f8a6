/*
 * Holds one home-screen entry and draws it. The launch intent supplies the package and class that
 * serve as the item's key pair, and the title and icon feed the draw calls. A set of flags and
 * animation fields decides how each frame looks. The shadowed draw advances the settle and entry
 * tweens on every call, so they only move while the item is redrawn. It then paints either a
 * moving, faded copy through drawAlpha or the plain icon and title. While drawer is set it takes
 * over jiggle drawing, and every draw given no text paint changes the shared static defaultPaint.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.TranslateAnimation;

import java.lang.ref.SoftReference;

/**
 * An app on the home screen: its launch intent, title and icon, its place (position) and its
 * states. itemType marks the apps that get a special icon: 1 dialer, 2 messaging, 3 calendar,
 * 4 browser, 5 contacts, 6 this app. Draw calls take the icon's top-left corner; the title is
 * centred under the icon.
 */
public class AppItem implements IconTitleItem {
	/** Horizontal offset of the icon inside a rendered cell bitmap. */
	public static int iconOffset;
	/**
	 * The shared title paint for callers that pass none; drawTitle sets its size and colour on
	 * every such use, so a size left by another layout does not linger.
	 */
	public static Paint defaultPaint = new Paint();

	/**
	 * icon is drawn here but never recycled here; only cachedBitmap is freed by recycle().
	 */
	public Bitmap icon;
	public Bitmap cachedBitmap;
	public Intent intent;
	public CharSequence title;
	public int itemType;
	public int position;
	public Rect iconRect;
	public boolean locked;
	public boolean hidden;
	public boolean selected;
	public boolean isContainer;
	public boolean editable;
	public boolean visible = true;
	/** The title is read from the store by id (folders) instead of from title. */
	public boolean useStoredName;
	/**
	 * Dropped by setTitle on every rename.
	 */
	public SoftReference<String> nameRef;
	/** Row id of a stored app, matched by SpringBoardPage.findApplication(int). */
	public int appId;
	/** Kept on the home screen: not removable, not moved by the settle tween. */
	public boolean persistent;
	public boolean pinned;
	public boolean fixed;
	public boolean system;
	public boolean newlyCreated;
	/** The drawer that draws the item while it jiggles or its folder opens. */
	public FolderDrawer drawer;
	/** A slide between two slots, read frame by frame. */
	public TranslateAnimation animation;
	/**
	 * The entry animation: resumeTween runs 0 to 100 while the icon comes from (resumeDx, resumeDy)
	 * and resumeScale to its cell; resumeState is 1 until it lands.
	 */
	public FolderDrawer resumeAnimator;
	public TweenAnimation resumeTween;
	public int resumeState;
	public int resumeDx;
	public int resumeDy;
	public float resumeScale = 1.0f;
	public ItemRemover jiggleHost;
	/** The 300 ms settle after jiggling. */
	public TweenAnimation unjiggleTween;

	/**
	 * An explicit component's package wins over setPackage; both can be missing, giving null.
	 * Example: a component intent for (p, p.Main) gives p even with no package set.
	 */
	public String getPackageName() {
		if (intent == null) {
			return null;
		}
		ComponentName component = intent.getComponent();
		return component != null ? component.getPackageName() : intent.getPackage();
	}

	/**
	 * Null unless the intent names a component; a package-only intent has no class.
	 */
	public String getClassName() {
		ComponentName component = intent == null ? null : intent.getComponent();
		return component != null ? component.getClassName() : null;
	}

	/** The package the intent goes to, with or without a component. */
	public String getIntentPackage() {
		return getPackageName();
	}

	/**
	 * Package then class form the item's key pair; both are null for an item without an intent.
	 */
	public String getKey() {
		return getPackageName();
	}

	public String getSubKey() {
		return getClassName();
	}

	public String getName() {
		return title == null ? null : title.toString();
	}

	@Override
	public String getTitle() {
		return getName();
	}

	/**
	 * Clearing nameRef means a name cached for the old title is never read after a rename.
	 */
	public void setTitle(String title) {
		this.title = title;
		nameRef = null;
	}

	@Override
	public Drawable getIcon(Resources res) {
		// A new drawable wraps the same icon bitmap on each call; null until an icon is set.
		return icon == null ? null : new BitmapDrawable(res, icon);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Lets go of the item's own cached bitmap; the icon belongs to the icon cache. */
	public void recycle() {
		// Nulling the field makes a second call do nothing.
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	public void drawIcon(CellLayout layout, BitmapHolder holder, Canvas canvas, int x, int y, Paint paint) {
		// A recycled bitmap cannot be drawn, so it is skipped; an item whose visible flag is off
		// draws no icon.
		if (visible && icon != null && !icon.isRecycled()) {
			canvas.drawBitmap(icon, x, y, paint);
		}
	}

	/**
	 * The title under the icon; shadow 1 or 2 draws it with a soft dark shadow. While the entry
	 * animation runs the item is drawn on its way in, fading in as it lands.
	 */
	public void draw(CellLayout layout, BitmapHolder holder, Paint textPaint, Canvas canvas, int x, int y,
			Paint paint, int shadow) {
		// One clock reading drives both tweens for this frame.
		long now = SystemClock.uptimeMillis();
		if (unjiggleTween != null) {
			unjiggleTween.update(now);
		}
		// The entry animation runs only while resumeState is non-zero and a tween exists.
		if (resumeTween != null && resumeState != 0) {
			resumeTween.update(now);
			// currentValue runs 0 to 100, so p runs 0 to 1.
			float p = resumeTween.currentValue / 100f;
			// At full progress the item has landed: the state clears and the entry drawer is given
			// back to jiggleHost, and this frame falls through to the plain draw below.
			if (resumeTween.progress >= 1.0f) {
				resumeState = 0;
				if (resumeAnimator != null) {
					resumeAnimator.recycle(jiggleHost);
					resumeAnimator = null;
				}
			} else {
				canvas.save();
				// Example: resumeScale 0.5 at p 0.5 gives scale 0.75, the offset shrinks to half
				// of (resumeDx, resumeDy), and the alpha is 128.
				float scale = resumeScale + (1.0f - resumeScale) * p;
				canvas.translate(resumeDx * (1.0f - p), resumeDy * (1.0f - p));
				// Scaling about the icon's centre keeps the icon centred while it grows.
				canvas.scale(scale, scale, x + layout.iconWidth / 2f, y + layout.iconHeight / 2f);
				drawAlpha(layout, holder, textPaint, canvas, x, y, Math.round(255 * p));
				canvas.restore();
				// The plain draw below is skipped for this frame.
				return;
			}
		}
		drawIcon(layout, holder, canvas, x, y, paint);
		// shadow doubles as the shadow's radius; the text paint may be shared, so the layer is
		// taken off again right after the title.
		if (textPaint != null && shadow > 0) {
			textPaint.setShadowLayer(shadow, 0, 1, Color.argb(160, 0, 0, 0));
		}
		drawTitle(layout, holder, textPaint, canvas, x, y, paint);
		if (textPaint != null && shadow > 0) {
			textPaint.clearShadowLayer();
		}
	}

	/** Icon and title at alpha 0 to 255. */
	public void drawAlpha(CellLayout layout, BitmapHolder holder, Paint textPaint, Canvas canvas, int x, int y,
			int alpha) {
		// A fresh paint leaves the caller's paints untouched; filtering smooths icons drawn
		// scaled.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha);
		// The text alpha is scaled, not replaced: a paint at 200 drawn at alpha 128 draws at 100,
		// and is set back to 200 afterwards.
		int textAlpha = textPaint == null ? 255 : textPaint.getAlpha();
		if (textPaint != null) {
			textPaint.setAlpha(textAlpha * alpha / 255);
		}
		drawIcon(layout, holder, canvas, x, y, paint);
		drawTitle(layout, holder, textPaint, canvas, x, y, paint);
		if (textPaint != null) {
			textPaint.setAlpha(textAlpha);
		}
	}

	/** The icon, with the title only when withTitle is set. */
	public void draw(CellLayout layout, BitmapHolder holder, Canvas canvas, int x, int y, Paint paint,
			Paint textPaint, int shadow, boolean withTitle) {
		drawIcon(layout, holder, canvas, x, y, paint);
		if (withTitle) {
			drawTitle(layout, holder, textPaint, canvas, x, y, paint);
		}
	}

	/** Through the item's drawer while it has one, else the plain icon and title. */
	public void drawJiggle(ItemRemover remover, Canvas canvas, int x, int y) {
		// A FolderDrawer subclass takes over here; without one the title uses the remover's paint
		// and no shadow.
		if (drawer != null) {
			drawer.drawJiggle(remover, canvas, x, y);
		} else {
			draw(remover.layout, remover.holder, remover.paint, canvas, x, y, null, 0);
		}
	}

	/** The pressed look: the icon darkened by the holder's pressed filter. */
	public void drawSelected(CellLayout layout, BitmapHolder holder, Canvas canvas, int x, int y, Paint paint) {
		// The caller's paint is copied so the pressed filter is never left on it.
		Paint pressed = paint == null ? new Paint(Paint.FILTER_BITMAP_FLAG) : new Paint(paint);
		pressed.setColorFilter(holder.getPressedColorFilter());
		drawIcon(layout, holder, canvas, x, y, pressed);
	}

	/** The title centred under an icon whose top-left is (x, y); a null text paint uses defaultPaint. */
	public void drawTitle(CellLayout layout, BitmapHolder holder, Paint textPaint, Canvas canvas, int x, int y,
			Paint paint) {
		String name = getName();
		// Items that are not visible, or have no title, draw no text.
		if (!visible || name == null) {
			return;
		}
		Paint text = textPaint;
		if (text == null) {
			text = defaultPaint;
			// The shared paint is set on every use, so each layout's text size applies.
			text.setTextSize(layout.textSize);
			text.setColor(Color.WHITE);
		}
		// The alignment is saved and restored because the paint may be one that other code draws
		// left-aligned.
		Paint.Align align = text.getTextAlign();
		text.setTextAlign(Paint.Align.CENTER);
		// The baseline is 4 dp plus one text size below the icon's bottom. Example: a 60 px icon
		// at y 100, density 2 and text size 24 puts the baseline at 100 + 60 + 8 + 24 = 192.
		canvas.drawText(name, x + layout.iconWidth / 2f, y + layout.iconHeight + layout.dpToPx(4) + layout.textSize,
				text);
		text.setTextAlign(align);
	}
}
