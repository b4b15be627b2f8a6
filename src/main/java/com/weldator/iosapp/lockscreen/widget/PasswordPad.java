/*
 * Inflates its layout into itself, then walks the key group and makes itself the click listener of
 * every leaf view. onClick tells keys apart by id, or by tag for digits. Typed digits live only in
 * a StringBuilder, and the dot line is redrawn from its length after each click.
 */
package com.weldator.iosapp.lockscreen.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.lockscreen.R;

/**
 * The 4-digit passcode pad: a message line, four dots and the keys. The fourth digit hands the
 * code to the listener and empties the pad. Cancel (passwd_num_del_text) gives onCancelled,
 * delete (passwd_num_del) drops the last digit, emergencyCall opens the emergency dialer.
 */
public class PasswordPad extends LinearLayout implements View.OnClickListener {
	public interface PasswordPadListener {
		void onPasswordEntered(String password);

		void onCancelled();
	}

	private final TextView messageView;
	private final TextView dotsView;
	private final StringBuilder digits = new StringBuilder();
	private PasswordPadListener listener;

	public PasswordPad(Context context) {
		super(context);
		setOrientation(VERTICAL);
		inflate(context, R.layout.lockscreen_password_pad, this);
		messageView = (TextView) findViewById(R.id.passwd_message);
		dotsView = (TextView) findViewById(R.id.passwd_dots);
		// The recursion reaches keys nested in rows at any depth. ViewGroups themselves get no
		// listener.
		listenToKeys((ViewGroup) findViewById(R.id.passwd_keys));
		showDots();
	}

	private void listenToKeys(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				listenToKeys((ViewGroup) child);
			} else {
				child.setOnClickListener(this);
			}
		}
	}

	public void setListener(PasswordPadListener listener) {
		this.listener = listener;
	}

	public void showMessage(int resId, int color) {
		messageView.setText(resId);
		messageView.setTextColor(color);
	}

	private void showDots() {
		StringBuilder dots = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Each typed digit shows as a filled circle and the rest as hollow ones, so with two
			// digits typed the line shows two filled circles, then two hollow.
			dots.append(i < digits.length() ? '\u25CF' : '\u25CB');
		}
		dotsView.setText(dots);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.passwd_num_del) {
			// Delete on an empty pad only redraws.
			if (digits.length() > 0) {
				digits.deleteCharAt(digits.length() - 1);
			}
		} else if (id == R.id.passwd_num_del_text) {
			if (listener != null) {
				listener.onCancelled();
			}
		} else if (id == R.id.emergencyCall) {
			try {
				getContext().startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException e) {
			}
		} else if (v.getTag() != null) {
			digits.append(v.getTag());
			if (digits.length() == 4) {
				String password = digits.toString();
				// The pad is cleared before the listener runs, so it is ready for a new try even
				// when the listener keeps it up to show a failure message.
				digits.setLength(0);
				showDots();
				if (listener != null) {
					listener.onPasswordEntered(password);
				}
				// Returns here because the dots were already redrawn empty.
				return;
			}
		}
		showDots();
	}
}
