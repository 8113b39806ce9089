/*
 * Downloads the files for one caricature item on a background thread: coordinate.json, then
 * <name>.png, then thumb.png. Each comes from the folder part of the item's path and goes into
 * <external storage>/<app_folder>/.caricature/.<type in lower case>/<name>. Progress is published
 * only for the main image and drives the bar passed in. When the task ends on the UI thread, the
 * item goes to callback.refreshLayout with isDownloaded set. The bar passed in must carry a tag
 * chain: its tag is the small ProgressBar, whose tag is the download-icon ImageView. Both adapters
 * build this chain when they bind a row.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadResourcesAsyncTask extends AsyncTask<CaricatureItem, Integer, CaricatureItem> {

    Context context;
    LoadCaricatureCallback callback;
    ProgressBar progressview;
    ProgressBar progress_small;
    String currentType;


    public DownloadResourcesAsyncTask(Context context, String currentType, LoadCaricatureCallback callback, ProgressBar progressview) {
        this.context = context;
        this.currentType = currentType;
        this.callback = callback;
        this.progressview = progressview;
        // Reads the first link of the tag chain; onPreExecute reads the second link, the
        // ImageView.
        this.progress_small = (ProgressBar) progressview.getTag();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The main bar is reset to 0 and shown. The small spinner replaces the download icon until
        // the task ends.
        progressview.setVisibility(View.VISIBLE);
        progressview.setProgress(0);

        progress_small.setVisibility(View.VISIBLE);
        ((ImageView) progress_small.getTag()).setVisibility(View.GONE);
    }

    @Override
    protected CaricatureItem doInBackground(CaricatureItem... params) {
        // Only the first item passed to execute is processed.
        CaricatureItem item = params[0];
        Log.d("DownloadResourcesAsync", "doInBackground  " + item.getName());
        Boolean textDownloaded = downloadCaricatureItem(item, false, true);
        Log.d("DownloadResourcesAsync", "doInBackground  textDownloaded " + textDownloaded);
        Boolean imgDownloaded = downloadCaricatureItem(item, false, false);
        Log.d("DownloadResourcesAsync", "doInBackground  imgDownloaded " + imgDownloaded);
        // The thumb must be fetched last, because a successful thumb download replaces item.path,
        // and every download builds its URL from item.path.
        Boolean thumbDownloaded = downloadCaricatureItem(item, true, false);
        Log.d("DownloadResourcesAsync", "doInBackground  thumbDownloaded " + thumbDownloaded);
        // The coordinate.json result does not count; the item is marked downloaded when both the
        // image and the thumb succeed.
        item.isDownloaded = imgDownloaded && thumbDownloaded;
        return item;
    }

    /**
     * Returns true only when a file was written completely. Any MalformedURLException or
     * IOException, or a short read, gives false. The URL is the item's path with its last segment
     * swapped for the file name, for example "a/b/preview.png" with name "bob" gives
     * "a/b/bob.png". The path must contain a '/', or substring throws.
     */
    private boolean downloadCaricatureItem(CaricatureItem item, boolean isThumb, boolean isTextFile) {
        try {
            String path = item.getPath();
            String fileUrl = path.substring(0, path.lastIndexOf("/"));
            Log.d("DownloadResourcesAsync", "fileUrl =  " + fileUrl);
            String filename;
            if (isTextFile) {
                filename = "coordinate.json";
                fileUrl = fileUrl + "/" + filename;
            } else {
                if (!isThumb) {
                    filename = item.getName() + ".png";
                    fileUrl = fileUrl + "/" + filename;
                } else {
                    filename = "thumb.png";
                    fileUrl = fileUrl + "/" + filename;
                }
            }
            Log.d("DownloadResourcesAsync", "url=====> " + fileUrl);
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Example: currentType "Hair" and name "bob" give the folder
            // <app_folder>/.caricature/.hair/bob under external storage.
            File itemFolder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), context.getResources().getString(R.string.app_folder) + "/.caricature/." + currentType.toLowerCase() + "/" + item.getName());
            if (!itemFolder.exists()) {
                itemFolder.mkdirs();
            }
            File file = new File(itemFolder, filename);
            if (file.createNewFile()) {
                file.createNewFile();
            }
            // Opening the stream truncates any existing file, so a repeated download overwrites
            // the old copy.
            FileOutputStream fileOutput = new FileOutputStream(file);
            try {
                InputStream inputStream = urlConnection.getInputStream();
                int totalSize = urlConnection.getContentLength();
                int downloadedSize = 0;
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;
                    // Integer percent: 512 of 2048 bytes gives 25.
                    int progress = downloadedSize * 100 / totalSize;
                    if (!isTextFile && !isThumb) {
                        publishProgress(progress);
                    }
                }
                inputStream.close();
                // A file counts as complete when the bytes read match the declared length, or, with no
                // declared length (-1), when the stream ended. Otherwise the partial file stays on disk
                // and false is returned.
                if (totalSize < 0 || downloadedSize == totalSize) {
                    if (isThumb)
                        item.path = file.getParent();
                    return true;
                }
            } finally {
                // Runs whether the copy succeeds or throws, so the stream and the connection are
                // released on every path.
                fileOutput.close();
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(CaricatureItem item) {
        super.onPostExecute(item);
        progressview.setProgress(0);
        callback.refreshLayout(item);
        progressview.setVisibility(View.GONE);
        progress_small.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the main image publishes progress, so the bar follows that file alone.
        progressview.setProgress(values[0]);
    }
}
