/*
 * Lists wallpaper thumbnails after a leading tile for getting more wallpapers. The constructor
 * inserts a placeholder at index 0 of the caller's own list, so each real wallpaper moves up one
 * position and the size already counts the tile. Real entries are loaded by Universal Image Loader
 * from their drawable resource id, with a default image shown while loading, for an empty URI or
 * on failure.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 
 * 列表文件应当使用BaseAdapter生成适配器，而 ArrayAdapter 是
 * 作为对BaseAdapter的封装。差别在于，ArrayAdapter在进行数据
 * 传递时，使用T 而BaseAdapter则是使用Object对象，在使用前需
 * 要进行强转。
 * 
 */
public final class WallpaperListAdapter  extends BaseAdapter{
	private Context context;
	private List<ListEntry> items;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private int selectedIndex = -1;

	public WallpaperListAdapter(Context context, List<ListEntry> items) {
		this.context = context;
		this.items = items;
		// The list passed in is changed: afterwards items.get(1) holds what the caller had at
		// index 0, and building two adapters on one list adds two placeholders.
		this.items.add(0, new ListEntry(null, 0,
				null, false));
		DisplayImageOptions.Builder 
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.wallpaper_item_default);
		builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
		builder.showImageOnFail(R.drawable.wallpaper_item_default);
		builder.imageScaleType(ImageScaleType.NONE_SAFE);
		builder.considerExifParams(true);
		displayOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build()
		;
		imageLoader = ImageLoader.getInstance();
		// The shared loader's memory cache is emptied each time an adapter is built.
		imageLoader.clearMemoryCache();
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {

		return items.size();
	}

	
	@Override
	public Object getItem(int position) {

		// Returns the ListEntry, including the placeholder at position 0.
		return items.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WallpaperViewHolder holder = null;
		if(convertView == null)
		{
			holder = new WallpaperViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_wallpaper, null);
			holder.image = (ImageView)convertView.findViewById(R.id.img_list_item);
			holder.background = (View)convertView.findViewById(R.id.img_list_layout);
			convertView.setTag(holder);
		}else {
			holder = (WallpaperViewHolder)convertView.getTag();
		}

		if(position == 0){
			// Resource 0 removes the frame background, so the leading tile is drawn without the
			// wallpaper frame.
			holder.background.setBackgroundResource(0);
			holder.image.setImageResource(R.drawable.preview_mode_more_wallpaper);
		}else{
			holder.background.setBackgroundResource(R.drawable.preview_mode_wallpaper_bg);
			imageLoader.displayImage("drawable://" + items.get(position).iconRes,
					holder.image, displayOptions);
		}
		return convertView;
	}
	
	private final static class WallpaperViewHolder{
		ImageView image;
		View background;
	}

}
