package com.as.caricature.cartoon;

/**
 * Callbacks for faces taken from device images: all faces of a gender loaded, a face image's path
 * with its gender, and whether to show the face list.
 */
public interface FacesFromDeviceListener {
    void facesLoaded(String gender);
    void faceOnPath(String path, String gender);

    void showFaceListView(boolean show);
}
