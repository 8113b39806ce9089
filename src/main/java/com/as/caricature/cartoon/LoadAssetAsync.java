/*
 * Gathers the caricature items of one category from three sources, in this order: bundled assets,
 * folders already saved on external storage, and a list fetched from a server. doInBackground runs
 * the three loaders one after another on a worker thread. Each loader builds a CaricatureItem and
 * passes it to publishProgress, so onProgressUpdate hands the items to the callback on the main
 * thread in that same order. The server reply for each category is kept in static fields, so later
 * tasks in the same process reuse it instead of requesting again.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no parameters, reports one CaricatureItem per progress step, and returns no result.
 */
public class LoadAssetAsync extends AsyncTask <Void, CaricatureItem, Void> {
    LoadAssetsCallback callback;
    Context context;
    JSONArray jsonarr;
    String app_path;

    boolean favourite = false;
    String ext = ".png";
    /**
     * There is one cached server reply per category, shared by every instance. Each stays null
     * until a request for that category returns a non-null value, so a failed request is tried
     * again by the next task.
     */
    static String jsonval_funny;
    static String jsonval_cartoon;
    static String jsonval_sketch;
    static String jsonval_sports;
    String tempCategory;
    String assetType;

    public LoadAssetAsync(Context context,LoadAssetsCallback callback,String assetType){

        this.callback=callback;
        this.context=context;
        this.assetType=assetType;
        // For example, an app_folder string of "X" gives "<external storage>/X". The device and
        // install checks below look under this path.
        app_path=Environment.getExternalStorageDirectory()+"/"+context.getResources().getString(R.string.app_folder);
        File dir=new File(app_path);
        // The .caricature subfolder is created here only together with a new app folder.
        // isResourceInstalled later creates the per-category folder with mkdirs.
        if(!dir.exists()){
            dir.mkdir();
            String sub_path=app_path+"/.caricature";
            File caricature=new File(sub_path);
            caricature.mkdir();
        }
    }

