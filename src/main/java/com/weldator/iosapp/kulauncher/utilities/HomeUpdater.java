/*
 * Posted to the receiver's handler after a fetch; asks the registered Home to show the fetched
 * word, and does nothing when no Home is registered.
 */
package com.weldator.iosapp.kulauncher.utilities;

import com.weldator.iosapp.kulauncher.AppConfig;
import com.weldator.iosapp.kulauncher.Home;

final class HomeUpdater implements Runnable {
	
	final OneWordFetcher fetcher;
	
	HomeUpdater(OneWordFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		Home home = AppConfig.getInstance().getHome();
		if (home != null) {
			home.showOneWord();
		}
	}

}
