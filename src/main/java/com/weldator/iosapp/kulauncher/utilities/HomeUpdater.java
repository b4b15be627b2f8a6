package com.weldator.iosapp.kulauncher.utilities;

import com.weldator.iosapp.kulauncher.AppConfig;

final class HomeUpdater implements Runnable {
	
	final OneWordFetcher fetcher;
	
	HomeUpdater(OneWordFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		AppConfig.getInstance().getHome();
	}

}
