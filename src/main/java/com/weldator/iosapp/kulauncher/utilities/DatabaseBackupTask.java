/*
 * Runs one of three data operations off the UI thread, named by the first argument.
 * "backupDatabase" copies the databases and shared_prefs folders into a private backup folder,
 * "restroeDatabase" copies them back, and "defaultDatabase" resets the launcher and deletes its
 * local data. runOperation returns 1 for success and 2 for failure. onPostExecute turns that
 * result into toasts, analytics events, a broadcast or a Home reload. A second argument sets
 * extraPath, which silences all of that feedback.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.weldator.iosapp.theme.engine.ThemeManager;
import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.IconCache;
import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class DatabaseBackupTask extends AsyncTask {

    private Context context;
    /**
     * Set from args[0] in the background and read in onPostExecute, which AsyncTask always runs
     * after doInBackground.
     */
    private String operationName = null;
    /**
     * Non-null only when a second argument was given; in that case onPostExecute shows nothing.
     */
    private String extraPath = null;

    public DatabaseBackupTask(Context context) {
        this.context = context;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        int resultStatus = runOperation((String[]) args);
        // After a successful restore, Home's database state is set to 1 here, on the background
        // thread, before onPostExecute reloads Home.
        if (resultStatus == 1) {
            if ("restroeDatabase".equals(operationName)) {
                Home home = AppConfig.getInstance().getHome();
                if (home != null) {
                    home.setDatabaseState(1);
                }
            }
        }
        return resultStatus;
    }

    @Override
    protected final void onPostExecute(Object resultStatus) {
        super.onPostExecute(resultStatus);
        Home home = AppConfig.getInstance().getHome();
        // Feedback needs a registered Home and no extraPath; otherwise the result is dropped
        // without notice.
        if (home != null && extraPath == null) {
            switch ((Integer) resultStatus) {
                case 1:
                    if (operationName.equals("backupDatabase")) {
                        Toast.makeText(home, context.getResources().getString(R.string.backup_ok), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent("com.weldator.iosapp.kulauncher.activity.backup_updata");
                        context.sendBroadcast(intent);

                        MobclickAgent.onEvent(context, operationName + "_ok");
                    } else if (operationName.equals("restroeDatabase") || operationName.equals("defaultDatabase")) {
                        MobclickAgent.onEvent(context, operationName + "_ok");
                        Toast.makeText(home, context.getResources().getString(R.string.restore_ok), Toast.LENGTH_SHORT).show();
                        home.reload(0);
                    }
                    break;
                case 2:
                    if (operationName.equals("backupDatabase")) {
                        Toast.makeText(home, context.getResources().getString(R.string.backup_error), Toast.LENGTH_SHORT).show();
                    } else if (operationName.equals("restroeDatabase") || operationName.equals("defaultDatabase")) {
                        Toast.makeText(home, context.getResources().getString(R.string.restore_error), Toast.LENGTH_SHORT).show();
                    }
                    // The error event is logged for any operation name, even one that showed no
                    // toast.
                    MobclickAgent.onEvent(context, operationName + "_error");
                    break;
            }
        }
    }

    private int runOperation(String[] args) {
        try {
            operationName = args[0];
            if (args.length > 1) {
                extraPath = args[1];
            }
            File databaseFile = context.getDatabasePath(AppConfig.DATABASE_NAME).getParentFile();
            // shared_prefs is taken as a sibling of the databases folder, under the same parent
            // folder.
            File sharePreferenceFile = new File(databaseFile.getParent() + "/shared_prefs");
            if (operationName.equals("defaultDatabase")) {
                Home home = AppConfig.getInstance().getHome();
                if (home != null) {
                    // The Home-side reset runs only when a Home is registered: state 0,
                    // resetToDefault set, the theme re-applied from ThemeManager's own package,
                    // and the icon cache cleared. The file deletion below runs either way.
                    home.setDatabaseState(0);
                    home.resetToDefault = true;
                    ThemeManager themeManager = ThemeManager.getInstance();
                    if (themeManager != null) {
                        themeManager.applyTheme(themeManager.context.getPackageName());
                    }
                    IconCache iconCache = home.iconCache;
                    if (iconCache != null) {
                        iconCache.clearCache();
                    }
                }
                File defaultDatabaseFile = new File(Environment.getExternalStorageDirectory(), "sample_ioslauncher/default.db");
                try {
                    // If this marker file on external storage can't be created, the failure is
                    // only logged and the reset carries on.
                    defaultDatabaseFile.createNewFile();
                } catch (Exception e) {
                    Log.d("debug", "create defaultDB error == " + e);
                }
                //删除内置数据
                deleteFilesIn(context.getFilesDir());
                deleteFilesIn(context.getCacheDir());
                deleteFilesIn(databaseFile);
                deleteFilesIn(sharePreferenceFile);
                // The reset reports 1 whatever the deletions achieved.
                return 1;
            }
            // The backup holds the lock screen password among the settings, so it stays in the
            // app's private storage, outside the folders a reset clears.
            File backupFile = context.getDir("sample_ioslauncher", Context.MODE_PRIVATE);
            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }
            File databasesFile = new File(backupFile, "databases");
            if (!databasesFile.exists()) {
                databasesFile.mkdirs();
            }
            File backupSharedFile = new File(backupFile, "shared_prefs");
            if (!backupSharedFile.exists()) {
                backupSharedFile.mkdirs();
            }
            // Both folder copies must succeed to return 1, and && skips shared_prefs once the
            // database copy fails. An unrecognised operation name still creates the backup folders
            // above, then falls through to 2.
            if (operationName.equals("backupDatabase")) {
                if (directoryCopy(databaseFile, databasesFile) && directoryCopy(sharePreferenceFile, backupSharedFile)) {
                    return 1;
                }
            } else if (operationName.equals("restroeDatabase")) {
                // Restore overwrites same-named live files but leaves live files that are absent
                // from the backup in place.
                if (directoryCopy(databasesFile, databaseFile) && directoryCopy(backupSharedFile, sharePreferenceFile)) {
                    return 1;
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing args[0], is logged and becomes 2.
            Log.d("debug", operationName + "  error == " + e);
        }
        return 2;
    }

    /**
     * Copies each entry of one existing directory into another existing directory, without
     * descending, using FileChannel.transferTo. Returns false if either path isn't a directory or
     * the listing fails, and true for an empty source.
     */
    public static boolean directoryCopy(File copySourceDirectory, File dest) {
        try {
            if (copySourceDirectory.isDirectory() && dest.isDirectory()) {
                String[] filesList = copySourceDirectory.list();
                if (filesList == null) {
                    return false;
                }
                for (int i = 0; i < filesList.length; i++) {
                    File copySourceFile = new File(copySourceDirectory, filesList[i]);
                    File destCopyFile = new File(dest, filesList[i]);
                    destCopyFile.createNewFile();

                    // Opening a subdirectory here throws; the outer catch turns that into false,
                    // and files copied before the failure stay copied.
                    FileInputStream is = new FileInputStream(copySourceFile);
                    FileChannel inC = is.getChannel();
                    FileOutputStream os = null;
                    FileChannel outC = null;
                    try {
                        // FileOutputStream truncates an existing destination file, so old content
                        // is replaced rather than appended to.
                        os = new FileOutputStream(destCopyFile);
                        outC = os.getChannel();
                        inC.transferTo(0, inC.size(), outC);
                    } catch (IOException e) {
                        Log.d("debug", "fileCopy error == " + e);
                        // The finally block still runs on this return, so both channels and
                        // streams are closed before leaving.
                        return false;
                    } finally {
                        if (inC != null)
                            inC.close();
                        is.close();
                        if (outC != null)
                            outC.close();
                        if (os != null)
                            os.close();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.d("debug", "directoryCopy error == " + e);
        }
        return false;
    }

    /**
     * Deletes only top-level entries; File.delete returns false for non-empty subdirectories,
     * which are left behind.
     */
    private static void deleteFilesIn(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            for (final File child : file.listFiles()) {
                child.delete();
            }
        }
    }
}
