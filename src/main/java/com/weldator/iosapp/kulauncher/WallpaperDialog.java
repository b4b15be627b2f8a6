/*
 * Fullscreen dialog that previews a wallpaper image and applies it. showPreview loads the image,
 * attaches a PhotoViewAttacher and wires the cancel and set buttons. SetClickListener opens the
 * options, and WallpaperOptionListener crops the visible part into wallpaperBitmap. It then runs a
 * save or set Runnable inside ApplyWallpaperTask and stores the chosen key with alpha in
 * LauncherPrefs. ApplyWallpaperTask shows a progress dialog, runs the Runnable on a worker thread,
 * then dismisses both dialogs.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class WallpaperDialog extends BaseDialog
{
    /**
     * Runs one Runnable on the AsyncTask worker thread behind a progress dialog that cannot be
     * cancelled, then closes this wallpaper dialog.
     */
    public final class ApplyWallpaperTask extends AsyncTask<Object, Object, Object>
    {

        private Context context;
        private Runnable task;

        protected final Object doInBackground(Object... aobj)
        {
            long start = System.currentTimeMillis();
            if (task != null)
            {
                task.run();
            }
            // Example: 300 ms of work sleeps 700 ms more; 1500 ms of work does not sleep.
            long l = System.currentTimeMillis() - start;
            // keep the progress dialog up for at least one second
            if (l < 1000L)
            {
                try
                {
                    Thread.sleep(1000L - l);
                }
                catch (InterruptedException interruptedexception)
                {
                    // An interrupted sleep only ends the wait early.
                    interruptedexception.printStackTrace();
                }
            }
            return null;
        }

        protected final void onPostExecute(Object obj)
        {
            super.onPostExecute(obj);
            // progressDialog is the outer dialog's field, so the reference is cleared once it is
            // dismissed.
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
            progressDialog = null;
            // The outer dismiss recycles wallpaperBitmap, and it runs only after the Runnable has
            // used that bitmap.
            dismiss();
        }

        protected final void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is built on the outer dialog's context, while its message comes from the
            // task's own context.
            ProgressDialog progressdialog = new ProgressDialog(WallpaperDialog.this.context);
            progressdialog.setMessage(context.getResources().getString(R.string.Setting_WP));
            progressdialog.setCancelable(false);
            progressDialog = progressdialog;
            progressDialog.show();
        }

        public ApplyWallpaperTask(Context context1, Runnable runnable)
        {
            context = context1;
            task = runnable;
        }
    }


    /**
     * Last image path passed to showPreview.
     */
    private String currentPath;
    private Dialog progressDialog;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Crop taken from the scaler when an option is clicked; recycled and cleared in dismiss.
     */
    Bitmap wallpaperBitmap;
    /**
     * Option sheet built by SetClickListener and dismissed by WallpaperOptionListener.
     */
    BaseDialog optionsDialog;
    PhotoViewAttacher imageScaler;
    /**
     * Preference key of the last option clicked, empty until one is.
     */
    String pendingKey;
    /**
     * Value stored under the chosen key: a negative value is stored as 0xff. It also picks the
     * preview prompt.
     */
    public int alpha;
    Context context;

    public WallpaperDialog(Context context1)
    {
        this(context1, (byte)0);
    }

    public WallpaperDialog(Context context1, byte byte0)
    {
        super(context1, R.style.Dialog_Fullscreen);
        pendingKey = "";
        alpha = -1;
        currentPath = "";
        context = context1;
        // Display options: sampled decoding, the default wallpaper drawable while loading, for
        // empty URIs and on failure, memory and disk caching, EXIF orientation and ARGB_8888
        // bitmaps.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.showImageOnLoading(R.drawable.wallpaper_item_default);
        builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
        builder.showImageOnFail(R.drawable.wallpaper_item_default);
        builder.resetViewBeforeLoading(true);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder = builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new SimpleBitmapDisplayer());
        displayOptions = builder.build();
        imageLoader = ImageLoader.getInstance();
    }

    final void applyWallpaperSetting(String s, int i)
    {
        // A null or empty key, as a cancel click passes, stores nothing.
        if (s == null || s.equals(""))
        {
            return;
        }
        // The both key also stores the value under the home and lock-screen keys, then under
        // itself; e.g. alpha -1 writes 0xff to all three keys.
        if (s.equals("conf_both_wallpaper"))
        {
            applyWallpaperSetting("conf_launcher_wallpaper", i);
            applyWallpaperSetting("_wallpaperbg", i);
        }
        if (i < 0)
        {
            i = 0xff;
        }
        LauncherPrefs.setIntPref(context, s, i);
    }

    public final void dismiss()
    {
        // Runs from the cancel button and from ApplyWallpaperTask; the dialog closes first, then
        // the scaler is cleaned up and the crop recycled.
        super.dismiss();
        if (imageScaler != null)
        {
            imageScaler.cleanup();
        }
        if (wallpaperBitmap != null)
        {
            wallpaperBitmap.recycle();
            wallpaperBitmap = null;
        }
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    /**
     * s is shown directly or, as a path, loaded asynchronously; flag sets whether the preview can
     * be zoomed.
     */
    public final void showPreview(String s, boolean flag)
    {
        View view = getLayoutInflater().inflate(R.layout.wallpaper_preview, null);
        ImageView imageview = (ImageView)view.findViewById(R.id.wp_preview);
        LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.loading);
        if ((Object)s instanceof Bitmap)
        {
            imageview.setImageBitmap((Bitmap)(Object)s);
        } else
        if (s instanceof String)
        {
            // The path is remembered and loaded with WallpaperPreviewLoadListener, which toggles
            // the loading view and sets a screen-scaled image.
            currentPath = (String)s;
            imageLoader.loadImage((String)s, displayOptions, new WallpaperPreviewLoadListener(this, linearlayout, imageview));
        }
        // The scaler is attached before the load completes and is the source of the crop taken
        // when an option is clicked.
        imageScaler = new PhotoViewAttacher(imageview);
        imageScaler.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageScaler.setZoomable(flag);
        TextView textview = (TextView)view.findViewById(R.id.prompt);
        // A negative alpha shows the trans_scale prompt, any other value the preview prompt.
        if (alpha < 0)
        {
            textview.setText(R.string.trans_scale);
        } else
        {
            textview.setText(R.string.wallpaper_preview);
        }
        ((Button)view.findViewById(R.id.cancel)).setOnClickListener(new CancelClickListener(this));
        ((Button)view.findViewById(R.id.set)).setOnClickListener(new SetClickListener(this));
        // Matches the fullscreen dialog style.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
