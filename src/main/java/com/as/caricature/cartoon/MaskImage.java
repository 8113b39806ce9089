/*
 * Loads the mask bitmap of a selected face from ".faces/.<gender in lower case>/<face file name>"
 * under the app folder on external storage. It also offers geometry helpers for the distance
 * between the eyes and the angle of a line.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class MaskImage {
    Face selectedFace;
    Bitmap bitmap;
    float scaleFactor;
    float rotation;

    public MaskImage(Context context,Face selectedFace) {
        this.selectedFace=selectedFace;
        String path = Environment.getExternalStorageDirectory().toString()+"/"+context.getString(R.string.app_folder)+"/.faces"+
                "/."+selectedFace.getGender().toString().toLowerCase()+"/"+selectedFace.getFace_file_name();
        Log.d("MaskImage","Mask "+path );
        File imgFile = new  File(path);
        // decodeFile returns null for a missing or undecodable file, so getBitmap can return null.
        this.bitmap= BitmapFactory.decodeFile(imgFile.getAbsolutePath());

    }

    /**
     * Straight-line distance between the two eyes. For example, left (10,20) and right (40,60)
     * give sqrt(30² + 40²) = 50.
     */
    public float distanceBtwPoints(Face item){
        float distance= (float) Math.sqrt((item.getLeft_eye_x() - item.getRight_eye_x()) * (item.getLeft_eye_x() - item.getRight_eye_x())
                + (item.getLeft_eye_y() - item.getRight_eye_y()) * (item.getLeft_eye_y() - item.getRight_eye_y()));
        return distance;
    }

    /**
     * Angle in degrees of the line from start to end, between -180 and 180. For example, from
     * (0,0) to (10,10) it gives 45.
     */
    public float rotated(float endx,float endy,float startx,float starty){
        double angle=Math.atan2(endy-starty,endx-startx);
        return (float) Math.toDegrees(angle);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }




}
