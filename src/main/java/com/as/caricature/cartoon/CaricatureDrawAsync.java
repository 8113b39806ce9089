package com.as.caricature.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.as.caricature.cartoon.util.BlendMode;

/**
 * Lays the mask's face onto one face slot of a copy of the caricature, so that the mask's eyes
 * land on the slot's eyes. Where the slot names a blend_color, the face is first tinted with an
 * overlay blend of that colour.
 */
public class CaricatureDrawAsync extends AsyncTask<MaskImage, Void, Bitmap> {
    Context context;
    int faceIndex;
    CaricatureDrawTaskCallback callback;
    Bitmap caricature;
    CaricatureItem item;
    MaskImage maskImage;

    public CaricatureDrawAsync(Context context, int faceIndex, CaricatureDrawTaskCallback callback, Bitmap caricature, CaricatureItem item) {
        this.context = context;
        this.faceIndex = faceIndex;
        this.callback = callback;
        this.caricature = caricature;
        this.item = item;
    }

    @Override
    protected Bitmap doInBackground(MaskImage... params) {
        maskImage = params[0];
        Bitmap output = caricature.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap faceBmp = maskImage.getBitmap();
        if (faceBmp == null)
            return output;
        Face slot = item.getFaceList().get(faceIndex);
        Face mask = maskImage.selectedFace;

        maskImage.scaleFactor = maskImage.distanceBtwPoints(slot) / maskImage.distanceBtwPoints(mask);
        // Both angles run along the eye line, from the right eye to the left eye.
        maskImage.rotation = maskImage.rotated(slot.getLeft_eye_x(), slot.getLeft_eye_y(), slot.getRight_eye_x(), slot.getRight_eye_y())
                - maskImage.rotated(mask.getLeft_eye_x(), mask.getLeft_eye_y(), mask.getRight_eye_x(), mask.getRight_eye_y());

        if (slot.getBlend_color() != null) {
            Bitmap colorLayer = Bitmap.createBitmap(faceBmp.getWidth(), faceBmp.getHeight(), Bitmap.Config.ARGB_8888);
            colorLayer.eraseColor(Color.parseColor(slot.getBlend_color()));
            faceBmp = BlendMode.overlayEffect(faceBmp, colorLayer);
        }

        Matrix matrix = new Matrix();
        matrix.setTranslate(-mask.getRight_eye_x(), -mask.getRight_eye_y());
        matrix.postScale(maskImage.scaleFactor, maskImage.scaleFactor);
        matrix.postRotate(maskImage.rotation);
        matrix.postTranslate(slot.getRight_eye_x(), slot.getRight_eye_y());
        new Canvas(output).drawBitmap(faceBmp, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        callback.setCariFaceInfo(new CariFaceInfo(faceIndex, maskImage));
        callback.onCaricatureDrawn(bitmap, item);
    }
}
