/*
 * Moves a user's data from another installed package into this app. copyDatabase copies the other
 * package's database folder over this app's own. copyPreferences reads settings through the other
 * package's context and writes them into this app's. Both reach the other package with
 * CONTEXT_IGNORE_SECURITY and return false on any exception rather than throwing.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;

import com.weldator.control.music.activity.MusicPlayerSelector;
import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.LauncherPrefs;
import com.weldator.iosapp.lockscreen.AllAppNotificationChooseList;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class DataTransfer {
	
	public static boolean copyDatabase(final Context context, final String pkgName) {
		boolean status = true;
		try {
			// A package that isn't installed makes createPackageContext throw, which lands in the
			// catch and yields false.
			File source = context.createPackageContext(pkgName,
					Context.CONTEXT_IGNORE_SECURITY)
					.getDatabasePath(AppConfig.DATABASE_NAME).getParentFile();
			File target = context.getDatabasePath(AppConfig.DATABASE_NAME).getParentFile();
			// directoryCopy copies only the folder's top-level files, overwriting same-named files
			// already here.
			status = DatabaseBackupTask.directoryCopy(source, target);
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}
		return status;
	}
	
	public static boolean copyPreferences(final Context context, final String pkgName) {
		boolean status = true;
		try {
			// Every read below goes through pkgContext and every write through context;
			// applyPasswordLock is called only after PASSWORD_TAG has been copied.
			Context pkgContext = context.createPackageContext(
					pkgName, Context.CONTEXT_IGNORE_SECURITY);

			// The restore runs on this app's own context, but whether it runs is decided by the
			// other package's restored flag.
			if (!LauncherPrefs.isDatabaseRestored(pkgContext)) {
				//数据库恢复
				LauncherPrefs.restoreDatabase(context);
			}

			//基础设置
			//widget锁屏授权状态
			LauncherPrefs.setState(context, LauncherPrefs.getWidgetLockState(pkgContext));
			//数据库是否已经恢复
			LauncherPrefs.setState(context, LauncherPrefs.getRestoreState(pkgContext));
			//场景模式
			LauncherPrefs.putValue(context, "conf_scene_mode",
					LauncherPrefs.getValue(pkgContext,"conf_scene_mode"));
			//应用抖动删除（减号）
			LauncherPrefs.putValue(context, "conf_edit_status_ef",
					LauncherPrefs.getValue(pkgContext,"conf_edit_status_ef"));
			//页面滚动效果
			LauncherPrefs.putValue(context, "conf_page_anim",
					LauncherPrefs.getValue(pkgContext,"conf_page_anim"));
			//进入动画
			LauncherPrefs.putValue(context, "key_entry_animation_enable",
					LauncherPrefs.isEntryAnimationEnabled(pkgContext));
			//锁屏状态备份
			LauncherPrefs.putValue(context, "key_kulockscreen_enable",
					LauncherPrefs.getBoolean(pkgContext,"key_kulockscreen_enable",false));
			//壁纸背景
			LauncherPrefs.putValue(context, "_wallpaperbg",
					LauncherPrefs.getPreference(pkgContext,"_wallpaperbg"));
			//锁屏音乐状态
			LauncherPrefs.putValue(context, "key_music_enable",
					LauncherPrefs.getBoolean(pkgContext,"key_music_enable",false));
			//设置锁屏密码
			LauncherPrefs.putValue(context, "PASSWORD_TAG",
					LauncherPrefs.getValue(pkgContext,"PASSWORD_TAG"));
			//设置密码锁
			LauncherPrefs.applyPasswordLock(context);

			//锁屏音乐选择
			MusicPlayerSelector.setPreferredPlayer(context,
					MusicPlayerSelector.getPreferredPlayer(pkgContext));
			//通知选择
			Map<String, Boolean> appMap = AllAppNotificationChooseList
					.getAllNotifySettings(pkgContext);
			// Each app's notification switch from the other package is copied across one entry at
			// a time.
			Iterator<Entry<String, Boolean>> iter = appMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Boolean> entry = iter.next();
				AllAppNotificationChooseList.setNotifyEnabled(context,
						entry.getKey(), entry.getValue().booleanValue());
			}
		} catch (Exception e) {
			// An exception partway stops the remaining copies, but values already written stay in
			// place, so false can mean a partial transfer.
			e.printStackTrace();
			status = false;
		}
		return status;
	}
}
