package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;

//<p>Listener for cancelling a dialog.</p>
final class CancelListener implements DialogInterface.OnCancelListener
{
	//The owning HomeLoader object
	final Home.HomeLoader owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner The owning HomeLoader object
	 */
	CancelListener(Home.HomeLoader owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface arg0)
	{
		// Cancelling always closes the dialog and starts a new load.
		Home.onDialogClosed(owner.home);
		
		owner.home.loadTask = owner.home.new LoadTask();
		owner.home.loadTask.execute();
	}
}
