/*
 * Settings screen for the notification service: onResume checks whether the NotificationsService
 * instance exists and sets the toggle to match. It shows the app-chooser row only while the
 * service is running. Flipping the toggle does not change anything itself; it opens system
 * settings, and the real state is read again when the user returns and onResume runs. Tapping the
 * chooser row opens AllAppNotificationChooseList, and the analytics agent is told of resume and
 * pause.
 */
package com.weldator.iosapp.lockscreen;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.weldator.common.activity.BaseActivity;
import com.weldator.common.view.CommonSecondItemLayout;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.lockscreen.notifications.NotificationsService;
import com.weldator.lockscreen.R;
import com.umeng.analytics.MobclickAgent;

public class LockShowSnsAppActivity extends BaseActivity implements View.OnClickListener,CommonSecondItemLayout.OnCheckedChangeListener {

	private CommonSecondItemLayout notificationToggle;
	private CommonSecondItemLayout selectAppItem;

	private CommonTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_activity_showsnsapp_settings);


		notificationToggle = (CommonSecondItemLayout)findViewById(R.id.showsnsapp_set_layout);
		notificationToggle.setOnCheckedChangeListener(this);
		selectAppItem = (CommonSecondItemLayout)findViewById(R.id.select_app_layout);
		selectAppItem.setOnClickListener(this);

		titleBar = commonTitleBar;
		titleBar.setLeftText(R.string.app_name);
		titleBar.setTitleText(R.string.notifications_service);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A null instance is taken to mean the service is not running, so the per-app chooser row
		// is hidden.
		if(NotificationsService.getInstance()==null){
			notificationToggle.setChecked(false);
			selectAppItem.setVisibility(View.GONE);
		}else{
			notificationToggle.setChecked(true);
			selectAppItem.setVisibility(View.VISIBLE);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onClick(View v) {
		if(v == selectAppItem){
			// An explicit component starts the chooser activity in this app directly.
			ComponentName componetname = new ComponentName(this, AllAppNotificationChooseList.class);
			Intent appnoticeintent = new Intent();
			appnoticeintent.setComponent(componetname);
			startActivity(appnoticeintent);
		}
	}


	@Override
	public final void onCheckedChanged(CommonSecondItemLayout layout, boolean isOpen) {
		if(layout == notificationToggle){
			Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			// Builds whose fingerprint contains this vendor string get the general settings screen
			// instead of the accessibility list.
			if(Build.FINGERPRINT.contains("Xiaomi")) intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
	}

}
