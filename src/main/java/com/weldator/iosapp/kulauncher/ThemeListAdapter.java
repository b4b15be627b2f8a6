/*
 * Lists themes in a horizontal row and adds one extra tile at the end for more themes. Each theme
 * row sets its title and posts a ThemeImageTask, which loads and applies the preview after getView
 * returns. The row at selectedIndex is marked as selected. The trailing tile shows a fixed title
 * and an image chosen by BuildFlags.alternateEdition.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.config.BuildFlags;
import com.weldator.themestore.model.Theme;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {
	Context context;
	List<Theme> themes;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * -1 selects no theme row, because positions start at 0.
	 */
	int selectedIndex = -1;
	int imageWidth;
	int imageHeight;

	public ThemeListAdapter(Context context, List<Theme> themes) {
		this.themes = themes;
		this.context = context;
		DisplayImageOptions.Builder 
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.wallpaper_item_default);
		builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
		builder.showImageOnFail(R.drawable.wallpaper_item_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		displayOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// One more than the list size: with 3 themes the count is 4, positions 0 to 2 are themes
		// and position 3 is the trailing tile.
		return themes.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeViewHolder holder = null;
		if(convertView == null) {
			holder = new ThemeViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_theme,
					parent,false);
			holder.image = (ImageView)convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView)convertView.findViewById(R.id.text_list_item);
			convertView.setTag(holder);			
		}else {
			holder = (ThemeViewHolder)convertView.getTag();
		}
		
		if(position != themes.size()) {
			Theme theme = themes.get(position);
			holder.title.setText(theme.title);
			// A Handler built with no arguments posts to the current thread's looper, which here
			// is the thread calling getView, so the task runs there after the current work ends.
			Handler handler = new Handler();
			handler.post(new ThemeImageTask(this, theme,
					holder));

			if(position == selectedIndex) {
				convertView.setSelected(true);
			}else {
				convertView.setSelected(false);
			}

		}else {
			holder.title.setText(R.string.more_themes);
			holder.image.setImageResource(BuildFlags.alternateEdition ? R.drawable.one_launcher_theme_store : R.drawable.weldator_theme);
			// The trailing tile is never shown as selected, even when selectedIndex points at it.
			convertView.setSelected(false);
		}
		
		return convertView;
	}
	
	
	final static class ThemeViewHolder{
		TextView title;
		ImageView image;
	}


}
