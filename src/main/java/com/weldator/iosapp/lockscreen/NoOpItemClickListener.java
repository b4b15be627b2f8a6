/*
 * Ignores the runnable passed in and keeps no reference to it, so item clicks do nothing.
 */
package com.weldator.iosapp.lockscreen;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener
implements AdapterView.OnItemClickListener
{
	NoOpItemClickListener(AdapterSetupRunnable runnable)
	{
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}
}
