/*
 * Reads the coordinate.json of one caricature item in the background and fills in that item's
 * image size and face landmarks before returning it to the callback. onPreExecute reports the
 * start. doInBackground opens the file from storage or from the assets, and parseJSON fills the
 * item. onPostExecute reports the item only when it is not null, so a failed load gives a start
 * report with no finish report.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCaricatureAsync extends AsyncTask<CaricatureItem,Void,CaricatureItem> {
    Context context;
    LoadCaricatureCallback callback;
    String json;
    ArrayList<Float> headProportionsList=new ArrayList<Float>();
    CaricatureItem item;

    public LoadCaricatureAsync(Context context, LoadCaricatureCallback callback) {
        this.context=context;
        this.callback=callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onCoordinateLoadStarted();
    }

    @Override
    protected CaricatureItem doInBackground(CaricatureItem... items) {
        // Only the first item passed to execute is used, and the same object is filled and
        // returned.
        item=items[0];
        if(item!=null && item.path!=null && !item.path.equals("")) {
            // A bundled path such as "caricature/funny/clown" gives
            // "caricature/funny/clown/coordinate.json", which is opened through the assets.
            String coordinatePath =item.path+"/coordinate.json";
            Log.d("LoadCaricatureAsync", "doInBackground  " + coordinatePath);
            try {
                InputStream jsonStream;
                // downloaded items live in the app folder, bundled ones in the assets
                if(item.path.contains(context.getResources().getString(R.string.app_folder)))
                    jsonStream = new FileInputStream(new File(coordinatePath));
                else
                    jsonStream = context.getAssets().open(coordinatePath);
                int size = jsonStream.available();
                byte[] buffer = new byte[size];
                jsonStream.read(buffer);
                jsonStream.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                // An unreadable file makes the task return null, so onCoordinatesLoaded is not
                // called.
                return null;
            }
            return parseJSON(json, item);


        }else
            return null;
    }

    @Override
    protected void onPostExecute(CaricatureItem item) {
        super.onPostExecute(item);
        if(item!=null)
            callback.onCoordinatesLoaded(item);
    }

    /**
     * img_width and img_height are required. "face" and every key inside a face entry are
     * optional, and a missing key leaves that Face field at its default. Any exception, such as a
     * gender that matches no enum name once upper-cased, makes the method return null. Fields
     * already set on the passed item before the failure stay set.
     */
    private CaricatureItem parseJSON(String json,CaricatureItem item){

        try {
            JSONObject obj=new JSONObject(json);
            int img_width=obj.getInt("img_width");
            int img_height=obj.getInt("img_height");

            item.setImg_width(img_width);
            item.setImg_height(img_height);

            ArrayList<Face> faceArrayList=new ArrayList<Face>();
            if(obj.has("face")){
                JSONArray faceList=obj.getJSONArray("face");
                for(int k=0;k<faceList.length();k++) {
                    JSONObject jface=faceList.getJSONObject(k);
                    Face face=new Face();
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
                    faceArrayList.add(face);
                }
                // When there is no "face" array, the face list the item already had is left
                // unchanged.
                item.setFaceList(faceArrayList);
            }


        }catch (Exception e){
            e.printStackTrace();
            item=null;
        }
        return item;
    }

    /**
     * Returns null when the asset can't be opened. BitmapFactory.decodeStream also returns null
     * for data it can't decode.
     */
    public static Bitmap getBitmapFromAsset(Context context,String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }
}
