/*
 * On any broadcast, starts a background fetch only while Home.oneWord is null; the handler given
 * here is where the fetched result is later posted.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldator.iosapp.kulauncher.Home;

public final class OneWordReceiver extends BroadcastReceiver {

	Handler handler = null;

	public OneWordReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (null == Home.oneWord) {	
			new Thread(new OneWordFetcher(this)).start();
		}
	}
	
}
