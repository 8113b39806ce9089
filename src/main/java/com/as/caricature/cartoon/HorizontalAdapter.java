/*
 * Shows CaricatureItems as thumbnails and turns a tap into either a load or a download. An asset
 * item reads thumb.png from the app's assets. A server item reads from its local folder once
 * downloaded; before that it reads from its remote path, with the download icon shown. Tapping a
 * ready item sets the shared CaricatureActivity flags and runs LoadCaricatureAsync. Tapping an
 * item not yet downloaded starts DownloadResourcesAsyncTask, whose refreshLayout callback lets the
 * activity update the list. The context is cast to LoadCaricatureCallback for both tasks, so it
 * must implement that interface.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
    ArrayList<CaricatureItem> horizontalList;
    Context context;
    int screenWidth;

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
    }

    /**
     * Passed to each download as its folder type, so it must be set before any download starts,
     * since the task lower-cases it.
     */
    private String currentCategory;

    public HorizontalAdapter(ArrayList<CaricatureItem> horizontalList, Context context, int screenWidth) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView dwnIcon;
        ImageView tick;
        ProgressBar progressBar;
        ProgressBar progress_small;


        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgView);
            dwnIcon = (ImageView) view.findViewById(R.id.downloadView);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            progress_small = (ProgressBar) view.findViewById(R.id.progress_small);
            tick = (ImageView) view.findViewById(R.id.tick);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caricature_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Rewritten on each bind; the tick check at the end of onBindViewHolder reads it for the row
     * being bound.
     */
    CaricatureItem item;

    /**
     * Set on click to the clicked item's category. With the shared clickedIndex, it decides which
     * row shows the tick.
     */
    public String assetType = "";

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Log.d("HorizontalAdapter", "pos: " + position);

        item = horizontalList.get(position);

        // This tag chain is what DownloadResourcesAsyncTask walks to reach the small spinner and
        // the download icon.
        holder.imageView.setTag(R.id.tick, position);
        holder.imageView.setTag(R.id.downloadView, holder.progressBar);
        holder.progressBar.setTag(holder.progress_small);
        holder.progress_small.setTag(holder.dwnIcon);


        // Rows are recycled, so the progress views are hidden on every bind; an active download
        // shows them again in onPreExecute.
        holder.progressBar.setVisibility(View.GONE);
        holder.progress_small.setVisibility(View.GONE);

        if (item.fromServer) {
            if (item.isDownloaded) {
                holder.dwnIcon.setVisibility(View.GONE);

                // Once downloaded, item.path is the local folder that DownloadResourcesAsyncTask
                // wrote. Glide is called only when thumb.png is there.
                File f = new File(item.path + "/thumb.png");
                Log.d("HorizontalAdapter", "downloaded  path  " + item.path + "/thumb.png");
                if (f.exists())
                    Glide.with(context).load(f).placeholder(R.drawable.imgpreview).into(holder.imageView);

            } else {
                holder.dwnIcon.setVisibility(View.VISIBLE);
                Log.d("HorizontalAdapter", "device   path  : " + item.path);

                // Not downloaded yet, so item.path is still the remote location, and the image is
                // loaded from it directly.
                Glide.with(context).load(item.path).placeholder(R.drawable.imgpreview).into(holder.imageView);
            }
        } else {
            holder.dwnIcon.setVisibility(View.GONE);
            Log.d("HorizontalAdapter", "asset : " + "file:///android_asset/" + item.path + "/thumb.png");
            Uri uri = Uri.parse("file:///android_asset/" + item.path + "/thumb.png");
            Glide.with(context).load(uri).placeholder(R.drawable.imgpreview).into(holder.imageView);

        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaricatureItem item = null;
                int position = (int) v.getTag(R.id.tick);

                if (position >= 0 && position < horizontalList.size()) {
                    item = horizontalList.get(position);
                }


                if (item != null) {

                    if (item.fromServer) {
                        if (item.isDownloaded) {
                            //load item to view.
                            CaricatureActivity.isAutomatic = true;
                            CaricatureActivity.clickedIndex = position;
                            notifyDataSetChanged();
                            assetType = item.getCategory();
                            new LoadCaricatureAsync(context, (LoadCaricatureCallback) context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                        } else {
                            // A bar at 0 means no download has reported progress for this row.
                            // Taps while it shows progress are ignored, and a tap after the task
                            // ends (the bar is reset to 0) starts a new attempt.
                            if (((ProgressBar) v.getTag(R.id.downloadView)).getProgress() == 0)
                                new DownloadResourcesAsyncTask(context, currentCategory, (LoadCaricatureCallback) context, (ProgressBar) v.getTag(R.id.downloadView)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                            // download new item
                        }
                    } else {
                        //load item to view
                        CaricatureActivity.isAutomatic = true;
                        CaricatureActivity.clickedIndex = position;
                        assetType = item.getCategory();
                        new LoadCaricatureAsync(context, (LoadCaricatureCallback) context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
                        notifyDataSetChanged();

                    }


                }
            }
        });

        // The tick needs both the shared clicked index and a matching category. Without the
        // category check, the same index in another category's list would also show a tick.
        if (CaricatureActivity.clickedIndex == position && assetType.equalsIgnoreCase(item.category)) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the file at path if it exists; the result of delete is ignored, and a directory is
     * removed only when it is empty.
     */
    public void deleteFile(String path) {
        File deleteFile = new File(path);
        if (deleteFile.exists())
            deleteFile.delete();
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }


}
