package com.as.caricature.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a picked image from a file or content URI.
 */
public class GalleryBitmapUtils {

    /**
     * Returns the image scaled down to at most maxWidth, or null when it can't be read.
     */
    public static Bitmap getPhoto(Context context, Uri uri, int maxWidth) {
        Bitmap bitmap;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null || bitmap.getWidth() <= maxWidth)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
    }
}
