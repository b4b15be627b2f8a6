/*
 * Full-screen dialog that previews a wallpaper source, either a Bitmap shown directly or a Uri
 * loaded asynchronously through PreviewImageCallback, under a PhotoViewAttacher for zoom and pan.
 * The set button crops the visible rectangle, and saveWallpaper runs SaveWallpaperRunnable inside
 * a PreviewLoadTask. That task shows a progress dialog for at least one second, then dismisses
 * both it and this dialog. The listeners and callback use the package-private fields directly, so
 * createPreviewView must run before set is pressed, since it creates previewScaler.
 */
package com.weldator.iosapp.lockscreen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.weldator.iosapp.lockscreen.util.PrefsHelper;
import com.weldator.lockscreen.R;

public final class WallpaperPreviewDialog extends MenuDialog
{
  /**
   * Holds the last crop taken by SetWallpaperClickListener from the visible preview.
   */
  Bitmap bitmap;
  /**
   * Progress dialog of the running PreviewLoadTask; it is null before a save starts and after it
   * ends.
   */
  private Dialog loadingDialog;
  Context context;
  private DisplayImageOptions imageOptions;
  private ImageLoader imageLoader;
  /**
   * A negative mode selects the scale prompt in createPreviewView and is stored as 255 by
   * saveWallpaperPref.
   */
  int mode = -1;
  PhotoViewAttacher previewScaler;
  /** The still's place in the grid, when the preview shows one. */
  int position;

  public WallpaperPreviewDialog(Context context, int theme)
  {
    super(context, theme);
    this.context = context;

    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    builder.imageScaleType(ImageScaleType.NONE_SAFE);
    builder.showImageOnLoading(R.drawable.wallpaper_item_default);
    builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
    builder.showImageOnFail(R.drawable.wallpaper_item_default);
    builder.cacheInMemory(true);
    builder.cacheOnDisk(true);
    builder.considerExifParams(true);
    this.imageOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
    this.imageLoader = ImageLoader.getInstance();
  }

  public WallpaperPreviewDialog(Context context) {
    this(context,R.style.lockscreen_Dialog_Fullscreen);
  }

  protected final void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
    }

    /**
     * Stores alpha as an int preference keyed by name through PrefsHelper; a null or empty name
     * stores nothing. Example: ("_wallpaperbg", -1) stores 255.
     */
    final void saveWallpaperPref(String name, int alpha) {
      if ((name == null) || (name.equals(""))) {
          return;
      }
      // a negative alpha means fully opaque
      if (alpha < 0)
          alpha = 255;
      PrefsHelper.putInt(this.context, name, alpha);
    }

    final String saveWallpaper(Bitmap bitmap) {
      // Returns as soon as the task starts, so the file may not be written yet when the caller
      // stores the preference; doInBackground never reads the string argument.
      new PreviewLoadTask(this.context,new SaveWallpaperRunnable(this, bitmap)).execute("");
      // name under which the saved wallpaper is handed to saveWallpaperPref
      return "_wallpaperbg";
    }

    /**
     * Inflates the preview layout and fills its ImageView: a Bitmap source is set at once, a Uri
     * is loaded asynchronously and drawn by PreviewImageCallback, and any other type sets no image
     * here. zoomable switches PhotoViewAttacher zoom on or off.
     */
    final View createPreviewView(Object source, boolean zoomable) {

      View view = getLayoutInflater().inflate(R.layout.lockscreen_wallpaper_preview, null);
      ImageView imageView = (ImageView)view.findViewById(R.id.wp_preview);
      if ((source instanceof Bitmap))
          imageView.setImageBitmap((Bitmap)source);
      else if ((source instanceof Uri))
          this.imageLoader.loadImage(((Uri)source).toString(), (DisplayImageOptions)null, new PreviewImageCallback(this, source, imageView));

      this.previewScaler = new PhotoViewAttacher(imageView);
      this.previewScaler.setScaleType(ImageView.ScaleType.CENTER_CROP);
      this.previewScaler.setZoomable(zoomable);
      TextView promptView = (TextView)view.findViewById(R.id.prompt);
      if (this.mode < 0)
          promptView.setText(R.string.lockscreen_trans_scale);
      else
          promptView.setText(R.string.lockscreen_wallpaper_preview);
      ((Button)view.findViewById(R.id.cancel)).setOnClickListener(new CancelClickListener(this));
      ((Button)view.findViewById(R.id.set)).setOnClickListener(new SetWallpaperClickListener(this));
      return view;
    }

    final Dialog createLoadingDialog(String message)
    {
      ProgressDialog progressDialog = new ProgressDialog(this.context);
      progressDialog.setMessage(message);
      // Not cancelable, so back cannot close it; only PreviewLoadTask.onPostExecute dismisses it.
      progressDialog.setCancelable(false);
      return progressDialog;
    }

    /**
     * Also releases the PhotoViewAttacher; the null check covers a dismiss that happens before
     * createPreviewView has run.
     */
    public final void dismiss() {
      super.dismiss();
      if (this.previewScaler != null)
          this.previewScaler.cleanup();

    }

    /**
     * Returns the media store orientation column for the image, or 0 when the query gives no
     * cursor, no row or no such column. PreviewImageCallback treats 0 as no rotation.
     */
    int readOrientation(Uri uri)
    {
      Cursor cursor = MediaStore.Images.Media.query(this.context.getContentResolver(), uri, new String[] { "orientation" });
      if (cursor != null) {
          int column = cursor.getColumnIndex("orientation");
          int orientation = cursor.moveToFirst() && column >= 0 ? cursor.getInt(column) : 0;
          cursor.close();
          return orientation;
      }

      return 0;
    }

    /**
     * Runs one Runnable on a background thread behind a non-cancelable progress dialog, then
     * dismisses that dialog and the preview; it ignores its params and returns null.
     */
    public final class PreviewLoadTask extends AsyncTask<Object, Object, Object>
    {
      private Runnable task;
      private Context context;

      public PreviewLoadTask(Context context, Runnable task){
          this.context = context;
          this.task = task;
      }

      protected final void onPreExecute()
      {
          super.onPreExecute();
          WallpaperPreviewDialog.this.loadingDialog = WallpaperPreviewDialog.this.createLoadingDialog(this.context.getResources().getString(R.string.lockscreen_Setting_WP));
          WallpaperPreviewDialog.this.loadingDialog.show();
      }
      protected final Object doInBackground(Object[] params) {
          long startTime = System.currentTimeMillis();
          if (this.task != null)
            this.task.run();

          long endTime = System.currentTimeMillis();

          long elapsed = endTime-startTime;
          // keep the progress dialog visible for at least one second
          if (elapsed < 1000L)
              try {
                  // Example: a save that takes 300 ms sleeps 700 ms more, while one that takes
                  // 1200 ms does not sleep.
                  Thread.sleep(1000L-elapsed);
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }

          return null;
      }

      protected final void onPostExecute(Object result)

      {
          super.onPostExecute(result);
          if (WallpaperPreviewDialog.this.loadingDialog != null)
              WallpaperPreviewDialog.this.loadingDialog.dismiss();

          WallpaperPreviewDialog.this.loadingDialog = null;
          // Closing the preview goes through this class's dismiss, which also cleans up
          // previewScaler.
          WallpaperPreviewDialog.this.dismiss();
      }
    }
}
