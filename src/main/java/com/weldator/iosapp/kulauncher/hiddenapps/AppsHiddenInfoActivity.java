/*
 * Acts only when a drawn pattern is finished: short ones are refused, the first valid one is held,
 * and a matching repeat is saved through the shared store before the hidden-apps list opens.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.R;

import java.util.List;

/**
 * Shown while no pattern is set: tells what hidden apps are and sets the pattern, drawn twice the
 * same; then on to the hidden apps.
 */
public class AppsHiddenInfoActivity extends Activity implements LockPatternView.OnPatternListener {
	TextView messageView;
	LockPatternView lockPatternView;
	/**
	 * Null until a first valid pattern is drawn; set back to null on a mismatch so the user starts
	 * over.
	 */
	private List<LockPatternView.Cell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appshidden_info);
		messageView = (TextView) findViewById(R.id.gesturepwd_setup_text);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_setup_lockview);
		lockPatternView.setOnPatternListener(this);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// The listener receives a copy of the view's list, so clearing the view first leaves
		// pattern and firstPattern intact.
		lockPatternView.clearPattern();
		if (pattern.size() < 4) {
			messageView.setText(R.string.gesture_password_error_length);
		} else if (firstPattern == null) {
			firstPattern = pattern;
			messageView.setText(R.string.gesture_confirm);
		} else if (firstPattern.toString().equals(pattern.toString())) {
			AppConfig.getInstance().gesturePasswordStore.savePattern(pattern);
			Toast.makeText(this, R.string.gesture_saved, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, AppsToHidden.class));
			finish();
		} else {
			firstPattern = null;
			messageView.setText(R.string.gesture_mismatch);
		}
	}
}
