/*
 * Drives the editor's Done, Help and Home buttons under Robolectric with native graphics, so
 * bitmaps drawn by the app can be read pixel by pixel. The first test saves one male face through
 * Helpers, opens the editor, and follows the picture from the editor through
 * ResultScreenActivity.savedBmp to the result screen. There it saves, shares and goes home, then
 * hands the result back to the editor. The result screen is built from the very intent the editor
 * started for result, so both tests depend on the editor starting screens through the shadow
 * activity. registerApp and hasPixel are static so other test classes can reuse them.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 8 and 9: Done leads to the result screen (save, share, home); Help and Home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultScreenTest {

    /** An app in the package manager that takes what an intent of this action and type sends. */
    static void registerApp(String packageName, String action, String type) throws Exception {
        // The class name only has to be unique per package, since the shadow package manager never
        // instantiates it.
        ComponentName app = new ComponentName(packageName, packageName + ".ShareActivity");
        // The component is registered first because the intent filter below is attached to that
        // component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Compares whole ARGB ints, alpha included, so 0xFFFF0000 matches only opaque pure red and a
     * half-transparent red pixel does not count.
     */
    static boolean hasPixel(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width packs rows end to end, so the array of width times height
        // ints is exactly filled.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            if (pixel == color)
                return true;
        }
        return false;
    }

    @Test
    public void doneShowsThePictureWithoutOutlinesToSaveShareAndGoHome() throws Exception {
        Helpers.saveFace("Male", "m1", DrawingTest.MALE);
        final CaricatureActivity editor = Helpers.openEditor("Cartoon");
        // One saved face means one entry is expected, and the hidden progress bar marks the end of
        // loading.
        Helpers.waitUntil(() -> editor.hashMap.size() == 1 && editor.progressBar.getVisibility() == View.GONE);
        // Opaque red shows in the editor's own window; the picture made by Done must not contain
        // it but must contain the face colour.
        assertTrue(hasPixel(Helpers.screenshot(editor, "editor.png"), 0xFFFF0000));

        // The picture is read straight after the click with no waiting, so Done has to set
        // savedBmp and start the result screen synchronously.
        editor.findViewById(R.id.done).performClick();
        Bitmap picture = ResultScreenActivity.savedBmp;
        assertFalse(hasPixel(picture, 0xFFFF0000));
        assertTrue(hasPixel(picture, DrawingTest.MALE));
        // This intent is kept to build the result screen and later to route its result back
        // through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ResultScreenActivity.class.getName(), started.intent.getComponent().getClassName());

        registerApp("com.example.share", Intent.ACTION_SEND, "image/*");
        Activity result = Robolectric.buildActivity(ResultScreenActivity.class, started.intent).setup().get();
        // assertSame requires the very same Bitmap object that Done published, not a decoded or
        // copied one.
        assertSame(picture, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imgView)).getDrawable()).getBitmap());
        result.findViewById(R.id.save).performClick();
        // listFiles is not recursive, so the face PNG that saveFace wrote under the hidden faces
        // folder is not counted; only Save's file is.
        File[] saved = Helpers.appFolder().listFiles((folder, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertEquals("Saved to " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // PNG is lossless, so the decoded file must match the shown picture in size, config and
        // every pixel.
        assertTrue(picture.sameAs(BitmapFactory.decodeFile(saved[0].getPath())));

        result.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.share", share.getPackage());
        // Share sends a file Uri for the same file Save wrote, not a new copy.
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        result.findViewById(R.id.home).performClick();
        assertTrue(result.isFinishing());
        assertTrue(shadowOf(result).getResultIntent().getBooleanExtra("TO_HOME", false));
        // Delivering the result with the original intent is what lets the editor see TO_HOME and
        // finish.
        shadowOf(editor).receiveResult(started.intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void helpOpensTheHelpScreenAndHomeLeavesTheEditor() throws Exception {
        CaricatureActivity editor = Helpers.openEditor("Cartoon");
        editor.findViewById(R.id.help).performClick();
        Intent help = shadowOf(editor).getNextStartedActivity();
        assertEquals(HelpAutoActivity.class.getName(), help.getComponent().getClassName());
        // Building the help screen from the started intent checks it can be created with exactly
        // those extras.
        Robolectric.buildActivity(HelpAutoActivity.class, help).setup();
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.home).performClick();
        assertTrue(editor.isFinishing());
    }
}
