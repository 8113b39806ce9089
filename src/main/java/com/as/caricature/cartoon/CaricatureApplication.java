/*
 * Keeps one application-wide CacheLoader, built in onCreate and reachable through the getter or
 * replaceable through the setter; MultiDex is installed as soon as the base context attaches.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.wrapper.UtilApplication;

public class CaricatureApplication extends UtilApplication {

	private CacheLoader cacheLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		cacheLoader = new CacheLoader(getApplicationContext(), "Name");
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}

	public CacheLoader getCacheLoader() {
		return cacheLoader;
	}

	public void setCacheLoader(CacheLoader cacheLoader) {
		this.cacheLoader = cacheLoader;
	}

}
