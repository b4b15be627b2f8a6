/*
 * Grid adapter over a public theme list, filled once through ThemeConfig.copyThemes when
 * constructed. When the filter is on, hot themes are left out. getView reuses recycled rows
 * through a holder kept as the view's tag. It shows or hides the hot tag, sets the title, and
 * hands the thumbnail URL to ImageLoader.
 */
package com.weldator.themestore.adapter;

import android.content.Context;
import android.util.Log;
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

public final class ThemeSimpleAdapter extends BaseAdapter {

    /**
     * Public and not re-filtered, so later edits by callers show up as they are.
     */
    public List<Theme> themes = new ArrayList<Theme>();
    private Context context;

    public ThemeSimpleAdapter(Context context, List<Theme> themes) {
        this.context = context;
        ThemeConfig.copyThemes(this.themes, themes);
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
    	ThemeSimpleHolder holder;
        View view;
        // Only a null convertView costs an inflate and the findViewById lookups. A recycled row
        // brings its holder back from the tag.
        if (convertView == null){
        	view =View.inflate(context, R.layout.gridview_item, null);
             holder = new ThemeSimpleHolder();
            holder.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
            holder.titleView = (TextView)view.findViewById(R.id.title);
            holder.appliedBadge = (ImageView) view.findViewById(R.id.applying_now);
            holder.hotTag = (ImageView) view.findViewById(R.id.tag_iamge);
            view.setTag(holder);
        }else{
        	view = convertView;
        	holder = (ThemeSimpleHolder) view.getTag();
        }

        Theme theme = themes.get(position);
        // Visibility is set both ways because a recycled row may still show the previous theme's
        // hot tag.
        if (theme.hot){
        	Log.v("TAG", "   00000000000000000000000");
        	holder.hotTag.setVisibility(View.VISIBLE);
        }else{
        	holder.hotTag.setVisibility(View.GONE);
        }
        holder.titleView.setText(theme.title);
        // init runs before each display call. The recycled thumbnail view is pointed at the new
        // theme's URL.
        ImageLoader.init();
        ImageLoader.display(holder.thumbnail, theme.thumbnailUrl);

        return view;
    }

    final class ThemeSimpleHolder {
        ImageView thumbnail;
        TextView titleView;
        ImageView appliedBadge;
        ImageView hotTag;
    }
}
