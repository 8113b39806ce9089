package com.as.caricature.cartoon;

/**
 * What CaricatureDrawAsync records for the face slot it drew: the slot's index and the mask laid
 * on it, with the scale and rotation that placed it.
 */
public class CariFaceInfo {
    int faceIndex;
    MaskImage maskImage;

    public CariFaceInfo(int faceIndex, MaskImage maskImage) {
        this.faceIndex = faceIndex;
        this.maskImage = maskImage;
    }
}
