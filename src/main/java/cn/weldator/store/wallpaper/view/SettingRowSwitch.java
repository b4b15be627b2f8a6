/*
 * Binds a settings row to the CompoundButton inflated inside it. The row listens to its own clicks
 * and flips the button, and the owner sets the button's change listener through
 * setOnToggleListener.
 */
package cn.weldator.store.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * A settings row holding a CompoundButton with the id android.R.id.toggle as a direct child; a tap
 * on the row flips it.
 */
public class SettingRowSwitch extends SettingRow implements View.OnClickListener {
	private CompoundButton toggle;

	public SettingRowSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This field is set only after inflation, so setChecked and setOnToggleListener need it to
		// have run and the child to exist.
		toggle = (CompoundButton) findViewById(android.R.id.toggle);
	}

	public void setChecked(boolean checked) {
		toggle.setChecked(checked);
	}

	public void setOnToggleListener(CompoundButton.OnCheckedChangeListener listener) {
		toggle.setOnCheckedChangeListener(listener);
	}

	@Override
	public void onClick(View v) {
		toggle.toggle();
	}
}
