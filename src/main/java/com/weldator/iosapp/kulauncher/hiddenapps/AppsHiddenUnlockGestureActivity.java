/*
 * Activity that unlocks hidden apps with a drawn pattern. Pattern input goes to an
 * UnlockPatternListener, and onResume sends the user elsewhere when no gesture password is stored
 * or when the apps_to_hidden preference is false. The static helpers take the activity explicitly,
 * so other classes in the package can call them.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.LauncherPrefs;
import com.weldator.iosapp.kulauncher.R;

public class AppsHiddenUnlockGestureActivity extends Activity {

	Animation shakeAnimation;
	LockPatternView lockPatternView;
	TextView messageView;
	Handler handler=new Handler();


	int failCount=0;
	
	/**
	 * Stays null until a timer is started; it is cancelled in onDestroy so it stops ticking once
	 * the activity is destroyed.
	 */
	CountDownTimer countDownTimer=null;

	static void showToast(AppsHiddenUnlockGestureActivity activity, String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	static void showPatternLengthError(AppsHiddenUnlockGestureActivity activity) {
		Toast.makeText(activity, R.string.gesture_password_error_length, Toast.LENGTH_SHORT).show();
	}

	static int resetFailCount(AppsHiddenUnlockGestureActivity activity) {
		activity.failCount = 0;
		return 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appshidden_gesturepassword_unlock);
		lockPatternView = (LockPatternView)findViewById(R.id.gesturepwd_unlock_lockview);
		lockPatternView.setOnPatternListener(patternListener);//手势监听事件
		lockPatternView.setTactileFeedbackEnabled(true);
		messageView=(TextView)findViewById(R.id.gesturepwd_unlock_text);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_x);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a stored password there is nothing to check against, so the user is sent to
		// AppsHiddenInfoActivity instead.
		if (!GesturePasswordStore.isPasswordSet()) {
			Intent intent = new Intent(this, AppsHiddenInfoActivity.class);
			startActivity(intent);
			this.finish();
			return;
		}
		
		// The preference defaults to true; when it is false the user is sent to AppsToHidden,
		// launched with NO_HISTORY so it is not kept on the back stack.
		if(!LauncherPrefs.getBooleanPref(this, "apps_to_hidden", true)){
			Intent intent=new Intent(this, AppsToHidden.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(countDownTimer!=null){
			countDownTimer.cancel();
		}
	}
	
	/**
	 * Field initializers run while the activity is constructed, before onCreate, so this listener
	 * already exists when onCreate registers it on the view.
	 */
	protected LockPatternView.OnPatternListener patternListener=new UnlockPatternListener(this);
	
	Runnable clearMessageTask=new ClearMessageTask(this);
	Runnable unlockDelayTask=new UnlockDelayTask(this);

}
