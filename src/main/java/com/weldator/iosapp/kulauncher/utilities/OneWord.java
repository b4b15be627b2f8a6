package com.weldator.iosapp.kulauncher.utilities;

public final class OneWord {
	private String text = null;
	private int position = -1;
	
	public OneWord(final String text) {
		this.text = text;
		position = -1;
	}
}
