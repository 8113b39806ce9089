// Stand-in for the CGGallery image picker library's screen: lists the PNG and JPEG files of the
// device's Pictures folder; a tap returns data = {path} and idValue = {false}; back cancels.
package com.codelib;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Keeps the top-level Pictures files whose lower-cased name ends in png, jpg or jpeg, sorted by
 * path, so a tapped row's index picks its file from that same sorted list.
 */
public class CGGalleryActivity extends ListActivity {
    private final ArrayList<File> images = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> names = new ArrayList<String>();
        if (files != null) {
            for (File file : files) {
                if (file.getName().toLowerCase().matches(".*\\.(png|jpe?g)"))
                    images.add(file);
            }
        }
        Collections.sort(images);
        for (File image : images)
            names.add(image.getName());
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent()
                .putExtra("data", new String[]{images.get(position).getAbsolutePath()})
                .putExtra("idValue", new boolean[]{false}));
        finish();
    }
}
