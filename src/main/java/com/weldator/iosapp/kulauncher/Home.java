package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weldator.iosapp.kulauncher.items.ShortcutIcon;

/**
 * The launcher's home screen. (This holds only what the launcher model calls.)
 */
public class Home extends Activity {
	public LauncherDatabase launcherDb;

	/**
	 * The home item of a launcher activity: the clock app's is the live clock item, the stored
	 * title wins over the label, and hidden marks an app the user hid.
	 */
	public AppItem createAppItem(ResolveInfo ri, PackageManager pm, boolean hidden) {
		String pkg = ri.activityInfo.applicationInfo.packageName;
		AppItem item = pkg.contains("clock") ? new ShortcutIcon() : new AppItem();
		item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(pkg, ri.activityInfo.name))
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		String stored = launcherDb == null ? null : launcherDb.getAppTitle(pkg, ri.activityInfo.name);
		item.title = stored != null ? stored : ri.loadLabel(pm);
		item.itemType = itemType(pm, pkg);
		item.hidden = hidden;
		item.selected = hidden;
		return item;
	}

	/** 6 this app, 1 dialer, 2 messaging, 3 calendar, 4 browser, 5 contacts, else 0. */
	private int itemType(PackageManager pm, String pkg) {
		if (pkg.equals(getPackageName())) {
			return 6;
		} else if (handles(pm, new Intent(Intent.ACTION_DIAL), pkg)) {
			return 1;
		} else if (handles(pm, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), pkg)) {
			return 2;
		} else if (pkg.contains("calendar")) {
			return 3;
		} else if (handles(pm, new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), pkg)) {
			return 4;
		}
		return pkg.contains("contacts") ? 5 : 0;
	}

	private static boolean handles(PackageManager pm, Intent intent, String pkg) {
		for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
			if (ri.activityInfo.packageName.equals(pkg)) {
				return true;
			}
		}
		return false;
	}
}
