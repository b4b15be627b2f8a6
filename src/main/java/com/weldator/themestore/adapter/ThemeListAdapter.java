/*
 * Grid adapter over a public list, filled once through ThemeConfig.copyThemes when constructed.
 * Callers may change the list directly, which reaches the grid only when it next asks for views.
 * getView recycles rows through a holder stored as the view's tag. It sets the hot tag on every
 * call and loads thumbnails from thumbnailUrl through ImageLoader.
 */
package com.weldator.themestore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.themestore.R;
import com.weldator.themestore.ThemeConfig;
import com.weldator.themestore.model.Theme;
import com.weldator.themestore.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ThemeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public, so callers can change it after construction.
     */
    public List<Theme> themes = new ArrayList<Theme>();
    public ThemeListAdapter(Context context, List<Theme> themes) {
        this.context = context;
        ThemeConfig.copyThemes(this.themes,themes);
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
    	ThemeListHolder holder;
        View view ;
        // A null convertView means no row to recycle: inflate one and keep its looked-up children
        // in a holder. Otherwise the holder comes back from the tag, which skips repeated
        // findViewById calls.
        if (convertView == null) {
        	view =View.inflate(context, R.layout.gridview_item, null);
            holder = new ThemeListHolder();
            holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
            holder.titleView = (TextView)view.findViewById(R.id.title);
            holder.appliedBadge = (ImageView) view.findViewById(R.id.applying_now);
            holder.hotTag = (ImageView) view.findViewById(R.id.tag_iamge);
            view.setTag(holder);
        }else{
        	holder = (ThemeListHolder) convertView.getTag();
        	view = convertView;
        }
        Theme theme = themes.get(position);
        // Both branches are needed because a recycled row still shows the hot tag state of the
        // theme it last displayed.
        if (theme.hot){
        	holder.hotTag.setVisibility(View.VISIBLE);
        }else{
        	holder.hotTag.setVisibility(View.GONE);
        }
        holder.titleView.setText(theme.title);
        // display always follows init. Each display targets the row's current thumbnail view,
        // which a recycled row reuses for a new URL.
        ImageLoader.init();
        ImageLoader.display(holder.thumbnail, theme.thumbnailUrl);
        return view;
    }

    final class ThemeListHolder {
        ImageView thumbnail;
        TextView titleView;
        ImageView appliedBadge;
        ImageView hotTag;
    }
}
