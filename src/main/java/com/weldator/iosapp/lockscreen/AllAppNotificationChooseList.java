/*
 * Lets the user choose which installed apps are allowed to notify, storing one boolean per package
 * name in the private preferences file "single_app". onCreate starts LoadAppsTask, which hides the
 * bottom layout and shows a progress dialog, then builds a list of AppItem sorted by display name
 * on a worker thread. It then posts AdapterSetupRunnable to the UI thread. The adapter's
 * checkedStates map holds the edits in progress: row check boxes and the select-all box change it,
 * confirm writes every entry back, and cancel or back discards it. Static helpers let other code
 * read or write one package's setting, and a package with no stored value counts as enabled.
 */
package com.weldator.iosapp.lockscreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.common.activity.BaseActivity;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.lockscreen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AllAppNotificationChooseList extends BaseActivity implements View.OnClickListener
{

	ListView appListView ;
	Button cancelButton ;
	Button confirmButton ;
	CheckBox selectAllCheckBox ;
	AppListAdapter adapter ;
	Context context ;
	private List<AppItem> appItems;

	private ProgressDialog progressDialog;
	private View bottomLayout;
	private CommonTitleBar titleBar;

	/**
	 * Keys in this file are package names and values are booleans; the static helpers below are
	 * the only code shown that reads or writes it.
	 */
	private static String sharedPrefsName = "single_app" ;

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		setContentView(R.layout.lockscreen_notification_applist_activty);

		appListView = (ListView)findViewById(R.id.notifi_app_list) ;
		
		context = this ;
		
		cancelButton = (Button)findViewById(R.id.cancle_button) ;
		confirmButton = (Button)findViewById(R.id.confirm_button) ;
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		selectAllCheckBox = (CheckBox)findViewById(R.id.notifi_all_app_selected);
		selectAllCheckBox.setOnClickListener(this);

		appItems = new ArrayList<AppItem>();
		bottomLayout = findViewById(R.id.notify_bottom_layout);
		new LoadAppsTask().execute();

		titleBar = commonTitleBar;
		titleBar.setLeftText(R.string.app_name);
		titleBar.setTitleText(R.string.notification);
	}
	
	
	
	/**
	 * commit writes synchronously, so the value is on disk before this returns; confirm calls this
	 * once per map entry.
	 */
	public static void setNotifyEnabled(Context context , String packageName , boolean enabled)
	{
		Editor editor = context.getSharedPreferences(sharedPrefsName, MODE_PRIVATE).edit() ;
		editor.putBoolean(packageName, enabled) ;
		editor.commit() ;
	}
	
	public static boolean isNotifyEnabled(Context context , String packageName)
	{
		// A package that was never stored defaults to true, so new apps are enabled until the user
		// unchecks them.
		return context.getSharedPreferences(sharedPrefsName, MODE_PRIVATE).getBoolean(packageName, true) ;
	}
	
	public static Map<String , Boolean> getAllNotifySettings(Context context)
	{
		// The unchecked cast relies on every entry being a Boolean, which holds for entries
		// written by setNotifyEnabled.
		return (Map<String, Boolean>) context.getSharedPreferences(sharedPrefsName, MODE_PRIVATE).getAll() ;
	}
	
	
	private static final class ViewHolder
	{
		ImageView icon ;
		TextView label ;
		CheckBox checkBox ;
	}
	
	static final class AppItem
	{
		String appName ;
		String packageName ;
		Drawable icon;
	}
	
	
	/**
	 * Each listener is bound to one package name, and getView installs a fresh one every time a
	 * row view is reused, so the toggle writes under that row's current package.
	 */
	final class AppCheckedListener implements CheckBox.OnCheckedChangeListener
	{
		String packageName ;
		public AppCheckedListener(String packageName)
		{
			this.packageName = packageName ;
		}
		
		@Override
		public final void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			buttonView.setChecked(isChecked);
			adapter.checkedStates.put(packageName, buttonView.isChecked()) ;
			// The select-all box is checked only when no entry in the map is false, and entries
			// kept from stored settings for packages not in the current list count too.
			if (adapter.checkedStates.containsValue(false)) {
				selectAllCheckBox.setChecked(false);
			} else {
				selectAllCheckBox.setChecked(true);
			}
		}
	}
	
	final class AppListAdapter extends BaseAdapter 
	{

		Map<String , Boolean> checkedStates ;
		
		public AppListAdapter()
		{
			// Starts from the stored settings, so entries for packages no longer listed stay in
			// the map and are written back again on confirm.
			checkedStates = getAllNotifySettings(context) ;
			
			// apps without a stored setting default to enabled
			for (AppItem item : appItems)
			{
				boolean value = true ;
				// A package stored as false keeps false, and one never stored gets true, so every
				// listed package has an entry before any row is drawn.
				if (checkedStates.get(item.packageName) != null)
					value = checkedStates.get(item.packageName).booleanValue() ;
				checkedStates.put(item.packageName, value) ;
			}
		}

		@Override
		public final int getCount()
		{
			return appItems.size();
		}

		@Override
		public final Object getItem(int position)
		{
			return null ;
		}

		@Override
		public final long getItemId(int position)
		{
			return position ;
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder holder ;
			if (view == null)
			{
				view = View.inflate(AllAppNotificationChooseList.this, R.layout.lockscreen_notification_app_list_item , null);
				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.notifi_app_item_icon);
				holder.label = (TextView) view.findViewById(R.id.notifi_app_item_name);
				holder.checkBox = (CheckBox) view.findViewById(R.id.notifi_app_item_selected);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			
			AppItem item = appItems.get(position) ;
			holder.icon.setImageDrawable(item.icon);
			holder.label.setText(item.appName);
			// The listener is replaced before setChecked; in the reverse order a recycled row's
			// old listener would fire and record this row's state under the previous package name.
			holder.checkBox.setOnCheckedChangeListener(new AppCheckedListener(item.packageName));
			// Unboxing is safe for listed packages because the constructor put an entry for each
			// one.
			holder.checkBox.setChecked(checkedStates.get(item.packageName) );
			return view;
		}
	}

	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.confirm_button)
		{
			// Persists every entry, including unchanged ones, then closes the screen.
			Map<String, Boolean> map = adapter.checkedStates;
			for (String key : map.keySet()) {
				Boolean checked = map.get(key);
				setNotifyEnabled(context, key, checked);
			}
			finish();
		}
		else if (id == R.id.cancle_button)
		{
			finish();
		}
		else if (id == R.id.notifi_all_app_selected)
		{
			// The click arrives after the box has toggled itself, so isChecked is already the new
			// state; only listed apps are changed, and notifyDataSetChanged redraws the rows from
			// the map.
			for (AppItem item : appItems) {
				adapter.checkedStates.put(item.packageName, selectAllCheckBox.isChecked());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path, including confirm, cancel and back, goes through finish and gets the
		// same slide transition.
		overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy() ;
		// The dialog may still be showing if the activity is destroyed before loading ends, so it
		// is dismissed here rather than left tied to a dead window.
		if (progressDialog != null)
			progressDialog.dismiss();
	}


	public final class LoadAppsTask extends AsyncTask{

		@Override
		protected final Object doInBackground(Object[] params) {
			// Runs on a worker thread and refills the same list that getCount and getView read.
			if (appItems == null) {
				appItems = new ArrayList<AppItem>();
			}
			appItems.clear();

			final PackageManager pm = getPackageManager();

			List<ApplicationInfo> packages = pm.getInstalledApplications(0);

			// Sorting by the platform display-name comparator gives label order, for example an
			// app labelled "Alarm" before one labelled "Camera".
			Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));
			for (ApplicationInfo info: packages) {
				AppItem item = new AppItem();
				item.appName = info.loadLabel(pm).toString() ;
				if (item.appName == null || item.appName.length() == 0) {
					item.appName = info.loadLabel(pm).toString() ;
				}

				item.packageName = info.packageName ;
				item.icon = info.loadIcon(pm);
				appItems.add(item);
			}

			// Posted only after the list is complete, so whatever runs on the UI thread sees every
			// item.
			AllAppNotificationChooseList.this.runOnUiThread(new AdapterSetupRunnable(this) );

			return true;
		}

		final AllAppNotificationChooseList outer = AllAppNotificationChooseList.this;

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute((Boolean)result);
			// progressDialog was created in onPreExecute, so it is not null here.
			progressDialog.dismiss();
			if (null != bottomLayout) {
				bottomLayout.setVisibility(View.VISIBLE);
			}


		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// The bottom layout stays hidden while apps load and is shown again in onPostExecute.
			if (null != bottomLayout) {
				bottomLayout.setVisibility(View.GONE);
			}
			progressDialog = new ProgressDialog(AllAppNotificationChooseList.this);
			progressDialog.setMessage(getString(R.string.lockscreen_wait));
			progressDialog.show();

		}

	}
	
}
