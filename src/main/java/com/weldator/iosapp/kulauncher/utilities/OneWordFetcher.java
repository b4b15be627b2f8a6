/*
 * Runs on a worker thread: fetches the word, stores it in Home.oneWord, then posts a HomeUpdater
 * to the receiver's handler so it is shown there.
 */
package com.weldator.iosapp.kulauncher.utilities;

import com.weldator.iosapp.kulauncher.Home;

final class OneWordFetcher implements Runnable {
	
	final OneWordReceiver receiver;
	
	OneWordFetcher(OneWordReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void run() {
		// get one word from web server
		String wordsString = CommonUtils
				.httpGet(OneWord.baseUrl + "/oneword/");
		Home.oneWord = new OneWord(wordsString);
		receiver.handler.post(new HomeUpdater(this));
	}
	
}
