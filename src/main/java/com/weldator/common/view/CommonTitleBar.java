/*
 * Inflates its own layout and wires the back button to itself. The setters write the left and
 * centre texts, and a back tap finishes the hosting activity.
 */
package com.weldator.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

/**
 * The title bar of the settings and store screens: a back button with its text on the left and a
 * title in the middle. The back button finishes the activity.
 */
public class CommonTitleBar extends LinearLayout implements View.OnClickListener {
	private final TextView leftText;
	private final TextView titleText;

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout is attached to this bar, so the views are found among the inflated children.
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
		leftText = (TextView) findViewById(R.id.title_bar_left_text);
		titleText = (TextView) findViewById(R.id.title_bar_title);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	public void setLeftText(int resId) {
		leftText.setText(resId);
	}

	public void setLeftText(String text) {
		leftText.setText(text);
	}

	public void setTitleText(int resId) {
		titleText.setText(resId);
	}

	public void setTitleText(CharSequence text) {
		titleText.setText(text);
	}

	@Override
	public void onClick(View v) {
		// If the context is not an Activity, for example a wrapped context, the back tap does
		// nothing.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}
}
