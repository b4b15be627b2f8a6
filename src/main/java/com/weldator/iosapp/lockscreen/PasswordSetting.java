/*
 * Drives a password flow through a PasswordPad, with the mode chosen by the caller's STATUS_TAG
 * extra: verify to remove, verify to reset, or set new. Each entry arrives in onPasswordEntered,
 * which acts on the current PasswordStep and may move it forward. A new password must be entered
 * twice and match before it is saved under PASSWORD_TAG in the default preferences. Removal saves
 * an empty string, and hasPassword treats only a 4-character value as set. Every finishing path
 * returns RESULT_CANCELED.
 */
package com.weldator.iosapp.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.weldator.iosapp.lockscreen.util.AnalyticsEvent;
import com.weldator.iosapp.lockscreen.widget.PasswordPad;
import com.weldator.lockscreen.R;
import com.umeng.analytics.MobclickAgent;

public class PasswordSetting extends Activity implements PasswordPad.PasswordPadListener
{
	enum PasswordStep
	{
		VERIFY_CANCEL,
		VERIFY_RESET,
		SET_NEW,
		CONFIRM_NEW
	}

	PasswordStep step;
	PasswordPad passwordPad;
	String pendingPassword;

	/**
	 * These defaults stand if STATUS_TAG matches none of the known values.
	 */
	public PasswordSetting()
	{
		pendingPassword = "" ;
		step = PasswordStep.VERIFY_CANCEL;
	}


	public static boolean hasPassword(Context context)
	{
		String password = getSavedPassword(context) ;
		// An empty stored value gives false, and so does any length other than exactly 4.
		return password.length() == 4 ;
	}
	
	public static boolean checkPassword(Context context , String password)
	{
		// With nothing stored, the comparison is against the empty default.
		return password.equals(getSavedPassword(context)) ;
	}
	
	private static String getSavedPassword(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("PASSWORD_TAG", "") ;
	}
	
	private static void savePassword(Context context , String newPassword)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PASSWORD_TAG", newPassword).commit() ;
		// The analytics event separates 4-character saves from all others, clearing with ""
		// included.
		if(newPassword.length() == 4){
				MobclickAgent.onEvent(context, AnalyticsEvent.PASSWORD_SET_EVENT, AnalyticsEvent.LABEL);
		}else{
				MobclickAgent.onEvent(context, AnalyticsEvent.PASSWORD_FAIL_EVENT, AnalyticsEvent.LABEL);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		passwordPad = new PasswordPad(this) ;
		setContentView(passwordPad);
		passwordPad.setBackgroundColor(Color.BLACK);
		// Shows the delete key and hides the delete text.
		passwordPad.findViewById(R.id.passwd_num_del_text).setVisibility(View.GONE) ;
		passwordPad.findViewById(R.id.passwd_num_del).setVisibility(View.VISIBLE) ;
		passwordPad.findViewById(R.id.emergencyCall).setVisibility(View.VISIBLE);
		
		Intent intent = getIntent() ;
		String status = intent.getStringExtra("STATUS_TAG") ;
		passwordPad.showMessage(R.string.input_password, Color.WHITE) ;
		// The caller must supply STATUS_TAG; an unmatched value leaves VERIFY_CANCEL with the
		// generic prompt.
		if (status.equals("STATUS_VerifyCancel"))
		{
			step = PasswordStep.VERIFY_CANCEL;
		}
		else if (status.equals("STATUS_VerifyReset"))
		{
			step = PasswordStep.VERIFY_RESET;
		}
		else if (status.equals("STATUS_SetNew"))
		{
			step = PasswordStep.SET_NEW ;
			passwordPad.showMessage(R.string.str_password_new, Color.WHITE) ;
		}
		passwordPad.setListener(this);
	}

	private void showIncorrectMessage()
	{
		passwordPad.showMessage(R.string.passwordIncorrect, Color.RED) ;
	}
	
	@Override
	public final void onPasswordEntered(String password)
	{
		switch (step)
		{
		case VERIFY_CANCEL:
		{
			if (checkPassword(PasswordSetting.this, password))
			{
				// The correct password removes protection by saving an empty string.
				savePassword(PasswordSetting.this, "");
				setResult(Activity.RESULT_CANCELED);
				finish() ;
			}
			else
			{
				showIncorrectMessage() ;
			}
			break;
		}
		case VERIFY_RESET:
		{
			if (checkPassword(PasswordSetting.this, password))
			{
				// Moves to SET_NEW without saving anything, so the old password stays in force
				// until a new one is confirmed.
				step = PasswordStep.SET_NEW;
				passwordPad.showMessage(R.string.str_password_new, Color.WHITE) ;
			}
			else
			{
				showIncorrectMessage() ;
			}
			break;
		}
		case SET_NEW:
		{
			// The first entry is held only in memory until a matching second entry arrives.
			step = PasswordStep.CONFIRM_NEW ;
			pendingPassword = password ;
			passwordPad.showMessage(R.string.str_password_confirm, Color.WHITE) ;
			break;
		}
		case CONFIRM_NEW:
		{
			// Entering 1234 and then 1243 returns to SET_NEW with the mismatch message, so the
			// user starts the new password over.
			if (password.equals(pendingPassword))
			{
				savePassword(PasswordSetting.this, password);
				setResult(Activity.RESULT_CANCELED);
				finish() ;
			}
			else
			{
				step = PasswordStep.SET_NEW ;
				passwordPad.showMessage(R.string.str_password_confilict, Color.WHITE) ;
			}
			break;
		}
		}

	}
	
	
	
	@Override
	public final void onCancelled()
	{
		// Cancelling leaves the stored password unchanged.
		finish() ;
	}

}
