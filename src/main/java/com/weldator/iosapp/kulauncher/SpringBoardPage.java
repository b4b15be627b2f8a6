/*
 * Draws one grid page of launcher items held in the icons Vector in row-major order, where null
 * entries are empty cells. onDraw reads the page-animation mode and preferences, lets doEffect
 * apply a page-wide canvas transform and fade, and then dispatches on state to normal, jiggle,
 * search, settling or restoring drawing. Per-icon effects are bracketed by preSingleIconTransfer
 * and postSingleIconTransfer, which must be called in pairs because they save and restore the
 * canvas. The add, insert, set, push and remove methods first call waitForAllAsyncDraw so the
 * background tasks (BackBufferTask, JigglePreloadTask, IconLoadTask) do not draw a list that is
 * changing under them. init must run before any drawing, since it supplies gridConfig, the bitmap
 * pools, home and iconCache.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.view.ViewHelper;
import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.config.AnimationConfig;
import com.weldator.iosapp.kulauncher.coverflow.CoverFlowTransform;
import com.weldator.iosapp.kulauncher.items.ShortcutIcon;
import com.weldator.iosapp.kulauncher.utilities.CommonUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SpringBoardPage extends View
{
  public static final boolean GRAPHIC_DEBUG = false;
  private long mLastDrawTime = 0L;
  private static boolean sIsProfiled = false;
  private Paint mDebugPaint = null;
  private StringBuilder mSb = null;
  /**
   * Values of state read by onDraw's switch; STATE_BLANK has no case there, so a blank page draws
   * nothing beyond what doEffect does to the canvas.
   */
  private static final int STATE_READY = 0;
  private static final int STATE_BLANK = 1;
  private static final int STATE_ANIMATING_RESTORE = 2;
  private static final int STATE_JIGGLE = 3;
  private static final int STATE_READY_ANIMATING = 4;
  private static final int STATE_SEARCH = 5;
  /**
   * Length in milliseconds of the snapshot slide in processConcentrateAnimation, measured from the
   * moment the animation actually starts.
   */
  private static final long ANIM_RESTORING_TIME = 500L;
  /**
   * Page opacity on a 0 to 255 scale; drawNormal copies it into the paint, and setOpacity instead
   * sets the view alpha in high-quality mode.
   */
  private int alpha = 255;
  /**
   * Holds at most one running BackBufferTask; drawBackBufferInBackground installs it with
   * compareAndSet(null, task), and onPostExecute, drawNormal, releaseBackBuffer and
   * waitForAllAsyncDraw clear it.
   */
  private AtomicReference<BackBufferTask> asyncDraw = new AtomicReference();
  /**
   * Polled by the back-buffer drawing loops between items; releaseBackBuffer sets it only while it
   * waits for the task, so the loops return early and the wait is short.
   */
  private boolean asyncDrawCancelled = false;
  /**
   * Holds at most one JigglePreloadTask, installed by compareAndSet and cleared by the task's
   * onPostExecute or onCancelled.
   */
  private AtomicReference<JigglePreloadTask> asyncDrawJiggling = new AtomicReference();
  private BitmapPool bitmapPool;
  /**
   * Single page-wide bitmap used only when gridConfig.highQuality is false; in high-quality mode
   * each item keeps its own cachedBitmap instead.
   */
  private Bitmap buffer;
  /**
   * Canvas reused across back-buffer redraws; in high-quality mode it is re-pointed at each item's
   * bitmap with setBitmap.
   */
  private Canvas cvBuffer;
  CellLayout gridConfig;
  private BitmapPool jiggleBitmapPool;
  private ItemRemover jiggleDrawer;
  Home.HomeDropHelper home;
  private IconCache iconCache;
  /**
   * Created at construction; an AsyncTask runs once, so drawNormalHQ replaces it with a new
   * instance after it reaches FINISHED.
   */
  IconLoadTask loadIconsTask = new IconLoadTask(this);
  /**
   * Soft reference so the text paint can be reclaimed under memory pressure; getPaintText rebuilds
   * it from pageResources when cleared.
   */
  private SoftReference<Paint> paintText;
  /**
   * While true, drawNormal renders with a zero-saturation colour filter and skips the
   * selected-icon overlay; restoreToFolderOpenState clears it.
   */
  private boolean tmOpenState;
  /**
   * True when the icons changed since the back buffer was last drawn; the back-buffer routines
   * clear it only after a full, uncancelled pass.
   */
  private boolean dirty = true;
  private boolean folderDirty = false;
  /**
   * Row-major slots: the item at row r, column c sits at index r * columns + c, and a null slot is
   * an empty cell.
   */
  Vector<AppItem> icons = new Vector(30);
  /**
   * Index of the pressed item, or -1 for none; drawNormal overlays it with the pressed colour
   * filter at selectedLocation.
   */
  private int selected = -1;
  private Point selectedLocation;
  /**
   * Shadow style passed to every item draw; getFolderBackground sets it to 0 while painting
   * contents, and drawRestoringAnimation uses 0 until the animation is 90 percent done.
   */
  public int shadowType = 1;
  private int state = STATE_READY;
  /**
   * When true, drawJiggleIcons falls back to drawNormal and drawNormalHQ draws folders through
   * ao.draw instead of their jiggle drawer.
   */
  private boolean pauseJiggleForFolder = false;

  /**
   * Static, so every page shares it; workPaint points at it whenever an icon needs partial alpha,
   * and the alpha set for one icon stays until the next set.
   */
  private static Paint sAlphaPaint = new Paint();
  /**
   * mCamera and mMatrix are shared by every page and icon transform; each user resets the matrix
   * first, and onPreDraw/onPostDraw save and restore the camera around a frame.
   */
  final Camera mCamera = new Camera();
  final Matrix mMatrix = new Matrix();
  /**
   * Camera distance in pixels used by doCubeEffect to derive the rotation angle from the uncovered
   * width.
   */
  private final int cameraDistance = 580;
  private TweenAnimation mScaleAnimation = null;
  /**
   * Vertical offset in pixels pushing rows away from an opening folder; changeTransferY and
   * drawJiggleIcons keep it in 0..gridConfig.folderTravel.
   */
  public int yTransfer = 0;
  /**
   * Index of the cell whose folder is opening; -1 makes every row shift up by yTransfer, otherwise
   * rows above shift up, rows below shift down and its own row stays.
   */
  public int folderOpenningIndex = -1;
  public boolean folderOpenFlag = false;
  public boolean folderCloseFlag = false;

  /**
   * Threshold below which a drag progress or scroll fraction is treated as zero by the effects and
   * relayout code.
   */
  static final float sMinimalDelta = 0.001F;
  private static final int X = 0;
  private static final int Y = 1;
  private static final int Z_DEGREE = 2;
  private static final int Y_DEGREE = 3;
  private static final int Z = 4;
  /**
   * Alpha 0..255 for the cell of the opening or closing folder, driven by mCurItemScaleAnima in
   * drawNormalHQ.
   */
  private int mTransAlpha = 255;
  /**
   * Paint for the current icon: null means fully opaque, otherwise it is sAlphaPaint with the
   * icon's alpha already set.
   */
  private Paint workPaint;
  private BitmapHolder pageResources;
  /**
   * Thirty random start offsets in [0, 0.3) shared by all pages; indexed by snake index in
   * transferForSingleFlipPre and by item index in doResumeAnimation, so those indices must stay
   * below 30.
   */
  static float[] randomOffsets;
  /**
   * Computes per-icon matrices and alpha for modes 15 and 16, the second with its last argument
   * true.
   */
  private CoverFlowTransform mEffector = new CoverFlowTransform();

  /**
   * The five delay/scale/duration/factor groups feed doResumeAnimation; each item index from 0 to
   * 19 picks one group, and scale6 replaces the scale for indices 16 to 19.
   */
  int delay1 = -80;
  float scale1 = 2.0F;
  int duration1 = 290;
  float factor1 = 1.5F;

  int delay2 = 120;
  float scale2 = 2.0F;
  int duration2 = 350;
  float factor2 = 1.1F;

  int delay3 = 90;
  float scale3 = 2.0F;
  int duration3 = 350;
  float factor3 = 1.3F;

  int delay4 = 130;
  float scale4 = 2.0F;
  int duration4 = 340;
  float factor4 = 0.9F;

  int delay5 = 130;
  float scale5 = 2.0F;
  int duration5 = 360;
  float factor5 = 0.7F;
  float scale6 = 1.2F;

  /**
   * fadeSlope and fadeIntercept define the line through (0.8, 1) and (1, 0) used by getFadeAlpha8:
   * -5 * 0.8 + 5 = 1 and -5 * 1 + 5 = 0.
   */
  private static final float fadeSlope = -5.0000005F;
  private static final float fadeIntercept = 5.0000005F;
  private static final float duration = 0.4F;
  private static final float fadeThreshold = 0.8F;

  /**
   * Reset to true by doEffect each frame; the snake, domino and single-flip effects clear it so
   * drawNormal stops painting the preview background past half a drag.
   */
  private boolean needPaint = true;

  /**
   * One 8-bit alpha step, 1/255; alpha changes smaller than this are not applied to the view.
   */
  private static final float minStepAlpha = 0.003921569F;

  /**
   * Inset of the edit-mode preview rectangle, replaced by 5 dp in init4PreviewBg.
   */
  private int paddingInPreviewMode = 5;

  /**
   * Page-wide fade factor 0..1 written by effects during a frame; onPreDraw and onPostDraw reset
   * it to 1, and onDraw skips drawing entirely when it is at or below 0.001.
   */
  private float mScreenFlipAlpha = 1.0F;

  /**
   * Set by the snake, slice, chariot, Ferris-wheel and gathering effects; makes drawNormalHQ and
   * drawJiggleIcons move each icon through getUpdatedLocation.
   */
  private boolean mRecalculateLayout = false;

  /**
   * Set by the domino, single-flip, cylinder and sphere effects; switches preSingleIconTransfer
   * from the in-plane rotation to the per-mode transforms.
   */
  private boolean mSingleFlipEffect = false;

  /**
   * Scale applied to the canvas in edit mode, copied from home each frame; flip and slide effects
   * divide their horizontal shift by it so the page still moves one full width.
   */
  float editScale = 1.0F;

  /**
   * Page-animation mode read from DeviceModel.getAniMode() at the start of every onDraw; 0 means
   * doEffect is skipped.
   */
  private int mCurrentPageAniValue = 0;

  private boolean mIsEntryAnimationEnabled = true;

  private boolean mIsSwingEffectEnabled = true;

  private boolean mIsYRotateEffectEnabled = true;

  private Paint previewModeBackgroundPaint = new Paint();

  /**
   * Set by setIcons when an item matches Home.guideRules, enabling the guide overlay at the end of
   * drawNormalHQ.
   */
  boolean mSpecial = false;
  boolean mIsSetting = false;
  public LerpAnimation mCurItemPositionScaleAnim;
  public TweenAnimation mCurItemScaleAnima;

  /**
   * All three constructors do the same work; the static paint and randomOffsets are reset on every
   * construction, so the most recently built page sets the offsets for all.
   */
  public SpringBoardPage(Context context)
  {
    super(context);
    sAlphaPaint.setAntiAlias(true);
    sAlphaPaint.setTextAlign(Paint.Align.CENTER);
    randomOffsets = new float[30];

    // Math.random() times about 0.6, halved, puts each offset in [0, 0.3), leaving at least 0.7 of
    // drag progress for a flip that starts there.
    for (int i = 0; i < randomOffsets.length; i++)
      randomOffsets[i] = ((float)(Math.random() * 0.6000000238418579D / 2.0D));
    this.workPaint = null;
  }

  public SpringBoardPage(Context context, AttributeSet attrs) {
    super(context, attrs);
    sAlphaPaint.setAntiAlias(true);
    sAlphaPaint.setTextAlign(Paint.Align.CENTER);
    randomOffsets = new float[30];

    for (int i = 0; i < randomOffsets.length; i++)
      randomOffsets[i] = ((float)(Math.random() * 0.6000000238418579D / 2.0D));
    this.workPaint = null;
  }

  public SpringBoardPage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    sAlphaPaint.setAntiAlias(true);
    sAlphaPaint.setTextAlign(Paint.Align.CENTER);
    randomOffsets = new float[30];

    for (int i = 0; i < randomOffsets.length; i++)
      randomOffsets[i] = ((float)(Math.random() * 0.6000000238418579D / 2.0D));
    this.workPaint = null;
  }

  /**
   * Appends the item after any background drawing stops; only a slot inside the page's itemCount
   * gets its cell invalidated, e.g. with 4 columns the 6th item at index 5 repaints row 1, column
   * 1.
   */
  private void addIcon(AppItem item, boolean includeFolder) {
    waitForAllAsyncDraw();
    this.icons.add(item);
    if (this.icons.size() <= this.gridConfig.itemCount) {
      Point localPoint = getIconLocation(this.icons.size() - 1);
      this.dirty = true;
      invalidate(this.gridConfig.rectAt(localPoint.x, localPoint.y));
    }
  }

  /**
   * Entry point for BackBufferTask on a background thread; chooses per-item bitmaps or one page
   * bitmap by gridConfig.highQuality.
   */
  private void drawBackBuffer() {
    if (this.gridConfig.highQuality)
      drawBackBufferHigh();
    else
      drawBackBufferLow();
  }

  /**
   * Gives each item its own pooled bitmap and draws it there at iconOffsetX/Y; drawNormalHigh and
   * drawNormalAnimate later blit these bitmaps shifted back by the same offsets.
   */
  private void drawBackBufferHigh() {
    int offsetX = this.gridConfig.iconOffsetX;
    int offsetY = this.gridConfig.iconOffsetY;
    Paint localPaint = getPaintText();
    Canvas localCanvas = this.cvBuffer;
    if (localCanvas == null) {
      localCanvas = this.cvBuffer = new Canvas();
    }
    for (int k = 0; k < this.icons.size(); k++) {
      // Checked before each item so releaseBackBuffer can stop the pass; returning here leaves
      // dirty true so the next pass redraws everything.
      if (this.asyncDrawCancelled) {
        return;
      }
      AppItem localAppItem = this.icons.get(k);

      if (localAppItem == null)
        continue;
      if (localAppItem.icon == null) {
        // Fills a missing icon synchronously before drawing, so the bitmap never captures an item
        // without its icon.
        this.iconCache.loadIcon(localAppItem);
      }
      Bitmap bitmap = localAppItem.cachedBitmap;
      // A dirty page redraws every item, not just those without a bitmap; when the pool is empty
      // home.requestBackBuffer is asked to free one before a second obtain.
      if ((bitmap == null) || (this.dirty)) {
        if (bitmap == null) {
          bitmap = this.bitmapPool.obtain();
          if (bitmap == null) {
            this.home.requestBackBuffer(this);
            bitmap = this.bitmapPool.obtain();
          }
        }
        localAppItem.cachedBitmap = bitmap;
        localCanvas.setBitmap(bitmap);
        // TRANSPARENT with mode SRC clears the bitmap before the item is drawn over it.
        localCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        localAppItem.draw(this.gridConfig, this.pageResources, localPaint, this.cvBuffer, offsetX, offsetY, null, this.shadowType);
      }
    }

    // Reached only after a full uncancelled pass, so a cancelled pass keeps the page dirty.
    this.dirty = false;
  }

  /**
   * Renders the whole grid into one pooled bitmap; if the pool stays empty after
   * home.requestBackBuffer it returns with dirty still true, and drawNormalLow then draws nothing.
   */
  private void drawBackBufferLow() {
    if ((this.buffer == null) || (this.buffer.isRecycled()) || (this.dirty)) {
      if (this.buffer == null) {
        this.buffer = this.bitmapPool.obtain();
        if (this.buffer == null) {
          this.home.requestBackBuffer(this);
          this.buffer = this.bitmapPool.obtain();
          if (this.buffer == null) {
            return;
          }
        }
      }
      Canvas localCanvas = this.cvBuffer;
      if (localCanvas == null) {
        localCanvas = new Canvas(this.buffer);
        this.cvBuffer = localCanvas;
      }
      localCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
      // A cancelled pass returns after the clear, leaving a blank buffer but dirty still true so
      // it is redrawn later.
      if ((this.icons == null) || (this.asyncDrawCancelled)) {
        return;
      }
      int verticalGap = getVerticalGap();
      int gapX = this.gridConfig.gapX;
      int cellWidth = this.gridConfig.cellWidth;
      int cellHeight = this.gridConfig.cellHeight;
      Paint localPaint = getPaintText();
      int y = this.gridConfig.iconOffsetY;
      // Cells step by cellWidth + gapX across and cellHeight + verticalGap down; with iconOffsetX
      // 10, cellWidth 80 and gapX 20 the columns start at x 10, 110 and 210.
      for (int row = 0; row < this.gridConfig.rows; row++) {
        int nextY = y + cellHeight;
        int x = this.gridConfig.iconOffsetX;
        for (int col = 0; col < this.gridConfig.columns; col++) {
          int index = row * this.gridConfig.columns + col;
          // Ends only the current row, but every later row starts at a higher index and ends at
          // once too.
          if (index >= this.icons.size())
            break;
          AppItem localAppItem = this.icons.get(index);

          if (localAppItem != null) {
            if (localAppItem.icon == null) {
              this.iconCache.loadIcon(localAppItem);
            }
            localAppItem.draw(this.gridConfig, this.pageResources, localPaint, localCanvas, x, y, null, this.shadowType);
          }

          x += cellWidth + gapX;
        }
        y = nextY + verticalGap;
      }
      this.dirty = false;
    }
  }

  /**
   * Sets the persistent flag on every non-null item; drawNormalHQ marks items persistent for the
   * duration of a draw so releaseIcons keeps the icons of folders being drawn.
   */
  public void setAllIconsPresist(boolean persist) {
    Iterator localIterator = this.icons.iterator();
    while (localIterator.hasNext()) {
      AppItem localAppItem = (AppItem)localIterator.next();

      if (localAppItem == null)
        continue;
      localAppItem.persistent = persist;
    }
  }

  /**
   * Steps yTransfer once per frame and keeps the view redrawing while it moves. Opening starts at
   * 2 and doubles until it reaches folderTravel, then clamps: with folderTravel 100 it goes 2, 4,
   * 8, 16, 32, 64, 128 and then 100. Closing subtracts folderTravel / 15 per frame: 100, 94, ...
   * 4, -2, then 0.
   */
  private void changeTransferY() {
    if (this.folderOpenFlag) {
      if (this.yTransfer == 0)
        this.yTransfer = 2;
      else if (this.yTransfer < this.gridConfig.folderTravel)
        this.yTransfer += this.yTransfer;
      else if (this.yTransfer > this.gridConfig.folderTravel)
        this.yTransfer = this.gridConfig.folderTravel;
      invalidate();
    } else if (this.folderCloseFlag) {
      if (this.yTransfer > 0)
        this.yTransfer -= this.gridConfig.folderTravel / 15;
      else if (this.yTransfer < 0)
        this.yTransfer = 0;
      invalidate();
    } else if (!this.home.isFolderOpen()) {
      this.yTransfer = 0;
    }

    // While the folder animates on the active page, the offset jumps straight to its full travel
    // instead of stepping.
    if ((this.home.isFolderAnimating()) && 
      (this.yTransfer != this.gridConfig.folderTravel) && (this.home.isActivePage(this))) {
      this.yTransfer = this.gridConfig.folderTravel;
      invalidate();
    }

    // Any leftover offset is dropped once no folder is open, whatever the flags say.
    if ((!this.home.isFolderOpen()) && (this.yTransfer != 0)) {
      this.yTransfer = 0;
      invalidate();
    }
  }

  private void log(String msg) {
  }

  /**
   * Returns null when the progress is within 0.001 of zero or the mode has no relayout; callers
   * then skip the plain ao.draw for that icon. Modes 9, 11, 17 and 18 return {x, y}, mode 14 adds
   * a rotation angle as a third element.
   */
  private int[] getUpdatedLocation(int x, int y, int index_x, int index_y, float scrollFraction, CellLayout cellLayout)
  {
    int[] position = null;
    if (Math.abs(scrollFraction) <= sMinimalDelta) {
      return null;
    }
    switch (this.mCurrentPageAniValue) {
    case 9:
      position = getUpdatedLocationForSnakeEffect(index_x, index_y, scrollFraction, cellLayout);
      break;
    case 11:
      position = getUpdatedLocationForSliceEffect(x, y, index_x, index_y, scrollFraction, cellLayout);
      break;
    case 14:
      position = getUpdatedLocationForChariotSlideEffect(x, y, index_x, index_y, scrollFraction, cellLayout);
      break;
    case 17:
      position = getUpdatedLocationForFerrisWheelEffect(x, y, index_x, index_y, scrollFraction, cellLayout);
      break;
    case 18:
      position = getUpdatedLocationForGatheringEffect(x, y, index_x, index_y, scrollFraction, cellLayout);
      break;
    default:
      break;
    }

    return position;
  }

  /**
   * Positive progress leaves the layout unchanged. For negative progress the loop finds the column
   * now being slid: with 4 columns and progress -0.3, defaultA ends at -0.5 and offsetOriginal at
   * 1, so column 0 returns null (hidden), column 1 moves down by (0.25 - 0.2) / 0.25 = 0.2 of a
   * row height, and columns 2 and 3 stay put.
   */
  private int[] getUpdatedLocationForSliceEffect(int x, int y, int index_x, int index_y, float scrollFraction, CellLayout cellLayout)
  {
    int[] position = new int[] { x, y };
    if (scrollFraction >= 0.0F) {
      return position;
    }

    float defaultA = 0.0F;
    float offsetOriginal = -1.0F;
    float offsetTotle = 1.0F / cellLayout.columns;

    while (offsetOriginal < cellLayout.columns) {
      defaultA -= offsetTotle;
      offsetOriginal += 1.0F;
      if (scrollFraction >= defaultA) {
        break;
      }
    }

    if (index_x < (int)offsetOriginal)
    {
      return null;
    }
    if (index_x == (int)offsetOriginal) {
      position[1] = ((int)(y + (offsetTotle - (scrollFraction - defaultA)) / offsetTotle * cellLayout.gridHeight / cellLayout.rows));
    }

    return position;
  }

  /**
   * Blends each icon from its grid cell toward a circle of radius 0.3 times the smaller of grid
   * width and usable height; the blend b reaches 1 at about a third of the drag, after which the
   * whole ring keeps spinning. With progress 0.5, 20 icons and item 5, b = 1 and the angle is -(18
   * * 5 + 90) - 360 * 0.167, about -240 degrees.
   */
  private int[] getUpdatedLocationForChariotSlideEffect(int x, int y, int index_x, int index_y, float scrollFraction, CellLayout cellLayout)
  {
    int[] position = new int[] { x, y, 0 };
    float a = 360.0F;
    float b = Math.abs(scrollFraction) * 3.003003F;
    if (b > 1.0F) b = 1.0F;

    int width = cellLayout.gridWidth;
    int height = cellLayout.gridHeight - cellLayout.bottomInset;

    // Linear row-major index, so icons are spaced evenly around the circle by their order on the
    // page.
    int totle = index_x + cellLayout.columns * index_y;

    float radius = width < height ? width * 0.3F : height * 0.3F;
    float x0 = width / 2;
    float y0 = height / 2 - cellLayout.cellHeight / 2;
    float angle = -(a / this.icons.size() * totle + 90.0F) * b * Math.signum(scrollFraction);
    if (Math.abs(scrollFraction) > 0.333F) {
      angle -= a * (Math.abs(scrollFraction) - 0.333F) * Math.signum(scrollFraction);
    }

    // The angle travels back to the caller as the third element and becomes the icon's in-plane
    // rotation in preSingleIconTransfer.
    position[2] = ((int)angle);

    float s = (float)(angle * Math.PI / 180.0D);
    position[0] = ((int)(x * (1.0F - b) + (x0 + -radius * Math.sin(s)) * b));
    position[1] = ((int)(y * (1.0F - b) + (y0 + -radius * Math.cos(s)) * b));
    return position;
  }

  /**
   * Rotates the cell centre around the view centre by -progress * 2 pi while keeping its distance,
   * so progress 0.25 turns every icon a quarter turn. The angle convention measures from straight
   * down: x uses sin and y uses cos, and points above the centre are mirrored to pi minus the asin
   * result.
   */
  private int[] getUpdatedLocationForFerrisWheelEffect(int x, int y, int index_x, int index_y, float scrollFraction, CellLayout cellLayout)
  {
    int[] position = new int[] { x, y };
    int centerX = x + (cellLayout.cellWidth + cellLayout.leftInset) / 2;
    int centerY = y + cellLayout.hitHeight / 2;
    int screenCenterX = getWidth() / 2;
    int screenCenterY = getHeight() / 2;

    double distanceToScreenCenter = Math.sqrt(Math.pow(centerX - screenCenterX, 2.0D) + Math.pow(centerY - screenCenterY, 2.0D));
    // A cell centred exactly on the view centre would divide by zero in the asin below; a distance
    // of 1 keeps it finite.
    if (distanceToScreenCenter == 0.0D) {
      distanceToScreenCenter = 1.0D;
    }
    double angleForRadius = Math.asin((centerX - screenCenterX) / distanceToScreenCenter);
    if (centerY - screenCenterY < 0) {
      angleForRadius = Math.PI - angleForRadius;
    }
    float newScrollFraction = -1.0F;
    double newAngleForRadius = angleForRadius % (Math.PI * 2.0D) + newScrollFraction * scrollFraction * Math.PI * 2.0D;
    float newCenterX = (float)(screenCenterX + distanceToScreenCenter * Math.sin(newAngleForRadius));
    float newCenterY = (float)(screenCenterY + distanceToScreenCenter * Math.cos(newAngleForRadius));
    position[0] = ((int)(newCenterX - (cellLayout.cellWidth + cellLayout.leftInset) / 2));
    position[1] = ((int)(newCenterY - cellLayout.hitHeight / 2));
    return position;
  }

  /**
   * Pulls every cell centre toward the view centre with a factor that is 1 at progress 0 and 1 and
   * 0 at 0.5; at progress 0.25 the factor is 0.5, so each icon sits halfway between its cell and
   * the centre.
   */
  private int[] getUpdatedLocationForGatheringEffect(int x, int y, int index_x, int index_y, float scrollFraction, CellLayout cellLayout)
  {
    int[] position = new int[] { x, y };
    int centerX = x + (cellLayout.cellWidth + cellLayout.leftInset) / 2;
    int centerY = y + cellLayout.hitHeight / 2;
    int screenCenterX = getWidth() / 2;
    int screenCenterY = getHeight() / 2;

    float mScrollFraction = Math.abs(Math.abs(scrollFraction) - 0.5F) / 0.5F;
    float newCenterX = centerX * mScrollFraction + screenCenterX * (1.0F - mScrollFraction);
    float newCenterY = centerY * mScrollFraction + screenCenterY * (1.0F - mScrollFraction);
    position[0] = ((int)(newCenterX - (cellLayout.cellWidth + cellLayout.leftInset) / 2));
    position[1] = ((int)(newCenterY - cellLayout.hitHeight / 2));
    return position;
  }

  /**
   * Moves each icon along the snake path (see getSnakelizedIndexFromPosition) by rows * columns *
   * progress positions, then turns the fractional path position back into pixels. In a 4 by 4
   * grid, progress 0.25 shifts every icon 4 steps, one row's length. Positions off the path return
   * null and the icon is hidden.
   */
  private int[] getUpdatedLocationForSnakeEffect(int index_x, int index_y, float scrollFraction, CellLayout cellLayout)
  {
    int[] position = null;
    float[] originPosition = new float[2];
    originPosition[0] = 0.0F;
    originPosition[1] = 0.0F;

    float pointIndex = getSnakelizedIndexFromPosition(index_x, index_y);
    float delta = cellLayout.rows * scrollFraction * cellLayout.columns;
    float[] pos = getPosiontFromSnakelizedIndex(pointIndex - delta);
    if (pos != null) {
      int line = Math.round(pos[1]);
      int c1 = (int)Math.floor(pos[0]);
      int c2 = (int)Math.ceil(pos[0]);
      float pointIndex2 = pos[0] + 1.0F;

      // Row 0 just interpolates horizontally, even for a position past its end.
      if (line == 0)
      {
        originPosition[0] = (cellLayout.leftInset + cellLayout.gapX * pointIndex2 + pos[0] * cellLayout.cellWidth);
        originPosition[1] = (cellLayout.topInset + (line + 1) * cellLayout.gapY + line * cellLayout.cellHeight);
      }
      else if ((line % 2) == 1) {
        // A path position between the end of the row above and column 0 of an odd row is drawn at
        // the left edge, moving vertically by the fractional part between the two rows.
        if (c1 < 0)
        {
          pointIndex2 = 1.0F;
          originPosition[0] = (cellLayout.leftInset + cellLayout.gapX * pointIndex2);
          float b = c2 - pos[0];
          originPosition[1] = (cellLayout.topInset + (line - b) * (cellLayout.gapY + cellLayout.cellHeight) + cellLayout.gapY);
        } else {
          originPosition[0] = (cellLayout.leftInset + cellLayout.gapX * pointIndex2 + pos[0] * cellLayout.cellWidth);
          originPosition[1] = (cellLayout.topInset + (line + 1) * cellLayout.gapY + line * cellLayout.cellHeight);
        }
      }
      else if (c2 >= cellLayout.columns)
      {
        originPosition[0] = (cellLayout.leftInset + cellLayout.columns * cellLayout.gapX + cellLayout.cellWidth * c1);
        originPosition[1] = (cellLayout.topInset + (line + (c1 - pos[0])) * (cellLayout.gapY + cellLayout.cellHeight) + cellLayout.gapY);
      }
      else
      {
        originPosition[0] = (cellLayout.leftInset + cellLayout.gapX * pointIndex2 + pos[0] * cellLayout.cellWidth);
        originPosition[1] = (cellLayout.topInset + (line + 1) * cellLayout.gapY + line * cellLayout.cellHeight);
      }

      position = new int[] { 0, 0 };
      position[0] = ((int)originPosition[0]);
      position[1] = ((int)originPosition[1]);
    }
    return position;
  }

  /**
   * Numbers cells along a back-and-forth path: even rows run right to left, odd rows left to
   * right. With 4 columns, row 0 column 0 is 3, row 1 column 0 is 4, and row 2 column 3 is 8.
   */
  private int getSnakelizedIndexFromPosition(int index_x, int index_y) {
    int index = 0;
    if (index_y % 2 == 0)
    {
      index = this.gridConfig.columns - 1 - index_x + this.gridConfig.columns * index_y;
    }
    else index = this.gridConfig.columns * index_y + index_x;

    return index;
  }

  /**
   * Inverse of getSnakelizedIndexFromPosition for fractional indices, returning {column, row} or
   * null outside -1 up to the cell count. With 4 columns, index 5.5 lies on row 1 at column 1.5,
   * and index 2.3 on row 0 at column 3 - 2.3 = 0.7.
   */
  private float[] getPosiontFromSnakelizedIndex(float index) {
    float[] position = new float[2];
    position[0] = 0.0F;
    position[1] = 0.0F;

    if ((index < -1.0F) || (index >= this.gridConfig.columns * this.gridConfig.rows))
    {
      return null;
    }

    // The row is found from the rounded-up index, so a position between two cells belongs to the
    // row of the later cell.
    int index2 = (int)Math.ceil(index);
    // stays past the last row when no row matches, then gets clamped below
    int line = this.gridConfig.rows + 1;
    for (int i = 0; i <= this.gridConfig.rows; i++) {
      if (index2 - this.gridConfig.columns * i < 0) {
        line = i - 1;
        break;
      }

    }

    if (line >= this.gridConfig.rows) {
      line = this.gridConfig.rows - 1;
    }

    position[1] = line;
    if (line % 2 == 0)
      position[0] = (this.gridConfig.columns - 1 - (index - line * this.gridConfig.columns));
    else {
      position[0] = (index - line * this.gridConfig.columns);
    }

    return position;
  }

  /**
   * Returns whether the icon, scaled by the folder zoom around the folder origin, still overlaps
   * the view. With scroll 2, origin x 200 and contentX 300 the icon moves to x 400; in a 400-wide
   * view Rect.intersects is false and the icon is skipped. A scale within 0.001 of 1 always draws.
   */
  private boolean needDrawIconInFolderState(float scroll, int contentX, int contentY)
  {
    boolean need = false;

    float deltaScoll = Math.abs(scroll - 1.0F);
    if (deltaScoll >= sMinimalDelta) {
      float folderOriginalX = this.home.folderOriginX * getWidth();
      float folderOriginalY = this.home.folderOriginY * getHeight();

      float curContentX = folderOriginalX + (contentX - folderOriginalX) * scroll;
      float curContentY = folderOriginalY + (contentY - folderOriginalY) * scroll;
      float newWidth = this.gridConfig.cellWidth * scroll;
      float newHeight = this.gridConfig.cellHeight * scroll;
      float newTargeX = curContentX + newWidth;
      float newTargeY = curContentY + newHeight;

      if (Rect.intersects(new Rect((int)curContentX, (int)curContentY, (int)newTargeX, (int)newTargeY), new Rect(0, 0, getWidth(), getHeight())))
        need = true;
    }
    else {
      need = true;
    }
    return need;
  }

  /**
   * Rotates the canvas around a vertical axis through (x, y), moving it back in depth by 200 times
   * |sin| so it recedes fully at 90 degrees. The caller must have saved the canvas, because the
   * matrix is concatenated onto it.
   */
  private void centerRotateY(int x, int y, float degree, Canvas canvas, float scaleZ)
  {
    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;

    matrix.reset();
    camera.save();
    camera.translate(0.0F, 0.0F, (float)(-200.0D * Math.abs(Math.sin(degree / 180.0F * Math.PI))));
    camera.rotateY(degree);
    camera.getMatrix(matrix);
    camera.restore();

    // Pre- and post-translating by the pivot turns the camera's rotation about the origin into one
    // about (x, y).
    matrix.preTranslate(x * -1, y * -1);
    matrix.postTranslate(x * 1, y * 1);
    canvas.concat(matrix);
  }

  /**
   * Rotates the canvas in its plane by degree around (x, y); the caller must have saved the canvas
   * first.
   */
  private void centerRotateZ(int x, int y, float degree, Canvas canvas) {
    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;
    matrix.reset();
    camera.save();

    camera.rotateZ(degree);
    camera.getMatrix(matrix);

    camera.restore();

    matrix.preTranslate(x * -1, y * -1);
    matrix.postTranslate(x * 1, y * 1);
    canvas.concat(matrix);
  }

  /**
   * Pushes the canvas along the camera's depth axis by the given amount, with no pivot.
   */
  private void centerDeepZ(int x, int y, float degree, Canvas canvas) {
    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;

    matrix.reset();
    camera.save();
    camera.translate(0.0F, 0.0F, degree);
    camera.getMatrix(matrix);
    camera.restore();
    canvas.concat(matrix);
  }

  /**
   * Tips tiles one after another along the snake path. b = cells * progress marks the tile now
   * falling; its angle runs 0 to -180 and its alpha fades over the fractional part, and alpha at
   * or under 0.5 snaps to 0. In a 4 by 4 grid at progress 0.3, b = 4.8: tile 4 is at -144 degrees
   * and hidden, tiles above 4.8 stay opaque, lower ones are hidden. The canvas save here is undone
   * in transferForDominoPost.
   */
  private void transferForDominoPre(int offset_x, int offset_y, int pixel_x, int pixel_y, Canvas canvas)
  {
    canvas.save();

    float a = 180.0F;
    float scrollFraction = this.home.getDragProgress(this);
    int index = getSnakelizedIndexFromPosition(offset_x, offset_y);
    int line;
    float b;
    float c;
    float alpha;
    if (scrollFraction >= 0.0F) {
      b = this.gridConfig.columns * scrollFraction * this.gridConfig.rows;
      line = (int)Math.floor(b);

      c = -a * (b - line);
      alpha = 1.0F - (b - line);
    }
    else {
      b = (1.0F + scrollFraction) * this.gridConfig.columns * this.gridConfig.rows;
      line = (int)Math.floor(b);

      c = a + -a * (b - line);
      alpha = b - line;
    }
    if (alpha <= 0.5F) {
      alpha = 0.0F;
    }
    if (line == index) {
      float depth = (float)(-200.0D * Math.abs(Math.sin(c / 180.0F * Math.PI)));

      centerRotateY(pixel_x + this.gridConfig.cellWidth / 2, pixel_y + this.gridConfig.hitOffsetY + this.gridConfig.cellHeight / 2, c, canvas, depth);
    }
    else if (scrollFraction > 0.0F) {
      alpha = index > b ? 1.0F : 0.0F;
    }
    else {
      alpha = index > b ? 0.0F : 1.0F;
    }

    // Overwrites the workPaint chosen in drawNormalHQ, so the domino alpha is the one ao.draw
    // uses; mScreenFlipAlpha is also replaced for the rest of the frame.
    if (alpha >= 0.999F) {
      this.workPaint = null;
    } else {
      this.workPaint = sAlphaPaint;
      this.workPaint.setAlpha((int)(255.0F * alpha));
    }
    this.mScreenFlipAlpha = alpha;
  }

  /**
   * Each tile flips over 0.4 of drag progress starting at its own random offset. With offset 0.1
   * and progress 0.3 the tile is at 90 degrees with alpha 0.5, which snaps to 0. Negative progress
   * mirrors this using 1 + progress. The canvas save is undone in transferForSingleFlipPost.
   */
  private void transferForSingleFlipPre(int offset_x, int offset_y, int pixel_x, int pixel_y, Canvas canvas)
  {
    canvas.save();

    float a = 0.0F;
    boolean isRotating = false;
    float alpha = 1.0F;
    float b = 90.0F;
    float delta = 0.4F;
    float scrollFraction = this.home.getDragProgress(this);
    int index = getSnakelizedIndexFromPosition(offset_x, offset_y);
    if (scrollFraction >= 0.0F) {
      if (scrollFraction > randomOffsets[index]) {
        isRotating = true;
        a = -180.0F * ((scrollFraction - randomOffsets[index]) / delta);
        alpha = 1.0F - (scrollFraction - randomOffsets[index]) / delta;
      }
      else if (scrollFraction > randomOffsets[index] + delta) {
        a = -b;
        alpha = 0.0F;
      } else {
        a = 0.0F;
        alpha = 1.0F;
      }
    } else {
      if (1.0F + scrollFraction < randomOffsets[index]) {
        a = b;
        alpha = 0.0F;
      }
      else if (1.0F + scrollFraction > randomOffsets[index] + delta) {
        a = 0.0F;
        alpha = 1.0F;
      } else {
        float newScrollScoll = 1.0F + scrollFraction;
        isRotating = true;
        a = -180.0F * ((newScrollScoll - randomOffsets[index]) / delta) + 180.0F;
        alpha = (newScrollScoll - randomOffsets[index]) / delta;
      }
    }
    if (alpha <= 0.5F) {
      alpha = 0.0F;
    }
    // Only a tile inside its flip window is rotated; the others keep their alpha but are drawn
    // flat.
    if (isRotating) {
      float depth = (float)(-200.0D * Math.abs(Math.sin(a / 180.0F * Math.PI)));

      centerRotateY(pixel_x + this.gridConfig.cellWidth / 2, pixel_y + this.gridConfig.hitOffsetY + this.gridConfig.cellHeight / 2, -1.0F * a, canvas, depth);
    }

    if (alpha >= 0.999F) {
      this.workPaint = null;
    } else {
      this.workPaint = sAlphaPaint;
      this.workPaint.setAlpha((int)(255.0F * alpha));
    }
    this.mScreenFlipAlpha = alpha;
  }

  private void transferForCylinderPre(Canvas canvas, Matrix cm) {
    preCylinderTransfer(canvas, cm);
  }

  private void transferForDominoPost(Canvas canvas) {
    canvas.restore();
  }

  private void transferForSingleFlipPost(Canvas canvas) {
    canvas.restore();
  }

  private void transferForCylinderPost(Canvas canvas) {
    postCylinderTransfer(canvas);
  }

  /**
   * True when either swing or Y-rotation preference is on, or the mode is 14, which needs the
   * in-plane rotation to carry its angle.
   */
  private boolean needSingleTransferForEach() {
    return (this.mIsSwingEffectEnabled) || (this.mIsYRotateEffectEnabled) || (this.mCurrentPageAniValue == 14);
  }

  /**
   * Saves the canvas and applies the matrix from mEffector; a null matrix just saves, so
   * postCylinderTransfer still has a state to restore.
   */
  private void preCylinderTransfer(Canvas canvas, Matrix cm) {
    canvas.save();
    if (cm != null)
      canvas.concat(cm);
  }

  private void postCylinderTransfer(Canvas canvas)
  {
    canvas.restore();
  }

  /**
   * Must be paired with postSingleIconTransfer using the same field values, since both choose the
   * same branch and only then save and restore the canvas. Outside the per-mode effects it rotates
   * the icon in its plane by the scroll value taken as degrees, plus home's swing offset when the
   * Y-rotation preference is on.
   */
  private void preSingleIconTransfer(int offset_x, int offset_y, int pixel_x, int pixel_y, Canvas canvas, float scroll, Matrix cm) {
    if (this.mSingleFlipEffect) {
      switch (this.mCurrentPageAniValue) {
      case 13:
        transferForSingleFlipPre(offset_x, offset_y, pixel_x, pixel_y, canvas);
        break;
      case 15:
      case 16:
        transferForCylinderPre(canvas, cm);
        break;
      case 10:
        transferForDominoPre(offset_x, offset_y, pixel_x, pixel_y, canvas);
      }
    }
    else if (needSingleTransferForEach()) {
      float changeScroll = scroll;
      canvas.save();
      if (LauncherPrefs.isYRotateEffectEnabled(getContext()))
        changeScroll += this.home.getLauncher().getSwingOffset();
      centerRotateZ(pixel_x + this.gridConfig.cellWidth / 2, pixel_y + this.gridConfig.hitOffsetY + this.gridConfig.hitHeight / 2, changeScroll, canvas);
    }
  }

  private void postSingleIconTransfer(Canvas canvas)
  {
    if (this.mSingleFlipEffect) {
      switch (this.mCurrentPageAniValue) {
      case 13:
        transferForSingleFlipPost(canvas);
        break;
      case 15:
      case 16:
        transferForCylinderPost(canvas);
        break;
      case 10:
        transferForDominoPost(canvas);
      }
    }
    else if (needSingleTransferForEach())
      canvas.restore();
  }

  /**
   * Per-icon renderer used when AppConfig.highQuality is set: it lays icons out row by row,
   * applies folder open/close offsets and fades, per-icon effects and entry animations, and starts
   * lazy icon loading. Every exit resets the persistent flags it set at the start.
   */
  private void drawNormalHQ(Canvas canvas, Paint paint)
  {
    boolean switching = false;
    // Only the active page starts the entry animation, and clearing pendingRedraw means it starts
    // on one frame only.
    if ((this.home.isActivePage(this)) && (this.home.pendingRedraw) && ((!this.gridConfig.compact) || (this.gridConfig.fullscreen)) && (LauncherPrefs.isEntryAnimationEnabled(this.home.getLauncher())))
    {
      switching = true;
      this.home.pendingRedraw = false;
    }

    Paint localPaint = getPaintText();
    float transferY_folder = 1.0F;
    int verticalGap = getVerticalGap();
    int startY = this.gridConfig.topInset + verticalGap;

    setAllIconsPresist(true);

    // calcucateScale gives the tween's progress, or -1 when it did not update, which leaves
    // mTransAlpha alone. While opening the folder cell fades out: progress 0.4 gives 255 * 0.6 =
    // 153; while closing it fades back in.
    if (this.folderOpenFlag) {
      float scrollFraction = calcucateScale();
      scrollFraction = CommonUtils.roundFloat(scrollFraction);
      if (scrollFraction != -1.0F) {
        this.mTransAlpha = Math.max(0, (int)(255.0F * (1.0F - scrollFraction)));
      }
      transferY_folder = calculatePositionScale();
    }
    else if (this.folderCloseFlag) {
      float scroolFraction2 = calcucateScale();
      scroolFraction2 = CommonUtils.roundFloat(scroolFraction2);
      if (scroolFraction2 != -1.0F) {
        this.mTransAlpha = Math.min(255, (int)(255.0F * scroolFraction2));
      }
      transferY_folder = calculatePositionScale();
    }

    if (AnimationConfig.noAnimation) {
      this.mTransAlpha = 255;
    }
    // A page faded out by its effect, or an inactive page during the entry switch, draws nothing
    // this frame.
    if ((this.mScreenFlipAlpha <= 0.01D) || ((!this.home.isActivePage(this)) && (switching))) {
      setAllIconsPresist(false);
      return;
    }
    changeTransferY();
    // While the launcher scroll, or failing that the wallpaper scroll animation, is away from
    // zero, a redraw is posted every frame so the swing keeps moving.
    float scroll = (float)this.home.getLauncher().getScrollFraction();
    if (!this.mIsSwingEffectEnabled)
      scroll = 0.0F;
    if (Math.abs(scroll) > sMinimalDelta) {
      postInvalidate();
    }
    else {
      Home home = this.home.getLauncher();
      double bgscroll = 0.0D;

      if (home.wallpaperScroller != null)
        bgscroll = home.wallpaperScroller.animation.getValue();
      if (Math.abs(bgscroll) > sMinimalDelta) {
        postInvalidate();
      }
    }
    for (int row = 0; row < this.gridConfig.rows; row++) {
      int ydx = 0;
      if (!AnimationConfig.noAnimation) {
        // Rows above the opening folder's row move up by yTransfer, rows below move down, and its
        // own row stays; with -1 every row moves up.
        if (this.folderOpenningIndex == -1)
          ydx = -this.yTransfer;
        else if (row < this.folderOpenningIndex / this.gridConfig.columns)
          ydx = -this.yTransfer;
        else if (row > this.folderOpenningIndex / this.gridConfig.columns)
          ydx = this.yTransfer;
        else {
          ydx = 0;
        }
      }
      // With entry animation off and a folder open or animating, or with animations off while a
      // folder animates, the page is not drawn at all.
      if (((!this.mIsEntryAnimationEnabled) && ((this.home.isFolderAnimating()) || (this.home.isFolderOpen()))) || ((AnimationConfig.noAnimation) && (this.home.isFolderAnimating())))
      {
        setAllIconsPresist(false);
        return;
      }
      float dragProgress = this.home.getDragProgress(this);
      for (int k = 0; k < this.gridConfig.columns; k++) {
        int index_x = k;
        // While the drag progress is positive, columns are visited right to left, so the left
        // icons are drawn last and overlap the right ones.
        if (dragProgress > 0.001D) {
          index_x = this.gridConfig.columns - 1 - k;
        }
        // per-icon copy, the effectors below must not change the page-wide value
        float screenFlipAlpha = this.mScreenFlipAlpha;

        // The icon's left edge is leftInset + gapX + column * (cellWidth + gapX); with leftInset
        // 10, gapX 20 and cellWidth 80, column 2 starts at 230.
        int itemWidth = this.gridConfig.cellWidth + this.gridConfig.gapX;
        int iconX = this.gridConfig.leftInset + itemWidth * index_x;

        int iconY = startY;
        iconX += this.gridConfig.gapX;
        int index = index_x + row * this.gridConfig.columns;
        if (index < this.icons.size())
        {
          AppItem ao = this.icons.get(index);

          // With skipFolderDraw set, items other than IconPage that carry a drawer are left to
          // that drawer and not drawn here.
          if ((Home.skipFolderDraw) && (ao != null) && (ao.drawer != null) && (!(ao instanceof IconPage)))
            continue;
          this.workPaint = null;
          if ((!needDrawIconInFolderState(transferY_folder, iconX, iconY + ydx)) && (!AnimationConfig.noAnimation)) {
            continue;
          }

          // Keeps the frame loop running while either the entry or unjiggle tween of this item is
          // unfinished.
          if ((ao != null) && 
            (((ao.resumeTween != null) && (ao.resumeTween.progress != 1.0F)) || ((ao.unjiggleTween != null) && (ao.unjiggleTween.progress != 1.0F))))
          {
            invalidate();
          }

          if (ao != null) {
            if (switching) {
              doResumeAnimation(ao, index);
            }

            // An item without an icon is not drawn this frame; the load task is started only while
            // still pending, so a running task is never started twice.
            if (ao.icon == null) {
              if (this.loadIconsTask.getStatus() == AsyncTask.Status.FINISHED) {
                this.loadIconsTask = new IconLoadTask(this);
              }
              if (this.loadIconsTask.isPending())
                this.loadIconsTask.execute(new Void[0]);
            }
            else
            {
              int[] resultNewPosition = { iconX, iconY };
              // For the relayout effects the icon's position comes from getUpdatedLocation and may
              // be null, which hides it in the plain draw path.
              if (this.mRecalculateLayout) {
                float scrollFractionForSpringboard = this.home.getDragProgress(this);
                resultNewPosition = getUpdatedLocation(iconX, iconY, index_x, row, scrollFractionForSpringboard, this.gridConfig);
              }
              Matrix matrix = new Matrix();
              // Modes 15 and 16 let mEffector fill the matrix used by the cylinder transform and
              // supply a per-icon alpha in place of the page-wide one.
              if (this.mCurrentPageAniValue == 15) {
                screenFlipAlpha = this.mEffector.applyTransform(this.home.getDragProgress(this), getWidth(), getHeight(), this.gridConfig, index_x, row, iconX, iconY, matrix, false);
              }
              else if (this.mCurrentPageAniValue == 16) {
                screenFlipAlpha = this.mEffector.applyTransform(this.home.getDragProgress(this), getWidth(), getHeight(), this.gridConfig, index_x, row, iconX, iconY, matrix, true);
              }

              if (screenFlipAlpha >= 0.999F) {
                this.workPaint = null;
              } else {
                this.workPaint = sAlphaPaint;
                this.workPaint.setAlpha((int)(255.0F * screenFlipAlpha));
              }

              // Only mode 14 returns a third element; that angle replaces the scroll used as the
              // in-plane rotation.
              if ((resultNewPosition != null) && (resultNewPosition.length > 2)) {
                scroll = resultNewPosition[2];
              }
              if (resultNewPosition == null)
                preSingleIconTransfer(index_x, row, iconX, iconY, canvas, scroll, matrix);
              else {
                preSingleIconTransfer(index_x, row, resultNewPosition[0], resultNewPosition[1], canvas, scroll, matrix);
              }

              // The cell of the open folder on the active page is drawn only while opening or
              // closing, faded by mTransAlpha; once fully open it is not drawn.
              if ((this.home.isFolderOpen()) && (this.folderOpenningIndex == index_x + this.gridConfig.columns * row) && (this.home.isActivePage(this)))
              {
                if (!this.folderOpenFlag)
                {
                  if (this.folderCloseFlag)
                  {
                    // While closing, the folder's scroll offset is set from extraOffset so its
                    // preview shows the page it was on; each page of content spans three cells and
                    // two gaps.
                    if ((ao instanceof IconPage)) {
                      ((IconPage)ao).scrollOffset = ((((IconPage)ao).extraOffset - 1) * (this.gridConfig.cellSize * 3 + this.gridConfig.cellGap * 2));
                    }

                    ao.drawAlpha(this.gridConfig, this.pageResources, localPaint, canvas, iconX, startY + ydx, this.mTransAlpha);
                  }

                }
                else
                {
                  ao.drawAlpha(this.gridConfig, this.pageResources, localPaint, canvas, iconX, startY + ydx, this.mTransAlpha);
                }
              }
              else
              {
                // Ordinary items draw at their possibly moved position; a folder with a drawer
                // that finished its entry animation takes one of the two branches below.
                if ((this.pauseJiggleForFolder) || (!(ao instanceof IconPage)) || (ao.drawer == null) || (ao.resumeState != 0))
                {
                  if (resultNewPosition != null) {
                    ao.draw(this.gridConfig, this.pageResources, localPaint, canvas, resultNewPosition[0], resultNewPosition[1] + ydx, this.workPaint, this.shadowType);
                  }
                }
                else if ((ao.drawer instanceof FolderHost)) {
                  // A FolderHost drawer draws the folder's jiggle frame at the grid position and
                  // keeps the view redrawing.
                  if ((resultNewPosition != null) && (screenFlipAlpha > 0.001F)) {
                    ao.drawer.drawJiggle(this.jiggleDrawer, canvas, iconX, startY + ydx);
                  }

                  invalidate();
                } else {
                  // Any other folder drawer is handed back to the jiggle drawer and cleared, and
                  // the folder is drawn statically from its first page.
                  ao.drawer.recycle(this.jiggleDrawer);
                  ao.drawer = null;
                  ((IconPage)ao).scrollOffset = 0;
                  if ((resultNewPosition != null) && (screenFlipAlpha > 0.001F)) {
                    ao.draw(this.gridConfig, this.pageResources, localPaint, canvas, resultNewPosition[0], resultNewPosition[1] + ydx, this.workPaint, this.shadowType);
                  }

                }

                // Shortcut icons on the active page record their cell so drops can be matched to
                // it.
                if (((ao instanceof ShortcutIcon)) && 
                  (this.home.isActivePage(this))) {
                  this.home.recordDropPoint(this, this.gridConfig.rectAt(iconX, startY + ydx));
                }
              }

              postSingleIconTransfer(canvas);
            }
          }
        }
      }
      startY += this.gridConfig.cellHeight + verticalGap;
    }
    setAllIconsPresist(false);

    // The guide overlay appears once the guide icon's entry tween completes, and only with
    // positive guide coordinates. It draws the dimming background, the icon, the hand and the
    // settings hint, and keeps the root view redrawing.
    if ((Home.guideEnabled) && (this.mSpecial)) {
      if ((Home.guideIcon != null) && (Home.guideIcon.resumeTween != null) && (Home.guideIcon.resumeTween.progress == 1.0F)) {
        Home.guideShowing = true;
      }

      if ((Home.guideShowing) && (Home.guideX > 0) && (Home.guideY > 0)) {
        canvas.drawBitmap(Home.guideBackground, 0.0F, 0.0F, null);
        Home.guideIcon.draw(this.gridConfig, this.pageResources, localPaint, canvas, Home.guideX, Home.guideY, null, this.shadowType);
        canvas.drawBitmap(Home.guideHand, Home.guideX + (Home.guideDx >> 1), Home.guideY + (Home.guideDy >> 1), null);
        canvas.drawBitmap(Home.guideSetting, Home.guideX + Home.guideDx + (Home.guideX >> 2), Home.guideY - (Home.guideDy >> 3), null);

        // Subtraction binds tighter than the shift, so this centres the bitmap: with pageWidth 720
        // and a 300-pixel bitmap, x = 420 >> 1 = 210.
        canvas.drawBitmap(Home.guideKnow, this.home.home.pageWidth - Home.guideKnow.getWidth() >> 1, Home.guideY + Home.guideDy * 3, null);
        AppConfig.getInstance().getHome().rootView.invalidate();
      }
    }
  }

  public void validateForClock(Rect v)
  {
    invalidate(v);
  }

  /**
   * Gives the item an IconAnimator hosted by jiggleDrawer and starts its entry tween. With
   * AnimationConfig.useStaticLayout set, the index picks an offset, scale and timing group and the
   * group's factor becomes the deceleration; indices past 19 get the default values.
   */
  private void doResumeAnimation(AppItem ao, int index)
  {
    float interpolator = 2.0F;
    int resumeDx = 0;

    int itemWidth = this.gridConfig.gridWidth;
    int itemHeight = this.gridConfig.gridHeight;
    float factor;
    int duration;
    int dy;
    int dx;
    float scale;
    int delay;
    switch (index) {
    case 0:
      delay = this.delay2;
      scale = this.scale2;
      // Offsets are fractions of the whole grid size; e.g. a grid 720 wide gives index 0 dx = -240
      // and index 5 dx = -144.
      dx = -itemWidth / 3;
      dy = -itemHeight / 3;
      duration = this.duration2;
      factor = this.factor2;
      break;
    case 1:
      delay = this.delay3;
      scale = this.scale3;
      duration = this.duration3;
      factor = this.factor3;
      dx = -(itemWidth >> 2);
      dy = -(itemHeight >> 2);
      break;
    case 2:
      delay = this.delay3;
      scale = this.scale3;
      duration = this.duration3;
      factor = this.factor3;
      dx = itemWidth >> 2;
      dy = -(itemHeight >> 2);
      break;
    case 3:
      delay = this.delay2;
      scale = this.scale2;
      dx = itemWidth / 3;
      dy = -itemHeight / 3;
      duration = this.duration2;
      factor = this.factor2;
      break;
    case 4:
      delay = this.delay3;
      scale = this.scale3;
      dx = -itemWidth / 3;
      duration = this.duration3;
      factor = this.factor3;
      dy = 0;
      break;
    case 5:
      delay = this.delay1;
      scale = this.scale1;
      dx = -itemWidth / 5;
      duration = this.duration1;
      factor = this.factor1;
      dy = 0;
      break;
    case 6:
      delay = this.delay1;
      scale = this.scale1;
      dx = itemWidth / 5;
      duration = this.duration1;
      factor = this.factor1;
      dy = 0;
      break;
    case 7:
      delay = this.delay3;
      scale = this.scale3;
      dx = itemWidth / 3;
      duration = this.duration3;
      factor = this.factor3;
      dy = 0;
      break;
    case 8:
      delay = this.delay2;
      scale = this.scale2;
      dx = -(itemWidth / 3 + (itemWidth >> 2));
      duration = this.duration2;
      factor = this.factor2;
      dy = itemHeight >> 2;
      break;
    case 9:
      delay = this.delay3;
      scale = this.scale3;
      duration = this.duration3;
      factor = this.factor3;
      dx = -(itemWidth >> 2);
      dy = itemHeight >> 2;
      break;
    case 10:
      delay = this.delay3;
      scale = this.scale3;
      duration = this.duration3;
      factor = this.factor3;
      dx = itemWidth >> 2;
      dy = itemHeight >> 2;
      break;
    case 11:
      delay = this.delay2;
      scale = this.scale2;
      dx = itemWidth / 3 + (itemWidth >> 2);
      duration = this.duration2;
      factor = this.factor2;
      dy = itemHeight >> 2;
      break;
    case 12:
      delay = this.delay5;
      scale = this.scale5;
      duration = this.duration5;
      factor = this.factor5;
      dx = -((itemWidth >> 4) * 5);
      dy = (itemHeight >> 2) * 2;
      break;
    case 13:
      delay = this.delay2;
      scale = this.scale4;
      duration = this.duration4;
      factor = this.factor4;
      dx = -(itemWidth >> 2);
      dy = (itemHeight >> 2) * 3;
      break;
    case 14:
      delay = this.delay2;
      scale = this.scale4;
      duration = this.duration4;
      factor = this.factor4;
      dx = itemWidth >> 2;
      dy = (itemHeight >> 2) * 3;
      break;
    case 15:
      delay = this.delay5;
      scale = this.scale5;
      duration = this.duration5;
      factor = this.factor5;
      dx = (itemWidth >> 4) * 5;
      dy = (itemHeight >> 2) * 2;
      break;
    case 16:
      delay = this.delay5 + 20;
      scale = this.scale6;
      duration = this.duration5;
      factor = this.factor5;
      dx = -(itemWidth >> 3);
      dy = (itemHeight >> 3) * 5;
      break;
    case 17:
      delay = this.delay5;
      scale = this.scale6;
      dx = -(itemWidth / 10);
      duration = this.duration5;
      factor = this.factor5;
      dy = (itemHeight >> 3) * 5;
      break;
    case 18:
      delay = this.delay5;
      scale = this.scale6;
      dx = itemWidth / 10;
      duration = this.duration5;
      factor = this.factor5;
      dy = (itemHeight >> 3) * 5;
      break;
    case 19:
      delay = this.delay5 + 20;
      scale = this.scale6;
      duration = this.duration5;
      factor = this.factor5;
      dx = itemWidth >> 3;
      dy = (itemHeight >> 3) * 5;
      break;
    default:
      factor = 0.5F;
      duration = 0;
      dy = 100;
      dx = 100;
      scale = 2.0F;
      delay = 0;
      break;
    }

    // Setting resumeState to 1 marks the entry animation as running, which keeps drawNormalHQ from
    // drawing the item through a FolderHost drawer.
    ao.resumeAnimator = new IconAnimator(this.gridConfig, ao);
    ao.resumeAnimator.attach(this.jiggleDrawer);
    ao.jiggleHost = this.jiggleDrawer;
    ao.resumeState = 1;
    // Without a static layout each row starts stepOffset higher per row and all items decelerate
    // with factor 2. The delay is 720 * offset * 2 and the duration 720 minus that, so delay plus
    // duration is 720: row 2 with stepOffset 30 starts 90 pixels up, and offset 0.15 gives delay
    // 216 and duration 504.
    if (!AnimationConfig.useStaticLayout) {
      dy = (index / this.gridConfig.columns + 1) * -1 * this.gridConfig.stepOffset;
      scale = 1.0F;
      delay = (int)(720.0F * randomOffsets[index] * 2.0F);
      duration = 720 - delay;
    }
    else {
      interpolator = factor;
      resumeDx = dx;
    }
    ao.resumeScale = scale;
    ao.resumeDx = resumeDx;
    ao.resumeDy = dy;
    ao.resumeTween = new TweenAnimation();
    ao.resumeTween.interpolator = new DecelerateInterpolator(interpolator);
    // The tween starts at 100, begins after the extra 100 ms, and the computed delay comes on top
    // of that.
    ao.resumeTween.start(100, duration, delay + 100);
  }

  /**
   * Blits each item's cached bitmap, redrawing all item bitmaps on the UI thread if any are
   * missing or the page is dirty. It stops at the first index past the end of the list.
   */
  private void drawNormalHigh(Canvas canvas, Paint paint) {
    int verticalGap = getVerticalGap();
    int start_y = verticalGap + this.gridConfig.topInset;
    for (int row = 0; row < this.gridConfig.rows; row++) {
      int x = this.gridConfig.leftInset;
      int gap = this.gridConfig.gapX;
      x += gap;
      for (int col = 0; col < this.gridConfig.columns; col++) {
        int index = row * this.gridConfig.columns + col;
        if (index >= this.icons.size())
          return;
        AppItem localAppItem = this.icons.get(index);

        if (localAppItem != null) {
          if ((localAppItem.cachedBitmap == null) || (this.dirty)) {
            drawBackBufferHigh();
          }
          // Shifted back by iconOffsetX/Y because drawBackBufferHigh drew the item that far into
          // its bitmap.
          int left = x - this.gridConfig.iconOffsetX;
          int top = start_y - this.gridConfig.iconOffsetY;
          canvas.drawBitmap(localAppItem.cachedBitmap, left, top, paint);
        }

        x += (this.gridConfig.cellWidth + this.gridConfig.gapX);
      }
      start_y += (this.gridConfig.cellHeight + verticalGap);
    }
  }

  /**
   * Draws the whole page from the single back buffer, redrawing it first if it is missing,
   * recycled or dirty.
   */
  private void drawNormalLow(Canvas canvas, Paint paint) {
    if ((this.buffer == null) || (this.buffer.isRecycled()) || (this.dirty)) {
      drawBackBufferLow();
    }
    if (this.buffer == null) {
      return;
    }

    int left = this.gridConfig.leftInset + this.gridConfig.gapX - this.gridConfig.iconOffsetX;
    int top = this.gridConfig.topInset + getVerticalGap() - this.gridConfig.iconOffsetY;

    // When the icons fill fewer than rows - 1 rows, the empty bottom rows are cropped from the
    // blit. With 4 rows, 4 columns and 5 icons, rows 2 and 3 are empty, so invalidRows = 4 - 1 - 1
    // = 2 and two row heights are cut off.
    if (this.icons.size() < (this.gridConfig.rows - 1) * this.gridConfig.columns)
    {
      int invalidRows = this.gridConfig.rows - this.icons.size() / this.gridConfig.columns - 1;
      int invalidHeight = invalidRows * (this.gridConfig.gapY + this.gridConfig.cellHeight);
      Rect src = new Rect(0, 0, this.buffer.getWidth(), this.buffer.getHeight() - invalidHeight);
      Rect dst = new Rect(left, top, left + src.width(), top + src.height());
      canvas.drawBitmap(this.buffer, src, dst, paint);
    } else {
      canvas.drawBitmap(this.buffer, left, top, paint);
    }
  }

  /**
   * Slides each item from a precomputed off-grid start to its cell, linearly in f from 0 to 1. The
   * start and end points are cached in pageResources.restorePositions, four ints per cell (fromX,
   * fromY, toX, toY), and are built once for 4x4, 4x5 and 5x4 grids.
   */
  private void drawRestoringAnimation(Canvas canvas, float f) {
    BitmapHolder localBitmapHolder = this.pageResources;
    CellLayout localCellLayout = this.gridConfig;
    if (localBitmapHolder.restorePositions == null) {
      int halfWidth = localCellLayout.gridWidth / 2;
      int halfStep = localCellLayout.stepOffset / 2;
      int offset = localCellLayout.itemCount * 4;
      localBitmapHolder.restorePositions = new int[offset];

      int[] rp = localBitmapHolder.restorePositions;
      int rp_i = 0;
      // In the 4 by 4 table, left-half cells start further left and right-half cells further
      // right, the two top-middle cells start above the grid and the two bottom-middle cells below
      // it.
      if ((localCellLayout.columns == 4) && (localCellLayout.rows == 4)) {
        for (rp_i = 0; rp_i < localCellLayout.itemCount; rp_i++) {
          int j = rp_i * 4;
          Point localPoint = localCellLayout.cellOrigin(rp_i);
          rp[(j + 2)] = localPoint.x;
          rp[(j + 3)] = localPoint.y;
          if ((rp_i != 0) && (rp_i != 12)) {
            if ((rp_i != 5) && (rp_i != 9)) {
              if ((rp_i != 1) && (rp_i != 13)) {
                if ((rp_i != 2) && (rp_i != 14)) {
                  if ((rp_i != 6) && (rp_i != 10)) {
                    if ((rp_i != 3) && (rp_i != 15)) {
                      if ((rp_i != 4) && (rp_i != 8)) {
                        if ((rp_i == 7) || (rp_i == 11))
                          rp[j] = (localPoint.x + halfWidth + localCellLayout.gapX);
                      }
                      else {
                        rp[j] = (localPoint.x - halfWidth - localCellLayout.gapX);
                      }
                    }
                    else rp[j] = (localPoint.x + halfWidth);
                  }
                  else
                  {
                    rp[j] = (localPoint.x + halfWidth);
                  }
                }
                else rp[j] = (localPoint.x + localCellLayout.cellWidth + localCellLayout.gapX);
              }
              else
              {
                rp[j] = (localPoint.x - localCellLayout.cellWidth - localCellLayout.gapX);
              }
            } else rp[j] = (localPoint.x - halfWidth);
          } else {
            rp[j] = (localPoint.x - halfWidth);
          }
          // Moves from the x slot to the y slot of the same cell's four-int group.
          j++;
          if ((rp_i != 0) && (rp_i != 3)) {
            if ((rp_i != 1) && (rp_i != 2)) {
              if ((rp_i != 4) && (rp_i != 7)) {
                if ((rp_i != 5) && (rp_i != 6)) {
                  if ((rp_i != 8) && (rp_i != 11)) {
                    if ((rp_i != 9) && (rp_i != 10)) {
                      if ((rp_i != 12) && (rp_i != 15)) {
                        if ((rp_i == 13) || (rp_i == 14))
                          rp[j] = (localCellLayout.gridHeight + localCellLayout.gapY);
                      }
                      else {
                        rp[j] = (localPoint.y + halfStep);
                      }
                    }
                    else rp[j] = (localPoint.y + halfStep);
                  }
                  else
                  {
                    rp[j] = (localPoint.y + localCellLayout.cellHeight + localCellLayout.gapY);
                  }
                }
                else rp[j] = (localPoint.y - halfStep);
              }
              else
              {
                rp[j] = (localPoint.y - localCellLayout.cellHeight - localCellLayout.gapY);
              }
            }
            else rp[j] = (halfStep - (localCellLayout.gridHeight + localCellLayout.gapY));
          }
          else
          {
            rp[j] = (localPoint.y - halfStep);
          }
        }
      }
      else if ((localCellLayout.columns == 4) && (localCellLayout.rows == 5)) {
        for (rp_i = 0; rp_i < localCellLayout.itemCount; rp_i++) {
          int j = rp_i * 4;
          Point localPoint = localCellLayout.cellOrigin(rp_i);
          rp[(j + 2)] = localPoint.x;
          rp[(j + 3)] = localPoint.y;
          if ((rp_i != 0) && (rp_i != 16)) {
            if ((rp_i != 5) && (rp_i != 13)) {
              if ((rp_i != 1) && (rp_i != 17)) {
                if ((rp_i != 2) && (rp_i != 18)) {
                  if ((rp_i != 6) && (rp_i != 14)) {
                    if ((rp_i != 3) && (rp_i != 19)) {
                      if ((rp_i != 4) && (rp_i != 12)) {
                        if ((rp_i != 7) && (rp_i != 15)) {
                          if ((rp_i != 8) && (rp_i != 9)) {
                            if ((rp_i == 10) || (rp_i == 11))
                              rp[j] = (localCellLayout.gridWidth + 2 * (localPoint.x - halfWidth));
                          }
                          else {
                            rp[j] = (2 * -(halfWidth - localPoint.x));
                          }
                        }
                        else rp[j] = (localPoint.x + halfWidth + localCellLayout.gapX);
                      }
                      else
                      {
                        rp[j] = (localPoint.x - halfWidth - localCellLayout.gapX);
                      }
                    }
                    else rp[j] = (localPoint.x + halfWidth);
                  }
                  else
                  {
                    rp[j] = (localPoint.x + halfWidth);
                  }
                }
                else rp[j] = (localPoint.x + localCellLayout.cellWidth + localCellLayout.gapX);
              }
              else
              {
                rp[j] = (localPoint.x - localCellLayout.cellWidth - localCellLayout.gapX);
              }
            } else
              rp[j] = (localPoint.x - halfWidth);
          } else {
            rp[j] = (localPoint.x - halfWidth);
          }
          j++;
          if ((rp_i != 0) && (rp_i != 3)) {
            if ((rp_i != 1) && (rp_i != 2)) {
              if ((rp_i != 4) && (rp_i != 7)) {
                if ((rp_i != 5) && (rp_i != 6)) {
                  if ((rp_i != 12) && (rp_i != 15)) {
                    if ((rp_i != 13) && (rp_i != 14)) {
                      if ((rp_i != 16) && (rp_i != 19)) {
                        if ((rp_i != 17) && (rp_i != 18)) {
                          if ((rp_i >= 8) && (rp_i <= 11))
                            rp[j] = localPoint.y;
                        }
                        else
                        {
                          rp[j] = (localCellLayout.gridHeight + localCellLayout.gapY);
                        }
                      }
                      else rp[j] = (localPoint.y + halfStep);
                    }
                    else
                    {
                      rp[j] = (localPoint.y + halfStep);
                    }
                  }
                  else rp[j] = (localPoint.y + localCellLayout.cellHeight + localCellLayout.gapY);
                }
                else
                {
                  rp[j] = (localPoint.y - halfStep);
                }
              }
              else rp[j] = (localPoint.y - localCellLayout.cellHeight - localCellLayout.gapY);
            }
            else
            {
              rp[j] = (halfStep - (localCellLayout.gridHeight + localCellLayout.gapY));
            }
          }
          else {
            rp[j] = (localPoint.y - halfStep);
          }
        }
      } else if ((localCellLayout.columns == 5) && (localCellLayout.rows == 4)) {
        for (rp_i = 0; rp_i < localCellLayout.itemCount; rp_i++) {
          int j = rp_i * 4;
          Point localPoint = localCellLayout.cellOrigin(rp_i);
          rp[(j + 2)] = localPoint.x;
          rp[(j + 3)] = localPoint.y;
          if ((rp_i != 0) && (rp_i != 15)) {
            if ((rp_i != 6) && (rp_i != 11)) {
              if ((rp_i != 1) && (rp_i != 16)) {
                if ((rp_i != 3) && (rp_i != 18)) {
                  if ((rp_i != 8) && (rp_i != 13)) {
                    if ((rp_i != 4) && (rp_i != 19)) {
                      if ((rp_i != 5) && (rp_i != 10)) {
                        if ((rp_i != 9) && (rp_i != 14)) {
                          if ((rp_i == 2) || (rp_i == 7) || (rp_i == 12) || (rp_i == 17))
                            rp[j] = localPoint.x;
                        }
                        else
                        {
                          rp[j] = (localPoint.x + halfWidth + localCellLayout.gapX);
                        }
                      }
                      else rp[j] = (localPoint.x - halfWidth - localCellLayout.gapX);
                    }
                    else
                    {
                      rp[j] = (localPoint.x + halfWidth);
                    }
                  }
                  else rp[j] = (localPoint.x + halfWidth);
                }
                else
                {
                  rp[j] = (localPoint.x + localCellLayout.cellWidth + localCellLayout.gapX);
                }
              }
              else {
                rp[j] = (localPoint.x - localCellLayout.cellWidth - localCellLayout.gapX);
              }
            } else rp[j] = (localPoint.x - halfWidth);
          } else {
            rp[j] = (localPoint.x - halfWidth);
          }
          j++;
          if ((rp_i != 0) && (rp_i != 4)) {
            if ((rp_i != 1) && (rp_i != 3)) {
              if ((rp_i != 5) && (rp_i != 9)) {
                if ((rp_i != 6) && (rp_i != 8)) {
                  if ((rp_i != 10) && (rp_i != 14)) {
                    if ((rp_i != 11) && (rp_i != 13)) {
                      if ((rp_i != 15) && (rp_i != 19)) {
                        if ((rp_i != 16) && (rp_i != 18)) {
                          if ((rp_i != 2) && (rp_i != 7)) {
                            if ((rp_i == 12) || (rp_i == 17))
                              rp[j] = (localCellLayout.gridHeight + 2 * (localPoint.y - halfStep));
                          }
                          else {
                            rp[j] = (2 * -(halfStep - localPoint.y));
                          }
                        }
                        else rp[j] = (localCellLayout.gridHeight + localCellLayout.gapY);
                      }
                      else
                      {
                        rp[j] = (localPoint.y + halfStep);
                      }
                    }
                    else
                    {
                      rp[j] = (localPoint.y + halfStep);
                    }
                  }
                  else rp[j] = (localPoint.y + localCellLayout.cellHeight + localCellLayout.gapY);
                }
                else
                {
                  rp[j] = (localPoint.y - halfStep);
                }
              }
              else rp[j] = (localPoint.y - localCellLayout.cellHeight - localCellLayout.gapY);
            }
            else
            {
              rp[j] = (halfStep - (localCellLayout.gridHeight + localCellLayout.gapY));
            }
          }
          else {
            rp[j] = (localPoint.y - halfStep);
          }
        }
      }
    }
    int[] positions = localBitmapHolder.restorePositions;

    int shadow = 0;
    // Shadows are drawn only once the slide is 90 percent complete.
    if (f >= 0.9F)
    {
      shadow = this.shadowType;
    }
    for (int row = 0; row < this.gridConfig.rows; row++) {
      for (int col = 0; col < this.gridConfig.columns; col++) {
        int index = col + this.gridConfig.columns * row;
        if (index < this.icons.size()) {
          AppItem localAppItem = this.icons.get(index);
          if (localAppItem == null)
            continue;
          int fromX = positions[(index * 4)];
          int fromY = positions[(index * 4 + 1)];
          int toX = positions[(index * 4 + 2)];
          int toY = positions[(index * 4 + 3)];
          // Linear blend per cell: from -200 to 40 at f 0.5 gives -200 + 120 = -80.
          localAppItem.draw(this.gridConfig, this.pageResources, getPaintText(), canvas, fromX + (int)((toX - fromX) * f), fromY + (int)((toY - fromY) * f), null, shadow);
        }
      }
    }
  }

  /**
   * Builds a folder backdrop gridWidth wide and wallpaperY tall: the wallpaper strip from
   * wallpaperTop is stretched in, a bottom and a top shadow are laid over it, and the result is
   * converted to an opaque RGB_565 bitmap. A title and the page's own icons are drawn on top if
   * requested.
   */
  private Bitmap getFolderBackground(int wallpaperTop, int wallpaperY, String title, Bitmap wallpaper, boolean paintContents)
  {
    int width = this.gridConfig.gridWidth;
    int height = wallpaperY;

    Bitmap background = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(background);

    Paint paint = new Paint();
    paint.setFilterBitmap(true);

    Rect src = new Rect();
    Rect dst = new Rect();

    src.left = 0;
    src.top = wallpaperTop;
    src.right = Math.min(wallpaper.getWidth(), background.getWidth());
    src.bottom = (src.top + Math.min(wallpaper.getHeight() - src.top, background.getHeight()));

    dst.left = 0;
    dst.top = 0;
    dst.right = background.getWidth();
    dst.bottom = background.getHeight();

    canvas.drawBitmap(wallpaper, src, dst, paint);

    Bitmap shadow = BitmapUtils.loadBitmap(getContext(), R.drawable.folder_shadow_bottom);
    // The bottom shadow keeps its aspect ratio at full width: a 360 by 20 shadow on a 720-wide
    // background becomes 40 pixels tall.
    int shadowHeight = (int)((float)background.getWidth() / shadow.getWidth() * shadow.getHeight());
    src.top = 0;
    src.right = shadow.getWidth();
    src.bottom = shadow.getHeight();

    dst.top = (background.getHeight() - shadowHeight);
    dst.right = background.getWidth();
    dst.bottom = background.getHeight();

    canvas.drawBitmap(shadow, src, dst, paint);

    shadow = BitmapUtils.loadBitmap(getContext(), R.drawable.folder_shadow_top);
    src.left = 0;
    src.top = 0;
    src.right = shadow.getWidth();
    src.bottom = shadow.getHeight();

    dst.left = 0;
    dst.top = 0;
    dst.right = background.getWidth();
    // The top shadow keeps its own pixel height and is only stretched horizontally.
    dst.bottom = src.height();

    canvas.drawBitmap(shadow, src, dst, paint);

    // The ARGB source is recycled after conversion, so later drawing must target the new bitmap
    // via setBitmap first.
    Bitmap opaque = BitmapUtils.convert(background, Bitmap.Config.RGB_565);
    background.recycle();
    background = opaque;

    if (title != null) {
      canvas.setBitmap(background);

      Paint titlePaint = this.pageResources.newTextPaint();
      titlePaint.setTextSize(this.gridConfig.dpToPxF(20.0F));
      titlePaint.setTextAlign(Paint.Align.LEFT);

      canvas.drawText(title, this.gridConfig.leftInset + this.gridConfig.gapX, this.gridConfig.dpToPx(30), titlePaint);
    }

    // Icons are drawn without shadows by switching shadowType to 0 for the nested drawNormal and
    // putting it back afterwards.
    if (paintContents) {
      int oldShadow = this.shadowType;
      this.shadowType = 0;
      canvas.setBitmap(background);
      canvas.translate(0.0F, getTranslateTop(0));
      drawNormal(canvas);
      this.shadowType = oldShadow;
    }
    return background;
  }

  /**
   * Returns the cached text paint, rebuilding it from pageResources when the soft reference was
   * cleared or resetTextPaint dropped it.
   */
  private Paint getPaintText() {
    Paint localPaint = this.paintText == null ? null : this.paintText.get();
    if (localPaint == null) {
      localPaint = this.pageResources.newTextPaint();
      this.paintText = new SoftReference(localPaint);
    }

    return localPaint;
  }

  /**
   * Returns 0, so callers that add it to y coordinates apply no vertical offset.
   */
  private int getTranslateTop(int page)
  {
    return 0;
  }

  /**
   * All row spacing in this class goes through here, so rows step by cellHeight + gapY.
   */
  private int getVerticalGap()
  {
    return this.gridConfig.gapY;
  }

  /**
   * Inserting shifts every later item one cell on, so the whole page is marked dirty and
   * invalidated rather than a single cell.
   */
  private void insertIcon(int index, AppItem item, boolean includeFolder) {
    waitForAllAsyncDraw();
    this.icons.insertElementAt(item, index);
    this.dirty = true;
    invalidate();
  }

  /**
   * Copies the source item into the destination slot, leaving the source slot for the caller to
   * overwrite; both indices are clamped to the last element. An item landing inside the page gets
   * a 100 ms TranslateAnimation from the source cell to the destination cell after the given
   * delay, which drawJiggleIcons and drawNormalAnimate play back.
   */
  private void moveIcon(int src_index, int des_index, long delay, boolean animation)
  {
    int clamped_des_index = Math.min(des_index, getCount() - 1);
    int clamped_src_index = Math.min(src_index, getCount() - 1);

    Point to = getIconLocation(clamped_des_index);
    Point from = getIconLocation(clamped_src_index);

    AppItem ao = this.icons.get(clamped_src_index);

    if ((animation) && (clamped_des_index < this.gridConfig.itemCount) && (ao != null))
    {
      ao.animation = new TranslateAnimation(from.x, to.x, from.y, to.y);

      ao.animation.initialize(this.gridConfig.getGridWidth(), this.gridConfig.cellHeight, getWidth(), getHeight());

      ao.animation.setFillAfter(true);
      ao.animation.setFillBefore(true);
      ao.animation.setStartOffset(delay);
      ao.animation.setDuration(100L);
      ao.animation.startNow();
    }

    this.icons.set(clamped_des_index, ao);
  }

  /**
   * In high-quality mode a page needs drawing when any item lacks its cached bitmap or the page
   * buffer is null; otherwise only a missing page buffer counts.
   */
  private boolean needRedraw() {
    if (this.gridConfig.highQuality) {
      Iterator localIterator = this.icons.iterator();
      while (localIterator.hasNext()) {
        AppItem localAppItem = (AppItem)localIterator.next();
        if ((localAppItem != null) && (localAppItem.cachedBitmap == null))
          return true;
      }
      return this.buffer == null;
    }

    return this.buffer == null;
  }

  /**
   * Slides home.snapshot up over the page after animateRestoring. Before starting it waits until
   * 500 ms have passed or two frames come at most 20 ms apart; then, over 500 ms with
   * AccelerateInterpolator (x squared), top = height - f * snapshotHeight. At 250 ms f = 0.25, so
   * with height 800 and a 400-pixel snapshot the top is at 700.
   */
  private void processConcentrateAnimation(Canvas canvas)
  {
    // Without a snapshot there is nothing to animate, so the page returns to the ready state and
    // draws normally.
    if (this.home.snapshot == null) {
      this.state = STATE_READY;
      drawNormal(canvas);
      return;
    }

    long time = SystemClock.uptimeMillis();
    if (!this.home.animStarted)
    {
      if ((time - this.home.animStartTime > 500L) || (time - this.home.lastFrameTime <= 20L))
      {
        this.home.animStartTime = time;
        this.home.animStarted = true;
      } else {
        this.home.lastFrameTime = time;
      }
      invalidate();
    } else {
      time -= this.home.animStartTime;
      int snapshotHeight = this.home.snapshot.getHeight();
      // The final frame pins the snapshot at the bottom and runs afterAnimation once, clearing it
      // so it cannot repeat.
      if (time >= ANIM_RESTORING_TIME) {
        this.state = STATE_READY;
        drawNormal(canvas);
        int top = getHeight() - snapshotHeight;
        canvas.drawBitmap(this.home.snapshot, 0.0F, top, null);
        if (this.home.afterAnimation != null) {
          this.home.afterAnimation.run();
          this.home.afterAnimation = null;
        }
      } else {
        drawNormal(canvas);
        BitmapHolder localBitmapHolder = this.pageResources;
        if (localBitmapHolder.accelInterpolator == null) {
          localBitmapHolder.accelInterpolator = new AccelerateInterpolator();
        }

        float f = localBitmapHolder.accelInterpolator.getInterpolation(time / (float)ANIM_RESTORING_TIME);
        // With entry animation off the snapshot appears fully in place at once.
        if (!LauncherPrefs.isEntryAnimationEnabled(getContext()))
          f = 1.0F;
        int top = getHeight() - (int)(f * snapshotHeight);
        canvas.drawBitmap(this.home.snapshot, 0.0F, top, null);
        invalidate();
      }
    }
  }

  /**
   * Appends when index equals the size and replaces otherwise; Vector.set throws for an index past
   * the end. Only slots inside itemCount invalidate their cell.
   */
  private void setIcon(int index, AppItem item, boolean useFolder) {
    waitForAllAsyncDraw();
    if (this.icons.size() == index)
      this.icons.add(item);
    else {
      this.icons.set(index, item);
    }
    if (index < this.gridConfig.itemCount) {
      Point p = getIconLocation(index);
      this.dirty = true;
      invalidate(this.gridConfig.rectAt(p.x, p.y));
    }
  }

  public void addIcon(AppItem item) {
    addIcon(item, true);
  }

  public void addNonFolderIcon(AppItem item) {
    addIcon(item, false);
  }

  /**
   * Both timestamps start now, so processConcentrateAnimation measures its 500 ms wait from this
   * call.
   */
  public void animateRestoring(Runnable afterAction)
  {
    this.home.lastFrameTime = (this.home.animStartTime = SystemClock.uptimeMillis());
    this.home.animStarted = false;
    this.home.afterAnimation = afterAction;
    this.state = STATE_ANIMATING_RESTORE;
    invalidate();
  }

  /**
   * Repaints only the previously selected cell, using selectedLocation stored by select.
   */
  public void deselect()
  {
    if (this.selected >= 0) {
      this.selected = -1;
      int translate = getTranslateTop();
      Point point = this.selectedLocation;
      invalidate(this.gridConfig.rectAt(point.x, translate + point.y));
    }
  }

  public void destroy()
  {
    destroy(true);
  }

  /**
   * Releases the jiggle and back buffers first, which waits for their tasks, then empties the
   * list; items are recycled only when deep is true.
   */
  public void destroy(boolean deep) {
    releaseJigglingBuffers();
    releaseBackBuffer();
    for (int i = 0; i < this.icons.size(); i++) {
      AppItem item = this.icons.get(i);
      if ((item != null) && (deep)) {
        item.recycle();
      }
      this.icons.set(i, null);
    }
    this.icons.clear();
  }

  public void dirty() {
    this.dirty = true;
    invalidate();
  }

  /**
   * Starts a background redraw only when none is running and the page needs one; compareAndSet
   * keeps two callers from both starting a task.
   */
  public void drawBackBufferInBackground() {
    if ((this.asyncDraw.get() == null) && (
      (this.dirty) || (needRedraw())))
    {
      BackBufferTask localBackBufferTask = new BackBufferTask(this);
      if (this.asyncDraw.compareAndSet(null, localBackBufferTask)) {
        localBackBufferTask.execute(new Object[0]);
      }
    }
  }

  /**
   * The listener runs on the UI thread when preloading completes, but is dropped if the task is
   * cancelled.
   */
  public void drawJiggleBufferInBackground(boolean ascending, Runnable listener) {
    if (this.asyncDrawJiggling.get() == null) {
      JigglePreloadTask localJigglePreloadTask = new JigglePreloadTask(this, new ItemRemover(this.jiggleDrawer, getPaintText()), ascending);

      if (this.asyncDrawJiggling.compareAndSet(null, localJigglePreloadTask)) {
        localJigglePreloadTask.onFinished = listener;
        localJigglePreloadTask.execute(new Void[0]);
      }
    }
  }

  /**
   * Draws the jiggle frames of items that have a drawer, with folder row offsets, per-icon effects
   * and pending move animations. In high-quality mode it first checks that this page is the
   * current page (index 0 counts as 1) or the one after it; otherwise nothing is drawn.
   */
  public void drawJiggleIcons(Canvas canvas) {
    if (!LauncherPrefs.isEntryAnimationEnabled(this.home.getLauncher())) {
      if ((this.home.isFolderAnimating()) || (this.home.isFolderOpen())) {
        return;
      }
    }

    if (this.pauseJiggleForFolder) {
      drawNormal(canvas);
    } else {
      if (this.icons == null)
        return;
      if (AppConfig.highQuality)
      {
        boolean visible = false;
        int pageIndex = this.home.home.getCurrentPageIndex();
        if (pageIndex == 0) {
          pageIndex = 1;
        }
        SpringBoardPage page = this.home.home.getPage(pageIndex);
        if ((page == null) || (page != this))
        {
          if (pageIndex % this.home.home.pageWidth > 0) {
            pageIndex++;
            page = this.home.home.getPage(pageIndex);
            if ((page != null) && (page == this))
              visible = true;
          }
        }
        else visible = true;

        if (!visible) {
          return;
        }
      }

      Rect clip = canvas.getClipBounds();

      int y = getVerticalGap() + this.gridConfig.topInset;
      for (int row = 0; row < this.gridConfig.rows; row++) {
        int nextY = y + this.gridConfig.cellHeight;
        // the visibility test below uses the first column of the row
        int firstX = this.gridConfig.leftInset + this.gridConfig.gapX;
        int ydx = 0;
        if (this.folderOpenningIndex == -1)
          ydx = -this.yTransfer;
        else if (row < this.folderOpenningIndex / this.gridConfig.columns)
          ydx = -this.yTransfer;
        else if (row > this.folderOpenningIndex / this.gridConfig.columns)
          ydx = this.yTransfer;
        else {
          ydx = 0;
        }
        // yTransfer changes by 1 for each row drawn, so with 4 rows it moves 4 pixels per frame.
        if (this.folderOpenFlag) {
          if (this.yTransfer < this.gridConfig.folderTravel)
            this.yTransfer += 1;
          invalidate();
        } else if (this.folderCloseFlag) {
          if (this.yTransfer > 0)
            this.yTransfer -= 1;
          invalidate();
        }
        if ((this.home.isFolderAnimating()) && 
          (this.yTransfer != this.gridConfig.folderTravel) && (this.home.isActivePage(this))) {
          this.yTransfer = this.gridConfig.folderTravel;
          invalidate();
        }

        if ((!this.home.isFolderOpen()) && (this.yTransfer != 0)) {
          this.yTransfer = 0;
          invalidate();
        }
        float scroll = (float)this.home.getLauncher().getScrollFraction();
        for (int column = 0; column < this.gridConfig.columns; column++) {
          int index = column + row * this.gridConfig.columns;
          if ((index >= this.icons.size()) || (clip == null)) {
            break;
          }
          int cellLeft = firstX - this.gridConfig.hitRight;
          int cellRight = firstX - this.gridConfig.hitLeft;
          cellRight += this.gridConfig.getGridWidth();
          if ((cellRight <= clip.left) && (cellLeft >= clip.right)) {
            continue;
          }
          AppItem ao = this.icons.get(index);
          if (ao == null) {
            continue;
          }
          if (ao.icon == null) {
            this.iconCache.loadIcon(ao);
          }
          // Only items with a drawer are drawn in this pass; folders are skipped when
          // skipFolderDraw is set.
          if ((ao.drawer == null) || ((Home.skipFolderDraw) && ((ao instanceof IconPage)))) {
            continue;
          }
          int iconX = this.gridConfig.leftInset + (this.gridConfig.cellWidth + this.gridConfig.gapX) * column;
          int iconY = y;
          iconX += this.gridConfig.gapX;
          int[] resultNewPosition = { iconX, iconY };
          if (this.mRecalculateLayout) {
            float scrollFractionForSpringboard = this.home.getDragProgress(this);
            resultNewPosition = getUpdatedLocation(iconX, iconY, column, row, scrollFractionForSpringboard, this.gridConfig);
          }
          Matrix matrix = new Matrix();
          // Two device models get the mEffector transform, which also overwrites the page-wide
          // alpha for later icons of this frame.
          if (DeviceModel.current().equals(DeviceModel.MODEL_P)) {
            this.mScreenFlipAlpha = this.mEffector.applyTransform(this.home.getDragProgress(this), getWidth(), getHeight(), this.gridConfig, column, row, iconX, iconY, matrix, false);
          }
          else if (DeviceModel.current().equals(DeviceModel.MODEL_Q)) {
            this.mScreenFlipAlpha = this.mEffector.applyTransform(this.home.getDragProgress(this), getWidth(), getHeight(), this.gridConfig, column, row, iconX, iconY, matrix, true);
          }

          if ((resultNewPosition != null) && (resultNewPosition.length > 2)) {
            scroll = resultNewPosition[2];
          }
          if (resultNewPosition == null)
            preSingleIconTransfer(column, row, iconX, iconY, canvas, scroll, matrix);
          else {
            preSingleIconTransfer(column, row, resultNewPosition[0], resultNewPosition[1], canvas, scroll, matrix);
          }

          // A running move animation gives the icon's position by mapping the origin through its
          // matrix; a finished one is cleared and the icon stays at its grid cell.
          if (ao.animation != null) {
            Transformation transformation = new Transformation();
            if (!ao.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation))
            {
              ao.animation = null;
            } else {
              float[] point = { 0.0F, 0.0F };
              transformation.getMatrix().mapPoints(point);
              iconX = (int)point[0];
              iconY = (int)point[1];
            }
            if (resultNewPosition != null) {
              resultNewPosition[0] = iconX;
              resultNewPosition[1] = iconY;
            }
          }

          // The selected item is drawn pressed and shifted left by dragOffsetX, with its jiggle
          // frame on top.
          if (index == this.selected) {
            Paint pressedPaint = new Paint();
            pressedPaint.setColorFilter(this.pageResources.getPressedColorFilter());
            ao.draw(this.gridConfig, this.pageResources, getPaintText(), canvas, iconX - this.gridConfig.dragOffsetX, iconY, pressedPaint, 1);

            ao.drawJiggle(this.jiggleDrawer, canvas, iconX - this.gridConfig.dragOffsetX, iconY);
          }
          else
          {
            // Tells the jiggle drawer whether preloading is still in progress.
            this.jiggleDrawer.idle = (this.asyncDrawJiggling.get() == null);
            // The open folder's cell on the active page is left empty; shortcut icons have their
            // drawer detached from home's animator before drawing.
            if ((!this.home.isFolderOpen()) || (this.folderOpenningIndex != this.gridConfig.columns * row + column) || (!this.home.isActivePage(this)))
            {
              if ((ao instanceof ShortcutIcon)) this.home.detachAnimator(ao.drawer);
              if (resultNewPosition != null)
                if ((ao.drawer instanceof IconAnimator)) {
                  if (this.mScreenFlipAlpha > 0.001F)
                    ((IconAnimator)ao.drawer).drawJiggle(this.jiggleDrawer, canvas, resultNewPosition[0], resultNewPosition[1] + ydx, null, this.mScreenFlipAlpha);
                }
                else if (this.mScreenFlipAlpha > 0.001F)
                  ao.drawer.drawJiggle(this.jiggleDrawer, canvas, resultNewPosition[0], resultNewPosition[1] + ydx);
            }
          }
          postSingleIconTransfer(canvas);
        }
        y = nextY + getVerticalGap();
      }
    }
  }

  public void setPauseJiggleForFolder(boolean v) {
    this.pauseJiggleForFolder = v;
  }

  /**
   * Draws the page in its settled layout. It first waits up to 2 s for any background back-buffer
   * task, so a half-drawn buffer is not shown, and clears the task slot even on timeout. It then
   * picks the renderer by quality and draws the selected icon over the result.
   */
  public void drawNormal(Canvas canvas) {
    BackBufferTask backBufferTask = this.asyncDraw.get();
    if (backBufferTask != null) {
      try {
        backBufferTask.get(2000L, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
        CommonUtils.logDebug("drawNormal error == " + e);
      }
      this.asyncDraw.set(null);
    }
    Paint paint;
    // The paint carries page opacity, and in tmOpenState a zero-saturation filter that renders the
    // page in greyscale.
    if (this.alpha == 255) paint = new Paint(); else {
      paint = new Paint();
      paint.setAlpha(this.alpha);
    }
    if (this.tmOpenState) {
      ColorMatrix localColorMatrix = new ColorMatrix();
      localColorMatrix.setSaturation(0.0F);
      paint.setColorFilter(new ColorMatrixColorFilter(localColorMatrix));
    }
    Rect r;
    if (this.home.isEditing()) {
      float f = Math.abs(this.home.getDragProgress(this));
      // In edit mode mode 0 always paints the preview background; other modes paint it while the
      // drag is under 0.999, and past half only if the effect left needPaint set.
      if (this.mCurrentPageAniValue == 0) {
        r = new Rect(this.paddingInPreviewMode, this.paddingInPreviewMode, getWidth() - this.paddingInPreviewMode, getHeight() - this.paddingInPreviewMode);
        canvas.drawRect(r, this.previewModeBackgroundPaint);
      }
      else if ((f < 0.999F) && ((!(f > 0.5F)) || (this.needPaint))) {
        canvas.drawRect(new Rect(this.paddingInPreviewMode, this.paddingInPreviewMode, getWidth() - this.paddingInPreviewMode, getHeight() - this.paddingInPreviewMode), this.previewModeBackgroundPaint);
      }
    }

    if (AppConfig.highQuality) {
      drawNormalHQ(canvas, paint);
    }
    else if (this.gridConfig.highQuality)
      drawNormalHigh(canvas, paint);
    else {
      drawNormalLow(canvas, paint);
    }
    if (!this.tmOpenState)
      if (this.selected >= 0) {
        AppItem ao = this.icons.get(this.selected);
        if (ao != null) {
          paint.setColorFilter(this.pageResources.getPressedColorFilter());
          float changeScroll = (float)this.home.getLauncher().getScrollFraction();
          // The selected overlay gets the same per-icon transform as the icon under it, so it
          // lines up during effects.
          preSingleIconTransfer(this.selected % this.gridConfig.columns, this.selected / this.gridConfig.columns, this.selectedLocation.x, this.selectedLocation.y, canvas, changeScroll, null);

          ao.drawSelected(this.gridConfig, this.pageResources, canvas, this.selectedLocation.x, this.selectedLocation.y, paint);
          postSingleIconTransfer(canvas);
        }
      }
  }

  /**
   * Draws items following their TranslateAnimations and returns to STATE_READY once no animation
   * reported progress. It always requests one more frame so the final positions are drawn.
   */
  public void drawNormalAnimate(Canvas canvas) {
    if (this.icons == null) {
      return;
    }

    if (this.gridConfig.highQuality) {
      drawBackBufferHigh();
    }

    Rect clip = canvas.getClipBounds();

    int y = getVerticalGap() + this.gridConfig.topInset;
    Paint paint = getPaintText();
    boolean settled = true;
    for (int row = 0; row < this.gridConfig.rows; row++) {
      int nextY = y + this.gridConfig.cellHeight;
      int x = this.gridConfig.leftInset + this.gridConfig.gapX;
      for (int column = 0; column < this.gridConfig.columns; column++) {
        int index = this.gridConfig.columns * row + column;
        if ((index >= this.icons.size()) || (clip == null)) {
          break;
        }

        int cellLeft = x - this.gridConfig.hitLeft - this.gridConfig.dragOffsetX;
        // Cells wholly outside the horizontal clip are skipped.
        if ((this.gridConfig.getGridWidth() + (x - this.gridConfig.hitLeft) > clip.left) && (cellLeft < clip.right))
        {
          AppItem ao = this.icons.get(index);
          if (ao != null) {
            int drawX;
            int drawY;
            if (ao.animation != null) {
              Transformation transformation = new Transformation();
              if (!ao.animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation))
              {
                ao.animation = null;
                drawY = y;
                drawX = x;
              } else {
                float[] point = { 0.0F, 0.0F };
                transformation.getMatrix().mapPoints(point);
                drawX = (int)point[0];
                drawY = (int)point[1];

                settled = false;
              }
            } else {
              drawY = y;
              drawX = x;
            }

            // High-quality mode blits the cached bitmap shifted by iconOffsetX/Y, matching how
            // drawBackBufferHigh drew it.
            if (this.gridConfig.highQuality) {
              int left = drawX - this.gridConfig.iconOffsetX;
              int top = drawY - this.gridConfig.iconOffsetY;
              canvas.drawBitmap(ao.cachedBitmap, left, top, null);
            } else {
              ao.draw(this.gridConfig, this.pageResources, paint, canvas, drawX, drawY, null, 1);
            }
          }
        }
        x += (this.gridConfig.cellWidth + this.gridConfig.gapX);
      }
      y = nextY + getVerticalGap();
    }

    if (settled) {
      this.state = STATE_READY;
    }

    invalidate();
  }

  /**
   * Returns the first empty slot, appending one at the end when there is none.
   */
  public int ensureNull()
  {
    int reval = getIndexNull();
    if (reval < 0) {
      this.icons.add(null);
      reval = this.icons.size() - 1;
    }
    return reval;
  }

  public AppItem findApplication(int id) {
    for (AppItem ao : this.icons) {
      if ((ao != null) && (ao.appId == id))
        return ao;
    }
    return null;
  }

  /**
   * ao is reset after each non-match, so null comes back when nothing equals old.
   */
  public AppItem findApplication(AppItem old) {
    AppItem ao = null;
    for (Iterator localIterator = this.icons.iterator(); localIterator.hasNext(); ) {
      ao = (AppItem)localIterator.next();
      if ((ao != null) && (ao.equals(old))) {
        break;
      }
      ao = null;
    }

    return ao;
  }

  /**
   * title must be non-null, since equals is called on it.
   */
  public AppItem findApplication(String title)
  {
    for (AppItem ao : this.icons) {
      if ((ao != null) && (title.equals(ao.getTitle())))
        return ao;
    }
    return null;
  }

  public IconPage findFolder(long id)
  {
    for (Iterator localIterator = this.icons.iterator(); localIterator.hasNext(); ) {
      AppItem ao = (AppItem)localIterator.next();
      if ((ao == null) || (!(ao instanceof IconPage))) continue; IconPage folder = (IconPage)ao;
      if (folder.itemId == id) {
        return folder;
      }
    }

    return null;
  }

  public synchronized int getCount() {
    return this.icons.size();
  }

  /**
   * Maps a point to the cell index under it, or -1 when settling, left of or above the grid, in a
   * gap, below a cell's hit height, or past the grid. With leftInset 10, gapX 20 and cellWidth 80,
   * x 135 gives offset 105 and column 1, while x 225 gives 195 % 100 = 95, a gap. It does not
   * check the index against the list size.
   */
  public int getHitTestResult(int x, int y)
  {
    if ((this.state == STATE_READY_ANIMATING) || (x < this.gridConfig.gapX + this.gridConfig.leftInset) || (y < this.gridConfig.topInset + getVerticalGap()))
    {
      return -1;
    }
    x -= (this.gridConfig.gapX + this.gridConfig.leftInset);
    y -= (this.gridConfig.topInset + getVerticalGap());

    int stepX = this.gridConfig.cellWidth + this.gridConfig.gapX;
    int stepY = this.gridConfig.cellHeight + getVerticalGap();
    if ((x % stepX >= this.gridConfig.cellWidth) || (y % stepY >= this.gridConfig.hitHeight))
    {
      return -1;
    }
    x /= stepX;
    y /= stepY;
    if ((x >= this.gridConfig.columns) || (y >= this.gridConfig.rows))
    {
      return -1;
    }
    return x + y * this.gridConfig.columns;
  }

  // returns the zone (0 left, 1 center, 2 below icon, 3 right) in the high 16 bits and the index in the low bits
  public int getHitTestResult2(int x, int y)
  {
    int row = 0;
    int cellWidth = this.gridConfig.cellWidth;
    int gapX = this.gridConfig.gapX;
    // The left zone starts at half a gap before the first column, so that gap belongs to column 0.
    int left = this.gridConfig.leftInset + gapX / 2;
    int zone;
    int column;

    if (x < left) {
      zone = 0;
      column = 0;
    } else {
      int offsetX = x - left;
      int stepX = cellWidth + gapX;
      column = Math.min(offsetX / stepX, this.gridConfig.columns - 1);
      int remainder = offsetX % stepX;
      int halfGap = gapX / 2;
      // Each side of a cell step gets a quarter cell plus half a gap: with cellWidth 80 and gapX
      // 20, remainders below 30 are zone 0, from 70 up zone 3, and between them zone 1.
      int edge = cellWidth / 4 + halfGap;

      if (remainder < edge) {
        zone = 0;
      } else if (remainder >= stepX - edge) {
        zone = 3;
      } else {
        zone = 1;
      }
    }
    int verticalGap = getVerticalGap();

    int top = getTranslateTop() + this.gridConfig.topInset + verticalGap;
    // A point above the grid counts as row 0; a centre hit below the cell's hit height becomes
    // zone 2.
    if (y >= top) {
      int offsetY = y - top;
      int stepY = verticalGap + this.gridConfig.cellHeight;
      row = offsetY / stepY;
      if ((zone == 1) && (offsetY % stepY >= this.gridConfig.hitHeight))
      {
        zone = 2;
      }
    }
    int result = row * this.gridConfig.columns + column;
    if (result >= this.icons.size())
      return -1;
    // Callers split the result with >> 16 for the zone and & 0xFFFF for the index; indices past
    // the list give -1.
    return zone << 16 | result;
  }

  /**
   * Negative indices return null; indices past the end throw from Vector.get.
   */
  public AppItem getIcon(int index) {
    if (index < 0) {
      return null;
    }
    return this.icons.get(index);
  }

  /**
   * Returns the top-left of a cell; with 4 columns, index 6 is row 1, column 2.
   */
  public Point getIconLocation(int index)
  {
    int row = index / this.gridConfig.columns;
    int column = index % this.gridConfig.columns;

    Point p = new Point();

    int verticalGap = getVerticalGap();
    int left = this.gridConfig.leftInset + this.gridConfig.gapX;
    p.x = (column * (this.gridConfig.cellWidth + this.gridConfig.gapX) + left);
    int top = this.gridConfig.topInset + verticalGap;
    p.y = (row * (verticalGap + this.gridConfig.cellHeight) + top);
    return p;
  }

  /**
   * Returns the live Vector, so callers see and change the page's own list.
   */
  public List<AppItem> getIcons() {
    return this.icons;
  }

  /**
   * Replaces the item at a position only when the position is inside the list.
   */
  public void updateIcons(int positon, AppItem item) {
    if (positon < this.icons.size()) {
      this.icons.remove(positon);
      this.icons.add(positon, item);
    }
  }

  /**
   * Replaces only the first item whose key equals the given item's key.
   */
  public void updateRecommendIcons(AppItem recommenddata) {
    for (int i = 0; i < this.icons.size(); i++)
      if ((this.icons.get(i) != null) && (recommenddata.getKey().equals(this.icons.get(i).getKey()))) {
        this.icons.remove(i);
        this.icons.add(i, recommenddata);
        break;
      }
  }

  public int getIndexNull()
  {
    return this.icons.indexOf(null);
  }

  public int getNonFolderCount() {
    return this.icons.size();
  }

  public AppItem getNonFolderIcon(int index) {
    return this.icons.get(index);
  }

  /**
   * Vector.clone makes a shallow copy: a new list holding the same items.
   */
  public List<AppItem> getNonFolderIcons() {
    return (List)this.icons.clone();
  }

  public int getOpacity()
  {
    return this.alpha;
  }

  public AppItem getSelectedApp() {
    return this.selected < 0 ? null : this.icons.get(this.selected);
  }

  public int getSelectedIndex() {
    return this.selected;
  }

  public int getTranslateTop() {
    return 0;
  }

  /**
   * Returns the cell under the point with a flag: true for a 26 dp square in the cell's top-left
   * corner, false for the rest of the hit area up to cellWidth + dragOffsetX wide and hitOffsetY +
   * hitHeight tall. Points in the corner column or row outside the square return null, as do
   * points off the grid or past the list.
   */
  public IndexedFlag hitTest3(int x, int y) {
    int cellWidth = this.gridConfig.cellWidth;
    int hitHeight = this.gridConfig.hitHeight;
    int verticalGap = getVerticalGap();
    int dragOffsetX = this.gridConfig.dragOffsetX;
    int hitOffsetY = this.gridConfig.hitOffsetY;
    int gapX = this.gridConfig.gapX;

    int left = this.gridConfig.leftInset + gapX - dragOffsetX;
    if (x < left) {
      return null;
    }
    int top = getTranslateTop() + this.gridConfig.topInset + verticalGap - hitOffsetY;
    if (y < top) {
      return null;
    }

    int offsetX = x - left;
    int offsetY = y - top;

    int cornerWidth = this.gridConfig.dpToPx(26);
    int cornerHeight = this.gridConfig.dpToPx(26);
    int stepX = gapX + cellWidth;
    int stepY = verticalGap + this.gridConfig.cellHeight;

    int column = offsetX / stepX;
    int row = offsetY / stepY;
    if (column >= this.gridConfig.columns) {
      return null;
    }
    if (row >= this.gridConfig.rows) {
      return null;
    }
    int index = column + row * this.gridConfig.columns;
    if (index >= this.icons.size()) {
      return null;
    }
    int inCellX = offsetX % stepX;
    int inCellY = offsetY % stepY;

    if ((inCellX < cornerWidth) && (inCellY < cornerHeight))
      return new IndexedFlag(index, true);
    if ((inCellX >= cornerWidth) && (inCellY >= cornerHeight) && (inCellX < cellWidth + dragOffsetX) && (inCellY < hitOffsetY + hitHeight)) {
      return new IndexedFlag(index, false);
    }
    return null;
  }

  /**
   * Tests the point against the clear-button bitmap placed 13 dp in from the top-right; the bitmap
   * is softly cached in pageResources and decoded again when cleared.
   */
  public boolean hitTestClearFolderTitle(int x, int y)
  {
    Bitmap localBitmap = null;
    if (this.pageResources.clearIcon != null) {
      localBitmap = this.pageResources.clearIcon.get();
    }
    if (localBitmap == null) {
      localBitmap = BitmapUtils.decode(this.pageResources.resources, R.drawable.text_field_clear_button);
      this.pageResources.clearIcon = new SoftReference(localBitmap);
    }

    int margin = this.gridConfig.dpToPx(13);
    int right = getWidth() - margin;
    return (x >= right - localBitmap.getWidth()) && (x < right) && (y >= margin) && (y < margin + localBitmap.getHeight());
  }

  public int indexOf(AppItem item)
  {
    return this.icons.indexOf(item);
  }

  /**
   * Wires the page to its layout, pools, resources and drop helper. If the application's Home is
   * gone the activity is finished and no field is set, so the page cannot draw.
   */
  public void init(CellLayout gridConfig, BitmapPool bitmapPool, BitmapHolder res, BitmapPool jiggleBitmapPool, ItemRemover jiggleDrawer, Home.HomeDropHelper caller)
  {
    Activity activity = (Activity)getContext();

    Home caller2 = ((AppConfig)activity.getApplication()).homeRef.get();
    if (caller2 == null) {
      activity.finish();
      return;
    }

    this.gridConfig = gridConfig;
    this.bitmapPool = bitmapPool;
    this.pageResources = res;
    this.jiggleBitmapPool = jiggleBitmapPool;
    this.jiggleDrawer = jiggleDrawer;
    this.iconCache = caller2.iconCache;
    this.home = caller;

    // The drawing cache is enabled only in high-quality mode.
    if (AppConfig.highQuality) {
      setWillNotCacheDrawing(false);
      setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    } else {
      setWillNotCacheDrawing(true);
    }
    setBackgroundDrawable(null);
    init4PreviewBg();
  }

  /**
   * Needs gridConfig for the dp conversion, so it runs only from init.
   */
  private void init4PreviewBg() {
    this.previewModeBackgroundPaint.setColor(Color.parseColor("#50666666"));
    this.paddingInPreviewMode = this.gridConfig.dpToPx(5);
  }

  public void insertIcon(int index, AppItem item) {
    insertIcon(index, item, true);
  }

  public void insertNonFolderIcon(int index, AppItem item) {
    insertIcon(index, item, false);
  }

  public boolean isDrawingBackBufferInBackground() {
    return this.asyncDraw.get() != null;
  }

  public boolean isDrawingJigglingBufferInBackground() {
    return this.asyncDrawJiggling.get() != null;
  }

  public void dirtyFolder() {
    this.folderDirty = true;
  }

  public boolean isFolderDirty() {
    return this.folderDirty;
  }

  public void unDirtyFolder() {
    this.folderDirty = false;
  }

  /**
   * Enters jiggle mode once: every item gets a fresh IconAnimator. Folders, except the dragged
   * folder while it is open, get a refresh posted 300 ms later.
   */
  public void jiggle() {
    if (this.state != STATE_JIGGLE) {
      this.folderDirty = true;
      this.state = STATE_JIGGLE;
      for (Iterator localIterator = this.icons.iterator(); localIterator.hasNext(); ) {
        AppItem ao = (AppItem)localIterator.next();
        if (ao == null) continue; ao.drawer = new IconAnimator(this.gridConfig, ao);
        if ((ao instanceof IconPage)) {
          IconPage folder = (IconPage)ao;
          if ((this.home.isFolderOpen()) && (folder == this.home.home.draggedFolder)) {
            continue;
          }
          this.home.home.rootView.postDelayed(new IconRefreshRunnable(this.home, folder), 300L);
        }
      }

      invalidate();
    }
  }

  /**
   * Enters search mode with only the given icon animated; drawSearchJiggleIcons then draws the
   * page normally and jiggles that icon on top.
   */
  public void jiggle(AppItem jiggleIcon) {
    if (this.state != STATE_SEARCH) {
      this.folderDirty = true;
      this.state = STATE_SEARCH;
      if (jiggleIcon != null) {
        jiggleIcon.drawer = new IconAnimator(this.gridConfig, jiggleIcon);
      }
      invalidate();
    }
  }

  /**
   * onPreDraw and onPostDraw bracket each frame: they save and restore the camera and canvas so
   * effect transforms do not leak, and reset the per-frame flags and the view alpha.
   */
  private void onPreDraw(Canvas canvas)
  {
    this.mCamera.save();
    this.mScreenFlipAlpha = 1.0F;
    this.mRecalculateLayout = false;
    this.mSingleFlipEffect = false;
    ViewHelper.setAlpha(this, 1.0F);
    canvas.save();
  }

  private void onPostDraw(Canvas canvas)
  {
    this.mScreenFlipAlpha = 1.0F;
    this.mRecalculateLayout = false;
    this.mSingleFlipEffect = false;
    this.mCamera.restore();
    canvas.restore();
  }

  /**
   * Order per frame: refresh mode and preferences, bracket with onPreDraw, apply edit and
   * transition scaling, let doEffect transform the page, dispatch on state, and restore in
   * onPostDraw.
   */
  @Override
  protected void onDraw(Canvas canvas)
  {
    System.currentTimeMillis();

    // A suspended home skips the frame without touching canvas or camera state.
    if ((this.home != null) && (this.home.home.suspended)) return;

    if (isInEditMode()) {
      super.onDraw(canvas);
      return;
    }
    if (Home.useStatusOffset) {
      canvas.translate(0.0F, Home.statusOffset);
    }

    this.mCurrentPageAniValue = DeviceModel.getAniMode();
    this.mIsEntryAnimationEnabled = LauncherPrefs.isEntryAnimationEnabled(this.home.getLauncher());
    this.mIsSwingEffectEnabled = LauncherPrefs.isSwingEffectEnabled(this.home.getLauncher());
    this.mIsYRotateEffectEnabled = LauncherPrefs.isYRotateEffectEnabled(this.home.getLauncher());
    onPreDraw(canvas);

    this.editScale = this.home.home.editScaleTarget;
    // In transition mode 6 the page shrinks from 1 to editScale over 300 units of press time: with
    // editScale 0.8 and press time 150 the scale is 1 - 0.5 * 0.2 = 0.9.
    boolean in = this.home.home.transitionMode == 6;
    if (in) {
      invalidate();
      if (this.home.getPressTime() > 300.0F)
        this.home.pressTime = 300.0F;
      float scale = 1.0F - this.home.getPressTime() / 300.0F * (1.0F - this.editScale);
      if (scale < this.editScale) scale = this.editScale;
      canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    if (this.home.isEditing()) {
      canvas.scale(this.editScale, this.editScale, canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    // Mode 8 runs the same scale the other way: press time 150 gives 0.5 * 0.2 + 0.8 = 0.9, capped
    // at 1.
    boolean out = this.home.home.transitionMode == 8;
    if (out) {
      invalidate();
      if (this.home.getPressTime() > 300.0F)
        this.home.pressTime = 300.0F;
      float scale = this.home.getPressTime() / 300.0F * (1.0F - this.editScale) + this.editScale;
      if (scale > 1.0F) scale = 1.0F;
      canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    if ((this.mCurrentPageAniValue != 0) && (!(this instanceof SpecialPage))) {
      doEffect(canvas);
    }

    // A fully faded page draws nothing but still starts icon loading if it is pending.
    if (this.mScreenFlipAlpha <= 0.001F) {
      if (this.loadIconsTask.isPending()) {
        this.loadIconsTask.execute(new Void[0]);
      }
    }
    else {
      switch (this.state) {
      default:
        break;
      case STATE_SEARCH:
        drawSearchJiggleIcons(canvas);
        invalidate();
        break;
      case STATE_READY:
        drawNormal(canvas);
        break;
      case STATE_JIGGLE:
        drawJiggleIcons(canvas);
        invalidate();
        break;
      case STATE_READY_ANIMATING:
        drawNormalAnimate(canvas);
        break;
      case STATE_ANIMATING_RESTORE:
        processConcentrateAnimation(canvas);
        break;
      }
    }
    onPostDraw(canvas);
  }

  /**
   * Dispatches the page-level effect for the current mode; modes without a case leave the canvas
   * untransformed. Outside edit mode editScale is reset to 1 so the slide distances are not
   * divided.
   */
  private void doEffect(Canvas canvas) {
    if (!this.home.isEditing()) {
      this.editScale = 1.0F;
    }
    this.needPaint = true;
    switch (this.mCurrentPageAniValue) {
    case 1:
      doZRotateEffect(canvas);
      break;
    case 2:
      doBullDozeEffect(canvas);
      break;
    case 3:
      doWildEffect(canvas);
      break;
    case 4:
      doCubeEffect(canvas);
      break;
    case 5:
      doScaleEffect(canvas);
      break;
    case 6:
      doFlipEffect(canvas);
      break;
    case 7:
      doFlipEffect2(canvas);
      break;
    case 8:
      doFadeEffect(canvas);
      break;
    case 9:
      doSnakeEffect(canvas);
      break;
    case 12:
      doCardStackEffect(canvas);
      break;
    case 13:
      doSingleRandomFlipEffect(canvas);
      break;
    case 10:
      doDominoEffect(canvas);
      break;
    case 11:
      doSliceEffect(canvas);
      break;
    case 14:
      doChariotSlideEffect(canvas);
      break;
    case 15:
      doCylinderEffect(canvas);
      break;
    case 16:
      doSphereEffect(canvas);
      break;
    case 17:
      doFerrisWheelEffect(canvas);
      break;
    case 18:
      doGatheringEffect(canvas);
    }
  }

  /**
   * Rotates the page about its left edge for positive progress and its right edge for negative,
   * pivoting at one third of the height. The angle is 0 at progress 0 and is derived from
   * cameraDistance and the uncovered width.
   */
  private void doCubeEffect(Canvas canvas)
  {
    // The rotation pivot sits at one third of the view height.
    float cubeZ = getHeight() / 3.0F;
    float progress = this.home.getDragProgress(this);

    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;
    matrix.reset();

    int width = this.home.home.pageWidth;
    float cubeDegree;
    if (progress > 0.0F) {
      // With cameraDistance 580, width 720 and progress 0.5, theta = atan(580 / 360), about 58.2
      // degrees; asin(sin theta * 0.5), about 25.2 degrees, is subtracted, giving about 33
      // degrees. As progress nears 1 the angle tends to 90.
      float theta = (float)Math.atan(cameraDistance / (width * (1.0F - progress)));
      cubeDegree = (float)((theta - (float)Math.asin(Math.sin(theta) * (1.0F - progress))) * 180.0F / Math.PI);
    }
    else if (progress < 0.0F) {
      float theta = (float)Math.atan(cameraDistance / (width * (1.0F + progress)));
      cubeDegree = (float)(((float)Math.asin(Math.sin(theta) * (1.0F + progress)) - theta) * 180.0F / Math.PI);
    }
    else {
      cubeDegree = 0.0F;
    }
    float alpha;
    alpha = getFadeAlpha8(progress);

    camera.save();
    camera.rotateY(cubeDegree);
    camera.getMatrix(matrix);
    camera.restore();
    // Positive angles pivot on the left edge, others on the right.
    if (cubeDegree > 0.0F) {
      matrix.preTranslate(0.0F, -cubeZ);
      matrix.postTranslate(0.0F, cubeZ);
    } else {
      matrix.preTranslate(-width, -cubeZ);
      matrix.postTranslate(width, cubeZ);
    }

    // minStepAlpha is 1/255, one 8-bit alpha step. A target that differs from the current view
    // alpha by less than that is replaced by full opacity.
    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    canvas.concat(matrix);
  }

  /**
   * Shrinks the page by 1 - |progress| around a point on its trailing edge while sliding it by the
   * drag. With width 720 and progress 0.25, the scale is 0.75 about (540, height) after a shift of
   * -180.
   */
  private void doScaleEffect(Canvas canvas)
  {
    int width = this.home.home.pageWidth;
    int height = getHeight();
    float progress = this.home.getDragProgress(this);

    Matrix matrix = this.mMatrix;
    matrix.reset();
    float flipMove = width * progress;
    float scale = 1.0F - Math.abs(progress);
    float scaleXPos = 0.0F;
    if (progress > 0.0F)
      scaleXPos = width - flipMove;
    else {
      scaleXPos = -flipMove;
    }
    float scaleYPos = 0.0F;
    if (progress > 0.0F) {
      scaleYPos = height;
      matrix.setScale(scale, scale, scaleXPos, scaleYPos);
    } else if (progress < 0.0F) {
      scaleYPos = 0.0F;
      matrix.setScale(scale, scale, scaleXPos, scaleYPos);
    }
    if (progress != 0.0F)
      matrix.preTranslate(-flipMove, 0.0F);
    canvas.concat(matrix);
  }

  /**
   * Turns the page up to 30 degrees about a vertical axis at mid-height. The pivot moves with the
   * drag: with width 720 and progress 0.5 it sits at x 450 and ends up at 360.
   */
  private void doZRotateEffect(Canvas canvas) {
    int width = this.home.home.pageWidth;
    int height = getHeight();
    float alpha = 1.0F;

    float progress = this.home.getDragProgress(this);
    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;
    matrix.reset();

    float browseBottom = height / 2.0F;
    float angle = -30.0F * progress;

    float flipMove = -progress * width / 2.0F;

    alpha = getFadeAlpha8(progress);

    camera.save();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      camera.setLocation(0.0F, 0.0F, -8.0F);
    }
    camera.rotateY(angle);
    camera.getMatrix(matrix);
    camera.restore();
    if (angle < 0.0F) {
      matrix.preTranslate(-(width - flipMove) / 2.0F, -browseBottom);
      matrix.postTranslate(width / 2, browseBottom);
    } else if (angle > 0.0F) {
      matrix.preTranslate(-(width - flipMove) / 2.0F, -browseBottom);
      matrix.postTranslate(width / 2, browseBottom);
    }
    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    canvas.concat(matrix);
  }

  /**
   * Squeezes the page horizontally by 1 - |progress| against the edge it is leaving and slides it,
   * fading past 0.8 progress.
   */
  private void doBullDozeEffect(Canvas canvas)
  {
    int pageWidth = this.home.home.pageWidth;
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    Matrix matrix = this.mMatrix;
    matrix.reset();
    float flipMove = Math.round(pageWidth * progress);
    float scale = 1.0F - Math.abs(progress);
    if (progress > 0.0F) {
      matrix.setScale(scale, 1.0F, pageWidth - flipMove, 0.0F);
    } else {
      matrix.setScale(scale, 1.0F, -flipMove, 0.0F);
    }
    matrix.preTranslate(-flipMove, 0.0F);
    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    canvas.concat(matrix);
  }

  /**
   * Swings the page by 30 degrees per unit of progress about its bottom-left corner for positive
   * progress and bottom-right for negative.
   */
  private void doWildEffect(Canvas canvas) {
    int width = this.home.home.pageWidth;
    int height = getHeight();
    float alpha = 1.0F;

    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    Matrix matrix = this.mMatrix;
    matrix.reset();
    float degree = 30.0F * progress;
    if (progress < 0.0F) {
      matrix.setRotate(degree, width, height);
    } else if (progress > 0.0F) {
      matrix.setRotate(degree, 0.0F, height);
    }
    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    canvas.concat(matrix);
  }

  /**
   * Turns the page up to 180 degrees about its vertical centre line and slides it by the drag.
   * Past half a drag the back would face the viewer, so the page is hidden outright.
   */
  private void doFlipEffect(Canvas canvas) {
    float progress = this.home.getDragProgress(this);

    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;

    matrix.reset();

    int viewWidth = getWidth();
    int viewHeight = getHeight();

    float angle = 180.0F * progress;

    camera.save();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      camera.setLocation(0.0F, 0.0F, -30.0F);
    } else {
      // Where setLocation is not used, the page is pushed back by 0.75 width times |0.5 sin|,
      // which peaks at half a drag.
      float zdelta = 0.75F * viewWidth * (float)Math.abs(0.5D * Math.sin(progress * Math.PI));

      camera.translate(0.0F, 0.0F, zdelta);
    }
    camera.rotateY(angle);
    camera.getMatrix(matrix);

    matrix.preTranslate(-0.5F * viewWidth, -0.5F * viewHeight);
    matrix.postTranslate(0.5F * viewWidth, 0.5F * viewHeight);
    matrix.postTranslate(-progress * viewWidth / this.editScale, 0.0F);
    camera.restore();

    if (progress >= 0.0F) {
      if (progress <= 0.5F)
        this.mScreenFlipAlpha = 1.0F;
      else
        this.mScreenFlipAlpha = 0.0F;
    }
    else if (progress >= -0.5F)
      this.mScreenFlipAlpha = 1.0F;
    else this.mScreenFlipAlpha = 0.0F;
    ViewHelper.setAlpha(this, this.mScreenFlipAlpha);

    canvas.concat(matrix);
  }

  /**
   * Scales the page by cos^4 of progress times 90 degrees around its centre while sliding it, and
   * fades by the square of that scale: progress 0.5 gives scale 0.25 and alpha 0.0625.
   */
  private void doFadeEffect(Canvas canvas) {
    float progress = this.home.getDragProgress(this);

    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;

    matrix.reset();

    int viewWidth = this.home.home.pageWidth;
    int viewHeight = getHeight();

    camera.getMatrix(matrix);
    float cos = (float)Math.abs(Math.cos(progress * Math.PI / 2.0D));

    float scale = (float)Math.pow(cos, 4.0D);
    matrix.preScale(scale, scale);
    matrix.preTranslate(viewWidth * -0.5F, viewHeight * -0.5F);
    matrix.postTranslate(viewWidth * 0.5F, viewHeight * 0.5F);
    matrix.postTranslate(-progress * viewWidth, 0.0F);

    canvas.concat(matrix);

    this.mScreenFlipAlpha = (scale * scale);
  }

  /**
   * Only the page moving left (positive progress) is scaled by cos squared and slid; the other
   * page stays in place, and both fade by the same value: progress -0.5 gives alpha 0.5.
   */
  private void doCardStackEffect(Canvas canvas)
  {
    float progress = this.home.getDragProgress(this);

    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;

    matrix.reset();

    int pageWidth = this.home.home.pageWidth;
    int pageHeight = getHeight();

    camera.getMatrix(matrix);
    float cos = (float)Math.abs(Math.cos(progress * Math.PI / 2.0D));

    float scale = (float)Math.pow(cos, 2.0D);
    if (progress >= 0.0F) {
      matrix.preScale(scale, scale);
      matrix.preTranslate(pageWidth * -0.5F, pageHeight * -0.5F);
      matrix.postTranslate(pageWidth * 0.5F, pageHeight * 0.5F);
      matrix.postTranslate(-progress * pageWidth, 0.0F);
      canvas.concat(matrix);
    }
    this.mScreenFlipAlpha = scale;
  }

  /**
   * Turns the page up to 90 degrees and fades it by cos^4 of that angle: progress 0.5 gives 45
   * degrees and alpha 0.25.
   */
  private void doFlipEffect2(Canvas canvas) {
    float progress = this.home.getDragProgress(this);

    Camera camera = this.mCamera;
    Matrix matrix = this.mMatrix;

    matrix.reset();

    int viewWidth = getWidth();
    int viewHeight = getHeight();

    float angle = 90.0F * progress;
    float scaleXPos = (float)Math.cos((float)(angle / 180.0F * Math.PI));

    camera.save();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
      camera.rotateY(angle);
      camera.setLocation(0.0F, 0.0F, -30.0F);
    } else {
      camera.translate(-progress * viewWidth, 0.0F, 0.0F);
      camera.rotateY(-45.0F * progress);
    }
    camera.getMatrix(matrix);
    camera.restore();

    matrix.preTranslate(-0.5F * viewWidth, -0.5F * viewHeight);
    matrix.postTranslate(0.5F * viewWidth, 0.5F * viewHeight);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
    {
      matrix.postTranslate(-progress * viewWidth / this.editScale, 0.0F);
    }
    canvas.concat(matrix);

    this.mScreenFlipAlpha = ((float)Math.pow(Math.abs(scaleXPos), 4.0D));
  }

  /**
   * Only slides the page with the drag; the snake rearrangement is per icon, enabled once the drag
   * passes 0.001.
   */
  private void doSnakeEffect(Canvas canvas) {
    this.needPaint = false;
    float progress = this.home.getDragProgress(this);

    float alpha = 1.0F;
    Matrix matrix = this.mMatrix;

    int pageWidth = this.home.home.pageWidth;

    alpha = getFadeAlpha8(progress);

    matrix.reset();

    matrix.postTranslate(-progress * pageWidth, 0.0F);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    canvas.concat(matrix);

    if (Math.abs(progress) >= sMinimalDelta)
      this.mRecalculateLayout = true;
  }

  /**
   * Leaves the canvas alone and only fades; the column slicing is done per icon.
   */
  private void doSliceEffect(Canvas canvas)
  {
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    if (Math.abs(progress) >= sMinimalDelta)
      this.mRecalculateLayout = true;
  }

  /**
   * Slides the page by the drag, corrected for editScale, and turns on the per-tile domino
   * transform.
   */
  private void doDominoEffect(Canvas canvas)
  {
    this.needPaint = false;
    float progress = this.home.getDragProgress(this);

    Matrix matrix = this.mMatrix;
    int pageWidth = getWidth();

    matrix.reset();

    matrix.postTranslate(-progress * pageWidth / this.editScale, 0.0F);
    canvas.concat(matrix);

    if (Math.abs(progress) >= sMinimalDelta)
      this.mSingleFlipEffect = true;
  }

  /**
   * Same slide as the domino effect, with tiles flipping at their random offsets instead of in
   * path order.
   */
  private void doSingleRandomFlipEffect(Canvas canvas) {
    this.needPaint = false;
    float progress = this.home.getDragProgress(this);

    Matrix matrix = this.mMatrix;

    int pageWidth = getWidth();

    matrix.reset();

    matrix.postTranslate(-progress * pageWidth / this.editScale, 0.0F);
    canvas.concat(matrix);

    if (Math.abs(progress) >= sMinimalDelta)
      this.mSingleFlipEffect = true;
  }

  /**
   * Fades the page and hands the cylinder shape to mEffector per icon through preCylinderTransfer.
   */
  private void doCylinderEffect(Canvas canvas)
  {
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    if (Math.abs(progress) >= sMinimalDelta)
      this.mSingleFlipEffect = true;
  }

  /**
   * Same as the cylinder effect; mEffector receives true as its last argument for this mode.
   */
  private void doSphereEffect(Canvas canvas)
  {
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    if (Math.abs(progress) >= sMinimalDelta)
      this.mSingleFlipEffect = true;
  }

  /**
   * Fades the page and enables per-icon relayout along the ring computed in
   * getUpdatedLocationForChariotSlideEffect.
   */
  private void doChariotSlideEffect(Canvas canvas)
  {
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    if (Math.abs(progress) >= sMinimalDelta)
      this.mRecalculateLayout = true;
  }

  /**
   * Fades the page and enables per-icon relayout, turning the icons around the view centre.
   */
  private void doFerrisWheelEffect(Canvas canvas)
  {
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    if (Math.abs(progress) >= sMinimalDelta)
      this.mRecalculateLayout = true;
  }

  /**
   * Fades the page and enables per-icon relayout, drawing the icons toward the view centre.
   */
  private void doGatheringEffect(Canvas canvas)
  {
    float alpha = 1.0F;
    float progress = this.home.getDragProgress(this);

    alpha = getFadeAlpha8(progress);

    if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha)
      ViewHelper.setAlpha(this, alpha);
    else {
      ViewHelper.setAlpha(this, 1.0F);
    }
    if (Math.abs(progress) >= sMinimalDelta)
      this.mRecalculateLayout = true;
  }

  /**
   * Full opacity up to 0.8 of a drag, then a linear fall to 0 at a full drag: progress 0.9 gives
   * -4.5 + 5 = 0.5.
   */
  private float getFadeAlpha8(float progress)
  {
    if (Math.abs(progress) > fadeThreshold) {
      return fadeSlope * Math.abs(progress) + fadeIntercept;
    }
    return 1.0F;
  }

  public void restoreToFolderOpenState() {
    this.tmOpenState = false;
    invalidate();
  }

  /**
   * Opens a gap at otherIndex by shifting the items between it and index one slot toward index;
   * the item at index is overwritten, so that slot is expected to be empty. With index 5 and
   * otherIndex 2, items 4, 3 and 2 move to 5, 4 and 3 and slot 2 becomes null.
   */
  public synchronized void pushIcons(int index, int otherIndex, boolean animation)
  {
    if (index == otherIndex) {
      return;
    }
    waitForAllAsyncDraw();

    // otherIndex is clamped to the last element, and a null is appended when index lies past the
    // end so there is a slot to shift into.
    otherIndex = Math.min(otherIndex, this.icons.size() - 1);
    if (index >= this.icons.size()) {
      this.icons.add(null);
    }
    int pos;
    if (otherIndex <= index)
    {
      // Slots past itemCount are shifted without animation; the others animate with a delay of 50
      // ms per step away from index, so the item nearest the gap target moves last.
      pos = index; for (int i = otherIndex; pos > i; pos--) {
        if (pos > this.gridConfig.itemCount)
          this.icons.set(pos, this.icons.get(pos - 1));
        else {
          moveIcon(pos - 1, pos, Math.abs(pos - index) * 50, animation);
        }
      }
    }
    else
    {
      pos = index; for (int i = otherIndex; pos < i; pos++) {
        if (pos > this.gridConfig.itemCount - 1)
          this.icons.set(pos, this.icons.get(pos + 1));
        else {
          moveIcon(pos + 1, pos, Math.abs(pos - index) * 50, animation);
        }
      }
    }
    this.icons.set(otherIndex, null);

    // In high-quality mode item bitmaps do not depend on position, so only the single-buffer mode
    // is marked dirty.
    if (!this.gridConfig.highQuality)
      this.dirty = true;
    invalidate();
  }

  /**
   * Stops any back-buffer task by raising asyncDrawCancelled, waits up to 2 s, and returns the
   * bitmaps to the pool: the page buffer in low-quality mode or every cached item bitmap in
   * high-quality mode.
   */
  public void releaseBackBuffer()
  {
    BackBufferTask localBackBufferTask = this.asyncDraw.get();
    if (localBackBufferTask != null) {
      this.asyncDrawCancelled = true;
      try {
        localBackBufferTask.get(2000L, TimeUnit.MILLISECONDS);
      } catch (Exception localException) {
      }
      this.asyncDrawCancelled = false;
      this.asyncDraw.set(null);
    }
    if (!this.gridConfig.highQuality) {
      if (this.buffer != null) {
        this.bitmapPool.release(this.buffer);
        this.buffer = null;
        this.cvBuffer = null;
      }
    } else {
      Vector bitmaps = new Vector();
      for (AppItem ao : this.icons) {
        if ((ao != null) && 
          (ao.cachedBitmap != null)) {
          bitmaps.add(ao.cachedBitmap);
          ao.cachedBitmap = null;
        }

      }

      this.bitmapPool.releaseAll(bitmaps);
      this.cvBuffer = null;
    }
  }

  /**
   * Drops folder icons so they can be reloaded: children of non-persistent folders lose their
   * icons unless themselves persistent, and the folder's own icon is always cleared. The folder's
   * items are locked while this happens.
   */
  public void releaseIcons()
  {
    for (AppItem ao : this.icons)
      if ((ao instanceof IconPage)) {
        IconPage folder = (IconPage)ao;
        synchronized (folder.items) {
          if (!ao.persistent) {
            for (AppItem ao2 : folder.items) {
              if (!ao2.persistent)
                ao2.icon = null;
            }
          }
          ao.icon = null;
        }
      }
  }

  public void releaseJigglingBuffers()
  {
    JigglePreloadTask localJigglePreloadTask = this.asyncDrawJiggling.get();
    if (localJigglePreloadTask != null)
    {
      // cancel(false) does not interrupt; the loop retries until the task accepts cancellation or
      // reports finished, and prepareJiggleBuffers stops at its next isCancelled check.
      while (!localJigglePreloadTask.cancel(false))
        if (localJigglePreloadTask.finished)
          break;
      this.asyncDrawJiggling.set(null);
    }

    releaseJigglingBuffers(this.icons);
  }

  /**
   * Gathers the bitmaps held by every item drawer and returns them to the jiggle pool in one call.
   */
  public void releaseJigglingBuffers(Collection<AppItem> icons)
  {
    Vector bitmaps = new Vector();
    for (AppItem ao : icons) {
      if ((ao != null) && 
        (ao.drawer != null)) {
        ao.drawer.collectBitmaps(bitmaps);
      }

    }

    this.jiggleBitmapPool.releaseAll(bitmaps);
  }

  /**
   * Removes items with the given key, in folders as well, by compacting the list in place with k
   * as the write index. Null slots and folders left empty are not copied over, and an empty folder
   * closes an open folder view. When anything changed the list is truncated to k and every slot's
   * location is rewritten in one database transaction.
   */
  public boolean remove(String key_name, int location, LauncherDatabase db) {
    waitForAllAsyncDraw();

    int k = 0;
    int changed = 0;

    for (int j = 0; j < this.icons.size(); j++) {
      AppItem app = this.icons.get(j);
      if (app == null) {
        continue;
      }

      if ((app instanceof IconPage)) {
        IconPage folder = (IconPage)app;

        // changed becomes 1 if any folder lost an item.
        boolean removedFromFolder = folder.removeByName(key_name, this.jiggleDrawer);
        changed |= removedFromFolder ? 1 : 0;

        if (removedFromFolder) {
          if (folder.size() == 0) {
            if (this.home.isFolderOpen())
              this.home.closeFolder();
          }
          else {
            folder.layoutItems(this.gridConfig);

            if (folder.drawer != null)
              folder.drawer.recycle(this.jiggleDrawer);
            // A folder that still has items is laid out again and its jiggle drawer recycled
            // before it is kept.
            this.icons.set(k++, app);
          }
        }
        else {
          this.icons.set(k++, app);
        }
      }
      else if (app.getKey().equals(key_name)) {
        // A matching item is recycled and removed from the jiggle drawer, and is not copied
        // forward.
        app.recycle();
        this.jiggleDrawer.remove(app);
        changed = 1;
      } else {
        this.icons.set(k++, app);
      }
    }

    if (changed != 0) {
      this.icons.setSize(k);
      this.dirty = true;
      invalidate();

      // Locations are itemCount * page + slot: with itemCount 20 on page 2, slot 3 is stored as
      // 43.
      db.database.beginTransaction();
      for (int j = 0; j < this.icons.size(); j++) {
        db.setItemLocation(this.icons.get(j), this.gridConfig.itemCount * location + j);
      }

      db.database.setTransactionSuccessful();

      db.database.endTransaction();
    }

    return changed != 0;
  }

  /**
   * Later items shift down; only a removal inside the page's grid marks it dirty and repaints.
   */
  public AppItem removeIcon(int index) {
    waitForAllAsyncDraw();
    AppItem localAppItem = this.icons.remove(index);
    if (index < this.gridConfig.itemCount) {
      this.dirty = true;
      invalidate();
    }
    return localAppItem;
  }

  /**
   * Removes by object without marking the page dirty or invalidating, so callers must redraw.
   */
  public boolean removeIcon(AppItem item) {
    waitForAllAsyncDraw();
    int i = this.icons.indexOf(item);
    if (i < 0) {
      return false;
    }
    this.icons.remove(i);
    return true;
  }

  /**
   * Vector.remove(null) drops one null per call, so the loop ends when none are left.
   */
  public void removeNull()
  {
    while (this.icons.remove(null));
  }

  /**
   * Loads missing icons through iconCache, for a folder's children rather than the folder itself,
   * and lays the folder out again when any child loaded. Returns whether anything was loaded.
   */
  boolean resolveIcon(AppItem item) {
    boolean loaded = false;
    if (!(item instanceof IconPage)) {
      if (item.icon == null) {
        this.iconCache.loadIcon(item, true);
        loaded = true;
      }
    } else {
      IconPage folder = (IconPage)item;
      loaded = false;
      Iterator localIterator = folder.items.iterator();
      while (localIterator.hasNext()) {
        AppItem child = (AppItem)localIterator.next();
        if (child.icon == null) {
          this.iconCache.loadIcon(child, true);
          loaded = true;
        }
      }
      if (loaded) {
        folder.layoutItems(this.gridConfig);
      }
    }
    return loaded;
  }

  /**
   * Does no range check; selectedLocation is stored for deselect and the selected overlay in
   * drawNormal.
   */
  public void select(int index) {
    this.selected = index;
    Point location = getIconLocation(index);
    int top = getTranslateTop();
    invalidate(this.gridConfig.rectAt(location.x, top + location.y));
    this.selectedLocation = location;
  }

  /**
   * Selects the item under a point, returning false when nothing is there.
   */
  public boolean select(int x, int y) {
    int top = getTranslateTop();
    int index = getHitTestResult(x, y - top);
    if ((index < 0) || (index >= this.icons.size()))
      return false;
    this.selected = index;
    Point location = getIconLocation(index);
    invalidate(this.gridConfig.rectAt(location.x, top + location.y));
    this.selectedLocation = location;

    return true;
  }

  public void setBlank() {
    this.state = STATE_BLANK;
    invalidate();
  }

  public void setIcon(int index, AppItem item) {
    setIcon(index, item, true);
  }

  /**
   * Replaces the whole list, dropping the old folders' icons and skipping null entries so the new
   * list has no gaps. While a guide is pending, the first item matching Home.guideRules loads the
   * guide bitmaps, marks this page special and ends the search.
   */
  public void setIcons(AppItem[] appItems, boolean dirty) {
    waitForAllAsyncDraw();
    for (AppItem ao : this.icons) {
      if ((ao instanceof IconPage))
        ao.icon = null;
    }
    this.icons.clear();

    for (int i = 0; i < appItems.length; i++) {
      AppItem ao = appItems[i];
      if (ao == null) {
        continue;
      }
      this.icons.add(ao);
      if ((Home.guideEnabled) && (Home.guidePending)) {
        String itemKey = ao.getKey();
        String itemTitle = ao.getTitle();
        if (Home.guideRules.matches(itemKey, itemTitle)) {
          Home.guideBackground = BitmapFactory.decodeResource(this.home.getLauncher().getResources(), R.drawable.touming);

          Home.guideHand = BitmapFactory.decodeResource(this.home.getLauncher().getResources(), R.drawable.shou);

          Home.guideSetting = BitmapFactory.decodeResource(this.home.getLauncher().getResources(), R.drawable.settinghere);

          Home.guideKnow = BitmapFactory.decodeResource(this.home.getLauncher().getResources(), R.drawable.iknow);

          this.mSpecial = true;
          Home.guidePending = false;

          Home.guideIcon = ao;
        }
      }
    }

    this.dirty = true;
    invalidate();
  }

  public void setNonFolderIcon(int index, AppItem item) {
    setIcon(index, item, false);
  }

  /**
   * In high-quality mode opacity becomes the view alpha, 128 giving about 0.502; otherwise
   * drawNormal applies it through the paint on the next redraw.
   */
  public void setOpacity(int opacity) {
    if (opacity != this.alpha) {
      this.alpha = opacity;
      if (AppConfig.highQuality)
        ViewHelper.setAlpha(this, opacity / 255.0F);
      else
        invalidate();
    }
  }

  public void setShadowType(int type) {
    this.shadowType = type;
  }

  public void stopConcentrateAnimation() {
    this.state = STATE_READY;
    this.home.afterAnimation = null;
  }

  /**
   * Drops trailing empty slots: [a, null, b, null, null] becomes size 3, and a list of nulls
   * becomes empty.
   */
  public void trim() {
    for (int i = this.icons.size(); i > 0; i--)
      if (this.icons.get(i - 1) != null) {
        this.icons.setSize(i);
        return;
      }
    this.icons.setSize(0);
  }

  /**
   * Leaves jiggle mode: items neither pinned nor locked start a 300 ms unjiggle tween, and
   * placeholder slots are cleared and removed. Folders keep their drawer and notify home, other
   * items lose their drawer and move animation. Ends in STATE_READY.
   */
  public void unjiggle() {
    releaseJigglingBuffers();
    for (int i = 0; i < this.icons.size(); i++) {
      AppItem ao = this.icons.get(i);
      if (ao == null)
        continue;
      ao.jiggleHost = this.jiggleDrawer;
      if ((!ao.pinned) && (!ao.locked)) {
        ao.unjiggleTween = new TweenAnimation();
        ao.unjiggleTween.start(100, 300, 0);
      }
      if ((ao.drawer != null) && ((ao.drawer instanceof PlaceholderDrawer))) {
        this.icons.set(i, null);
      }
      if ((ao instanceof IconPage)) {
        if (!Home.skipFolderDraw) {
          this.home.onFolderUnjiggled((IconPage)ao);
          invalidate();
        }
      }
      else {
        ao.drawer = null;
        ao.animation = null;
      }
    }
    removeNull();
    for (AppItem ao : this.icons) {
      if (ao != null) {
        if ((ao instanceof IconPage))
          continue;
        ao.drawer = null;
        ao.animation = null;
      }
    }
    this.state = STATE_READY;
    invalidate();
  }

  /**
   * Waits up to 1 s for each background task, ignoring any failure, and clears both slots whatever
   * the outcome.
   */
  public void waitForAllAsyncDraw()
  {
    BackBufferTask localBackBufferTask = this.asyncDraw.get();
    if (localBackBufferTask != null) {
      try {
        localBackBufferTask.get(1000L, TimeUnit.MILLISECONDS);
      } catch (Throwable localThrowable1) {
      }
      this.asyncDraw.set(null);
    }
    JigglePreloadTask localJigglePreloadTask = this.asyncDrawJiggling.get();
    if (localJigglePreloadTask != null) {
      try {
        localJigglePreloadTask.get(1000L, TimeUnit.MILLISECONDS);
      } catch (Throwable localThrowable2) {
      }
      this.asyncDrawJiggling.set(null);
    }
  }

  /**
   * Puts old in place of the first item equal to it, recycling the replaced instance. Folders get
   * the replacement through replaceItem only when old is not itself a folder.
   */
  public boolean change(AppItem old) {
    for (int i = 0; i < this.icons.size(); i++) {
      AppItem ao = this.icons.get(i);
      if (ao != null)
      {
        if (((ao instanceof IconPage)) && (!(old instanceof IconPage))) {
          if (((IconPage)ao).replaceItem(old, this.jiggleDrawer)) {
            return true;
          }} else {
          if (!ao.equals(old))
            continue;
          ao.recycle();
          this.jiggleDrawer.remove(ao);
          this.icons.set(i, old);
          dirty();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Stores every slot's location, null slots included, as itemCount * page + slot.
   */
  public void updateNonFolderLocation(LauncherDatabase db, int page) {
    for (int i = 0; i < this.icons.size(); i++)
      db.setItemLocation(this.icons.get(i), this.gridConfig.itemCount * page + i);
  }

  /**
   * A newly created folder holding one item and a FolderDrawer leaves the jiggle drawer; its item
   * gets an IconAnimator and the folder a FolderAnimatorCallback with an open handler.
   */
  public void processNewCreatedFolder(IconPage folder)
  {
    if ((folder.newlyCreated) && 
      (folder.size() == 1) && ((folder.drawer instanceof FolderDrawer))) {
      AppItem onlyItem = folder.getItem(0);
      this.jiggleDrawer.remove(folder);
      onlyItem.drawer = new IconAnimator(this.gridConfig, onlyItem);
      folder.drawer = new FolderAnimatorCallback(onlyItem, new FolderOpenHandler(this, folder, onlyItem));
    }
  }

  public void initItemScaleAnima(int begin, int duration, int delay)
  {
    this.mCurItemScaleAnima = new TweenAnimation();
    this.mCurItemScaleAnima.interpolator = new AccelerateDecelerateInterpolator();
    this.mCurItemScaleAnima.start(begin, duration, delay);
  }

  public void clearItemScaleAnima()
  {
    this.mCurItemScaleAnima = null;
  }

  /**
   * Returns 0 with no animation, the tween's progress while it updates, and -1 otherwise;
   * drawNormalHQ treats -1 as leaving mTransAlpha unchanged.
   */
  private float calcucateScale() {
    if (this.mCurItemScaleAnima == null) return 0.0F;
    if (this.mCurItemScaleAnima.update(SystemClock.uptimeMillis())) {
      return this.mCurItemScaleAnima.progress;
    }
    return -1.0F;
  }

  /**
   * Fills the lerp's fields directly; the start value is the current value, so the animation
   * begins exactly at startValue.
   */
  public void initItemPostScaleAnim(float startValue, float endValue, int duration, int delay)
  {
    this.mCurItemPositionScaleAnim = new LerpAnimation();
    this.mCurItemPositionScaleAnim.currentValue = startValue;
    this.mCurItemPositionScaleAnim.interpolator = new AccelerateDecelerateInterpolator();
    LerpAnimation anim = this.mCurItemPositionScaleAnim;
    anim.startValue = anim.currentValue;
    anim.endValue = endValue;
    anim.progress = 0.0F;
    anim.duration = duration;
    anim.startTime = SystemClock.uptimeMillis();
    anim.delay = delay;
  }

  public void clearItemPostScaleAnim()
  {
    this.mCurItemPositionScaleAnim = null;
  }

  /**
   * Returns 1, meaning no folder zoom, when no animation is active or it stopped updating.
   */
  private float calculatePositionScale() {
    if ((this.mCurItemPositionScaleAnim != null) && 
      (this.mCurItemPositionScaleAnim.update(SystemClock.uptimeMillis()))) {
      return this.mCurItemPositionScaleAnim.currentValue;
    }

    return 1.0F;
  }

  public void resetTextPaint()
  {
    this.paintText = null;
  }

  /**
   * Draws the page normally, then the jiggling icons over it.
   */
  private void drawSearchJiggleIcons(Canvas canvas) {
    drawNormalHQ(canvas, null);
    drawJiggleIcons(canvas);
  }

  /**
   * Scales from 100 to 90 percent over 500 ms; doScaleAnimation divides by 100, reaching 0.9 about
   * the top centre.
   */
  public void startScaleAnimation() {
    this.mScaleAnimation = new TweenAnimation();
    this.mScaleAnimation.startValue = 100.0F;
    this.mScaleAnimation.endValue = 90.0F;
    this.mScaleAnimation.progress = 0.0F;
    this.mScaleAnimation.duration = 500;
    this.mScaleAnimation.startTime = SystemClock.uptimeMillis();
    this.mScaleAnimation.delay = 0;
    invalidate();
  }

  private void doScaleAnimation(Canvas canvas) {
    if (this.mScaleAnimation != null) {
      long time = SystemClock.uptimeMillis();
      this.mScaleAnimation.update(time);
      float scale = this.mScaleAnimation.currentValue / 100.0F;
      Log.v("zoomindebug", "scale:" + scale + " value:" + this.mScaleAnimation.currentValue);
      canvas.scale(scale, scale, getWidth() / 2, 0.0F);
      if (this.mScaleAnimation.progress != 1.0F)
        invalidate();
    }
  }

  /**
   * Loads missing icons column by column, left to right or right to left, before jiggling starts.
   * It checks for cancellation before each item and releases its own ItemRemover when it stops.
   * The page is held weakly.
   */
  private static final class JigglePreloadTask extends AsyncTask<Void, Object, Object>
  {
    public Runnable onFinished;
    private boolean ascending;
    private ItemRemover drawer;
    public boolean finished = false;
    private WeakReference<SpringBoardPage> pageRef;

    public JigglePreloadTask(SpringBoardPage page, ItemRemover jiggleDrawer, boolean ascending) {
      this.pageRef = new WeakReference(page);
      this.drawer = jiggleDrawer;
      this.ascending = ascending;
    }

    protected Object doInBackground(Void[] params)
    {
      return prepareJiggleBuffers();
    }

    /**
     * Drops the listener and clears the page's slot so a new preload can start.
     */
    protected void onCancelled()
    {
      this.onFinished = null;
      this.finished = true;
      SpringBoardPage page = this.pageRef.get();
      if (page != null)
        page.asyncDrawJiggling.set(null);
    }

    /**
     * Runs the listener once on the UI thread, then frees the page's slot.
     */
    protected void onPostExecute(Object result)
    {
      if (this.onFinished != null) {
        this.onFinished.run();
        this.onFinished = null;
      }
      SpringBoardPage page = this.pageRef.get();
      if (page != null)
        page.asyncDrawJiggling.set(null);
    }

    private Void prepareJiggleBuffers()
    {
      SpringBoardPage page = this.pageRef.get();
      if (page == null) {
        this.finished = true;
      } else {
        for (int step = 0; step < page.gridConfig.columns; step++) {
          int column = this.ascending ? step : page.gridConfig.columns - 1 - step;

          for (int row = 0; row < page.gridConfig.rows; row++) {
            int index = row * page.gridConfig.columns + column;
            if (index >= page.icons.size())
              continue;
            if (isCancelled()) {
              this.finished = true;
              this.drawer.release();
              this.drawer = null;
              return null;
            }
            AppItem localAppItem = page.icons.get(index);
            if ((localAppItem != null) && (localAppItem.icon == null)) {
              page.iconCache.loadIcon(localAppItem);
            }
          }
        }
        this.drawer.release();
        this.drawer = null;
        this.finished = true;
      }return null;
    }
  }

  /**
   * Runs drawBackBuffer off the UI thread, holding the page weakly. An OutOfMemoryError is
   * swallowed so onPostExecute still clears asyncDraw.
   */
  private final class BackBufferTask extends AsyncTask<Object, Object, Object>
  {
    private WeakReference<SpringBoardPage> pageRef;

    public BackBufferTask(SpringBoardPage page)
    {
      this.pageRef = new WeakReference(page);
    }

    protected Object doInBackground(Object[] params) {
      SpringBoardPage page = this.pageRef.get();
      if (page != null)
        try {
          page.drawBackBuffer();
        }
        catch (OutOfMemoryError localOutOfMemoryError)
        {
        }
      return null;
    }

    protected void onPostExecute(Object result) {
      SpringBoardPage page = this.pageRef.get();
      if (page != null)
        page.asyncDraw.set(null);
    }
  }

  /**
   * Loads missing icons for the page: plain items first, then folders sorted by
   * ItemOrderComparator. It redraws after each load while the page is active and once more at the
   * end. A task runs once, so drawNormalHQ replaces a finished one.
   */
  final class IconLoadTask extends AsyncTask<Void, Void, Void>
  {
    private SpringBoardPage page;

    public IconLoadTask(SpringBoardPage page)
    {
      this.page = page;
    }

    protected Void doInBackground(Void[] params)
    {
      Vector folders = new Vector();

      Vector localVector = (Vector)this.page.getIcons();
      for (int i = 0; i < localVector.size(); i++) {
        AppItem localAppItem = (AppItem)localVector.get(i);
        if ((localAppItem != null) && (localAppItem.icon == null)) {
          if ((localAppItem instanceof IconPage)) {
            folders.add(localAppItem);
          } else {
            SpringBoardPage.this.iconCache.loadIcon(localAppItem);
            publishProgress(params);
          }
        }
      }
      if (!folders.isEmpty()) {
        Collections.sort(folders, new ItemOrderComparator(this));
        for (int i = 0; i < folders.size(); i++) {
          AppItem localAppItem = (AppItem)folders.get(i);
          if (localAppItem.icon == null) {
            SpringBoardPage.this.iconCache.loadIcon(localAppItem);
            publishProgress(params);
          }
        }
      }

      return null;
    }

    protected void onPostExecute(Void result) {
      this.page.invalidate();
    }

    /**
     * Posts the redraw only for the active page.
     */
    protected void onProgressUpdate(Void[] values) {
      super.onProgressUpdate(values);
      if (SpringBoardPage.this.home.isActivePage(SpringBoardPage.this)) {
        this.page.postInvalidate();
      }
    }

    public final boolean isPending() {
      return getStatus() == AsyncTask.Status.PENDING;
    }
  }
}