    String[] tabtitles;
    SharedPreferences sharedPreferences;
    /**
     * Each entry in the asset folder "caricature/<type in lower case>" becomes one bundled,
     * not-downloaded item. For type "Funny" and entry "clown", the path is
     * "caricature/funny/clown", which is relative to the assets and not to the file system.
     */
    void loadModels(String assetType){
        AssetManager assetManager = context.getApplicationContext().getAssets();
        String[] files = null;

        try {
            files = assetManager.list("caricature/" + assetType.toLowerCase());
            }
        catch (final IOException ex) {
            // If listing fails, no bundled items are published, and the device and server sources
            // still run. The toast is shown from the main thread, as this runs in the background.
            Log.d("LoadAssetAsync"," Exception"+ex.getMessage());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        for(String file:files){
            CaricatureItem item=new CaricatureItem();
            item.setName(file);
            item.setFromServer(false);
            item.setDownloaded(false);
            item.setCategory(assetType.toLowerCase());
            item.setPath("caricature/"+assetType.toLowerCase()+"/"+file);
            publishProgress(item);
        }
    }


    @Override
    protected Void doInBackground(Void... params) {

        // This call order sets the order in which items reach the callback: bundled items first,
        // then saved ones, then server ones.
        loadModels(assetType);
        loadFromDevice(assetType);
        loadFromServer(assetType);
        return null;
    }

    /**
     * Reads "<app_path>/.caricature/.<type>", so type "Sports" gives ".../.caricature/.sports".
     * Each entry there becomes an item marked as both from the server and downloaded, with its
     * absolute path. These are the same folders isResourceInstalled checks.
     */
    private void loadFromDevice(String type) {
        File dir=new File(app_path+"/.caricature/"+"."+type.toLowerCase());
        if(dir.exists()){
            File[] files = dir.listFiles();

            for(File folder:files){
                CaricatureItem item=new CaricatureItem();
                item.setName(folder.getName());
                item.setFromServer(true);
                item.setDownloaded(true);
                item.setCategory(type.toLowerCase());
                item.setPath(folder.getAbsolutePath());
                publishProgress(item);
            }
        }

    }




    /**
     * Only funny, cartoon, sports and sketch are matched, ignoring case; for any other type
     * jsonval stays null and nothing is published. The query uses the type exactly as passed, not
     * in lower case.
     */
    private void loadFromServer(String type) {

        String jsonval =null;
        if(type.equalsIgnoreCase("funny")) {
            if (jsonval_funny == null) {
                jsonval_funny =
                        RequestToServer.requestServer(context.getApplicationContext(),context.getResources().getString(R.string.category_url)+"?category_type="+type);
            }
            Log.d("LoadAssetAsync"," "+context.getResources().getString(R.string.category_url)+"  type  "+type);
            jsonval = jsonval_funny;
        }
        else if(type.equalsIgnoreCase("cartoon")) {
            if (jsonval_cartoon == null) {
                jsonval_cartoon =
                        RequestToServer.requestServer(context.getApplicationContext(),context.getResources().getString(R.string.category_url)+"?category_type="+type);
            }
            jsonval = jsonval_cartoon;
        }else if(type.equalsIgnoreCase("sports")) {
            if (jsonval_sports == null) {
                jsonval_sports =
                        RequestToServer.requestServer(context.getApplicationContext(),context.getResources().getString(R.string.category_url)+"?category_type="+type);
            }
            jsonval = jsonval_sports;
        } else if(type.equalsIgnoreCase("sketch")) {
            if (jsonval_sketch == null) {
                jsonval_sketch =
                        RequestToServer.requestServer(context.getApplicationContext(),context.getResources().getString(R.string.category_url)+"?category_type="+type);
            }
            jsonval = jsonval_sketch;
        }



        // The reply must hold a "category" array whose objects each have id, name, source, thumb
        // and coordinates. A missing key throws JSONException, which ends the loop; items already
        // published stay delivered.
        if(jsonval!=null){
            try {
                JSONObject json=new JSONObject(jsonval);
                jsonarr=json.getJSONArray("category");
                for (int i = 0; i < jsonarr.length(); i++) {
                JSONObject jo = (JSONObject) jsonarr.get(i);
                String id=jo.getString("id");
                String name=jo.getString("name");
                String source=jo.getString("source");
                String thumb_path=jo.getString("thumb");
                String coordinate=jo.getString("coordinates");

                    final CaricatureItem item=new CaricatureItem();
                    // Until the item is downloaded, its path holds the server's thumb value rather
                    // than a local folder.
                    item.setPath(thumb_path);
                    item.setFromServer(true);
                    item.setCategory(type.toLowerCase());

                    item.setName(name);
                    // An item already installed is not published here, because loadFromDevice has
                    // already delivered it from its local folder.
                    if(!isResourceInstalled(type,name,context.getApplicationContext())) {
                        item.setDownloaded(false);
                        Log.d("LoadAssetAsync", "assetType: " + type + "path : " + item.getPath());
                        publishProgress(item);
                    }else{
                        item.setDownloaded(true);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(CaricatureItem... values) {
        super.onProgressUpdate(values);
        Log.d("LoadAssetAsync","RowItem:==> "+values[0].name);
        callback.onAssetItemLoaded(values[0]);

    }
    /**
     * An item counts as installed only when both "<name>/coordinate.json" and "<name>/<name>.png"
     * exist. For example, "joker" in funny needs ".../.funny/joker/coordinate.json" and
     * ".../.funny/joker/joker.png". The category folder is created as a side effect.
     */
    boolean isResourceInstalled(String type,String fileName,Context mContext){
        File dir=new File(app_path+"/.caricature/"+"."+type.toLowerCase());
        if(!dir.exists()){
            dir.mkdirs();
        }
        String path1=dir.getPath()+"/"+fileName+"/coordinate.json";
        String path2=dir.getPath()+"/"+fileName+"/"+fileName+".png";

        Log.d("LoadAssetAsync","path1: "+path1+"\n  path2: "+path2);
        boolean file1=new File(path1).exists();
        boolean file2=new File(path2).exists();
        return (file1&&file2);
    }
}
