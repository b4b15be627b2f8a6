package com.weldator.iosapp.lockscreen;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldator.common.activity.BaseActivity;
import com.weldator.common.view.CommonTitleBar;

public class LocalWallpaperActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private MenuDialog previewDialog;
    /**
     * Screen size in pixels, set in onCreate and read by the adapter to size each grid cell.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Resource ids in array order; a grid position is used directly as an index into this array.
     */
    private int wallpaperResIds[];
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    private CommonTitleBar titleBar;
    private GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.weldator.lockscreen.R.layout.lockscreen_activity_local_wallpaper);

        Point outSize = new Point();
        Display d = getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
        // deprecated getWidth and getHeight.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2)
            d.getSize(outSize);
        else
            outSize.set(d.getWidth(), d.getHeight());
        screenWidth = outSize.x;
        screenHeight = outSize.y;

        // Must be filled before the adapter is set below, because getCount reads its length.
        wallpaperResIds = getResourceIds(com.weldator.lockscreen.R.array.local_wallpapers_array);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(com.weldator.lockscreen.R.drawable.wallpaper_item_default);
        builder.showImageForEmptyUri(com.weldator.lockscreen.R.drawable.wallpaper_item_default);
        builder.showImageOnFail(com.weldator.lockscreen.R.drawable.wallpaper_item_default);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail memory
        // at the cost of alpha.
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
        // The library singleton must already be initialised with a configuration before
        // displayImage is called.
        imageLoader = ImageLoader.getInstance();

        // Uses the title bar that BaseActivity supplies through commonTitleBar.
        titleBar = commonTitleBar;
        titleBar.setLeftText(com.weldator.lockscreen.R.string.str_bgwallpaper);
        titleBar.setTitleText(com.weldator.lockscreen.R.string.lockscreen_preset);

        gridView = (GridView) this.findViewById(com.weldator.lockscreen.R.id.wallpaper_grid);
        gridView.setAdapter(new WallpaperAdapter());
        gridView.setOnItemClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the closing transition slides from left to right.
        overridePendingTransition(com.weldator.lockscreen.R.anim.slide_in_from_left_to_right, com.weldator.lockscreen.R.anim.slide_out_from_left_to_right);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //获取本地静态图片资源
    private int[] getResourceIds(int arrayId) {
        // 0 is never a valid resource id, so null is returned without reading resources.
        if(arrayId == 0){
            return null;
        }else{
            TypedArray array = getResources().obtainTypedArray(arrayId);
            int[] resIds = new int[array.length()];
            for(int i = 0; i < resIds.length; i++){
                // An entry that is not a resource reference yields the default 0.
                resIds[i] = array.getResourceId(i, 0);
            }
            // TypedArray must be recycled after use and not read afterwards.
            array.recycle();
            return resIds;
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new dialog is made on every tap; the cast below requires WallpaperPreviewDialog to be
        // a MenuDialog subtype.
        previewDialog = new WallpaperPreviewDialog(this, com.weldator.lockscreen.R.style.lockscreen_Dialog_Fullscreen);
        WallpaperPreviewDialog dialog = (WallpaperPreviewDialog) previewDialog;
        int resId = wallpaperResIds[position];
        // decode the chosen wallpaper and show it full screen in the preview dialog
        Bitmap bitmap = BitmapFactory.decodeResource(dialog.context.getResources(), resId);
        // If decoding fails, the dialog is still shown but without the preview content view.
        if (bitmap != null) {
            dialog.position = position;
            dialog.bitmap = bitmap;
            dialog.setContentView(dialog.createPreviewView(bitmap, false),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        previewDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The first back press dismisses the preview and clears the field; the next press falls
        // through to leave the activity.
        if(previewDialog != null && previewDialog.isShowing()){
            if(previewDialog != null){
                previewDialog.dismiss();
            }
            previewDialog = null;
        }else{
            super.onBackPressed();
            finish();
        }
    }

    private final class WallpaperAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return wallpaperResIds.length;
        }
        @Override
        public final Object getItem(int position) {
            // Returns no item; clicks use the position to read wallpaperResIds directly.
            return null;
        }
        @Override
        public final long getItemId(int id) {
            return id;
        }
        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a holder only for new views; recycled views reuse the holder
            // stored in their tag.
            if (view == null) {
                view = getLayoutInflater().inflate(com.weldator.lockscreen.R.layout.locksceen_item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.thumbnail = (ImageView) view.findViewById(com.weldator.lockscreen.R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
            // Integer division with a 3-pixel gap; on a 1080x1920 screen a cell is 1080/3-3 = 357
            // wide and 1920/4-3 = 477 high, giving three columns.
            lp.width = screenWidth/3 - 3;
            lp.height = (screenHeight /4 - 3);
            imageLoader.displayImage("drawable://" + wallpaperResIds[position], holder.thumbnail, displayOptions);

            return view;
        }
        final class ViewHolder {
            ImageView thumbnail;
        }
    }
}
