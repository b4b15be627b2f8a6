/*
 * Previews an installed theme taken from the "theme" extra, with one ThemeListFragment page per
 * category. Apply, if allowed by the ready check on hot themes, broadcasts the theme's package
 * name inside this app. It then stores that name under "applying_now", opens the home component
 * and finishes. Delete starts the system uninstall prompt for the theme's package. A
 * package-removal receiver is registered in onCreate and unregistered in onDestroy, so the two
 * calls must stay paired.
 */
package com.weldator.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.weldator.common.activity.BaseActivity;
import com.weldator.launcher.pro.guide.start.StartGuideActivity;
import com.weldator.themestore.R;
import com.weldator.themestore.ThemeConfig;
import com.weldator.themestore.adapter.LocalPagerAdapter;
import com.weldator.themestore.model.Theme;
import com.weldator.themestore.util.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

public class LocalPreviewActivity extends BaseActivity implements View.OnClickListener{
    Theme theme;
    private Button applyButton;
    private ImageView deleteButton;
    private BroadcastReceiver packageReceiver = new PackageRemovedReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.local_preview_activity);

        this.theme = (Theme) getIntent().getSerializableExtra("theme");
        // With no categories, the one-element array gives the pager a single page whose category
        // name is null.
        if(this.theme.categories == null) {
        	this.theme.categories = new String[1];
            
        }
        LocalPagerAdapter adapter = new LocalPagerAdapter(fragmentManager, this.theme );
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        applyButton = (Button)findViewById(R.id.apply);
        applyButton.setOnClickListener(this);



        commonTitleBar.setTitleText(this.theme.title);

        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        IntentFilter removedFilter = new IntentFilter();
        removedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI. A filter that names no data scheme would
        // not match them.
        removedFilter.addDataScheme("package");
        registerReceiver(packageReceiver, removedFilter);
    }

    @Override
    public void onClick(View v) {
        if (v == applyButton) {
            if(!ThemeConfig.isReady() && theme.hot){
            	startActivity(new Intent(this,StartGuideActivity.class));
            }else{
	            final Intent intent = new Intent("com_weldator_action_themecenter_themechange_launcher");
	            // setPackage limits delivery to receivers in this app's own package.
	            intent.setPackage(getPackageName());
	            intent.putExtra("key_change_theme_pkg_name", theme.packageName);
	            sendBroadcast(intent);
	            
	            // "applying_now" is the same key ThemeAdapter reads to decide which row shows the
	            // applied badge.
	            ImageLoader.saveString(getApplicationContext(), "applying_now", theme.packageName);
	            
	            // The home screen is started by its class name inside this app's package, not
	            // through an intent filter.
	            ComponentName comp = new ComponentName(this.getPackageName(), "com.weldator.iosapp.kulauncher.Home");     
	            Intent homeIntent = new Intent();      
	            homeIntent.setComponent(comp);     
	            startActivity(homeIntent);     
	            finish();
            }
        } else if (v == deleteButton) {
            Uri packageUri = Uri.parse("package:"+theme.packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            // This screen stays open while the uninstall prompt is shown.
            startActivity(uninstallIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate. Without this, the registration would
        // outlive the destroyed activity.
        unregisterReceiver(packageReceiver);
    }
}
