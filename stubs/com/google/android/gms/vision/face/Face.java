// Stand-in for Google Play services' face Face: a box and its landmarks, set by the stand-in
// detector.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

public class Face {
    private final PointF position;
    private final float width;
    private final float height;

    Face(float left, float top, float width, float height) {
        position = new PointF(left, top);
        this.width = width;
        this.height = height;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Left eye, nose base, right eye, in the order of their types: the right eye is the one on the picture's left. */
    public List<Landmark> getLandmarks() {
        return Arrays.asList(
                new Landmark(position.x + 0.7f * width, position.y + 0.4f * height, Landmark.LEFT_EYE),
                new Landmark(position.x + 0.5f * width, position.y + 0.65f * height, Landmark.NOSE_BASE),
                new Landmark(position.x + 0.3f * width, position.y + 0.4f * height, Landmark.RIGHT_EYE));
    }
}
