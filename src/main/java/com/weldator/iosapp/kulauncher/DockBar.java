/*
 * Draws the dock: a row of page-indicator dots at the top and a centred row of app and folder
 * icons below it. Touches on the dock launch an icon, open a folder, delete an item or start a
 * drag. The Vector icons holds the items in display order, and during a drag one null entry marks
 * the gap at gapIndex. makeGap moves or inserts that gap and closeGap removes it, and both start
 * TranslateAnimations that drawContents samples on each frame. onTouchEvent passes presses and
 * moves to startDrag, dragTo and dropAt, which work with the drag layer and the launcher helper.
 * The removal methods compact the vector and write the new positions to the database in one
 * transaction.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.weldator.iosapp.kulauncher.config.AppConfig;
import com.weldator.iosapp.kulauncher.utilities.CommonUtils;

import java.util.List;
import java.util.Vector;

public class DockBar extends View
{
    /**
     * Read only for its intrinsic height in getPagerHeight.
     */
    private Drawable pagerIndicator;
    /**
     * Display order of the dock items; a null entry is the drag gap. None of the constructors
     * assign it, so it must be set before the view is laid out, drawn or touched.
     */
    Vector<AppItem> icons;
    /**
     * Index of the dot drawn with activeDot; every other dot uses inactiveDot.
     */
    private int currentPage = 0;
    /**
     * Number of dots drawn; setPages keeps it at 1 or more.
     */
    private int pageCount = 1;
    /**
     * X of the first page dot, computed in onLayout so that the dot row is centred.
     */
    private int firstIconX;
    /**
     * Y of the top of the dots, 1dp below the view's top.
     */
    private int iconTop;
    /**
     * Boundary between the dot strip and the icon area; the clip tests and both invalidate helpers
     * split the view here.
     */
    private int barTop;
    BitmapHolder iconStyle;
    BitmapPool jigglePool;
    ItemRemover iconStore;
    CellLayout layout;
    ItemCallbacks dragLayer;
    Home.HomeDropHelper launcher;
    /**
     * Armed on a press outside edit mode; after 600 ms it runs dragStartTask unless a move beyond
     * the slop or a release cancels it.
     */
    DelayedTask dragTimer;
    /**
     * Armed on an edit-mode press on a folder; after 200 ms it runs longPressTask unless a release
     * cancels it first.
     */
    DelayedTask tapTimer;
    /**
     * Position of the last ACTION_DOWN in view coordinates; startDrag also passes it to the drag
     * layer as the grab point.
     */
    private float downX;
    private float downY;
    public boolean interactive;
    private Handler handler;
    /**
     * Index of the null placeholder in icons during a drag, or -1 when there is no gap.
     */
    int gapIndex;
    Drawable activeDot;
    Drawable inactiveDot;
    /**
     * While true, onDraw requests another frame after each draw, and icons with a drawer take the
     * animated path.
     */
    boolean animating;
    /**
     * Slot under the finger, drawn with the pressed colour filter; -1 when no slot is pressed.
     */
    int pressedIndex;
    EditState editState;
    Drawable placeholderDrawable;
    /**
     * Run by dragTimer; longPressTask is run by tapTimer.
     */
    private Runnable dragStartTask;
    private Runnable longPressTask;
    /**
     * While true, edit-mode items are drawn statically unless animating is also set.
     */
    public boolean touchActive;
    public boolean showDots;
    /**
     * Its progress drives the picker-mode fade alpha in drawContents.
     */
    public TweenAnimation scrollAnimator;
    /**
     * Set when dragTo has scheduled a delayed folder-open message; the next dragTo that does not
     * hover over a folder, or dropAt, cancels that message and clears the flag.
     */
    private boolean folderOpening;
    /**
     * In picker mode, the slot drawn with the fading alpha instead of the normal path.
     */
    public int highlightIndex;
    public boolean fadingOut;
    public boolean fadingIn;
    /**
     * Current fade alpha, 0 to 255, used for the highlighted picker item.
     */
    private int alpha;
    /**
     * Reused on every frame for the optional rotation, so no objects are allocated while drawing.
     */
    final Camera camera;
    final Matrix matrix;
    
    /**
     * The three constructors set identical defaults; a change to one must be repeated in the other
     * two.
     */
    public DockBar(final Context context) {
        super(context);
        this.currentPage = 0;
        this.interactive = true;
        this.touchActive = false;
        this.showDots = true;
        this.handler = new Handler();
        this.gapIndex = -1;
        this.longPressTask = new DockBarRefresher(this);
        this.dragStartTask = new DockBarRelayout(this);
        this.pageCount = 1;
        this.pressedIndex = -1;
        this.folderOpening = false;
        this.highlightIndex = 0;
        this.fadingOut = false;
        this.fadingIn = false;
        this.alpha = 255;
        this.animating = false;
        this.camera = new Camera();
        this.matrix = new Matrix();
    }
    
    public DockBar(final Context context, final AttributeSet set) {
        super(context, set);
        this.currentPage = 0;
        this.interactive = true;
        this.touchActive = false;
        this.showDots = true;
        this.handler = new Handler();
        this.gapIndex = -1;
        this.longPressTask = new DockBarRefresher(this);
        this.dragStartTask = new DockBarRelayout(this);
        this.pageCount = 1;
        this.pressedIndex = -1;
        this.folderOpening = false;
        this.highlightIndex = 0;
        this.fadingOut = false;
        this.fadingIn = false;
        this.alpha = 255;
        this.animating = false;
        this.camera = new Camera();
        this.matrix = new Matrix();
    }
    
    public DockBar(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.currentPage = 0;
        this.interactive = true;
        this.touchActive = false;
        this.showDots = true;
        this.handler = new Handler();
        this.gapIndex = -1;
        this.longPressTask = new DockBarRefresher(this);
        this.dragStartTask = new DockBarRelayout(this);
        this.pageCount = 1;
        this.pressedIndex = -1;
        this.folderOpening = false;
        this.highlightIndex = 0;
        this.fadingOut = false;
        this.fadingIn = false;
        this.alpha = 255;
        this.animating = false;
        this.camera = new Camera();
        this.matrix = new Matrix();
    }
    
    /**
     * Lifts the item at the given slot into a drag. Its drawer goes back to iconStore and the slot
     * becomes null, so the emptied slot is the gap. The drag layer gets the slot's position in
     * parent coordinates (getTop added) and the original touch point. A slot that is already null
     * does nothing. An index outside icons makes Vector throw.
     */
    public final void startDrag(final int pressedIndex) {
        final AppItem icon = this.icons.get(pressedIndex);
        if (icon != null) {
            if (icon.drawer != null) {
                icon.drawer.recycle(this.iconStore);
            }
            // The pressed highlight is cleared before the item disappears from the row.
            this.pressedIndex = -1;
            this.icons.set(pressedIndex, null);
            this.invalidateIcons();
            // Marking the emptied slot as the gap makes later makeGap calls move this null rather
            // than insert a second one.
            this.gapIndex = pressedIndex;
            // The slot position is computed with the current size, which still counts the null, so
            // the drag starts exactly where the icon was drawn.
            final Point slotPosition = this.computeSlotPosition(pressedIndex, this.icons.size());
            this.dragLayer.beginDrag(icon, slotPosition.x, slotPosition.y + this.getTop(), (int)this.downX, this.getTop() + (int)this.downY);
        }
    }
    
    /**
     * Draws two zones split at barTop: dots above, background and icons below. Each zone is drawn
     * only when the clip rectangle reaches it, so invalidateDots and invalidateIcons redraw only
     * their own part.
     */
    private void drawContents(final Canvas canvas) {
        final Rect clipBounds = canvas.getClipBounds();
        final boolean b = clipBounds == null || clipBounds.top < this.barTop;
        // Picker mode hides the dots.
        if (this.showDots && b && !this.launcher.isPickerMode()) {
            int width = this.firstIconX;
            final int intrinsicWidth = this.activeDot.getIntrinsicWidth();
            final int intrinsicHeight = this.activeDot.getIntrinsicHeight();
            this.layout.dpToPx(1);
            // Dots are laid left to right from firstIconX; for example, with 3 pages, dots 8 wide
            // and dotGap 6, the lefts are firstIconX, +14 and +28.
            for (int i = 0; i < this.pageCount; ++i) {
                Drawable drawable;
                if (this.currentPage == i) {
                    drawable = this.activeDot;
                }
                else {
                    drawable = this.inactiveDot;
                }
                drawable.setBounds(width, this.iconTop, width + intrinsicWidth, this.iconTop + intrinsicHeight);
                drawable.draw(canvas);
                width += this.layout.dotGap + intrinsicWidth;
            }
        }
        final boolean b2 = clipBounds == null || clipBounds.bottom > this.barTop;
        if (b2) {
            // The background bitmap is bottom-aligned, so a bitmap shorter than the view leaves
            // the dot strip uncovered.
            if (!this.launcher.isPickerMode() && !AppConfig.hideDockBackground) {
                final Home.HomeDropHelper launcher = this.launcher;
                Bitmap bitmap;
                if (launcher.home.useAltDockBackground) {
                    bitmap = launcher.dockBackgroundAlt;
                }
                else {
                    bitmap = launcher.dockBackground;
                }
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0.0f, (float)(this.getHeight() - bitmap.getHeight()), (Paint)null);
                }
            }
            // Top of the icon row, dockIconOffset above the bottom edge.
            final int n = this.getHeight() - this.layout.dockIconOffset;
            int b4;
            // Up to fixedGapMaxCount items use the fixed iconGap; more items use gapFor(count).
            // computeSlotPosition, getVitalLeft and onTouchEvent repeat this rule, and they must
            // stay in step so that hit tests match what is drawn.
            if (this.icons.size() <= this.layout.fixedGapMaxCount) {
                b4 = this.layout.iconGap;
            }
            else {
                b4 = this.layout.gapFor(this.icons.size());
            }
            final int z = this.layout.iconWidth;
            // Left edge of the centred row. For example, width 480, 4 icons 60 wide and gap 40
            // give (480 - (240 + 120)) / 2 = 60, so the slots start at 60, 160, 260 and 360.
            int n2 = (this.getWidth() - (this.icons.size() * z + (this.icons.size() - 1) * b4)) / 2;
            final Paint paint = this.iconStyle.newTextPaint();
            new Paint().setAlpha(64);
            final int iconHeight = this.layout.iconHeight;
            this.layout.dpToPx(3);
            canvas.save();
            canvas.restore();
            final Paint paint2 = new Paint();
            paint2.setColorFilter(this.iconStyle.getPressedColorFilter());
            // The fade follows the rounded scroll-animator progress. When it equals -1
            // (getScrollProgress returns -1 once update reports false), alpha keeps its last
            // value. For example, progress 0.25 gives alpha 191 when fading out and 63 when fading
            // in. invalidate keeps the frames coming.
            if (this.fadingOut) {
                final float roundFloat = CommonUtils.roundFloat(this.getScrollProgress());
                if (roundFloat != -1.0f) {
                    this.alpha = Math.max(0, (int)((1.0f - roundFloat) * 255.0f));
                }
                this.invalidate();
            }
            else if (this.fadingIn) {
                final float roundFloat2 = CommonUtils.roundFloat(this.getScrollProgress());
                if (roundFloat2 != -1.0f) {
                    this.alpha = Math.min(255, (int)(roundFloat2 * 255.0f));
                }
                this.invalidate();
            }
            // n3 saves the slot's right edge before an animation can overwrite n2, so the next
            // slot's x still comes from the fixed spacing even when this icon is drawn at an
            // animated x.
            for (int j = 0; j < this.icons.size(); ++j) {
                final int n3 = n2 + z;
                final AppItem appItem = this.icons.get(j);
                if (appItem != null) {
                    canvas.save();
                    // Rotates the icon's canvas by the tilt angle around the point at its
                    // horizontal centre and top padding. preTranslate moves that point to the
                    // origin, the rotation is applied, and postTranslate moves it back.
                    if (LauncherPrefs.isYRotateEffectEnabled(this.getContext())) {
                        final float s = this.launcher.getTiltSource().getTiltAngle();
                        final int n4 = this.layout.iconWidth / 2 + n2;
                        final int n5 = this.layout.iconTopPadding + n;
                        final Camera camera = this.camera;
                        final Matrix matrix = this.matrix;
                        matrix.reset();
                        camera.save();
                        camera.rotateZ(s);
                        camera.getMatrix(matrix);
                        camera.restore();
                        matrix.preTranslate((float)(n4 * -1), (float)(n5 * -1));
                        matrix.postTranslate((float)(n4 * 1), (float)(n5 * 1));
                        canvas.concat(matrix);
                    }
                    // The animated path is taken when the item has a drawer and either edit mode
                    // is on without a touch in progress, or animating is set.
                    if (appItem.drawer != null && (this.editState.isEditing() && !this.touchActive || this.animating)) {
                        if (appItem.animation != null) {
                            final Transformation transformation = new Transformation();
                            // The TranslateAnimation runs between absolute slot positions, so
                            // mapping the origin through its matrix gives the icon's current x
                            // directly; only x is used. Once getTransformation reports the end,
                            // the animation is dropped and the icon is drawn at its slot.
                            if (appItem.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation)) {
                                final float[] array = { 0.0f, 0.0f };
                                transformation.getMatrix().mapPoints(array);
                                n2 = (int)array[0];
                            }
                            else {
                                appItem.animation = null;
                            }
                        }
                        // The pressed item is drawn normally with the pressed filter instead of
                        // jiggling.
                        if (j == this.pressedIndex) {
                            appItem.draw(this.layout, this.iconStyle, paint, canvas, n2, n, paint2, 2);
                        }
                        else if (this.launcher.isPickerMode() && this.highlightIndex == j) {
                            // While fading in, the highlighted folder's scroll offset comes from
                            // extraOffset. For example, extraOffset 2, cellSize 50 and cellGap 10
                            // give (2 - 1) * (150 + 20) = 170.
                            if (this.fadingIn && appItem instanceof IconPage) {
                                ((IconPage)appItem).scrollOffset = (((IconPage)appItem).extraOffset - 1) * (this.layout.cellSize * 3 + this.layout.cellGap * 2);
                            }
                            appItem.drawAlpha(this.layout, this.iconStyle, paint, canvas, n2, n, this.alpha);
                        }
                        else {
                            appItem.drawer.drawJiggle(this.iconStore, canvas, n2, n);
                        }
                    }
                    else {
                        final CellLayout layout = this.layout;
                        final BitmapHolder styles = this.iconStyle;
                        Paint paint3;
                        // Outside the animated path, only the pressed slot gets the pressed colour
                        // filter; every other slot gets a null paint.
                        if (j == this.pressedIndex) {
                            paint3 = paint2;
                        }
                        else {
                            paint3 = null;
                        }
                        if (this.launcher.isPickerMode() && this.highlightIndex == j) {
                            if (this.fadingIn && appItem instanceof IconPage) {
                                ((IconPage)appItem).scrollOffset = (((IconPage)appItem).extraOffset - 1) * (this.layout.cellSize * 3 + this.layout.cellGap * 2);
                            }
                            appItem.drawAlpha(this.layout, styles, paint, canvas, n2, n, this.alpha);
                        }
                        else if (appItem instanceof IconPage && appItem.drawer != null) {
                            if (appItem.drawer instanceof FolderHost) {
                                appItem.drawer.drawJiggle(this.iconStore, canvas, n2, n);
                                this.invalidateIcons();
                            }
                            else {
                                appItem.drawer.recycle(this.iconStore);
                                appItem.drawer = null;
                                ((IconPage)appItem).scrollOffset = 0;
                                appItem.draw(this.layout, styles, paint, canvas, n2, n, null, 2);
                            }
                        }
                        else {
                            appItem.draw(layout, styles, paint, canvas, n2, n, paint3, 2);
                        }
                    }
                    if (LauncherPrefs.isYRotateEffectEnabled(this.getContext())) {
                        canvas.restore();
                    }
                }
                n2 = n3 + b4;
            }
            // In edit mode the icon area is invalidated after every draw, so the jiggle keeps
            // running.
            if (this.editState.isEditing()) {
                this.invalidateIcons();
            }
        }
    }
    
    // Returns twice the slot index, plus one when the point lies in the right half of a slot; -1 above the dock
    private int indexAt(final int n, final int n2) {
        // The span used here includes dockPadding on both sides and spaces slots by iconGap * 3 /
        // count. For example, width 480, 4 icons 60 wide, iconGap 40, dockPadding 10 and item
        // width 60 give a spacing of 30, a left edge of 65 and a half-item of 30. At x = 200 the
        // offset is 105 and the stride 90, so the result is 0 + 2 + 1 = 3.
        final int x = this.layout.dockPadding;
        final int n3 = this.getHeight() - this.layout.dockIconOffset;
        // With no icons the result is 0 regardless of the point, even above the dock.
        if (this.icons.size() == 0) {
            return 0;
        }
        final int n4 = this.layout.iconGap * 3 / this.icons.size();
        final int n5 = x * 2 + (this.layout.iconWidth * this.icons.size() + n4 * (this.icons.size() - 1));
        final int n6 = (this.getWidth() - n5) / 2;
        final int n7 = n6 + n5;
        // The y is compared in parent coordinates (row top plus getTop), so callers must pass y
        // with getTop included.
        if (n2 < n3 + this.getTop()) {
            return -1;
        }
        final int n8 = this.layout.getItemWidth() / 2;
        if (n < n6 + n8) {
            return 0;
        }
        if (n < n7 - n8) {
            final int z = this.layout.iconWidth;
            final int n9 = n - n6 - n8;
            final int n10 = n4 + z;
            final int n11 = n9 / n10;
            final int n12 = n9 % n10;
            return (n12 >= n10 / 2 ? 1 : 0) + n11 * 2 + 1;
        }
        // Points past the right end map to the last value, 2 * count - 1.
        return this.icons.size() * 2 - 1;
    }
    
    /**
     * Returns the top-left of slot n when the row holds n2 items, in view coordinates. Callers
     * pass a count one larger or smaller than the current size to get positions before or after a
     * gap is inserted or removed. The y is always the icon row top.
     */
    private Point computeSlotPosition(final int n, final int n2) {
        final int z = this.layout.iconWidth;
        int gap;
        if (n2 <= this.layout.fixedGapMaxCount) {
            gap = this.layout.iconGap;
        }
        else {
            gap = this.layout.gapFor(n2);
        }
        return new Point(n * (gap + z) + (this.getWidth() - (z * n2 + gap * (n2 - 1))) / 2, this.getHeight() - this.layout.dockIconOffset);
    }
    
    /**
     * Returns the first null slot, which is the gap while a drag is in progress, or -1.
     */
    private int getIndexNull() {
        for (int i = 0; i < this.icons.size(); ++i) {
            if (this.icons.get(i) == null) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Redraws only the icon area below barTop.
     */
    final void invalidateIcons() {
        this.invalidate(0, this.barTop, this.getWidth(), this.getHeight());
    }
    
    /**
     * Redraws only the dot strip above barTop.
     */
    private void invalidateDots() {
        this.invalidate(0, 0, this.getWidth(), this.barTop);
    }
    
    /**
     * Animates an item from slot n of an n2-item row to slot n3 of an n4-item row over 200 ms.
     * fillAfter keeps it at the target until drawContents drops the finished animation. A null
     * item, which is the gap, is skipped. The animation is only sampled on the animated draw path.
     */
    private void animateIconMove(final AppItem appItem, final int n, final int n2, final int n3, final int n4) {
        if (appItem != null) {
            final Point slotPosition = this.computeSlotPosition(n, n2);
            final Point slotPosition2 = this.computeSlotPosition(n3, n4);
            appItem.animation = new TranslateAnimation((float)slotPosition.x, (float)slotPosition2.x, (float)slotPosition.y, (float)slotPosition2.y);
            appItem.animation.initialize(this.layout.getItemWidth(), this.layout.cellHeight, this.getWidth(), this.getHeight());
            appItem.animation.setFillAfter(true);
            appItem.animation.setDuration(200L);
            appItem.animation.startNow();
        }
    }
    
    /**
     * Moves or creates the gap at the target slot and returns the index that becomes gapIndex. An
     * out-of-range target returns -1. A target that is already the null slot changes nothing.
     */
    private int makeGap(int gapIndex) {
        final int size = this.icons.size();
        if (gapIndex < 0 || gapIndex > size) {
            gapIndex = -1;
        }
        else if (gapIndex >= size || this.icons.get(gapIndex) != null) {
            // With an existing gap the size stays the same: items between the old and new gap
            // shift one step toward the old gap. For example, [A, null, C, D] with gap 1 and
            // target 3 becomes [A, C, D, null].
            if (this.gapIndex >= 0) {
                if (gapIndex <= this.gapIndex) {
                    for (int i = this.gapIndex; i > gapIndex; --i) {
                        final AppItem appItem = this.icons.get(i - 1);
                        this.animateIconMove(appItem, i - 1, size, i, size);
                        this.icons.set(i, appItem);
                    }
                }
                else {
                    for (int j = this.gapIndex; j < gapIndex; ++j) {
                        final AppItem appItem2 = this.icons.get(j + 1);
                        this.animateIconMove(appItem2, j + 1, size, j, size);
                        this.icons.set(j, appItem2);
                    }
                }
                this.icons.set(gapIndex, null);
            }
            else {
                // Without a gap a null is inserted and every item animates into a row one longer.
                // Items before the target keep their index and later ones shift right; for
                // example, [A, B, C] with target 1 becomes [A, null, B, C].
                for (int k = 0; k < gapIndex; ++k) {
                    this.animateIconMove(this.icons.get(k), k, size, k, size + 1);
                }
                for (int l = gapIndex; l < size; ++l) {
                    this.animateIconMove(this.icons.get(l), l, size, l + 1, size + 1);
                }
                this.icons.insertElementAt(null, gapIndex);
                this.gapIndex = gapIndex;
            }
        }
        return gapIndex;
    }
    
    /**
     * Fills four fixed slots of the array from the list. The first pass gives each slot the first
     * item that matches its rule while the slot is empty. The second pass fills any slot still
     * empty, up to array.length, with the earliest items left. Taken items are set to null in the
     * caller's list, so list indexes stay stable. The first pass writes indexes 0 to 3, and every
     * list entry must be non-null when it runs. An empty list leaves the array unchanged.
     */
    public static void categorizeIcons(final List<AppItem> list, final AppItem[] array, final AppCategorizer appCategorizer) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                final AppItem appItem = list.get(i);
                final String intentA = appItem.getPackageName();
                final String intentB = appItem.getClassName();
                if (appCategorizer.matchesFirstSlot(intentA, intentB) && array[0] == null) {
                    array[0] = appItem;
                    list.set(i, null);
                }
                else if (AppCategorizer.matchesSecondSlot(intentA, intentB) && array[1] == null) {
                    array[1] = appItem;
                    list.set(i, null);
                }
                else if (AppCategorizer.matchesThirdSlot(intentA) && array[2] == null) {
                    array[2] = appItem;
                    list.set(i, null);
                }
                else if (appCategorizer.matchesFourthSlot(intentA, intentB) && array[3] == null) {
                    array[3] = appItem;
                    list.set(i, null);
                }
            }
            for (int j = 0; j < array.length; ++j) {
                if (array[j] == null) {
                    for (int k = 0; k < list.size(); ++k) {
                        final AppItem appItem2 = list.get(k);
                        if (appItem2 != null) {
                            array[j] = appItem2;
                            list.set(k, null);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Gives the incoming item to the first dock entry that accepts it, scanning left to right. A
     * folder accepts it through replaceItem when the item is not itself a folder. A plain item
     * equal to it is recycled, removed from iconStore and replaced in the same slot. The dock size
     * never changes. It returns false when nothing matched.
     */
    public final boolean dropIcon(AppItem drawer) {
        if (this.icons.size() > 0) {
            for (int i = 0; i < this.icons.size(); ++i) {
                final AppItem appItem = this.icons.get(i);
                if (appItem != null) {
                    if (appItem instanceof IconPage && !(drawer instanceof IconPage)) {
                        if (((IconPage)appItem).replaceItem(drawer, this.iconStore)) {
                            return true;
                        }
                    }
                    else if (!(appItem instanceof IconPage) && drawer.equals(appItem)) {
                        appItem.recycle();
                        this.iconStore.remove(appItem);
                        this.icons.set(i, drawer);
                        this.invalidate();
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns the first folder whose itemId matches, or null; plain items are never returned.
     */
    public final IconPage findItemById(final long n) {
        for (final AppItem appItem : this.icons) {
            if (appItem != null && appItem instanceof IconPage) {
                final IconPage iconPage = (IconPage)appItem;
                if (iconPage.itemId == n) {
                    return iconPage;
                }
                continue;
            }
        }
        return null;
    }
    
    public int getCount() {
        return this.icons.size();
    }
    
    public final AppItem getIcon(final int n) {
        return this.icons.get(n);
    }
    
    public final Point getSlotPosition(final int n) {
        return this.computeSlotPosition(n, this.icons.size());
    }
    
    public List<AppItem> getIcons() {
        // Vector.clone is shallow: callers can reorder the copy without touching the dock, but the
        // items themselves are shared.
        return (List<AppItem>)this.icons.clone();
    }
    
    public int getPagerHeight() {
        return this.pagerIndicator.getIntrinsicHeight();
    }
    
    /**
     * X where the padded icon row begins, using the same gap rule as drawing, with dockPadding
     * subtracted.
     */
    public int getVitalLeft() {
        int n;
        if (this.icons.size() <= this.layout.fixedGapMaxCount) {
            n = this.layout.iconGap;
        }
        else {
            n = this.layout.gapFor(this.icons.size());
        }
        return (this.getWidth() - (n * (this.icons.size() - 1) + this.layout.iconWidth * this.icons.size())) / 2 - this.layout.dockPadding;
    }
    
    public int getVitalWidth() {
        // Leading padding plus the icons and fixed iconGap gaps, plus the larger of the end
        // padding and the leading padding. This uses iconGap even when drawing switches to gapFor.
        return this.layout.dockPadding + this.layout.iconWidth * this.icons.size() + this.layout.iconGap * (this.icons.size() - 1) + Math.max(this.layout.dockEndPadding, this.layout.dockPadding);
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        // When the home screen hides the dock, nothing is drawn, not even the overlay.
        if (this.launcher != null && this.launcher.home.dockHidden) {
            return;
        }
        // View.isInEditMode is true only in a layout-editor preview, where the launcher fields are
        // not available; it is unrelated to editState.
        if (this.isInEditMode()) {
            super.onDraw(canvas);
        }
        else if (this.animating) {
            // While animating, each frame requests the next one.
            this.drawContents(canvas);
            this.invalidate();
        }
        else {
            this.drawContents(canvas);
        }
        // The overlay bitmap is drawn last, over the dots and icons.
        if (Home.showOverlay) {
            canvas.drawBitmap(Home.overlayBitmap, 0.0f, 0.0f, (Paint)null);
        }
    }
    
    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        // Centres the dot row. For example, width 480, 3 pages, dots 8 wide and dotGap 6 give (480
        // - (24 + 12)) / 2 = 222. activeDot and layout must be set before the first layout.
        this.firstIconX = (this.getWidth() - (this.pageCount * this.activeDot.getIntrinsicWidth() + (this.pageCount - 1) * this.layout.dotGap)) / 2;
        this.iconTop = this.layout.dpToPx(1);
        // barTop sits 1dp below the dots; drawing and the partial invalidations split the view at
        // this line.
        this.barTop = this.iconTop + this.activeDot.getIntrinsicHeight() + this.layout.dpToPx(1);
    }
    
    /** Redraws the icons after a press turned into a folder tap in edit mode. */
    final void refresh() {
        this.invalidateIcons();
    }

    /** A long press on a dock icon: edit mode starts (the drag of the icon follows). */
    final void relayout() {
        this.launcher.enterEditMode();
        this.invalidate();
    }

    /** A dropped icon took its slot: the gap is gone. */
    final void onIconsChanged() {
        this.gapIndex = this.getIndexNull();
        this.invalidateIcons();
    }

    public final int indexOfIcon(final AppItem appItem) {
        // Vector.indexOf compares with equals, and a null argument finds the gap.
        return this.icons.indexOf(appItem);
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean b = true;
    	//准备播放特效移除图标
        if (Home.removingIcon) {
            Home.finishRemovingIcon();
        }
    	//准备播放特效删除页，等待动画播放完成
        else if (Home.deletingPage) {
            
        }
    	//选应用界面
        else if (this.launcher.isPickerMode()) {
            // In picker mode every event goes to the workspace, and its result is returned.
            b = this.launcher.home.workspace.dispatchTouchEvent(motionEvent);
        } 
    	else {
            switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {//点击屏幕
                // A press during a drag is consumed so that it cannot start a second action.
                if (this.dragLayer.isDragging()) {
                    return true;
                }
                this.downX = motionEvent.getX();
                this.downY = motionEvent.getY();
                // The id of the first pointer is saved; move and up events from a different first
                // pointer are ignored.
                this.launcher.activePointerId = motionEvent.getPointerId(0);
                if (!this.editState.isEditing()) {
                    final Home.HomeDropHelper launcher= this.launcher;
                   
                    final Home homeLauncher = launcher.home;
                    final int n = homeLauncher.workspace.getScrollX();
                    final int n2 = n - homeLauncher.screenOffset;
                    final int n3 = homeLauncher.pageWidth;
                    // only react when the workspace rests exactly on a page
                    final boolean b2 = n2 < n3 * homeLauncher.workspace.getChildCount() && n2 % n3 == 0;
                    if (b2) {
                        final int n4 = (int)this.downX;
                        final int n5 = (int)this.downY;
                        final int n6 = this.getHeight() - this.layout.dockIconOffset;
                        int n7;
                        if (this.icons.size() <= this.layout.fixedGapMaxCount) {
                            n7 = this.layout.iconGap;
                        }
                        else {
                            n7 = this.layout.gapFor(this.icons.size());
                        }
                        final int z = this.layout.iconWidth;
                        final int n8 = (this.getWidth() - (this.icons.size() * z + n7 * (this.icons.size() - 1))) / 2;
                        final int n9 = n6 + this.layout.iconHeight;
                        int pressedIndex = -1;
                        // A press counts only inside an icon, not in a gap. For example, with the
                        // row at 60 and a stride of 100, x = 175 gives offset 115, and 115 % 100 =
                        // 15 < 60, so slot 1. At x = 140 the offset 80 falls in a gap and gives
                        // -1.
                        if (n4 >= n8 && n5 >= n6 && n5 < n9) {
                            final int n10 = n4 - n8;
                            final int n11 = z + n7;
                            if (n10 % n11 < z) {
                                pressedIndex = n10 / n11;
                                if (pressedIndex >= this.icons.size()) {
                                    pressedIndex = -1;
                                }
                            }
                        }
                        // A miss leaves pressedIndex unset and falls back to the default View
                        // handling.
                        if (pressedIndex < 0) {
                            return super.onTouchEvent(motionEvent);
                        }
                        this.pressedIndex = pressedIndex;
                        this.invalidateIcons();
                        // The launch itself waits for ACTION_UP. The long-press timer is armed
                        // only when editing is allowed and not locked.
                        if (!this.editState.isEditAllowed() || Home.editLocked) {
                            break;
                        }
                        this.dragTimer = new DelayedTask(this.handler, 600, this.dragStartTask);
                        break;
                    }
                    break;
                }
                // Edit-mode hit test: columns start iconLeftPadding left of the icons. In each
                // slot, a 26dp square at the top-left corner is flagged true. A hit in the icon
                // body below iconTopPadding is flagged false. Anything else, including gaps, is no
                // hit.
                final int n12 = (int)this.downX;
                final int n13 = (int)this.downY;
                final int n14 = this.getHeight() - this.layout.dockIconOffset;
                int n15;
                if (this.icons.size() <= this.layout.fixedGapMaxCount) {
                    n15 = this.layout.iconGap;
                }
                else {
                    n15 = this.layout.gapFor(this.icons.size());
                }
                final int z2 = this.layout.iconWidth;
                final int n16 = (this.getWidth() - (this.icons.size() * z2 + n15 * (this.icons.size() - 1))) / 2;
                final int n17 = n14 + this.layout.iconHeight;
                final int n18 = n16 - this.layout.iconLeftPadding;
                IndexedFlag dockHit = null;
                if (n12 >= n18 && n13 >= n14 && n13 < n17) {
                    final int n19 = n12 - n18;
                    final int n20 = z2 + n15;
                    final int n21 = n19 / n20;
                    if (n21 >= this.icons.size()) {
                        dockHit = null;
                    }
                    else {
                        final int n22 = n19 % n20;
                        final int a = this.layout.dpToPx(26);
                        final int a2 = this.layout.dpToPx(26);
                        // top-left corner of the slot
                        if (n22 < a && n13 < n14 + a2) {
                            dockHit = new IndexedFlag(n21, true);
                        }
                        else if (n22 >= this.layout.iconLeftPadding && n13 >= n14 + this.layout.iconTopPadding && n22 < this.layout.iconLeftPadding + z2) {
                            dockHit = new IndexedFlag(n21, false);
                        }
                        else {
                            dockHit = null;
                        }
                    }
                }
                if (dockHit != null) {
                    final AppItem appItem = this.icons.get(dockHit.index);
                    // A corner hit deletes the item only if it exists, is not animating and is
                    // neither fixed nor system.
                    if (dockHit.enabled && appItem != null && appItem.animation == null && !appItem.fixed && !appItem.system) {
                        if (appItem.system) {
                            final Home.HomeDropHelper launcher= this.launcher;
                        }
                        else {
                            this.launcher.deleteIcon(appItem);
                        }
                    }
                    else if (appItem instanceof IconPage) {
                        this.pressedIndex = dockHit.index;
                        if (this.tapTimer != null) {
                            this.tapTimer.cancel();
                        }
                        this.tapTimer = new DelayedTask(this.handler, 200, this.longPressTask);
                    }
                    else {
                        this.startDrag(dockHit.index);
                    }
                }
                // In edit mode every press is consumed, even a miss, so the later move and up
                // events still arrive here.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP: {//手指抬起或取消事件
            	// 若事件不是按下此事件的那一只手触发的，则什么都不做，返回
                if (motionEvent.getPointerId(0) != this.launcher.activePointerId) {
                    return false;
                }
                //如果不是编辑状态
                if (!this.editState.isEditing()) {
                    // Outside edit mode, a release on a pressed slot opens the folder or launches
                    // the app. The press and the long-press timer are then cleared, so the timer
                    // cannot fire after the launch.
                    if (this.pressedIndex < 0) {
                        return super.onTouchEvent(motionEvent);
                    }
                    final AppItem icon = this.getIcon(this.pressedIndex);
                    //如果是应用夹
                    if (icon instanceof IconPage) {
                        this.launcher.openFolder(this.pressedIndex, true);
                    }
                    //如果不是应用夹
                    else {
                        this.launcher.launchIcon(icon);
                    }
                    this.pressedIndex = -1;
                    this.invalidateIcons();
                    if (this.dragTimer != null) {
                        this.dragTimer.cancel();
                        this.dragTimer = null;
                    }
                    //触发事件的手指id设为-1，即没有手指触发事件
                    this.launcher.activePointerId = -1;
                    break;
                }
                //正处于编辑状态
                if (this.dragLayer.isDragging()) {
                	//手指抬起时的y坐标
                    final float y = motionEvent.getY();
                    //如果移动到Dock栏以上
                    if (y < 0.0f) {
                        this.launcher.dropOnWorkspace();
                    } 
                    //如果仍处在Dock栏中
                    else {
                    	//在手指抬起的位置放下拖动的图标
                        this.dropAt(motionEvent.getX(), y);
                    }
                } 
                //没有在拖动
                else {
                	//移除点击应用夹的计时器
                    if (this.tapTimer != null) {
                        this.tapTimer.cancel();
                        this.tapTimer = null;
                    }
                    if (this.pressedIndex >= 0) {
                        this.launcher.openFolder(this.pressedIndex, true);
                        this.pressedIndex = -1;
                    }
                }
                this.launcher.activePointerId = -1;
                return super.onTouchEvent(motionEvent);
            }
            //移动
            case MotionEvent.ACTION_MOVE: {
                if (motionEvent.getPointerId(0) != this.launcher.activePointerId) {
                    return false;
                }
                //编辑状态
                if (this.editState.isEditing()) {
                	//正在拖动且没有在放下
                    if (this.dragLayer.isDragging() && !this.dragLayer.settling) {
                    	//手指的y坐标
                        final float y2 = motionEvent.getY();
                        //如果移到Dock栏以上
                        if (y2 < 0.0f) {
                            this.launcher.dragOverWorkspace(motionEvent.getX(), y2 + this.getTop());
                        }
                        //仍在Dock栏中
                        else {
                            this.launcher.dragOverDock();
                            this.dragTo(motionEvent.getX(), y2);
                        }
                    } else {
                        return super.onTouchEvent(motionEvent);
                    }
                    break;
                }
                //不是编辑状态，有按下的图标
                if (this.pressedIndex >= 0) {
                    // Moving more than 7dp from the press point cancels the press and the
                    // long-press timer, so a swipe does not launch or drag anything.
                    final int a3 = this.layout.dpToPx(7);
                    if (Math.abs(motionEvent.getX() - this.downX) > a3 || Math.abs(motionEvent.getY() - this.downY) > a3) {
                        this.pressedIndex = -1;
                        this.invalidateIcons();
                        if (this.dragTimer != null) {
                            this.dragTimer.cancel();
                            this.dragTimer = null;
                        }
                        break;
                    }
                } 
                //没有按下的图标
                else {
                    return super.onTouchEvent(motionEvent);
                }
                break;
            }
            default: 
            	return super.onTouchEvent(motionEvent);
        }
        }
        // Handled paths return true; in picker mode this is the workspace's result.
        return b;
    }
    
    /**
     * Moves the drag image, in parent coordinates, and then updates the gap or a pending folder
     * open. Gap changes happen only when the dock has room or already holds a gap.
     */
    public final void dragTo(final float n, final float n2) {
        this.dragLayer.moveTo((int)n, this.getTop() + (int)n2);
        if (this.icons.size() <= this.layout.maxDockIcons || this.gapIndex >= 0) {
            final Point a = this.dragLayer.getDragPoint();
            // getDragPoint is in parent coordinates, which is what indexAt expects for y.
            final int indexAt = this.indexAt(a.x, a.y);
            if (indexAt < 0) {
                this.closeGap();
            }
            else {
                // Hovering within a quarter icon width of a folder's centre, with a non-folder
                // item, schedules message 3 after 500 ms for a FolderHost drawer and 200 ms
                // otherwise. For example, iconWidth 64 gives centre ±16 px. The early return
                // leaves folderOpening set, so that pending open is not cancelled.
                if (this.icons.size() > indexAt / 2 && this.icons.get(indexAt / 2) instanceof IconPage && !(this.dragLayer.dragItem instanceof IconPage)) {
                    final Point slotPosition = this.getSlotPosition(indexAt / 2);
                    slotPosition.x += this.layout.iconWidth / 2;
                    if (Math.abs(slotPosition.x - a.x) < this.layout.iconWidth / 4) {
                        final AppItem iconPage = this.icons.get(indexAt / 2);
                        int n3;
                        if (iconPage.drawer instanceof FolderHost) {
                            n3 = 500;
                        }
                        else {
                            n3 = 200;
                        }
                        this.launcher.sendDelayedMessage(3, n3, new Object[] { iconPage });
                        this.folderOpening = true;
                        return;
                    }
                }
                // With a gap, the target is the slot under the point, indexAt / 2. Without one,
                // the right half of slot i inserts after it: indexAt 3 gives 1 + 1 = 2. A full
                // dock without a gap gets no new gap.
                if (this.icons.size() != this.layout.maxDockIcons || this.gapIndex >= 0) {
                    if (this.gapIndex >= 0) {
                        this.gapIndex = this.makeGap(indexAt / 2);
                    }
                    else {
                        this.gapIndex = this.makeGap(indexAt / 2 + indexAt % 2);
                    }
                }
            }
        }
        // Any move that did not return early over a folder cancels a pending folder open.
        if (this.folderOpening) {
            this.launcher.cancelFolderOpen();
            this.folderOpening = false;
        }
    }
    
    public final void dropAt(final float n, final float n2) {
        // y is converted to parent coordinates for indexAt; halving gives the slot.
        final int n3 = this.indexAt((int)n, (int)(this.getTop() + n2)) / 2;
        // A non-folder item dropped on a folder with a FolderHost drawer goes into that folder.
        // The folder is expanded, and the target point is the slot plus the grid position for
        // index size(), lifted by the folder's computed width.
        if (this.icons.size() > n3 && this.icons.get(n3) instanceof IconPage && !(this.dragLayer.dragItem instanceof IconPage) && ((IconPage)this.icons.get(n3)).drawer instanceof FolderHost) {
            final IconPage iconPage = (IconPage)this.icons.get(n3);
            final Point slotPosition = this.getSlotPosition(n3);
            final Point gridPosition = IconPage.gridPosition(this.layout, iconPage.size());
            final int computeWidth = iconPage.computeWidth(this.layout);
            ((FolderHost)iconPage.drawer).expand(computeWidth, true, null);
            final Home.HomeDropHelper launcher = this.launcher;
            final int n4 = slotPosition.x + gridPosition.x;
            final int n5 = slotPosition.y + gridPosition.y - computeWidth + this.getTop();
            launcher.endDrop();
            final SpringBoardPage springboard = launcher.home.getCurrentPage();
            // If a drop is already pending, a cancelled drop sets the animator state to 5;
            // otherwise the item is taken and added to the current page. Without a pending drop,
            // the drop animates into the folder with ReplaceIconCallback.
            if (launcher.home.isDropPending()) {
                if (launcher.home.isDropCancelled()) {
                    launcher.home.dropAnimator.state = 5;
                }
                else {
                    springboard.addIcon(launcher.home.dropAnimator.takeItem());
                    springboard.dirtyFolder();
                }
            }
            else {
                launcher.home.dropAnimator.animateDrop(n4, n5, new ReplaceIconCallback(launcher, iconPage));
                launcher.draggedItem = null;
            }
            // The item went into the folder, so the dock gap is removed.
            this.closeGap();
        }
        else if (this.gapIndex >= 0) {
            final Point slotPosition2 = this.computeSlotPosition(this.gapIndex, this.icons.size());
            final int gapIndex = this.gapIndex;
            final ItemCallbacks dragLayer = this.dragLayer;
            final int x = slotPosition2.x;
            final int top = this.getTop();
            dragLayer.animateDrop(x, slotPosition2.y + top, new DockBarInsertListener(this, gapIndex));
        }
        else {
            // With no gap, which means a full dock, the gap state is cleared and the drop is
            // finished with false.
            this.closeGap();
            this.launcher.finishDrop(false, null);
        }
        // A folder open scheduled by dragTo is cancelled once the drop happens.
        if (this.folderOpening) {
            this.launcher.cancelFolderOpen();
            this.launcher.endDrop();
            this.folderOpening = false;
        }
    }
    
    /**
     * Compacts icons in place: n is the write index, kept items are copied down and setSize cuts
     * the tail. Folders always stay, even when empty, and so does a drag's null gap (not stored);
     * e.g. [A, B, C] with B matching becomes [A, C].
     */
    public final boolean removeByPackage(final String s, final LauncherDatabase launcherDatabase) {
        boolean b = false;
        int n = 0;
        for (int i = 0; i < this.icons.size(); ++i) {
            final AppItem appItem = this.icons.get(i);
            // Folders are always kept; removeByName removes the package's items inside them. An
            // emptied folder leaves picker mode, and a non-empty folder with a drawer has the
            // drawer recycled. layoutItems re-arranges a folder's items after a removal.
            if (appItem instanceof IconPage) {
                final IconPage iconPage = (IconPage)appItem;
                final boolean removeByName = iconPage.removeByName(s, this.iconStore);
                if (removeByName) {
                    b = true;
                }
                if (iconPage.size() == 0) {
                    if (this.launcher.isPickerMode()) {
                        this.launcher.exitPickerMode();
                    }
                }
                else if (iconPage.drawer != null) {
                    iconPage.drawer.recycle(this.iconStore);
                }
                if (removeByName) {
                    iconPage.layoutItems(this.layout);
                }
                this.icons.set(n, appItem);
                ++n;
            }
            else if (appItem != null && s.equals(appItem.getPackageName())) {
                appItem.recycle();
                this.iconStore.remove(appItem);
                b = true;
            }
            else {
                this.icons.set(n, appItem);
                ++n;
            }
        }
        // Only when something was removed: the vector is truncated, the package is marked dead and
        // every non-null slot writes its new index. setTransactionSuccessful must come before
        // endTransaction, or the writes are rolled back.
        if (b) {
            this.icons.setSize(n);
            this.invalidateIcons();
            launcherDatabase.database.beginTransaction();
            launcherDatabase.markDead(s);
            for (int j = 0; j < this.icons.size(); ++j) {
                if (this.icons.get(j) != null) {
                    launcherDatabase.setItemLocation(this.icons.get(j), j);
                }
            }
            launcherDatabase.database.setTransactionSuccessful();
            launcherDatabase.database.endTransaction();
            // Compaction can move the null gap, so its index is found again.
            if (this.editState.isEditing()) {
                this.gapIndex = this.getIndexNull();
            }
            return true;
        }
        return false;
    }
    
    /**
     * The gap is found by scanning for null rather than trusting gapIndex. Items animate from a
     * row of size to a row of size - 1: items left of the gap keep their index and items right of
     * it move left. For example, [A, null, B] becomes [A, B], and B slides from slot 2 to slot 1.
     */
    public final void closeGap() {
        this.gapIndex = this.getIndexNull();
        if (this.gapIndex < 0) {
            return;
        }
        for (int i = 0; i < this.gapIndex; ++i) {
            this.animateIconMove(this.icons.get(i), i, this.icons.size(), i, this.icons.size() - 1);
        }
        for (int j = this.gapIndex + 1; j < this.icons.size(); ++j) {
            this.animateIconMove(this.icons.get(j), j, this.icons.size(), j - 1, this.icons.size() - 1);
        }
        this.icons.remove(this.gapIndex);
        this.gapIndex = -1;
    }
    
    /**
     * Removes the first equal entry. The whole view is invalidated because the count changes the
     * centring of the row.
     */
    public final boolean removeIcon(final AppItem appItem) {
        final boolean remove = this.icons.remove(appItem);
        this.invalidate();
        return remove;
    }
    
    /**
     * The new page only changes the dots, so only the dot strip is redrawn.
     */
    public void setCurrentPage(final int currentPage) {
        this.currentPage = currentPage;
        this.invalidateDots();
    }
    
    /**
     * Null entries are dropped, so the new row has no gap. No redraw is requested here.
     */
    public void setIcons(final AppItem[] array) {
        this.icons.clear();
        for (int i = 0; i < array.length; ++i) {
            final AppItem appItem = array[i];
            if (appItem != null) {
                this.icons.add(appItem);
            }
        }
    }
    
    /**
     * Values below 1 become 1, so at least one dot is drawn.
     */
    public void setPages(final int n) {
        this.pageCount = Math.max(1, n);
        this.invalidateDots();
    }
    
    /**
     * Returns animator bitmaps to jigglePool, then clears drawers and animations of plain icons.
     * Folders keep their drawer and, unless restoring, are removed from home. closeGap at the end
     * removes any remaining gap slot.
     */
    public final void reset() {
        // Bitmaps go back to jigglePool before the second loop clears the drawers; after that the
        // animators, and their bitmaps, could no longer be reached.
        for (final AppItem appItem : this.icons) {
            if (appItem != null && appItem.drawer != null && appItem.drawer instanceof IconAnimator) {
                final IconAnimator iconAnimator = (IconAnimator)appItem.drawer;
                this.jigglePool.release(iconAnimator.bitmap);
                iconAnimator.bitmap = null;
            }
        }
        for (final AppItem appItem2 : this.icons) {
            if (appItem2 != null) {
                // While Home.isRestoring is set, folders stay on the home screen; in every case
                // they keep their drawer and animation.
                if (appItem2 instanceof IconPage && !Home.isRestoring) {
                    this.launcher.removeFromHome((IconPage)appItem2);
                }
                if (appItem2 instanceof IconPage) {
                    continue;
                }
                appItem2.drawer = null;
                appItem2.animation = null;
            }
        }
        this.animating = false;
        this.invalidateIcons();
        this.closeGap();
    }
    
    public final void startPageScroll(final int n, final int n2) {
        (this.scrollAnimator = new TweenAnimation()).interpolator = new AccelerateDecelerateInterpolator();
        this.scrollAnimator.start(100, n, n2);
    }
    
    /**
     * Returns 0 before any animator exists, the progress while update reports true, and -1 after
     * that.
     */
    private float getScrollProgress() {
        if (this.scrollAnimator == null) {
            return 0.0f;
        }
        if (this.scrollAnimator.update(SystemClock.uptimeMillis())) {
            return this.scrollAnimator.progress;
        }
        return -1.0f;
    }
    
    /**
     * Same compaction, database update and gap recovery as removeByPackage. Plain items must match
     * both package and class, while folders and markDead receive only the package name s.
     */
    public final boolean removeByComponent(final String s, final String s2, final LauncherDatabase launcherDatabase) {
        boolean b = false;
        int n = 0;
        for (int i = 0; i < this.icons.size(); ++i) {
            final AppItem appItem = this.icons.get(i);
            if (appItem instanceof IconPage) {
                final IconPage iconPage = (IconPage)appItem;
                final boolean removeByName = iconPage.removeByName(s, this.iconStore);
                if (removeByName) {
                    b = true;
                }
                if (iconPage.size() == 0) {
                    if (this.launcher.isPickerMode()) {
                        this.launcher.exitPickerMode();
                    }
                }
                else if (iconPage.drawer != null) {
                    iconPage.drawer.recycle(this.iconStore);
                }
                if (removeByName) {
                    iconPage.layoutItems(this.layout);
                }
                this.icons.set(n, appItem);
                ++n;
            }
            else if (appItem != null && s.equals(appItem.getPackageName()) && s2.equals(appItem.getClassName())) {
                appItem.recycle();
                this.iconStore.remove(appItem);
                b = true;
            }
            else {
                this.icons.set(n, appItem);
                ++n;
            }
        }
        if (b) {
            this.icons.setSize(n);
            this.invalidateIcons();
            launcherDatabase.database.beginTransaction();
            launcherDatabase.markDead(s);
            for (int j = 0; j < this.icons.size(); ++j) {
                if (this.icons.get(j) != null) {
                    launcherDatabase.setItemLocation(this.icons.get(j), j);
                }
            }
            launcherDatabase.database.setTransactionSuccessful();
            launcherDatabase.database.endTransaction();
            if (this.editState.isEditing()) {
                this.gapIndex = this.getIndexNull();
            }
            return true;
        }
        return false;
    }
}
