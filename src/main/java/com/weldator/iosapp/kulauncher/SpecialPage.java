/*
 * A home-screen page type that only adds one shared static flag; its constructor just forwards the
 * context to SpringBoardPage.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

/**
 * A page of the home screen that holds no apps (before the first and after the last app page);
 * it gets no page-turn effect.
 */
public class SpecialPage extends SpringBoardPage {
	/** A folder panel animation is running. */
	static boolean animating;

	public SpecialPage(Context context) {
		super(context);
	}
}
