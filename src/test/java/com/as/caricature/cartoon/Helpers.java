package com.as.caricature.cartoon;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.Callable;

/** Test helpers: waiting for the app's AsyncTasks, saved faces, the editor, a picture of a screen. */
class Helpers {

    /** Runs the main looper until the condition holds: AsyncTasks post their results there. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            Thread.sleep(20);
        }
    }

    static File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "CaricatureCartoon");
    }

    /**
     * Saves a face as askGenderDialog does: a 100x120 PNG of one colour, eyes 40 px apart, and its
     * JSON, under .faces/.<gender>/.
     */
    static void saveFace(String gender, String name, int color) throws Exception {
        File folder = new File(appFolder(), ".faces/." + gender.toLowerCase());
        folder.mkdirs();
        Bitmap face = Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888);
        face.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"));
        face.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter json = new FileWriter(new File(folder, name + ".json"));
        json.write("{\"left_eye_x\":70,\"left_eye_y\":48,\"right_eye_x\":30,\"right_eye_y\":48,\"nose_x\":50,"
                + "\"nose_y\":78,\"gender\":\"" + gender + "\",\"mask\":\"" + name + ".png\"}");
        json.close();
    }

    /** Opens the editor as the category screen does, with the app's statics as a new process has them. */
    static CaricatureActivity openEditor(String category) {
        CaricatureActivity.isAutomatic = true;
        CaricatureActivity.facePosition = -1;
        LoadAssetAsync.jsonval_cartoon = LoadAssetAsync.jsonval_funny = null;
        LoadAssetAsync.jsonval_sketch = LoadAssetAsync.jsonval_sports = null;
        Intent intent = new Intent().putExtra(CategoryListActivity.SELECTED_CATEGORY, category);
        return Robolectric.buildActivity(CaricatureActivity.class, intent).setup().get();
    }

    /** Draws the whole window into a bitmap and writes it to target/screens/name. */
    static Bitmap screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return bitmap;
    }
}
