/*
 * Fills horizontal effect rows from a list of ListEntry items. Each row is inflated with a title,
 * an icon and a selection mark on first use, and reused through its tagged holder after that. The
 * selection mark is set by comparing each entry's key with DeviceModel.current(), not by
 * selectedIndex. The constructor also builds Universal Image Loader options with a default
 * placeholder and with memory and disk caching.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * Adapter for effect entries. The row whose key equals DeviceModel.current() shows the selected
 * mark.
 */
public final class EffectListAdapter extends BaseAdapter{
	private Context context;
	private List<ListEntry> items;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	int selectedIndex = -1;

	public EffectListAdapter(Context context, List<ListEntry> items) {
		this.context = context;
		this.items = items;
		DisplayImageOptions.Builder 
			builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.wallpaper_item_default);
		builder.showImageForEmptyUri(R.drawable.wallpaper_item_default);
		builder.showImageOnFail(R.drawable.wallpaper_item_default);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		displayOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build()
		;
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return items.size();
	}

	
	public Object getItem(int position) {
		// Returns the position itself, not the ListEntry, so getItem and getItemId give the same
		// number.
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		EffectViewHolder holder = null;
		if(convertView == null) {
			holder = new EffectViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_effect, null);
			holder.image = (ImageView)convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView)convertView.findViewById(R.id.text_list_item);
			holder.selectedMark = (ImageView)convertView.findViewById(R.id.img_list_item_selected);
			convertView.setTag(holder);
		}else {
			// A recycled view is assumed to carry an EffectViewHolder tag, which holds because
			// every row inflated here is given one.
			holder = (EffectViewHolder)convertView.getTag();
		}
		holder.title.setText(items.get(position).title);
		holder.image.setImageResource(items.get(position).iconRes);
		
		// Each entry's key must be non-null. A match shows the mark and any other key hides it
		// with GONE, so a reused row does not keep a stale mark.
		if(items.get(position).key.equals(DeviceModel.current()))
		{
			holder.selectedMark.setVisibility(View.VISIBLE);
		}else {
			holder.selectedMark.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private final static class EffectViewHolder{
		TextView title;
		ImageView image;
		ImageView selectedMark;
	}

}
