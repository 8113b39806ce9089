/*
 * Builds the rows of the category list: each category name selects a drawable of the same name,
 * lowercased, and tapping a row starts CaricatureActivity with that name as an extra. One extra
 * row at position 2 shows a native ad when the shared ads manager has one loaded, and an empty
 * view marked GONE otherwise.
 */
package com.as.caricature.cartoon;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wrapper.Promo;

public class CategoryListAdapter extends BaseAdapter {

    String[] list;

    Context context;
    Promo promo;

    public CategoryListAdapter(Context context, String[] list) {
        this.context = context;
        this.list = list;

        promo = new Promo(context);
    }

    @Override
    public int getCount() {
        // One more row than there are categories, for the ad: 5 categories give 6 rows.
        return list.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are ignored, so a fresh row is inflated on every call, the ad row
        // included.
        convertView = null;
        View layout_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_icon, parent, false);
        // position 2 is reserved for a native ad
        if (position == 2) {

            if (Promo.adsManager != null && Promo.adsManager.isLoaded()) {
                convertView = promo.getFBNativeView(Promo.adsManager.nextNativeAd(), R.layout.fb_natvead);
            } else {
                convertView = new View(context);
                convertView.setVisibility(View.GONE);
            }

        } else {
            // Rows after the ad shift back by one: position 3 shows list[2], and the last
            // position, list.length, shows the last name.
            if (position >= 3)
                position = position - 1;

            convertView = layout_view;

            MImageView imageView =(MImageView) convertView.findViewById(R.id.mImageView);
            // getResourceId returns 0 when no drawable is named after the lowercased category.
            imageView.setBackgroundResource(getResourceId(list[position].toLowerCase(), context));
            // The tag carries the category name to clickListener.
            convertView.setTag(list[position]);
            convertView.setOnClickListener(clickListener);

        }

        return convertView;

    }

    public static int getResourceId(String resourceName, Context context) {

        int resource_id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        return resource_id;
    }

    /**
     * Reports whether the package manager knows the named package; NameNotFoundException means it
     * doesn't.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean found;

        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, CaricatureActivity.class);
            intent.putExtra(CategoryListActivity.SELECTED_CATEGORY, v.getTag().toString());
            context.startActivity(intent);

        }
    };
}
