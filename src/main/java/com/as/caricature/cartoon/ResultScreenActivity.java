/*
 * Displays the static savedBmp. Save writes it to a PNG with a timestamped name in the app folder
 * on external storage. Share sends the last saved file, or saves first when there is none.
 * savedFile links the two buttons, so Share after Save sends that same file instead of writing
 * another.
 */
package com.as.caricature.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the finished picture, saves it as a PNG in the app folder and shares it. Home returns
 * TO_HOME = true, which closes the editor too.
 */
public class ResultScreenActivity extends ResultScreenWrapper {

    /**
     * Set by CaricatureActivity just before it starts this screen.
     */
    public static Bitmap savedBmp;
    /**
     * Null until the first successful save; each later Save writes a new file and points this at
     * it.
     */
    File savedFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The wrapper looks up advert_icongroup and adContainer, so the layout comes first.
        setContentView(R.layout.result_screen_activity);
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.imgView)).setImageBitmap(savedBmp);
        findViewById(R.id.save).setOnClickListener(clickListener);
        findViewById(R.id.share).setOnClickListener(clickListener);
        findViewById(R.id.home).setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save:
                    if (save())
                        Toast.makeText(ResultScreenActivity.this, "Saved to " + savedFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    break;
                case R.id.share:
                    // When a file already exists, the short-circuit skips save, so repeated shares
                    // send one file. When save fails it has already shown its own toast, and
                    // nothing is shared.
                    if (savedFile != null || save())
                        new ShareShot(ResultScreenActivity.this).shareToApp(savedFile, ShareShot.SHARE_IMAGES);
                    break;
                case R.id.home:
                    setResult(RESULT_OK, new Intent().putExtra("TO_HOME", true));
                    finish();
                    break;
            }
        }
    };

    boolean save() {
        // When the folder already exists, mkdirs does nothing. If the folder can't be made,
        // opening the stream below throws FileNotFoundException, which is an IOException, so the
        // catch reports it.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder));
        folder.mkdirs();
        // The millisecond timestamp gives saves made at different milliseconds different file
        // names, so they don't overwrite each other.
        File file = new File(folder, "caricature_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            savedBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the picture", Toast.LENGTH_LONG).show();
            return false;
        }
        // Set only after compress and close finished without an exception, so Share won't pick up
        // the file from a failed save.
        savedFile = file;
        return true;
    }
}
