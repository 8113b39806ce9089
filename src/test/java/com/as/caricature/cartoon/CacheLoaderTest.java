/*
 * Builds the application's CacheLoader after faking the device memory reading, then checks how
 * keys are handled. Keys that differ only in case, or in '.' versus '/', reach the same entry. A
 * second add under such a key leaves the first bitmap in place. Long URL keys that share a prefix
 * stay separate.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the application's bitmap cache. */
@RunWith(RobolectricTestRunner.class)
public class CacheLoaderTest {

    @Test
    public void aBitmapComesBackUnderItsFoldedKeyAndIsNeverReplaced() {
        CaricatureApplication application = (CaricatureApplication) RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 100 MB of available memory is reported before onCreate is run again, so whatever the
        // application reads from memory info at that point is a fixed figure rather than
        // Robolectric's default.
        memory.availMem = 100 * 1024 * 1024;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        application.onCreate();
        CacheLoader cache = application.getCacheLoader();

        Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.addBitmapToCache("Caricature/Funny/Couple.png", first);
        assertSame(first, cache.getBitmapFromCache("caricature/funny/couple.png"));
        assertSame(first, cache.getBitmapFromCache("Caricature.Funny.Couple/png"));
        // Same folded key as the first add, with a bitmap of a different size. The next assertion
        // expects the first bitmap still to come back.
        cache.addBitmapToCache("CARICATURE/FUNNY/COUPLE.PNG", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertSame(first, cache.getBitmapFromCache("Caricature/Funny/Couple.png"));

        // Long keys that share their first 62 characters stay apart.
        String folder = "http://localhost:8765/caricature/funny/a-long-folder-name-for-items/";
        Bitmap clown = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap runner = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.addBitmapToCache(folder + "clown.png", clown);
        cache.addBitmapToCache(folder + "runner.png", runner);
        assertSame(clown, cache.getBitmapFromCache(folder + "clown.png"));
        assertSame(runner, cache.getBitmapFromCache(folder + "runner.png"));
    }
}
