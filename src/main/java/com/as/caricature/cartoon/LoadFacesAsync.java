/*
 * Scans one device folder for image files and reports each file's path to the listener, tagged
 * with the gender given at construction. When the scan ends, facesLoaded is called. Progress runs
 * before completion, so all faceOnPath calls come before facesLoaded.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

public class LoadFacesAsync extends AsyncTask {

    Context context;
    FacesFromDeviceListener callback;


    String facesPath;
    String gender;
    public LoadFacesAsync(Context context,FacesFromDeviceListener callback,String path,String gender){

        facesPath=path;
        this.gender=gender;
        this.callback=callback;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        loadFromDevice();
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        callback.facesLoaded(gender);
    }

    private void loadFromDevice() {
        Log.d("LoadFacesAsync","path "+facesPath);
        File dir=new File(facesPath);
        // A missing folder reports no faces, but facesLoaded is still called.
        if(dir.exists()){
            File[] files = dir.listFiles();

            for(File mfile:files){
                // Matches .png, .jpg and .jpeg case-insensitively. A name without a dot is skipped.
                if(mfile.getName().contains(".") && isImage(mfile.getName().substring(mfile.getName().lastIndexOf(".")))) {
                    publishProgress(mfile);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);

        // values[0] is the File passed to publishProgress, and its toString gives its path.
        callback.faceOnPath(values[0].toString(),gender);

    }
    private boolean isImage(String format){
        if(format.equalsIgnoreCase(".png")||format.equalsIgnoreCase(".jpg")||
                format.equalsIgnoreCase(".jpeg")) {
            return true;
        }else {
            return false;
        }
    }
}
