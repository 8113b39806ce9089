/*
 * Tests the editor's text panel and the text stickers it places on the picture. openEditor waits
 * until the picture and the face list are ready; writeSticker and tap drive the panel as a user
 * would; touch builds multi-finger MotionEvents so drags, turns and long presses can be sent
 * straight to the picture view. Done turns the styled preview into a CustomSticker in the
 * picture's textStickerList, and later gestures act on that sticker by its centre. A long press
 * opens a dialog whose negative button keeps the sticker and whose positive button deletes it.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.as.caricature.cartoon.sticker.text.CustomSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Job 7: the text panel makes a sticker, which drags, turns, and is deleted after a long press. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerTest {
    /**
     * The colour expected after tapping position 2 of the colour list.
     */
    static final int RED = Color.parseColor("#E53935");

    /**
     * Both the picture and the attached face list come from background loading, so tests wait for
     * both before using the panel.
     */
    static CaricatureActivity openEditor() throws Exception {
        final CaricatureActivity editor = Helpers.openEditor("Cartoon");
        Helpers.waitUntil(() -> editor.caricatureImageView.getCaricatureImage() != null && editor.faceListView.getParent() != null);
        return editor;
    }

    /**
     * Clicks the whole row's item view, unlike Helpers.tapStripItem, which clicks the image inside
     * a row.
     */
    static void tap(RecyclerView list, final int position) throws Exception {
        Helpers.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Text button, the text typed, done: as a user writes a sticker. */
    static void writeSticker(CaricatureActivity editor, String text) {
        editor.findViewById(R.id.textBtn).performClick();
        ((EditText) editor.findViewById(R.id.editTextView)).setText(text);
        // Runs work posted to the main looper after the text changes before Done reads it.
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.edit_done).performClick();
    }

    /**
     * One pointer per x,y pair: four values give two pointers with ids 0 and 1; an odd last value
     * is dropped by the integer division.
     */
    static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal to indexes keep each finger's id the same across the events of one
            // gesture.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; the remaining arguments zero the meta state, buttons,
        // device, edges, source and flags, with precision 1.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void doneLaysTheStyledTextOnThePicture() throws Exception {
        CaricatureActivity editor = openEditor();
        TextView preview = (TextView) editor.findViewById(R.id.customTextview);
        editor.findViewById(R.id.textBtn).performClick();
        assertEquals(View.VISIBLE, editor.addTextLayout.getVisibility());
        ((EditText) editor.findViewById(R.id.editTextView)).setText("Hi");
        // The preview follows the typed text at once, without pressing Done.
        assertEquals("Hi", preview.getText().toString());

        Typeface before = preview.getTypeface();
        tap((RecyclerView) editor.findViewById(R.id.font_recycler_view), 1);
        assertNotEquals(before, preview.getTypeface());
        tap((RecyclerView) editor.findViewById(R.id.color_recycler), 2);
        assertEquals(RED, preview.getCurrentTextColor());

        ((SeekBar) editor.findViewById(R.id.font_size)).setProgress(40);
        // The font size progress is in sp: 40 becomes 40 times scaledDensity pixels, within half a
        // pixel.
        assertEquals(40 * editor.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.5f);
        // The listener is called directly with 600 and fromUser true; that value gives the shadow
        // colour Color.rgb(0, 255, 88).
        editor.seekBarChangeListener.onProgressChanged((SeekBar) editor.findViewById(R.id.shadowSeek), 600, true);
        assertEquals(Color.rgb(0, 255, 88), preview.getShadowColor());
        ((SeekBar) editor.findViewById(R.id.blurseek)).setProgress(40);
        // A blur progress of 40 gives a shadow radius of 10.
        assertEquals(10, preview.getShadowRadius(), 0);
        ((SeekBar) editor.findViewById(R.id.xoffsetseek)).setProgress(12);
        // The x offset progress is used as pixels unchanged: 12 gives 12.
        assertEquals(12, preview.getShadowDx(), 0);

        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.edit_done).performClick();
        assertEquals(View.GONE, editor.addTextLayout.getVisibility());
        // Done adds exactly one sticker, and its bitmap must contain the exact chosen red, showing
        // the style was drawn into it.
        assertEquals(1, editor.caricatureImageView.textStickerList.size());
        Bitmap sticker = editor.caricatureImageView.textStickerList.get(0).getPhoto();
        int[] pixels = new int[sticker.getWidth() * sticker.getHeight()];
        sticker.getPixels(pixels, 0, sticker.getWidth(), 0, 0, sticker.getWidth(), sticker.getHeight());
        boolean red = false;
        for (int pixel : pixels)
            red |= pixel == RED;
        assertTrue(red);
    }

    @Test
    public void emptyTextAddsNoStickerAndBackClosesThePanelFirst() throws Exception {
        CaricatureActivity editor = openEditor();
        // Done with an empty text adds no sticker.
        writeSticker(editor, "");
        assertEquals(0, editor.caricatureImageView.textStickerList.size());
        editor.findViewById(R.id.textBtn).performClick();
        // With the panel open, back closes the panel and leaves the editor running.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.addTextLayout.getVisibility());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aStickerDragsTurnsInSmallStepsAndIsDeletedOnlyOnYes() throws Exception {
        CaricatureActivity editor = openEditor();
        writeSticker(editor, "Hello");
        CaricatureImageView picture = editor.caricatureImageView;
        CustomSticker sticker = picture.textStickerList.get(0);
        // The sticker's centre is used as the touch point so every gesture lands on it.
        float x = sticker.getCx(), y = sticker.getCy();

        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y + 20));
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y + 20));
        assertEquals(x + 30, sticker.getCx(), 0.01);
        // A drag of 30 by 20 pixels moves the centre by the same amount.
        assertEquals(y + 20, sticker.getCy(), 0.01);

        // Two fingers 100 px apart around the sticker, put down 10 degrees off level, then turned
        // by 10, 45 and 5 degrees.
        x += 30;
        y += 20;
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Angles of the moving finger around the fixed one; the fingers turn 60 degrees from first
        // to last, yet the sticker must end at 15.
        float[] turns = {10, 20, 65, 70};
        for (int i = 0; i < turns.length; i++) {
            double radians = Math.toRadians(turns[i]);
            // The first event puts pointer index 1 into the action bits to mark the second finger
            // going down; the rest are moves.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            // Finger 0 sits on a circle of radius 100 around finger 1, which stays fixed 100 px
            // left of the sticker's centre.
            picture.dispatchTouchEvent(touch(action, x - 100 + 100 * (float) Math.cos(radians), y + 100 * (float) Math.sin(radians), x - 100, y));
        }
        picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        assertEquals(15, sticker.getAngle(), 0.01);

        // The long press runs twice: first answered No, then Yes, on the same sticker.
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            picture.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
            // Advancing the main looper's clock by one second while the finger is down lets the
            // delayed long-press work run and show the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(which).performClick();
            // Runs what the button posted before the finger is lifted.
            ShadowLooper.idleMainLooper();
            picture.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
            // No keeps the one sticker; Yes leaves none.
            assertEquals(which == DialogInterface.BUTTON_NEGATIVE ? 1 : 0, picture.textStickerList.size());
        }
    }
}
