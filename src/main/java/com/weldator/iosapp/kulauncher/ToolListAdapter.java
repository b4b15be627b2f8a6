/*
 * Fills horizontal tool rows from ListEntry items, showing each entry's title and setting its icon
 * resource as the image view's background. A row is inflated and tagged with its holder on first
 * use, and recycled rows are rebound through that tag.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class ToolListAdapter  extends BaseAdapter{
	private Context context;
	private List<ListEntry> items;
	private LayoutInflater inflater;
	int selectedIndex = 0;
	private int displayWidth;
	public ToolListAdapter(Context contex, List<ListEntry> items) {
		this.context = contex;
		this.items = items;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		displayWidth = wm.getDefaultDisplay().getWidth();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, not the ListEntry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToolViewHolder holder = null;
		if(convertView == null) {
			holder = new ToolViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_tools, null);
			
			holder.icon = (ImageView)convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView)convertView.findViewById(R.id.text_list_item);			
			convertView.setTag(holder);
		
		}else {
			holder = (ToolViewHolder)convertView.getTag();
		}
		
		holder.title.setText(items.get(position).title);
		// The icon is applied as the background, so it is stretched to the view's bounds instead
		// of being scaled as an image source.
		holder.icon.setBackgroundResource(items.get(position).iconRes);
		
		return convertView;
	}
	
	private final static class ToolViewHolder {
		TextView title;
		ImageView icon;
	}
}
