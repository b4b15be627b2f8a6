/*
 * Handles a pick in the backup list built by ImportPreferenceClickListener. It reads the chosen
 * BackupFile back from that same adapter and starts a new ActivityPreference.ImportTask on its
 * file.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

final class ImportItemClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final ImportPreferenceClickListener parent;
    final ArrayAdapter adapter;

    ImportItemClickListener(ImportPreferenceClickListener importpreferenceclicklistener, ArrayAdapter arrayadapter)
    {
        parent = importpreferenceclicklistener;
        adapter = arrayadapter;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // i is the row index in adapter, whose rows are all BackupFile objects.
        ActivityPreference.BackupFile backupfile = (ActivityPreference.BackupFile)adapter.getItem(i);
        (new ActivityPreference.ImportTask(parent.preference, backupfile.file)).execute();
    }
}
