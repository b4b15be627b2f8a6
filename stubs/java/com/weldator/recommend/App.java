/* Stand-in for the recommendation service's app record (a promotion service): holds what the launcher passes. */
package com.weldator.recommend;

public class App {
	public final String title;
	public final String iconUrl;
	public final String downloadUrl;
	public final String packageName;

	public App(String title, String iconUrl, String downloadUrl, String packageName) {
		this.title = title;
		this.iconUrl = iconUrl;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
	}
}
