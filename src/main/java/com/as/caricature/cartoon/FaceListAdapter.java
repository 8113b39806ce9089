package com.as.caricature.cartoon;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Reads the selected position from CaricatureActivity.facePosition, which each click here sets.
 */
public class FaceListAdapter extends RecyclerView.Adapter<FaceListAdapter.MyViewHolder> {
    ArrayList<String> horizontalList;
    Context context;
    LoadFaceLandmarksCallback callback;
    /**
     * Used to size each icon at one fifth of this width.
     */
    int screenWidth;

    public ArrayList<String> getHorizontalList() {
        return horizontalList;
    }

    public void setHorizontalList(ArrayList<String> horizontalList) {
        this.horizontalList = horizontalList;
    }

    public void setCurrentCategory(String currentCategory) {
        this.currentCategory = currentCategory;
    }

    /**
     * The two starting values differ, so no row shows a tick until a click copies currentCategory
     * into assetType.
     */
    private String currentCategory = "  ";
    private String assetType = "Unknown";

    public FaceListAdapter(ArrayList<String> horizontalList, Context context, LoadFaceLandmarksCallback callback, int screenWidth) {
        this.horizontalList = horizontalList;
        this.context = context;
        this.callback = callback;
        this.screenWidth = screenWidth;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView tick;

        ImageView dwnIcon;
        ProgressBar progressBar;

        ProgressBar progress_small;

        public MyViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgView);
            dwnIcon = (ImageView) view.findViewById(R.id.downloadView);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);


            // Integer division: a width of 1080 gives 216-pixel square icons. The tick overlay
            // gets the same size, so it covers the image exactly.
            int iconWidth = screenWidth / 5;

            progress_small = (ProgressBar) view.findViewById(R.id.progress_small);


            imageView.getLayoutParams().width = iconWidth;
            imageView.getLayoutParams().height = iconWidth;

            tick = (ImageView) view.findViewById(R.id.tick);

            tick.getLayoutParams().width = iconWidth;
            tick.getLayoutParams().height = iconWidth;

            tick.setBackgroundResource(R.drawable.select1);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.caricature_item, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Overwritten on every bind, so it holds only the path of the row bound last.
     */
    String path;

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Log.d("FaceListAdapter", "pos: " + position);

        path = horizontalList.get(position);
        Log.d("FaceListAdapter", "path: " + path);


        // The position is stored on the view, so the click handler reads the row's current
        // position rather than a captured one. The progress tag chain matches HorizontalAdapter's;
        // here the progress views are only hidden.
        holder.imageView.setTag(R.id.tick, position);
        holder.imageView.setTag(R.id.downloadView, holder.progressBar);
        holder.progressBar.setTag(holder.progress_small);
        holder.progress_small.setTag(holder.dwnIcon);


        holder.progressBar.setVisibility(View.GONE);
        holder.progress_small.setVisibility(View.GONE);
        holder.dwnIcon.setVisibility(View.GONE);

        Glide.with(context).load(path).placeholder(R.drawable.imgpreview).centerCrop().into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = null;
                int position = (int) v.getTag(R.id.tick);

                // A tag outside the list leaves item null. The position is still recorded and
                // onCoordinateLoadStarted still fires, but no load starts.
                if (position >= 0 && position < horizontalList.size()) {
                    item = horizontalList.get(position);
                }
                CaricatureActivity.facePosition = position;
                // The category is captured at click time, so the tick stays with this category
                // when setCurrentCategory switches the list.
                assetType = currentCategory;
                // Rebinds every row, so the tick moves from the old selection to the new one.
                notifyDataSetChanged();
                callback.onCoordinateLoadStarted();
                if (item != null) {
                    // Sets the shared flag to false before the load. HorizontalAdapter sets the
                    // same flag to true for its clicks.
                    CaricatureActivity.isAutomatic = false;
                    new LoadFaceCoordinateAsync(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{item});
                }

            }
        });

        // Example: with facePosition 3 and the click made in category "Men", only row 3 shows a
        // tick, and only while currentCategory is "Men" (any case).
        if (position == CaricatureActivity.facePosition && assetType.equalsIgnoreCase(currentCategory)) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        Log.d("FaceListAdapter", "count " + horizontalList.size());
        return horizontalList.size();
    }


}
