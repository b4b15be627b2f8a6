/*
 * A DialogPreference whose dialog is a bare SeekBar. The top of the range comes from the
 * android:max attribute, the value is persisted as an int, and the summary shows the current
 * number. The seek bar is made fresh each time the dialog opens and read when it closes.
 */
package weldator.lwp;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A preference that keeps an int, chosen on a seek bar from 0 to android:max; the live wallpapers'
 * engines read these values with getInt.
 */
public class SeekBarPreference extends DialogPreference {
	private final int max;
	private int value;
	private SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Looks the attribute up in the Android namespace, giving 100 when the XML leaves it out.
		max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// Reads android:defaultValue as an int, or 0 when the attribute is absent.
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore the persisted int wins, with the current field as fallback; otherwise the XML
		// default is stored.
		setValue(restore ? getPersistedInt(value) : (Integer) defaultValue);
	}

	public void setValue(int value) {
		this.value = value;
		persistInt(value);
		// Every set also persists the value and updates the summary, so the field, storage and
		// summary always match.
		setSummary(String.valueOf(value));
	}

	public int getValue() {
		return value;
	}

	@Override
	protected View onCreateDialogView() {
		seekBar = new SeekBar(getContext());
		seekBar.setMax(max);
		seekBar.setProgress(value);
		return seekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		int chosen = seekBar.getProgress();
		// Cancel, or a change listener that rejects the number, keeps the old value.
		if (positiveResult && callChangeListener(chosen)) {
			setValue(chosen);
		}
	}
}
