package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.as.caricature.cartoon.util.BlendMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 11: the overlay blend that tints a face for a slot's blend_color. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlendModeTest {

    @Test
    public void overlayLightensBrightChannelsDarkensDarkOnesAndKeepsTheBaseTransparent() {
        Bitmap face = Bitmap.createBitmap(new int[]{0xFFC04020, 0x00000000, 0xFFFFFFFF}, 3, 1, Bitmap.Config.ARGB_8888);
        Bitmap color = Bitmap.createBitmap(new int[]{0xFFFF8A80, 0xFFFF8A80, 0xFFFF8A80}, 3, 1, Bitmap.Config.ARGB_8888);
        Bitmap tinted = BlendMode.overlayEffect(face, color);
        assertEquals(3, tinted.getWidth());
        assertEquals(Color.rgb(255, 69, 32), tinted.getPixel(0, 0));
        assertEquals(0x00000000, tinted.getPixel(1, 0));
        assertEquals(0xFFFFFFFF, tinted.getPixel(2, 0));
    }
}
