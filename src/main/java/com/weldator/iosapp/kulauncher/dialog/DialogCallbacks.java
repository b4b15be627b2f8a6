/*
 * Only a namespace for the nested callback interface; it holds no state.
 */
package com.weldator.iosapp.kulauncher.dialog;

/** What a dialog tells its owner when it closes. */
public final class DialogCallbacks {
	public interface DialogCallback {
		void onFinished();

		void onFinishedWithResult(int result);
	}
}
