/*
 * Activity that shows a grid of quick-setting tools and routes taps, long presses and lifecycle
 * calls to them. onCreate builds nine tools with this activity as their context and binds them to
 * the grid through ToolsAdapter. The tools call refresh when their state changes, and refresh
 * redraws the grid. onResume resumes every tool, while onDestroy pauses every tool and drops the
 * list, so a tool's receiver or observer stays registered from a resume until the activity is
 * destroyed.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

import java.util.ArrayList;

/**
 * Grid of quick setting tools.
 */
public class AllToolsActivity extends Activity implements ToolsHost {
    /**
     * visibleRows
     */
    private static int visibleRows = 3;

    /**
     * tools
     */
    ArrayList<NotificationTool> tools = new ArrayList<NotificationTool>();

    /**
     * ToolsAdapter
     */
    private ToolsAdapter adapter;

    /**
     * GridView
     */
    private GridView toolsGrid;

    /**
     * Layout
     */
    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each tool gets this activity as its context, and several tools cast it back to
        // AllToolsActivity to call refresh.
        final AirplaneModeTool airplaneTool = new AirplaneModeTool(this);
        final NotificationTool dataTool = new DataConnectionTool(this);
        final NotificationTool wifiTool = new WifiTool(this);
        final NotificationTool ringtoneTool = new RingtoneTool(this);
        final NotificationTool rotationTool = new RotationTool(this);
        final NotificationTool bluetoothTool = new BluetoothTool(this);
        final NotificationTool gpsTool = new GpsTool(this);
        final NotificationTool torchTool = new TorchTool(this);
		final NotificationTool brightnessTool = new BrightnessTool(this);
        // List order is grid order: brightness is created last but added fifth, between ringtone
        // and rotation, and the click listeners look tools up by grid position in this list.
        tools.add(airplaneTool);
        tools.add(dataTool);
        tools.add(wifiTool);
        tools.add(ringtoneTool);
        tools.add(brightnessTool);
        tools.add(rotationTool);
        tools.add(bluetoothTool);
        tools.add(gpsTool);
        tools.add(torchTool);
        setContentView(R.layout.all_tools_layout);
        layout = (RelativeLayout) findViewById(R.id.all_tools_layout);
        toolsGrid = (GridView) findViewById(R.id.tools_grid);
        adapter = new ToolsAdapter();
        // The adapter is assigned here, after the tools are built, so any refresh a tool makes
        // while being constructed finds it still null.
        toolsGrid.setAdapter(adapter);
        toolsGrid.setOnItemClickListener(new ToolItemClickListener(this));
        toolsGrid.setOnItemLongClickListener(new ToolItemLongClickListener(this));
        final LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);
        settingsLayout.setOnClickListener(new SettingsButtonClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (NotificationTool tool : tools) {
            tool.onResume();
            // host is assigned after each tool's onResume, so it is not yet set while a tool's
            // first onResume runs.
            tool.host = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tools are paused only here; the activity has no onPause override, so the receivers
        // registered in onResume stay registered while it is in the background.
        for (NotificationTool tool : tools) {
            tool.onPause();
        }
        tools = null;
    }

    /**
     * Redraws the tool grid.
     */
    public final void refresh() {
        // The null check covers BrightnessTool, whose constructor calls refresh during onCreate
        // before the adapter exists, which makes that early call a no-op.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * ToolsAdapter
     */
    private final class ToolsAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return tools.size();
        }

        @Override
        public final Object getItem(int position) {
            return tools.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh item view and fills it from the tool's current iconRes
            // and title, so a tool changes its tile by setting those fields and calling refresh.
            convertView = LayoutInflater.from(AllToolsActivity.this).inflate(
                    R.layout.all_tools_item_layout, null);
            // Item height is the grid height divided by visibleRows (3), so three rows fill the
            // grid; e.g. a 900 px grid gives 300 px items.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, toolsGrid.getHeight() / visibleRows));
            ImageView image = (ImageView) convertView.findViewById(R.id.all_tools_item_img);
            TextView text = (TextView) convertView.findViewById(R.id.all_tools_item_txt);
            final NotificationTool tool = tools.get(position);
            image.setImageResource(tool.iconRes);
            text.setText(tool.title);
            return convertView;
        }
    }
}
