package com.weldator.iosapp.kulauncher;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its one instance and sets up the image loader once for every part.
 */
public class AppConfig extends Application {
	public static AppConfig instance;

	public static AppConfig getInstance() {
		return instance;
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
