// Stand-in for Google Play services' on-device face detector, which this machine can't have. A
// picture of one single colour has no face; any other has one face in the middle half of the frame,
// under a new id each time, as the detector numbers the faces it finds.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

public class FaceDetector {
    public static final int ALL_LANDMARKS = 1;
    public static final int ACCURATE_MODE = 1;

    private int nextId;

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<Face>();
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pixel : pixels) {
            if (pixel != pixels[0]) {
                faces.append(nextId++, new Face(width / 4f, height / 4f, width / 2f, height / 2f));
                break;
            }
        }
        return faces;
    }

    public boolean isOperational() {
        return true;
    }

    public void release() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setProminentFaceOnly(boolean prominentFaceOnly) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
