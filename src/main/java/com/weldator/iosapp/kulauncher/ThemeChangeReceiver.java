/*
 * Passes three appearance broadcasts to Home: icon size changes, title colour or shadow changes,
 * and theme changes from the theme centre. Only intents whose package is set to this app's own
 * package are handled, and other actions are ignored.
 */
package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.weldator.iosapp.kulauncher.utilities.StringUtils;

final class ThemeChangeReceiver extends BroadcastReceiver
{
	final Home home;
    ThemeChangeReceiver(Home home)
    {
    	super();
    	this.home = home;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
    	// intent.getPackage() is null unless the sender set a package, so broadcasts sent without
    	// one fail this check.
    	if(intent != null && context.getPackageName().equals(intent.getPackage()))
            {
                String action = intent.getAction();
                if("com_weldator_action_change_icon_size".equals(action))//修改图标大小
                {
                	// Icon size changes are always passed as resizeIcons(100); the intent carries
                	// no size here.
                	home.resizeIcons(100);
                } else//修改外观效果，有 更改标题颜色，更改桌面文字背景样式2种
                if("com_weldator_action_change_title_color".equals(action) || "com_weldator_action_change_title_shadow".equals(action))
                {
                	// executeOnExecutor exists only from HONEYCOMB on, where it runs the title
                	// task on the thread pool; older versions fall back to execute().
                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                        	(home.new TitleStyleTask(home)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else
                        {
                        	(home.new TitleStyleTask(home)).execute();
                        }
                } else//主题中心更换主题
                if("com_weldator_action_themecenter_themechange_launcher".equals(action))
                {
                    String s = intent.getStringExtra("key_change_theme_pkg_name");
                    // A missing or empty package name leaves the theme unchanged.
                    if(!StringUtils.isEmpty(s))
                    	home.applyTheme(s);
                }
            }
    }
}
