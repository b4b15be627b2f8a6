/*
 * Builds its children in the constructor: it inflates its own layout, reads the title, subtitle
 * and checkability from XML attributes, and shows either the check box or the arrow. performClick
 * flips a visible box and reports the new state before the usual click handling.
 */
package com.weldator.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.R;

/**
 * A settings row: a title, an optional subtitle, a "new" tag and either a check box
 * (itemCheckable) or an arrow. A tap on a check row toggles it and tells the listener;
 * setChecked changes the state without telling it.
 */
public class CommonSecondItemLayout extends LinearLayout {
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CommonSecondItemLayout item, boolean isChecked);
	}

	private final TextView titleView;
	private final TextView subTitleView;
	private final View newTag;
	private final CheckBox checkBox;
	private OnCheckedChangeListener listener;

	public CommonSecondItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
		// The layout is attached to this row, so the finds below look in the inflated children.
		LayoutInflater.from(context).inflate(R.layout.common_second_item, this, true);
		titleView = (TextView) findViewById(R.id.item_title);
		subTitleView = (TextView) findViewById(R.id.item_subtitle);
		newTag = findViewById(R.id.item_new_tag);
		checkBox = (CheckBox) findViewById(R.id.item_check);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSecondItemLayout);
		titleView.setText(a.getText(R.styleable.CommonSecondItemLayout_itemTitle));
		CharSequence subTitle = a.getText(R.styleable.CommonSecondItemLayout_itemSubtitle);
		boolean checkable = a.getBoolean(R.styleable.CommonSecondItemLayout_itemCheckable, false);
		// Recycled right after the last read; later code uses only the values already copied out.
		a.recycle();
		subTitleView.setText(subTitle);
		// With no itemSubtitle attribute the text is null and the line is hidden, so the title
		// sits alone.
		subTitleView.setVisibility(subTitle == null ? GONE : VISIBLE);
		checkBox.setVisibility(checkable ? VISIBLE : GONE);
		findViewById(R.id.item_arrow).setVisibility(checkable ? GONE : VISIBLE);
	}

	@Override
	public boolean performClick() {
		// Only a checkable row toggles; an arrow row goes straight to the normal click.
		if (checkBox.getVisibility() == VISIBLE) {
			checkBox.setChecked(!checkBox.isChecked());
			if (listener != null) {
				// The listener runs before super.performClick, so a click listener on the row
				// already sees the new state.
				listener.onCheckedChanged(this, checkBox.isChecked());
			}
		}
		return super.performClick();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		checkBox.setChecked(checked);
	}

	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}

	public void setSubTitleColor(int color) {
		subTitleView.setTextColor(color);
	}

	public void setNewTagVisible(int visibility) {
		newTag.setVisibility(visibility);
	}
}
