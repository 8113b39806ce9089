/*
 * Lists the font files named in horizontalList as a horizontal RecyclerView strip, drawing each
 * row's sample text in its own font loaded from assets under "fonts/". The adapter keeps one
 * selected position. Tapping a row makes it the selected one, applies that font to the shared
 * customTextView, and rebinds every row so that only the selected row gets the highlighted
 * background.
 */
package com.as.caricature.cartoon.sticker.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.as.caricature.cartoon.R;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {


    String[] horizontalList;
    Context context;
    Typeface typeface;
    Bitmap photo;
    TextView customTextView;

    /**
     * Index of the highlighted row. It starts at 0, so the first font shows as selected before any
     * tap.
     */
    int clickPosition = 0;

    public HorizontalAdapter(String[] horizontalList, Context context, TextView customTextView) {
        this.customTextView= customTextView;
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public HorizontalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fontview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HorizontalAdapter.MyViewHolder holder, final int position) {

        Log.d("HorizontalAdapter","position"+horizontalList[position]);
        // A Typeface is built from assets on every bind, so scrolling reloads the font each time a
        // row comes back into view.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+ horizontalList[position]);


        // The tag holds the row's position so the click handler can read which row was tapped.
        holder.txtview.setTag(position);
        if(position == clickPosition){
            holder.txtview.setBackgroundResource(R.drawable.fontbg_select);
        }
        else{
            holder.txtview.setBackgroundResource(R.drawable.fontbg);
        }
        holder.txtview.setTypeface(typeface);

        holder.txtview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped row as the selected one; the bound position captured below
                // holds the same index.
                clickPosition = (int) v.getTag();
                typeface = Typeface.createFromAsset(context.getAssets(),"fonts/"+ horizontalList[position]);
                customTextView.setTypeface(typeface);
                // Rebinding every row is what moves the highlight: the old row falls back to
                // fontbg and the new one gets fontbg_select.
                notifyDataSetChanged();
            }
        });




    }

    @Override
    public int getItemCount() {
        return horizontalList.length;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtview;
        public MyViewHolder(View view) {
            super(view);
            txtview =view.findViewById(R.id.fonttext);


        }
    }
}
