/*
 * Wraps a non-cancelable Dialog whose content is an animated image above a message line. The
 * constructor builds the dialog at once. dismiss() throws the dialog away, and the next show()
 * rebuilds it from the stored message, so the image animation restarts.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

public final class LoadingDialog {
	
	private LayoutInflater inflater;
	private Dialog dialog = null;
	private Context context;
	private String message;
	private boolean cancelable;
	
	public LoadingDialog(Context context, String msg) {
		this.inflater = (LayoutInflater) (context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// A null or empty msg falls back to the message_loading string.
		if (StringUtils.isEmpty(msg)) {
			this.message = context.getString(R.string.message_loading);
		} else {
			this.message = msg;
		}
		this.cancelable = false;
		View myProgressDialogContentView = createContentView(this.message);
		dialog = createDialog(myProgressDialogContentView);
	}
	
	//create my progress dialog content view
	private View createContentView(String msg) {
		View v = inflater.inflate(R.layout.progress_dialog_layout, null);
		ImageView imageView = (ImageView) v
				.findViewById(R.id.progress_dialog_img);
		// The animation starts as soon as the view is built, before the dialog is shown.
		imageView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.myprogressdialog_animation));
		TextView textView = (TextView) v
				.findViewById(R.id.progress_dialog_textview);
		if (!StringUtils.isEmpty(msg)) {
			textView.setText(msg);
		}
		return v;
	}
	
	//create my progress dialog
	private Dialog createDialog(View v) {
		Dialog myProgressDialog = new Dialog(context,
				R.style.my_loading_dialog);
		// cancelable is always false here, so the Back key does not close the dialog; only
		// dismiss() does.
		myProgressDialog.setCancelable(cancelable);//enable user cancelable
		myProgressDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return myProgressDialog;
	}

	public final void show() {
		if (null == dialog) {
			dialog = createDialog(createContentView(message));
		}
		dialog.show();
	}

	public final boolean isShowing() {
		if (null != dialog) {
			return dialog.isShowing();
		} else {
			// Returns false once dismiss() has dropped the dialog.
			return false;
		}
	}
	
	public final void dismiss() {
		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
