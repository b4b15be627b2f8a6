/*
 * Lists the activities that answer ACTION_CREATE_SHORTCUT and turns a returned shortcut into a
 * home-screen item. onCreate reads the "mode" extra, fills the list through loadShortcutActivities
 * only in mode 1, and attaches the click listener. Results with request code 0 are decoded by
 * ShortcutData.fromIntent, stored in the launcher database and added to the live Home.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class ActivityShortcutManagement extends BaseListActivity<ListItem> {

    private AdapterView.OnItemClickListener itemClickListener = new ShortcutItemClickListener(this);

    /**
     * Builds one ShortcutItem per resolved activity. Each item's intent repeats
     * ACTION_CREATE_SHORTCUT but names that exact package and class, so it reaches that one
     * provider rather than every match.
     */
    private final void loadShortcutActivities(Vector<ListItem> v) {
        PackageManager p = getPackageManager();

        Intent main = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
        main.addCategory(Intent.CATEGORY_DEFAULT);

        // Flags 0 applies no filtering. An empty result leaves v empty, and the list shows no
        // rows.
        List<ResolveInfo> lAllActivities = p.queryIntentActivities(main, 0);
        for (ResolveInfo info : lAllActivities) {
            ShortcutItem item = new ShortcutItem();
            item.icon = info.loadIcon(p);
            item.title = info.loadLabel(p).toString();
            String packageName = info.activityInfo.applicationInfo.packageName;
            String className = info.activityInfo.name;
            Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shortcutIntent.setComponent(new ComponentName(packageName, className));
            item.intent = shortcutIntent;
            v.add(item);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Home launcher = AppConfig.getInstance().getHome();
        // Without a live Home there is nowhere to place a shortcut, so every result is dropped
        // here, including ones for other request codes, which then never reach super.
        if (launcher == null) {
            return;
        }

        switch (requestCode) {
            case 0: {
                if (resultCode == RESULT_OK && data != null) {
                    ShortcutData sd = ShortcutData.fromIntent(data);
                    // fromIntent can return null; then nothing is stored and no toast appears.
                    if (sd != null) {
                        // The row is written to the database first, and the item it returns is
                        // what goes onto the home screen.
                        launcher.addItem(launcher.launcherDb.addShortcut(sd.title, sd.icon, sd.intent));
                        Toast.makeText(this, String.format(getString(R.string.message_shortcut_created), sd.title), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        // A missing extra defaults to 1, the shortcut mode. Any other value gives an empty list
        // with no click handling.
        int mode = it.getIntExtra("mode", 1);
        Vector<ListItem> v = new Vector<ListItem>();
        switch (mode) {
            case 1: {   // shortcut
            	loadShortcutActivities(v);
                listView.setOnItemClickListener(itemClickListener);
                break;
            }
            default: {
                break;
            }
        }
        adapter = new AppListAdapter<ListItem>(this, itemLayout, v);
        listView.setAdapter(adapter);
    }
}
