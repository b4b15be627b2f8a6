/*
 * Holds one fetched line of text, exactly as the request returned it, plus the static base
 * addresses that request paths are appended to.
 */
package com.weldator.iosapp.kulauncher.utilities;

public final class OneWord {
	/**
	 * The one-word service's addresses, as the code names them: the word shown (GET /oneword/),
	 * a word sent (POST /oneword/) and the first-run counter (GET /oneword/counter/).
	 */
	public static String baseUrl = "http://www.words-service.example";
	public static String postBaseUrl = "http://api.wordboard.example";
	public static String counterBaseUrl = "http://stats.example";

	private String text = null;
	private int position = -1;
	
	public OneWord(final String text) {
		this.text = text;
		position = -1;
	}

	/**
	 * May hold the marker text that CommonUtils.httpGet returns on failure.
	 */
	public String getText() {
		return text;
	}
}
