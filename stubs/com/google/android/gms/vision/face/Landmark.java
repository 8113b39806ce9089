// Stand-in for Google Play services' face Landmark: a point the stand-in detector places.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {
    public static final int LEFT_EYE = 4;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_EYE = 10;

    private final PointF position;
    private final int type;

    Landmark(float x, float y, int type) {
        position = new PointF(x, y);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public PointF getPosition() {
        return position;
    }
}
