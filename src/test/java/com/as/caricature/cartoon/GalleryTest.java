/*
 * Drives the gallery path of CaricatureActivity. The Gallery button shows an orientation dialog
 * until its checkbox is ticked. The picker, CGGalleryActivity, is built from the intent the editor
 * started, and its result is fed back to the editor. The gender dialog needs a choice before the
 * face and its landmarks json are saved and laid on the template. Photos are written to the shared
 * Pictures folder, where the picker lists them by file name. The last test checks the toasts for a
 * photo without a face, a file that isn't an image and a cancelled pick, and checks that no face
 * folder is created.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.codelib.CGGalleryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;

/** Job 3: a face from a photo, through the orientation dialog, the picker, detection and the gender dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Opaque red. The later pixel check at (125,150) expects exactly this value, so that slot
     * draws the face with no tint.
     */
    static final int RED = 0xFFE53935;

    /** A 200x200 photo: white, with a red square in its middle half (where the detector finds the face). */
    static void writePhoto(String name, boolean withFace) throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFFFFFFF);
        // withFace is part of the outer loop's condition, so false skips all painting and leaves a
        // plain white image.
        for (int y = 50; withFace && y < 150; y++)
            for (int x = 50; x < 150; x++)
                photo.setPixel(x, y, RED);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, name));
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Taps Gallery with the orientation dialog switched off, picks the named photo in the picker. */
    static void pick(CaricatureActivity editor, String name) {
        // The first test shows that true is what the ticked checkbox stores, so the click below
        // goes straight to the picker.
        editor.editor.putBoolean("show_face_dialog", true).commit();
        editor.findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(CGGalleryActivity.class, started.intent).setup().get();
        ListView list = ((CGGalleryActivity) picker).getListView();
        // Clicks every row whose item equals the name; with distinct file names, that is at most
        // one row.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name))
                list.performItemClick(null, i, i);
        }
        // receiveResult hands the picker's result code and intent to the editor. Draining the main
        // looper afterwards runs any work the editor posted in response.
        shadowOf(editor).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theOrientationDialogShowsUntilItIsTickedOff() throws Exception {
        CaricatureActivity editor = Helpers.openEditor("Cartoon");
        editor.findViewById(R.id.galleryBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Null means the picker isn't started while the dialog is up.
        assertTrue(shadowOf(editor).getNextStartedActivityForResult() == null);
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.pref.getBoolean("show_face_dialog", false));
        assertEquals(CGGalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());

        editor.findViewById(R.id.galleryBtn).performClick();
        // The latest dialog is still the same object and isn't showing, so the second tap opened
        // no dialog and went straight to the picker.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        assertEquals(CGGalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPickedPhotoBecomesASavedFaceLaidOnTheTemplate() throws Exception {
        writePhoto("me.png", true);
        final CaricatureActivity editor = Helpers.openEditor("Cartoon");
        Helpers.waitUntil(() -> editor.caricatureImageView.getCaricatureImage() != null && editor.progressBar.getVisibility() == android.view.View.GONE);
        pick(editor, "me.png");

        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        Bitmap face = ((BitmapDrawable) ((ImageView) gender.findViewById(R.id.imgView)).getDrawable()).getBitmap();
        // The dialog previews the cropped face, which is expected to be 110 by 120 pixels for the
        // 100 by 100 red square.
        assertEquals(110, face.getWidth());
        assertEquals(120, face.getHeight());
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK with neither radio button checked shows this toast and keeps the dialog
        // open.
        assertEquals("Select gender first.. ", ShadowToast.getTextOfLatestToast());
        assertTrue(gender.isShowing());

        ((RadioButton) gender.findViewById(R.id.female)).setChecked(true);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(gender.isShowing());
        File[] saved = new File(Helpers.appFolder(), ".faces/.female").listFiles();
        // Two files are expected: the face image and its landmarks json. listFiles gives no fixed
        // order, hence the endsWith check.
        assertEquals(2, saved.length);
        File json = saved[0].getName().endsWith(".json") ? saved[0] : saved[1];
        JSONObject landmarks = new JSONObject(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
        // Landmarks are in the crop's coordinates: the eyes are 40 apart at y 50, and the nose is
        // midway between them at x 60, y 75.
        assertEquals(80, landmarks.getInt("left_eye_x"));
        assertEquals(50, landmarks.getInt("left_eye_y"));
        assertEquals(40, landmarks.getInt("right_eye_x"));
        assertEquals(50, landmarks.getInt("right_eye_y"));
        assertEquals(60, landmarks.getInt("nose_x"));
        assertEquals(75, landmarks.getInt("nose_y"));
        assertEquals("Female", landmarks.getString("gender"));
        // The json's mask field names the image file saved beside it.
        assertTrue(new File(json.getParentFile(), landmarks.getString("mask")).isFile());

        // RED at (125,150) shows the new face was laid on the Cartoon template's slot, and the
        // list then holds one female face.
        Helpers.waitUntil(() -> editor.caricatureImageView.getCaricatureImage().getPixel(125, 150) == RED);
        assertEquals(1, editor.arrFemaleFace.size());

        // The detector numbers the faces it finds: the next pick's face is found under its new id.
        pick(editor, "me.png");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog object that is showing means the same photo was detected again on the
        // second pick.
        assertTrue(again != gender && again.isShowing());
    }

    @Test
    public void unusablePicksEachGiveTheirToast() throws Exception {
        writePhoto("blank.png", false);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        FileWriter text = new FileWriter(new File(pictures, "notes.jpg"));
        text.write("not an image");
        text.close();
        CaricatureActivity editor = Helpers.openEditor("Cartoon");

        pick(editor, "blank.png");
        // blank.png decodes but has no face in it. notes.jpg doesn't decode at all and gives the
        // general error toast instead.
        assertEquals("No face found.", ShadowToast.getTextOfLatestToast());
        pick(editor, "notes.jpg");
        assertEquals("Some error occured, try again.", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.galleryBtn).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A cancelled result with no intent produces the Cancelled toast.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        // Neither gender folder exists after these three picks, so none of them saved a face.
        assertFalse(new File(Helpers.appFolder(), ".faces/.female").exists() || new File(Helpers.appFolder(), ".faces/.male").exists());
    }
}
