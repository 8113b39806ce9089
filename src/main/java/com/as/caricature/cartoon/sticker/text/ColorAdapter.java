/*
 * Binds each colour string in colorList to a square swatch. A tap stores the position in
 * clickPosition, sets customTextView's text colour and rebinds every row, so only the tapped
 * swatch shows the selected background.
 */
package com.as.caricature.cartoon.sticker.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.as.caricature.cartoon.R;

/**
 * Lists colour swatches; tapping one sets it as customTextView's text colour and marks that swatch.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyViewHolder> {

    String[] colorList;
    Context context;
    TextView customTextView;

    /**
     * Starts at 0, so the first colour shows as selected before any tap.
     */
    int clickPosition = 0;

    public ColorAdapter(String[] colorList, Context context, TextView customTextView) {
        this.colorList = colorList;
        this.context = context;
        this.customTextView = customTextView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 48 dp to pixels, for example 96 px at density 2.0, with one eighth (12 px) of
        // padding on each side so the background frame shows around the colour.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView swatch = new ImageView(context);
        swatch.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        swatch.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new MyViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Color.parseColor throws IllegalArgumentException for a string it can't parse, so every
        // entry must be a form it accepts, such as #RRGGBB.
        final int color = Color.parseColor(colorList[position]);
        holder.swatch.setImageDrawable(new ColorDrawable(color));
        // Views are recycled between positions, so both backgrounds have to be set here. Setting
        // only the selected one would leave a stale frame on a reused view.
        holder.swatch.setBackgroundResource(position == clickPosition ? R.drawable.fontbg_select : R.drawable.fontbg);
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPosition = position;
                customTextView.setTextColor(color);
                // A full rebind is needed because the previously selected row, wherever it is,
                // must lose its frame as well as the new one gaining it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorList.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView swatch;

        public MyViewHolder(View view) {
            super(view);
            swatch = (ImageView) view;
        }
    }
}
