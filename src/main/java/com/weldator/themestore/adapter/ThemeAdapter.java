/*
 * Grid adapter over a private copy of a theme list. ThemeConfig.copyThemes fills the copy at
 * construction and in updateThemes, so hot themes drop out once the filter is enabled. Each
 * getView inflates a new row and shows the title and any hot tag. It posts a BitmapLoadTask to
 * fill the thumbnail, and shows the applied badge when the theme's package name matches the
 * "applying_now" preference. context, bitmap and displayIndex are left package-visible for that
 * task.
 */
package com.weldator.themestore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.themestore.R;
import com.weldator.themestore.ThemeConfig;
import com.weldator.themestore.model.Theme;

import java.util.ArrayList;
import java.util.List;

public final class ThemeAdapter extends BaseAdapter {

    private List<Theme> themes = new ArrayList<Theme>();
    
    Context context;
    Bitmap bitmap;
    /**
     * Passed unchanged to ImageLoader.loadBitmap for every row.
     */
    public int displayIndex;
    public ThemeAdapter(Context context, List<Theme> themes) {
        this.context = context;
        // The themes are copied, so later changes to the caller's list are not seen until
        // updateThemes.
        ThemeConfig.copyThemes(this.themes, themes);
        
    }

    public final void updateThemes(List<Theme> themes) {
        ThemeConfig.copyThemes(this.themes,themes);
        // Redraws the grid from the new copy.
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return themes.size();
    }

    @Override
    public final Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row.
        View view = View.inflate(context, R.layout.gridview_item, null);
        ThemeAdapterHolder holder = new ThemeAdapterHolder();
        holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
        holder.titleView = (TextView)view.findViewById(R.id.title);
        holder.appliedBadge = (ImageView) view.findViewById(R.id.applying_now);
        holder.hotTag = (ImageView) view.findViewById(R.id.tag_iamge);
        view.setTag(holder);
        Theme theme = themes.get(position);
        // Only the hot case touches the tag. Because each row is new, other rows keep the layout's
        // default visibility.
        if (theme.hot){
        	 holder.hotTag.setBackgroundResource(R.drawable.hot_icon);
        	holder.hotTag.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(theme.title);
        
        // The Handler is bound to the calling thread's looper, so the bitmap loads there after
        // getView returns. The row is returned before its thumbnail is set.
        Handler handler = new Handler();
        handler.post(new BitmapLoadTask(this, theme, holder));

        // The applied theme's package name defaults to this app's own package.
        String appliedPackageName = PreferenceManager.getDefaultSharedPreferences(context).getString("applying_now", context.getPackageName());
        // If nothing has been applied yet, only a theme whose package name equals this app's own
        // package shows the badge.
        if (appliedPackageName.equals(theme.packageName)) {
            holder.appliedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.appliedBadge.setVisibility(View.GONE);
        }

        return view;
    }

    final class ThemeAdapterHolder {
        ImageView thumbnail;
        TextView titleView;
        ImageView appliedBadge;
        ImageView hotTag;
    }
}
