/*
 * Builds list rows that show an IconTitleItem's icon and title, and reuses a recycled row only
 * when its tag holds this adapter's view holder. Each newly inflated row gets the measurer's
 * typeface and an icon sized by itemWidth and itemHeight. Its icon view is kept through a weak
 * reference, so clearImageCache, which finalize also runs, can detach and clear the images of rows
 * that still exist.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public final class AppListAdapter <T extends IconTitleItem> extends ArrayAdapter<T>
{
	//Array of weak-references to Views scheduled for recycling
	private Vector<WeakReference<ImageView>> imageViews
		= new Vector<WeakReference<ImageView>>();
	
	//The wanted size of cell
	int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Both sizes default to WRAP_CONTENT and are read only when a row is inflated, so changing
	 * them later leaves rows that already exist at their old size.
	 */
	int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	private TextMeasurer fontProvider;

	public AppListAdapter(Context context, TextMeasurer textMeasurer, List<T> objects)
	{
		super(context, 0, objects);
		
		this.fontProvider = textMeasurer;
	}

	public final synchronized void clearImageCache()
	{
		// Entries whose view was already collected return null from get() and are skipped.
		for(int i = 0; i < imageViews.size(); i++)
		{
			ImageView iv = imageViews.get(i).get();
			
			if(iv != null)
			{
				Drawable draw = iv.getDrawable();
				
				if(draw != null)
				{
					// Clearing the callback stops the drawable from keeping a reference back to
					// its view.
					draw.setCallback(null);
				}
				
				iv.setImageDrawable(null);
			}
		}
		
		imageViews.clear();
	}
	
	@Override
	protected final void finalize() throws Throwable
	{
		clearImageCache();
		
		super.finalize();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		
		AppViewHolder holder = null;
		
		// 检查是否有Cache区
		if (convertView != null) {
			view = convertView;

			Object tag = view.getTag();

			if (tag instanceof AppViewHolder) {
				holder = (AppViewHolder) tag;
			} else {
				// A recycled row with any other tag is dropped, and a fresh one is inflated below.
				view = null;
			}

		}

		if (null == view) {
			// getContext() must be an Activity here, because its layout inflater is used.
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.list_item_app_management, null);

			holder = new AppViewHolder();

			holder.icon = (ImageView) view.findViewById(R.id.imageAppIcon);
			holder.title = (TextView) view.findViewById(R.id.textAppTitle);
			holder.title.setTypeface(fontProvider.getTypeface());

			RelativeLayout.LayoutParams iconLayout =
				(RelativeLayout.LayoutParams)holder.icon.getLayoutParams();
			iconLayout.width = itemWidth;
			iconLayout.height = itemHeight;

			holder.icon.setLayoutParams(iconLayout);

			view.setTag(holder);
			
			imageViews.add(new WeakReference<ImageView>(holder.icon));
		}

		IconTitleItem app = this.getItem(position);

		holder.icon.setImageDrawable(app.getIcon(view.getResources()));				
		holder.title.setText(app.getTitle());

		return view;
	}

	/**
	 * 
	 * ViewHolder
	 * 
	 */
	private final static class AppViewHolder {

	    public ImageView icon;

	    public TextView title;
	}
}
