package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.os.AsyncTask;

import com.weldator.iosapp.kulauncher.utilities.DataTransfer;
import com.weldator.iosapp.lockscreen.launcher.LockScreenManager;

//<p>Task that copies data from another package, then starts loading.</p>
final class StartupTask extends AsyncTask
{
	//The owning HomeLoader object
	final Home.HomeLoader owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner The owning HomeLoader object
	 */
	StartupTask(Home.HomeLoader owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Runs off the UI thread. Both copies finish before onPostExecute, so loading sees the copied
	 * database and preferences.
	 */
	@Override
	protected final Object doInBackground(Object... args)
	{
		//Copy data from the given package
		DataTransfer.copyDatabase(owner.home, "com.one.appx.launcher");
		DataTransfer.copyPreferences(owner.home, "com.one.appx.launcher");
		
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// Runs on the UI thread once the copy has finished.
		LockScreenManager.startLockScreen(owner.home, true);
		
		if(LauncherPrefs.isNotificationEnabled(owner.home))
		{
			Intent intent = new Intent(owner.home, BackgroundService.class);
			// setPackage limits the intent to this app's own package.
			intent.setPackage(owner.home.getPackageName());
			intent.putExtra("control", "startNotification");
			owner.home.startService(intent);
		}
		
		//Load initial data
		owner.home.loadTask = owner.home.new LoadTask();
		// A fresh LoadTask is built because an AsyncTask instance can be executed only once.
		owner.home.loadTask.execute();
	}
}
