package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.as.caricature.cartoon.util.BlendMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BiFunction;

/** Job 11: the overlay blend that tints a face for a slot's blend_color, and the other blends' formulas. */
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

    static int blendOne(BiFunction<Bitmap, Bitmap, Bitmap> blend, int base, int over) {
        return blend.apply(Bitmap.createBitmap(new int[]{base}, 1, 1, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(new int[]{over}, 1, 1, Bitmap.Config.ARGB_8888)).getPixel(0, 0);
    }

    @Test
    public void divideSoftLightAndSaturationFollowTheirFormulas() {
        // base * 255 / blend: 100 over 200 gives 127, 200 over 100 clamps to 255.
        assertEquals(Color.argb(255, 127, 255, 255), blendOne(BlendMode::divideEffect, Color.rgb(100, 200, 128), Color.rgb(200, 100, 128)));
        // Mid-grey over mid-grey stays mid-grey.
        assertEquals(Color.rgb(128, 128, 128), blendOne(BlendMode::softLightBlendingIE, Color.rgb(128, 128, 128), Color.rgb(128, 128, 128)));
        // Red keeps its hue and luminance (76.5 of 255) and takes green's full saturation.
        assertEquals(Color.rgb(153, 0, 0), blendOne(BlendMode::saturationEffect, Color.rgb(255, 0, 0), Color.rgb(0, 255, 0)));
    }
}
