/*
 * Fills horizontal rows that pair a ListEntry's title and background icon with an on or off switch
 * image. The switch state is read from the boolean preference named by the entry's key, and falls
 * back to the entry's defaultValue. New rows are sized from the display width, which is measured
 * once when the adapter is built.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class OtherListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ListEntry> items;
	private int displayWidth;
	public OtherListAdapter(Context context, List<ListEntry> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		OtherViewHolder holder = null;

		if (convertView == null) {
			holder = new OtherViewHolder();
			convertView = inflater.inflate(R.layout.horizontal_list_item_for_other, null);
			holder.image = (ImageView)convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView)convertView.findViewById(R.id.text_list_item);
			holder.toggle = (ImageView)convertView.findViewById(R.id.img_list_item_switch);
			convertView.setTag(holder);
			// Each new row is a fifth of the display width by 100 pixels, so on a display 1080
			// pixels wide a row is 216 by 100.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth / 5, 100);
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (OtherViewHolder)convertView.getTag();
		}
		ListEntry item = items.get(position);
		holder.title.setText(item.title);
		holder.image.setBackgroundResource(item.iconRes);

		// The preference is read on every bind, so a value stored elsewhere shows up the next time
		// the row is rebound.
		if(LauncherPrefs.getBooleanPref(context, item.key, item.defaultValue)) {
			holder.toggle.setImageResource(R.drawable.preview_mode_other_on);
		} else {
			holder.toggle.setImageResource(R.drawable.preview_mode_other_off);
		}
		
		return convertView;
	}
	
	private final static class OtherViewHolder {
		TextView title;
		ImageView image;
		ImageView toggle;
	}

}
