/*
 * Receives a face's info and, once drawn, the caricature bitmap with its item.
 */
package com.as.caricature.cartoon;

import android.graphics.Bitmap;

public interface CaricatureDrawTaskCallback {

	void setCariFaceInfo(CariFaceInfo cariFaceInfo);
	public void onCaricatureDrawn(Bitmap bitmap, CaricatureItem currentItem);
}
