/*
 * Drives CaricatureActivity under Robolectric with native graphics. Faces saved through Helpers
 * are laid on template slots, and the test reads pixels at the slots' eye points to see which face
 * landed there. A touch on a slot opens the face list, and a tapped thumbnail replaces that slot's
 * face. Switching tabs loads another category's item. Hand-written templates check vertical
 * centring and that a rejected json loads nothing. Most tests wait with Helpers.waitUntil, because
 * loading and drawing finish on background tasks.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/** Jobs 2, 4 and 5: templates get the user's saved faces, and the face list swaps a touched one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    /**
     * Opaque solid colours used as whole saved faces, so one pixel at a slot's eye is enough to
     * tell which face was drawn there.
     */
    static final int MALE = 0xFF2040C0;
    static final int FEMALE = 0xFFC04020;
    static final int OTHER_FEMALE = 0xFF20A040;
    /** FEMALE and OTHER_FEMALE after the overlay blend with the couple's female blend_color #FF8A80. */
    static final int FEMALE_TINTED = Color.rgb(255, 69, 32);
    /**
     * Overlay works per channel: a base below 128 gives 2*base*blend/255, otherwise
     * 255-2*(255-base)*(255-blend)/255. For OTHER_FEMALE's green, 160 over 138 gives
     * 255-2*95*117/255, about 167. Its red, 32 over 255, gives 64.
     */
    static final int OTHER_FEMALE_TINTED = Color.rgb(64, 167, 64);

    /** The couple template: a male slot with eyes at (95,150)-(145,150), a female one at (255,160)-(305,160). */
    static CaricatureActivity openCoupleWithFaces() throws Exception {
        Helpers.saveFace("Male", "m1", MALE);
        Helpers.saveFace("Female", "f1", FEMALE);
        final CaricatureActivity editor = Helpers.openEditor("Funny");
        // Waits for hashMap to reach two entries and for the progress bar to hide. Without this
        // wait, the pixels could be read before drawing has finished.
        Helpers.waitUntil(() -> editor.hashMap.size() == 2 && editor.progressBar.getVisibility() == View.GONE);
        return editor;
    }

    @Test
    public void savedFacesAreLaidOnEveryFaceSlot() throws Exception {
        // An extra empty folder is placed beside the saved male face. The assertions still expect
        // MALE on the male slot, so loading must pass over this folder.
        new File(Helpers.appFolder(), ".faces/.male/thumbs").mkdirs();
        CaricatureActivity editor = openCoupleWithFaces();
        Bitmap picture = editor.caricatureImageView.getCaricatureImage();
        assertEquals("couple", editor.caricatureImageView.getCurrentCaricatureItem().getName());
        // Untinted MALE at the male eyes and FEMALE_TINTED at the female eyes mean that, in the
        // couple template, only the female slot applies a blend_color.
        assertEquals(MALE, picture.getPixel(95, 150));
        assertEquals(MALE, picture.getPixel(145, 150));
        assertEquals(FEMALE_TINTED, picture.getPixel(255, 160));
        assertEquals(FEMALE_TINTED, picture.getPixel(305, 160));
    }

    @Test
    public void withNoSavedFaceTheTemplateShowsAloneWithAToast() throws Exception {
        final CaricatureActivity editor = Helpers.openEditor("Sports");
        Helpers.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Pick image from gallery having faces ", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.hashMap.isEmpty());
        // Compared with sameAs against the asset read straight from disk, so any face drawn onto
        // the template would fail this check.
        Bitmap template = CaricatureImageView.getBitmapFromAsset(editor, "caricature/sports/player/player.png");
        assertTrue(template.sameAs(editor.caricatureImageView.getCaricatureImage()));
    }

    @Test
    public void aTouchedSlotGetsTheFacePickedFromTheList() throws Exception {
        Helpers.saveFace("Female", "f2", OTHER_FEMALE);
        final CaricatureActivity editor = openCoupleWithFaces();
        final CaricatureImageView picture = editor.caricatureImageView;
        // The newest female face was laid on the female slot; the list's first is the other one.
        int first = editor.arrFemaleFace.get(0).endsWith("f1.png") ? FEMALE_TINTED : OTHER_FEMALE_TINTED;
        int laid = first == FEMALE_TINTED ? OTHER_FEMALE_TINTED : FEMALE_TINTED;
        assertEquals(laid, picture.getCaricatureImage().getPixel(255, 160));

        Helpers.screenshot(editor, "drawn.png");
        // Maps slot point (280,175), 15 below the midpoint of the female eyes, onto the screen. x
        // is scaled about half the screen width and y about the top edge. For example, with half
        // 240, left 0 and scaleFactor 1.5, x is 240 + 40 * 1.5 = 300.
        float half = CaricatureActivity.SCREEN_WIDTH / 2f;
        float x = half + (picture.left + 280 - half) * picture.scaleFactor;
        float y = (picture.top + 175) * picture.scaleFactor;
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Slot index 1 is the female slot, and the assertion after it expects the list's pager on
        // item 1 as well.
        assertEquals(1, picture.touchedFace);
        assertEquals(View.VISIBLE, editor.faceListView.getVisibility());
        assertEquals(1, ((ViewPager) editor.faceListView.findViewById(R.id.mview_pager)).getCurrentItem());

        final RecyclerView faces = (RecyclerView) editor.faceListView.findViewById(R.id.recycler_view);
        // The RecyclerView lays out its rows on a later frame, so the test waits for row 0 before
        // using it. Two rows are expected because two female faces were saved.
        Helpers.waitUntil(() -> faces.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, faces.getAdapter().getItemCount());
        faces.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgView).performClick();
        // Waits until the female slot shows the list's first face, which differs from the face
        // laid there at first, so a redraw has happened. The male slot is then checked to be
        // unchanged.
        Helpers.waitUntil(() -> picture.getCaricatureImage().getPixel(255, 160) == first);
        assertEquals(MALE, picture.getCaricatureImage().getPixel(95, 150));

        editor.faceListView.findViewById(R.id.cross).performClick();
        assertEquals(View.GONE, editor.faceListView.getVisibility());
    }

    @Test
    public void anotherTabListsItsItemsAndATappedItemIsLoaded() throws Exception {
        final CaricatureActivity editor = openCoupleWithFaces();
        ((ViewGroup) editor.findViewById(R.id.tabs)).getChildAt(2).performClick();
        Helpers.waitUntil(() -> editor.caricatureList.size() == 1 && editor.caricatureList.get(0).getName().equals("girl"));
        Helpers.tapStripItem(editor, 0);
        Helpers.waitUntil(() -> editor.caricatureImageView.getCurrentCaricatureItem().getName().equals("girl")
                && editor.progressBar.getVisibility() == View.GONE);
        // The sketch slot is female, grey-tinted.
        assertEquals(Color.rgb(207, 79, 39), editor.caricatureImageView.getCaricatureImage().getPixel(125, 150));
    }

    @Test
    public void aWideTemplateIsCentredVertically() throws Exception {
        final CaricatureActivity editor = openCoupleWithFaces();
        File folder = new File(Helpers.appFolder(), ".caricature/.funny/wide");
        folder.mkdirs();
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.YELLOW);
        FileOutputStream out = new FileOutputStream(new File(folder, "wide.png"));
        wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        FileWriter json = new FileWriter(new File(folder, "coordinate.json"));
        json.write("{\"img_width\":400,\"img_height\":200,\"face\":[{\"right_eye_x\":175,\"right_eye_y\":80,"
                + "\"left_eye_x\":225,\"left_eye_y\":80,\"nose_x\":200,\"nose_y\":110,\"gender\":\"male\"}]}");
        json.close();
        CaricatureItem item = new CaricatureItem();
        item.setName("wide");
        item.setPath(folder.getAbsolutePath());
        // Loads the hand-written item directly with LoadCaricatureAsync on the thread pool,
        // without going through the category strip. Its path points at the folder written above.
        new LoadCaricatureAsync(editor, editor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item);
        Helpers.waitUntil(() -> editor.caricatureImageView.getCurrentCaricatureItem().getName().equals("wide")
                && editor.hashMap.size() == 1 && editor.progressBar.getVisibility() == View.GONE);

        CaricatureImageView picture = editor.caricatureImageView;
        Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view into a bitmap captures what the screen would show, including the gaps
        // outside the template.
        picture.draw(new Canvas(shown));
        // Fitted to the width, the picture is 200 * width / 400 high, with equal gaps above and below.
        int top = Math.round((picture.getHeight() - picture.getWidth() / 2f) / 2);
        // Probes two pixels on either side of the computed edge to allow for rounding. For
        // example, a view 480 wide and 800 high gives a picture 240 high and a top edge at
        // (800-240)/2 = 280.
        assertEquals(Color.YELLOW, shown.getPixel(5, top + 2));
        assertNotEquals(Color.YELLOW, shown.getPixel(5, top - 2));
    }

    @Test
    public void aTemplateWithoutImageWidthOrWithAnUnknownGenderLoadsNothing() throws Exception {
        CaricatureActivity editor = openCoupleWithFaces();
        // The first json lacks img_width; in the second, the slot has a gender that isn't
        // recognised. For each, the task must return null and the editor must keep showing couple.
        String[] broken = {
                "{\"img_height\":400,\"face\":[]}",
                "{\"img_width\":300,\"img_height\":400,\"face\":[{\"gender\":\"robot\"}]}"};
        for (int i = 0; i < broken.length; i++) {
            File folder = new File(Helpers.appFolder(), ".caricature/.funny/broken" + i);
            folder.mkdirs();
            FileWriter json = new FileWriter(new File(folder, "coordinate.json"));
            json.write(broken[i]);
            json.close();
            CaricatureItem item = new CaricatureItem();
            item.setName(folder.getName());
            item.setPath(folder.getAbsolutePath());
            // get() blocks until the background work ends. idleMainLooper then runs any step
            // posted to the main thread, so the shown item is checked only after that step has
            // run.
            assertNull(new LoadCaricatureAsync(editor, editor).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item).get());
            ShadowLooper.idleMainLooper();
            assertEquals("couple", editor.caricatureImageView.getCurrentCaricatureItem().getName());
        }
    }
}
