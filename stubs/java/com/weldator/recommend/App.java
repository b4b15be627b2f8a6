package com.weldator.recommend;

/** Stand-in for the promotion service's app record (an outside service): what a recommended app is. */
public final class App {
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
