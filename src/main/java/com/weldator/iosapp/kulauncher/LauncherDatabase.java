/*
 * Keeps the launcher's layout in an SQLite database of three tables: applications keyed by package
 * and activity, and folders and shortcuts keyed by generated ids. Each row records a location, and
 * apps and shortcuts also record the folder they lie in, with -1 meaning the top level; an app row
 * with a negative location counts as hidden. Construction deletes app rows marked dead, so
 * markDead takes effect for good only then, unless restoreItem clears the mark first. App icons
 * carry a cached flag, and updateCachedIcon never overwrites an icon stored by updateIcon.
 * Shortcut intents are stored as marshalled Parcel bytes.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;

import com.weldator.common.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Vector;

public final class LauncherDatabase {
	
	/**
	 * Where a stored item sits: the folder id (-1 for the top level) and its location value within
	 * that folder or the top level.
	 */
	public static final class ItemLocation {
		public long folderId;
		public int itemIndex;
	}

    /**
     * Creates the schema and upgrades older ones; the version passed to the super constructor
     * decides whether onUpgrade runs.
     */
    static final class LauncherDbHelper extends SQLiteOpenHelper {
    	
    	private boolean created = false;

		public LauncherDbHelper(Context ctx) {
			// Version 3 is the current schema, so a database stored at version 1 or 2 is brought
			// up to date through onUpgrade.
			super(ctx, AppConfig.DATABASE_NAME, null, 3);
		}

		@Override
		public final void onCreate(SQLiteDatabase db) {
			created = true;
			// Apps are keyed by package and activity, so there is one row per launchable activity;
			// dead and cached default to 0 and folder to -1, the top level.
			db.execSQL("create table applications (package varchar not null, activity varchar not null, location int not null, " +
					"icon blob default null, folder int default -1, title varchar default null, dead int default 0, cached int default 0, " +
					"primary key (package, activity));");
			
			db.execSQL("create table folders (id integer primary key autoincrement not null, title varchar not null, location int default -1)");
			// Icon and intent are required columns, which is why addShortcut stores an empty blob
			// rather than null when it has no bitmap.
			db.execSQL("create table shortcuts (id integer primary key autoincrement not null, title varchar not null, location int default -1, " +
					"icon blob not null, intent blob not null, folder int default -1)");
		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// From version 1 the shortcuts table is added, then as from version 2 the cached
			// column. Any other version drops applications and folders and recreates the schema.
			switch (oldVersion) {
			case 1:
				db.execSQL("create table shortcuts (id integer primary key autoincrement not null, title varchar not null, location int default -1, " +
						"icon blob not null, intent blob not null, folder int default -1)");
				// falls through
			case 2:
				db.execSQL("alter table applications add column cached int default 0");
				break;
			default:
				db.execSQL("drop table if exists applications");
				db.execSQL("drop table if exists folders");
				onCreate(db);
			}
		}
    }
    
    LauncherDbHelper helper;
    SQLiteDatabase database;
    
    public LauncherDatabase(Activity ctx) {
		helper = new LauncherDbHelper(ctx);
		// Opening for writing runs onCreate or onUpgrade as needed, before any query in this
		// class.
		database = helper.getWritableDatabase();
		// Rows marked by markDead are purged only here, so a package marked dead stays in the
		// table until this class is next constructed, unless restoreItem clears the mark first.
		database.delete("applications", "dead <> 0", null);
    }
    
    /**
     * Stores an icon that was generated rather than chosen, flagging it as cached; a null bitmap
     * stores null but still sets the flag to 1.
     */
    public final void updateCachedIcon(String pkgName, String clsName, Bitmap bitmap) {
    	byte[] icon = bitmap != null ? BitmapUtils.toBytes(bitmap) : null;
    	ContentValues values = new ContentValues();
		values.put("icon", icon);
		values.put("cached", 1);
    	
		// Writes only where there is no icon yet or the current one was itself cached, so an icon
		// written by updateIcon (cached = 0) is kept.
		database.update("applications", values, "package = ? and activity = ? and (icon is null or cached <> 0)",
				new String[] { pkgName, clsName });
    }

    /**
     * Renames by the folder's row id; an id not in the table changes nothing.
     */
    public final void renameFolder(IconPage folder, String title) {
    	ContentValues values = new ContentValues();
		values.put("title", title);
		database.update("folders", values, "id = ?", new String[] {Long.toString(folder.itemId)});
    }
    
    public final IconPage createFolder(String name) {
    	ContentValues values = new ContentValues();
		values.put("title", name);
		// The generated row id becomes the folder's itemId, the key for renameFolder, deleteFolder
		// and setItemLocation. The row keeps the default location -1 until setItemLocation places
		// it, and loadFolders deletes folders still at a negative location.
		long id = database.insert("folders", null, values);
    	
    	IconPage folder = new IconPage();
    	folder.title = name;
    	folder.itemId = id;
    	return folder;
    }
    		 
    /**
     * Stores a shortcut and returns it with its new row id; the returned item holds the bitmap and
     * intent objects it was given.
     */
    public final LongKeyItem addShortcut(String title, Bitmap bitmap, Intent intent) {
    	ContentValues values = new ContentValues();
    	values.put("title", title);
    	
    	// Without a bitmap an empty array is stored to satisfy the not-null icon column;
    	// loadShortcut reads a zero-length blob back as no icon.
    	if (bitmap != null) {
	    	ByteArrayOutputStream os = new ByteArrayOutputStream();
	    	// PNG is lossless and ignores the quality argument, so 100 only fills the parameter.
	    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
	    	byte[] icon = os.toByteArray();
	    	try {
	    		os.close();
	    	} catch (Exception e) {
	    	}
			values.put("icon", icon);
    	} else values.put("icon", new byte[0]);
		
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		
		// These parcel bytes are what loadShortcut unmarshalls to rebuild the intent.
		values.put("intent", parcel.marshall());
		
		long id = database.insert("shortcuts", null, values);
		LongKeyItem shortcut = new LongKeyItem();
		shortcut.title = title;
		shortcut.shortcutId = id;
		shortcut.icon = bitmap;
		shortcut.intent = intent;
		
		// The parcel goes back to the pool only after marshall has copied its data into the row
		// values.
		parcel.recycle();
		return shortcut;
    }
    
    /**
     * Returns null when no folder has this id.
     */
    public final String getFolderTitle(long id) {
    	Cursor cursor = database.query("folders", new String[] {"title"}, "id = ?", new String[] {Long.toString(id)}, null, null, null);
    	try {
    	if (cursor.moveToNext()) {
    		return cursor.getString(0);
    	} else return null;
    	} finally {
    		cursor.close();
    	}
    }
    
    public final Vector<Pair<IconPage, Integer>> loadFolders() {
    	// A negative location marks a folder that was never placed (createFolder leaves -1), so
    	// such rows are dropped first.
    	database.execSQL("delete from folders where location < 0");
    	// Next, folders that no app or shortcut row points at are dropped, so an emptied folder
    	// disappears at this point.
    	database.execSQL("delete from folders where id not in " +
    			"(select applications.folder from applications union select shortcuts.folder from shortcuts)");
    	Cursor cursor = database.query("folders", new String[] {"id", "title", "location"}, null, null, null, null, null);
    	
    	// The country code of the current locale, matched against cn in either case below to
    	// choose between each default name's two forms.
    	String localcontry = AppConfig.instance.getContext().getResources().getConfiguration().locale.getCountry();
    	Vector<Pair<IconPage, Integer>> folders = new Vector<Pair<IconPage, Integer>>();
    	
    	try {
	    	while (cursor.moveToNext()) {
	    		long id = cursor.getLong(0);
	    		String title = cursor.getString(1);
	    		// Show the default folder names in the language of the current locale
	    		if(title.equals("文件夹")||title.equals("Folder")){
	    			if(localcontry.equals("cn")||localcontry.equals("CN")){
	    				title = "文件夹";
	    			}else{
	    				title = "Folder";
	    			}
        		}
	    		if(title.equals("工具")||title.equals("Tool")){
	    			if(localcontry.equals("cn")||localcontry.equals("CN")){
	    				title = "工具";
	    			}else{
	    				title = "Tool";
	    			}
        		}
	    		if(title.equals("游戏")|| title.equals("Game") ){
	    			if(localcontry.equals("cn")||localcontry.equals("CN")){
	    				title = "游戏";
	    			}else{
	    				title = "Game";
	    			}
        		}
	    		if(title.equals("更多应用") || title.equals("More")){
	    			if(localcontry.equals("cn")||localcontry.equals("CN")){
	    				title = "更多应用";
	    			}else{
	    				title = "More";
	    			}
        		}
	    		// The folder's stored location becomes the second value of the returned pair.
	    		int page = cursor.getInt(2);
	    		
	    		Pair<IconPage, Integer> p = new Pair<IconPage, Integer>();
	    		IconPage folder = new IconPage();
	    		folder.itemId = id;
	    		folder.title = title;
	    		p.first = folder;
	    		p.second = page;
	    		folders.add(p);
	    	}
    	} finally {
    		cursor.close();
    	}
    	
    	return folders;
    }
    
    /**
     * Asks the package manager for every launchable activity and keeps those whose app row has a
     * negative location, building each item through home.createAppItem. An activity with no row in
     * the table is never included.
     */
    public final Vector<AppItem> loadHiddenApps(Home home, boolean showHiddenApps) {
    	Vector<AppItem> apps = new Vector<AppItem>();

		PackageManager pm = home.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		List<ResolveInfo> lri = pm.queryIntentActivities(mainIntent, 0);
		for (int i = 0; i < lri.size(); i++) {
			ResolveInfo ri = lri.get(i);
			
			if (isAppHidden(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name)) {
				apps.add(home.createAppItem(ri, pm, showHiddenApps));
			}
		}
		
		return apps;
    }
    
    /**
     * Returns every app row with a negative location as a component. Unlike loadHiddenApps, it
     * does not check that the activity is still installed.
     */
    public final Vector<ComponentName> getHiddenComponents() {
    	Vector<ComponentName> result = new Vector<ComponentName>();
    	String[] cols = new String[] {"package", "activity"};
    	Cursor cursor = database.query("applications", cols, "location < ?", new String[] {"0"}, null, null, null);
		try {
		    while (cursor.moveToNext()) {
		        String packageName = cursor.getString(cursor.getColumnIndex(cols[0]));
		        String activityName = cursor.getString(cursor.getColumnIndex(cols[1]));
		        ComponentName cn = new ComponentName(packageName, activityName);
		        result.add(cn);
		    }
		} finally {
		    cursor.close();
		}
    	
		return result;
    }
    
    /**
     * Shortcuts are looked up by id and apps by package and activity. Null comes back when an app
     * lacks either name or no row matches.
     */
    public final ItemLocation getItemLocation(AppItem item) {
    	
    	Cursor cursor;
    	if (item instanceof LongKeyItem) {
    		LongKeyItem si = (LongKeyItem) item;
    		cursor = database.query("shortcuts", new String[] { "location", "folder" },
    				"id = ?", new String[] {Long.toString(si.shortcutId)}, null, null, null);
    	} else {
	    	String pkgName = item.getPackageName();
	    	String clsName = item.getClassName();
	    	if (pkgName == null || clsName == null) {
	    		return null;
	    	}
	    	cursor = database.query("applications", new String[] { "location", "folder" },
	    			"package = ? and activity = ?", new String[] {pkgName, clsName}, null, null, null);
    	}
    	
    	ItemLocation itemLoc = null;
    	// Only the first row is read; the primary keys let at most one row match.
    	if (cursor.moveToNext()) {
    		itemLoc = new ItemLocation();
    		itemLoc.itemIndex = cursor.getInt(0);
    		itemLoc.folderId = cursor.getLong(1);
    	}
    	cursor.close();
    	
    	return itemLoc;
    }

    /**
     * Rebuilds a shortcut from its row, or returns null when the id is unknown.
     */
    public final LongKeyItem loadShortcut(long id, CellLayout grid) {
		LongKeyItem shortcut = null;
		Cursor cursor = database.query("shortcuts", new String[] {"title", "icon", "intent"}, "id = ?", new String[] {Long.toString(id)}, null, null, null);
		try {
		if (cursor.moveToNext()) {
			shortcut = new LongKeyItem();
			shortcut.shortcutId = id;
			shortcut.title = cursor.getString(0);
			
			try {
				byte[] icon = cursor.getBlob(1);
				// A zero-length blob is how addShortcut stores a missing icon.
				if (icon.length > 0) {
		    		BitmapFactory.Options o = new BitmapFactory.Options();
		    		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    		
					shortcut.icon = BitmapUtils.decode(icon, o);
					// An icon stored at another size is scaled to the grid's icon size; for
					// example, a 96x96 blob on a 72x72 grid becomes 72x72.
					if (shortcut.icon != null && (shortcut.icon.getWidth() != grid.iconWidth || shortcut.icon.getHeight() != grid.iconHeight)) {
			    		shortcut.icon = BitmapUtils.resize(shortcut.icon, grid.iconWidth, grid.iconHeight);
			    	}
				} else shortcut.icon = null;	
			} catch (Exception e) {
				// Any failure while reading or decoding leaves the shortcut without an icon
				// instead of failing the whole load.
				shortcut.icon = null;
			}
			
			byte[] is = cursor.getBlob(2);
			Parcel p = Parcel.obtain();
			p.unmarshall(is, 0, is.length);
			// After unmarshall the read position is left at the end of the data, so it is rewound
			// before the Intent is read.
			p.setDataPosition(0);
			shortcut.intent = Intent.CREATOR.createFromParcel(p);
			p.recycle();
		}
		} finally {
			cursor.close();
		}
		return shortcut;
	}
    
    /**
     * Decodes the stored icon at its stored size, without the resizing that loadShortcut does; an
     * unknown id gives null.
     */
    public final Bitmap getShortcutIcon(long id) {
    	Bitmap bitmap = null;
    	Cursor c = database.query("shortcuts", new String[] {"icon"}, "id = ?", new String[] {Long.toString(id)}, null, null, null);
    	try {
    	if (c.moveToNext()) {
    		byte[] data = c.getBlob(0);
    		if (data != null) {
    			bitmap = BitmapUtils.decode(data);
    		}
    	}
    	} finally {
    		c.close();
    	}
    	return bitmap;
    }
    /**
     * Every shortcut id in the table, in the order the query returns them.
     */
    public final List<Long> getShortcutIds() {
    	Vector<Long> list = new Vector<Long>();
    	Cursor c = database.query("shortcuts", new String[] {"id"}, null, null, null, null, null);
    	while (c.moveToNext()) {
    		list.add(c.getLong(0));
    	}
    	c.close();
    	return list;
    }
    
    /**
     * Null when the id is unknown.
     */
    public final String getShortcutTitle(long id) {
    	String title = null;
    	Cursor c = database.query("shortcuts", new String[] {"title"}, "id = ?", new String[] {Long.toString(id)}, null, null, null);
    	if (c.moveToNext()) title = c.getString(0);
    	c.close();
    	return title;
    }
    
    /**
     * Null when either name is null, no row matches, or the row has no title (the column defaults
     * to null).
     */
    public final String getAppTitle(String pkgName, String clsName) {
    	String title = null;
    	if (pkgName != null && clsName != null) {
	    	String[] cols = new String[] {"title"};
	    	Cursor cursor = database.query("applications", cols, "package = ? and activity = ?", new String[]{pkgName, clsName},
					null, null, null);
	    	try {
	    	if (cursor.moveToNext()) {
	    		title = cursor.getString(0);
	    	}
	    	} finally {
	    		cursor.close();
	    	}
    	}
    	return title;
    }
    
    /**
     * True when the app has an icon written by updateIcon (cached = 0), the kind that
     * updateCachedIcon leaves alone.
     */
    public final boolean hasUncachedIcon(String pkgName, String clsName) {
    	String[] cols = new String[] {"location"};
    	Cursor cursor = database.query("applications", cols, "package = ? and activity = ? and icon is not null and cached = 0",
				new String[]{pkgName, clsName}, null, null, null);
    	try {
    		return cursor.getCount() > 0;
    	} finally {
    		cursor.close();
    	}
    }
    
    /**
     * Uses the same hidden rule as getHiddenComponents: a row for this activity with a negative
     * location.
     */
    private boolean isAppHidden(String pkgName, String clsName) {
    	String[] cols = new String[] {"package"};
    	Cursor cursor = database.query("applications", cols, "package = ? and activity = ? and location < 0",
				new String[]{pkgName, clsName}, null, null, null);
	
		try {
		    if (cursor != null && cursor.moveToNext()) {
		        return true;
		    }
		} finally {
		    cursor.close();
		}
	
		return false;
    }
    
    /**
     * Marks every activity row of the package; the rows are deleted when this class is next
     * constructed.
     */
    public final void markDead(String pkgName) {
    	ContentValues values = new ContentValues();
    	values.put("dead", 1);
    	database.update("applications", values, "package = ?", new String[] {pkgName});
    }
    
    /**
     * Deletes the folder row, then moves its apps back to the top level (folder -1) while keeping
     * their stored locations.
     */
    public final void deleteFolder(IconPage folder) {
    	String[] args = new String[] {Long.toString(folder.itemId)};
    	database.delete("folders", "id = ?", args);
    	
    	ContentValues values = new ContentValues();
    	values.put("folder", -1);
    	database.update("applications", values, "folder = ?", args);
    }
    
    /**
     * Clears the dead mark so the row survives the purge at the next construction.
     */
    public final void restoreItem(AppItem item) {
    	ContentValues values = new ContentValues();
    	values.put("dead", 0);
    	database.update("applications", values, "package = ? and activity = ?", new String[] {item.getPackageName(), item.getClassName()});
    }
    
    /**
     * A null bitmap clears the icon column.
     */
    public final void updateIcon(String pkgName, String clsName, Bitmap bitmap) {
    	byte[] icon = null;
    	if (bitmap != null) icon = BitmapUtils.toBytes(bitmap);
    	
    	ContentValues values = new ContentValues();
    	if (icon == null) {
			values.putNull("icon");
		} else values.put("icon", icon);
    	// cached = 0 marks the icon as set here, so updateCachedIcon leaves it alone and
    	// hasUncachedIcon reports it.
    	values.put("cached", 0);

		database.update("applications", values, "package = ? and activity = ?", new String[] { pkgName, clsName });
    }
    
    /**
     * Stores an app's folder and location.
     */
    public final void saveAppLocation(String pkgName, String clsName, long folderId, int itemIndex) {
    	ContentValues values = new ContentValues();
    	values.put("folder", folderId);
		values.put("location", itemIndex);
		// Tries an update first; when no row exists for the activity, the same values plus the key
		// columns are inserted, so the call acts as an upsert.
		if (database.update("applications", values, "package = ? and activity = ?", new String[] { pkgName, clsName }) == 0){
			values.put("package", pkgName);
			values.put("activity", clsName);
			database.insert("applications", null, values);
		}
    }
    
    /**
     * Shortcuts are updated by id only, with no insert when the id is missing; apps go through the
     * upsert in saveAppLocation.
     */
    public final void moveItem(AppItem item, long folder, int location) {
    	if (item instanceof LongKeyItem) {
    		LongKeyItem si = (LongKeyItem) item;
    		ContentValues values = new ContentValues();
    		values.put("folder", folder);
    		values.put("location", location);
    		database.update("shortcuts", values, "id = ?", new String[] {Long.toString(si.shortcutId)});
    	} else {
    		saveAppLocation(item.getPackageName(), item.getClassName(), folder, location);
    	}
    }
    
    /**
     * Same upsert as saveAppLocation, with the folder fixed at -1, the top level.
     */
    public final void saveTopLevelAppLocation(String pkgName, String clsName, int location) {
		ContentValues values = new ContentValues();
		values.put("folder", -1);
		values.put("location", location);
		if (database.update("applications", values, "package = ? and activity = ?", new String[] { pkgName, clsName }) == 0) {
		values.put("package", pkgName);
		values.put("activity", clsName);
		database.insert("applications", null, values);
		}
    }
    
    /**
     * Dispatches on item type. A folder gets its location only. A shortcut also moves to the top
     * level. An app is saved through saveTopLevelAppLocation while holding this object's lock.
     */
    public final void setItemLocation(AppItem item, int i) {
		if (item instanceof IconPage) {
			long id = ((IconPage) item).itemId;
			ContentValues values = new ContentValues();
			values.put("location", i);
			database.update("folders", values, "id = ?", new String[] { Long.toString(id) });
		} else if (item instanceof LongKeyItem) {
			LongKeyItem si = (LongKeyItem) item;
	    	ContentValues values = new ContentValues();
			values.put("location", i);
			values.put("folder", -1);
			database.update("shortcuts", values, "id = ?", new String[] { Long.toString(si.shortcutId) });
		} else {
			synchronized (this) {
				saveTopLevelAppLocation(item.getPackageName(), item.getClassName(), i);
			}
		}
	}
    
    /**
     * Replaces only the intent blob, in the same parcel form that addShortcut stores.
     */
    public final void updateShortcutIntent(long id, Intent intent) {
    	SQLiteDatabase db = database;
		
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		
		ContentValues values = new ContentValues();
		values.put("intent", parcel.marshall());
		parcel.recycle();
		db.update("shortcuts", values, "id = ?", new String[] {Long.toString(id) });
    }
    
    
    /**
     * A null title is stored as SQL null, which getAppTitle then returns as null.
     */
    public final void updateAppTitle(String pkgName, String clsName, String title) {
    	ContentValues values = new ContentValues();
		if (title == null) values.putNull("title");
		else values.put("title", title);
		database.update("applications", values, "package = ? and activity = ?", new String[] { pkgName, clsName });
    }
    
    /**
     * Counts every app row, including hidden ones and rows marked dead but not yet purged.
     */
    public final int countApplications() {
    	Cursor c = database.query("applications", null, null, null, null, null, null) ;
    	if (c == null) return 0;
    	else {
    		int count = c.getCount();
    		c.close();
    		return count;
    	}
    }
    
    /**
     * Returns -1 when the id is unknown, the same value a folder has before it is placed.
     */
    public final int getFolderLocation(long id) {
    	Cursor c = database.query("folders", new String[] {"location"}, "id = ?", new String[] {Long.toString(id)}, null, null, null);
    	try {
	    	if (c.moveToNext()) {
	    		return c.getInt(0);
	    	} else return -1;
    	} finally {
    		c.close();
    	}
    }
}
