/*
 * Offers one preference that imports a saved layout. Its click goes to
 * ImportPreferenceClickListener, and ImportTask copies a chosen file over the launcher database
 * off the main thread, calling home before and after the copy.
 */
package com.weldator.iosapp.kulauncher;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Import of a layout: a .aiLauncher file in the aiLauncher folder, a copy of the launcher database. */
public class ActivityPreference extends PreferenceActivity {

	/** A backup file of the chooser, shown by its name. */
	static final class BackupFile {
		final File file;

		BackupFile(File file) {
			this.file = file;
		}

		@Override
		public String toString() {
			return file.getName();
		}
	}

	/** Puts the file in place of the launcher database and lays home out from it. */
	static final class ImportTask extends AsyncTask<Object, Object, Boolean> {
		final ActivityPreference activity;
		final File file;
		final Home home = AppConfig.getInstance().getHome();

		ImportTask(ActivityPreference activity, File file) {
			this.activity = activity;
			this.file = file;
		}

		@Override
		protected void onPreExecute() {
			if (home != null) {
				// Home was captured when the task was built and may be null; then only the copy
				// and the toast happen.
				home.setDatabaseState(0);
			}
		}

		@Override
		protected Boolean doInBackground(Object... args) {
			File db = activity.getDatabasePath(AppConfig.DATABASE_NAME);
			// The database's -journal file is removed, so it does not remain beside the copied
			// file.
			new File(db.getPath() + "-journal").delete();
			try {
				InputStream in = new FileInputStream(file);
				OutputStream out = new FileOutputStream(db);
				try {
					byte[] buffer = new byte[8192];
					// Copies in 8 KB chunks until read returns -1 at the end of the file; a read
					// of 0 would also stop the loop.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
					out.close();
				}
				// Any IOException, whether from opening, copying or closing, gives false and the
				// error toast.
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			Toast.makeText(activity, ok ? R.string.import_ok : R.string.import_error, Toast.LENGTH_SHORT).show();
			if (home != null) {
				// Home reloads whether or not the copy worked.
				home.reload(0);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		Preference importLayout = new Preference(this);
		importLayout.setKey("import");
		importLayout.setTitle(R.string.import_title);
		importLayout.setSummary(R.string.import_summary);
		importLayout.setOnPreferenceClickListener(new ImportPreferenceClickListener(this));
		screen.addPreference(importLayout);
		setPreferenceScreen(screen);
	}
}
