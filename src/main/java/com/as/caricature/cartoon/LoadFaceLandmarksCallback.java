/*
 * LoadFaceCoordinateAsync calls onFaceLandmarksLoaded with each Face it parses successfully.
 */
package com.as.caricature.cartoon;

public interface LoadFaceLandmarksCallback {
    void onCoordinateLoadStarted();
    void onFaceLandmarksLoaded(Face face);

}
