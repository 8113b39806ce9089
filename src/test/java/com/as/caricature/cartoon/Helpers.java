package com.as.caricature.cartoon;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;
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

    /** Taps the thumbnail of the item strip's row at position, once the strip has laid it out. */
    static void tapStripItem(CaricatureActivity editor, final int position) throws Exception {
        final RecyclerView strip = (RecyclerView) editor.findViewById(R.id.my_recycler_view);
        waitUntil(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgView).performClick();
    }

    /** Starts the content server stand-in on R.string.category_url's port, serving data. */
    static Process startServer(File data) throws Exception {
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/ContentServer.java", "8765", data.getPath()).inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return server;
            } catch (IOException notYet) {
                if (System.currentTimeMillis() > end)
                    fail("content server did not start");
                Thread.sleep(100);
            }
        }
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
