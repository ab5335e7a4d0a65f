/*
 * Sets up process-wide services when the app starts: crash reporting, mobile ads, and a Universal
 * Image Loader kept in the public static imageLoader field, which activities use to display
 * images.
 */
package com.solvolor.animalphotoframes;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;

public class App_Application extends Application {
	
	 	 

	private static App_Application appInstance;

	/**
	 * Null until onCreate below calls init, so screens must not use it before the Application has
	 * been created.
	 */
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, so that crash reporting is already active during the rest of this setup.
		Fabric.with(this, new Crashlytics());
		// Preload the AsyncTask class on the main thread
		try {
			Class.forName("android.os.AsyncTask");
		}
		catch(Throwable e) {}
		appInstance = this;
    	MobileAds.initialize(this,getString(R.string.admob_app_id));
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultDisplayImageOptions = new    DisplayImageOptions.Builder()
	       .showImageForEmptyUri(R.mipmap.ic_launcher)
	       .showImageOnFail(R.mipmap.ic_launcher)
	       .showImageOnLoading(R.mipmap.ic_launcher)
	       .cacheInMemory(true)
	       .cacheOnDisk(true)
	       .considerExifParams(false)
	       .build();
	       ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
	       .defaultDisplayImageOptions(defaultDisplayImageOptions)
	       .memoryCacheSize(52428800)
	       .diskCacheSize(52428800)
	       .threadPoolSize(5)
	       .denyCacheImageMultipleSizesInMemory()
	       .build();
	 imageLoader.init(imageLoaderConfiguration);
		
	   }
	
	
}
