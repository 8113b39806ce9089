/*
 * Holds the data for one face: the x/y positions of both eyes and the nose, a blend colour string,
 * gender, a file name, whether the face came from the device, and a face rectangle. Everything is
 * stored as given, with no checks or conversions. fromDevice starts false. faceRect has no
 * accessors, so only code in the same package reads or writes it directly.
 */
package com.as.caricature.cartoon;

import android.graphics.Rect;

public class Face {

    float left_eye_x;
    float left_eye_y;
    float right_eye_x;
    float right_eye_y;
    float nose_x;
    float nose_y;
    String blend_color;
    Gender gender;
    enum Gender{MALE, FEMALE};
    boolean fromDevice = false;

    public float getLeft_eye_x() {
        return left_eye_x;
    }

    public void setLeft_eye_x(float left_eye_x) {
        this.left_eye_x = left_eye_x;
    }

    public float getLeft_eye_y() {
        return left_eye_y;
    }

    public void setLeft_eye_y(float left_eye_y) {
        this.left_eye_y = left_eye_y;
    }

    public float getRight_eye_x() {
        return right_eye_x;
    }

    public void setRight_eye_x(float right_eye_x) {
        this.right_eye_x = right_eye_x;
    }

    public float getRight_eye_y() {
        return right_eye_y;
    }

    public void setRight_eye_y(float right_eye_y) {
        this.right_eye_y = right_eye_y;
    }

    public float getNose_x() {
        return nose_x;
    }

    public void setNose_x(float nose_x) {
        this.nose_x = nose_x;
    }

    public float getNose_y() {
        return nose_y;
    }

    public void setNose_y(float nose_y) {
        this.nose_y = nose_y;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public boolean isFromDevice() {
        return fromDevice;
    }

    public void setFromDevice(boolean fromDevice) {
        this.fromDevice = fromDevice;
    }

    public String getFace_file_name() {
        return face_file_name;
    }

    public void setFace_file_name(String face_file_name) {
        this.face_file_name = face_file_name;
    }

    String face_file_name;


    public String getBlend_color() {
        return blend_color;
    }

    public void setBlend_color(String blend_color) {
        this.blend_color = blend_color;
    }

    Rect faceRect;

}
