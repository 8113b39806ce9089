/*
 * Reads the landmark JSON saved next to a face image on the device and turns it into a Face for
 * the callback. The image path is passed to execute, and its extension is swapped for ".json", so
 * ".../.male/face1.png" is read as ".../.male/face1.json". The callback hears only of a successful
 * parse; a missing file or bad JSON ends quietly.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoadFaceCoordinateAsync extends AsyncTask<String,Void,Face> {
    Context context;
    LoadFaceLandmarksCallback callback;
    String json;
    ArrayList<Float> headProportionsList=new ArrayList<Float>();

    public LoadFaceCoordinateAsync(Context context, LoadFaceLandmarksCallback callback) {
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Face doInBackground(String... paths) {
        // The path must contain a dot. Otherwise lastIndexOf returns -1 and substring throws.
        String path=paths[0];
        // landmarks are stored next to the image, with a .json extension
        String jsonPath = path.substring(0,path.lastIndexOf("."))+".json";
        Log.d("LoadFaceCoordinateAsync", "doInBackground  " + jsonPath);
        Face face=null;
        try {
            InputStream jsonStream;
             jsonStream = new FileInputStream(new File(jsonPath));
            int size = jsonStream.available();
            byte[] buffer = new byte[size];
            jsonStream.read(buffer);
            jsonStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file returns null, and onPostExecute then skips the
            // callback.
            return face;
        }
        face=parseJSON(json);
        return face;
    }


    @Override
    protected void onPostExecute(Face face) {
        super.onPostExecute(face);
        if(face!=null)
            callback.onFaceLandmarksLoaded(face);
    }

    /**
     * Expects one flat object with the same landmark keys as a face entry in coordinate.json, plus
     * "mask". The "mask" value becomes the face file name that MaskImage uses to find the mask
     * bitmap. Any exception, including an unknown gender, returns null.
     */
    private Face parseJSON(String json){

        Face face=null;
        try {
            JSONObject jface=new JSONObject(json);
            face=new Face();
            if(jface.has("left_eye_x"))
                face.setLeft_eye_x(jface.getInt("left_eye_x"));
            if(jface.has("left_eye_y"))
                face.setLeft_eye_y(jface.getInt("left_eye_y"));
            if(jface.has("right_eye_x"))
                face.setRight_eye_x(jface.getInt("right_eye_x"));
            if(jface.has("right_eye_y"))
                face.setRight_eye_y(jface.getInt("right_eye_y"));
            if(jface.has("nose_x"))
                face.setNose_x(jface.getInt("nose_x"));
            if(jface.has("nose_y"))
                face.setNose_y(jface.getInt("nose_y"));
            if(jface.has("blend_color"))
                face.setBlend_color(jface.getString("blend_color"));
            if(jface.has("gender"))
                face.setGender(Face.Gender.valueOf(jface.getString("gender").toUpperCase()));
            if(jface.has("mask"))
                face.setFace_file_name(jface.getString("mask"));

        } catch (Exception e) {
            e.printStackTrace();
            face=null;
        }
        return face;
    }

}
