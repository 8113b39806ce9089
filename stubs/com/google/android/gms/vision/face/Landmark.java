// Stand-in for Google Play services' face Landmark: a point the stand-in detector places.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {
    private final PointF position;

    Landmark(float x, float y) {
        position = new PointF(x, y);
    }

    public PointF getPosition() {
        return position;
    }
}
