package com.as.caricature.cartoon;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;
import com.vincentbrison.openlibraries.android.dualcache.SizeOf;

/**
 * Wraps a DualCache whose RAM layer holds Bitmap references and whose disk layer stores byte[]
 * through a JSON serializer. Every key is passed through convertToString first.
 */
public class CacheLoader {

	private final static String CACHE_FILE_PREFIX = "dualcache";

	private DualCache<Bitmap, byte[]> diskCache;
	private int RAM_MAX_SIZE = 1024 * 1024 * 10;

	private int DISK_MAX_SIZE = 1024 * 1024 * 50;

	
	Context context;

	private String CACHE_ID = "Assets_Bitmap";

	public CacheLoader(Context context, String appName) {

		this.context = context;
		this.CACHE_ID = appName;
		
		SizeOf<Bitmap> size = new SizeOf<Bitmap>() {

			@Override
			public int sizeOf(Bitmap b) {
				// Estimates 4 bytes per pixel, so a 100x200 bitmap counts as 80,000 bytes against
				// the RAM limit.
				return b.getHeight() * b.getWidth() * 4;
			}
		};

		CacheSerializer<byte[]> jsonSerializer = new JsonSerializer<byte[]>(byte[].class);
		ActivityManager.MemoryInfo memoryInfo = getAvailableMemory();
		// RAM cache gets 10% of the currently available memory
		RAM_MAX_SIZE = ((int) ((memoryInfo.availMem * 10) / 100));

		// The cache is named by the appName given to the constructor, with cache version 1.
		diskCache = new Builder<Bitmap, byte[]>(CACHE_ID, 1).enableLog().useReferenceInRam(RAM_MAX_SIZE, size)
				.useSerializerInDisk(DISK_MAX_SIZE, true, jsonSerializer, context)
				.build();
	
	}
	
	private ActivityManager.MemoryInfo getAvailableMemory() {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}
	

	
	void clearCache(){
		diskCache.invalidate();
	}
	
	public Bitmap getBitmapFromCache(String key) {
		// A null key returns null without touching the cache.
		if (key == null)
			return null;

		key = convertToString(key);
		if (diskCache != null)
			return diskCache.get(key);
		return null;
	}

	/**
	 * Replaces '.', '/' and ':' with '_' and lowercases, so "A/b.png" and "a_b_png" share one
	 * entry. Keys longer than 64 characters keep their first 54 and end in the hex hash of the
	 * whole key, so long keys that share a beginning stay apart; a key of exactly 64 is kept whole.
	 */
	public String convertToString(String key) {
		key = key.replace(".", "_").replace("/", "_").replace(":", "_")
				.toLowerCase();
		if (key.length() > 64)
			key = key.substring(0, 54) + Integer.toHexString(key.hashCode());
		return key;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {

		// Stores only when no entry exists for the key, so an existing bitmap is never replaced.
		if (getBitmapFromCache(key) == null) {
			key = convertToString(key);
			diskCache.put(key, bitmap);
		}
	}

}
