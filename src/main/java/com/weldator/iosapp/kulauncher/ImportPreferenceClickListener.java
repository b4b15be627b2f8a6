/*
 * Responds to the import preference by offering backups from the aiLauncher folder under external
 * storage. If that folder is not a listable directory, a toast names it. Otherwise each file
 * ending in .aiLauncher becomes a row in a dialog whose clicks go to ImportItemClickListener. Both
 * paths return true, reporting the click as handled.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

final class ImportPreferenceClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    final ActivityPreference preference;

    ImportPreferenceClickListener(ActivityPreference activitypreference)
    {
        preference = activitypreference;
    }

    public final boolean onPreferenceClick(Preference preference1)
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "aiLauncher");
        // A folder that cannot be listed (no storage permission) cannot be read either.
        if (!dir.isDirectory() || dir.list() == null)
        {
            // The folder path fills the message's format placeholder.
            String message = String.format(preference.getString(R.string.message_cannot_read_dir), new Object[] {
                dir
            });
            Toast.makeText(preference, message, Toast.LENGTH_SHORT).show();
            return true;
        }
        ArrayList arraylist = new ArrayList();
        File[] files = dir.listFiles();
        if (files.length > 0)
        {
            int i = 0;
            while (i < files.length) 
            {
                File file = files[i];
                // Matching is case-sensitive and by suffix only, so any entry without the exact
                // suffix is skipped.
                if (file.getName().endsWith(".aiLauncher"))
                {
                    arraylist.add(new ActivityPreference.BackupFile(file));
                }
                i++;
            }
        }
        // With no matching files the dialog still opens, just with no rows.
        ArrayAdapter arrayadapter = new ArrayAdapter(preference, android.R.layout.select_dialog_item, arraylist);
        AlertDialog.Builder builder = new AlertDialog.Builder(preference);
        builder.setAdapter(arrayadapter, new ImportItemClickListener(this, arrayadapter));
        builder.show();
        return true;
    }
}
