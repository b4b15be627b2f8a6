package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.dialog.DialogCallbacks;

//<p>Callback for the result of a dialog.</p>
final class ReloadCallback implements DialogCallbacks.DialogCallback
{
	//The owning HomeLoader object
	final Home.HomeLoader owner;
	
	/**
	 * Constructor.
	 * 
	 * @param owner The owning HomeLoader object
	 */
	ReloadCallback(Home.HomeLoader owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onFinished()
	{
		Home.onDialogClosed(owner.home);
	}
	
	@Override
	public final void onFinishedWithResult(int result)
	{
		// The dialog-closed handling runs for every result, before any reload.
		Home.onDialogClosed(owner.home);
		
		// Only result 3 starts a new LoadTask. Any other result just closes the dialog.
		if(result == 3)
		{
			owner.home.loadTask = owner.home.new LoadTask();
			owner.home.loadTask.execute();
		}
	}
}
