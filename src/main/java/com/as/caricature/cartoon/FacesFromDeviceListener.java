package com.as.caricature.cartoon;

/**
 * Callbacks for faces taken from device images: a loaded face image, a face's JSON and image
 * paths, and whether to show the face list.
 */
public interface FacesFromDeviceListener {
    void facesLoaded(String faceImagePath);
    void faceOnPath(String faceJsonPath, String faceImagePath);

    void showFaceListView(boolean b);
}
