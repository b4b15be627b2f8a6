/*
 * Captures the bar's text at construction, so later edits are not sent; run filters that captured
 * word and hands it to fetchOneWord.
 */
package com.weldator.iosapp.kulauncher;

/** Posts the notice bar's word, its rude words masked, to the one-word service (off the main thread). */
final class WordPoster implements Runnable {
	final NoticeBar bar;
	private final String word;

	WordPoster(NoticeBar bar) {
		this.bar = bar;
		this.word = bar.getText();
	}

	@Override
	public void run() {
		NoticeBar.fetchOneWord(NoticeBar.filterWords(word));
	}
}
