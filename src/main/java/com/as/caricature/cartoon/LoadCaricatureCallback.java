/*
 * LoadCaricatureAsync calls onCoordinateLoadStarted before reading and onCoordinatesLoaded with
 * the filled item.
 */
package com.as.caricature.cartoon;

public interface LoadCaricatureCallback {
    void onCoordinateLoadStarted();
    void onCoordinatesLoaded(CaricatureItem item);
    void refreshLayout(CaricatureItem item);

}
