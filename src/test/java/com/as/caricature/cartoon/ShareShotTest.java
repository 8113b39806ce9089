/*
 * Tests ShareShot's share calls against a plain Activity, so only the intents it starts are
 * checked, never real apps. Apps are made visible in two ways: ResultScreenTest.registerApp adds
 * an activity with an intent filter, which chooser calls match on, and install adds a bare
 * package, which named-app calls look for. Each test reads the started intents from the shadow
 * activity in the order they were started.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 10: ShareShot's share calls. */
@RunWith(RobolectricTestRunner.class)
public class ShareShotTest {

    /**
     * The package has only its names set, no activities or filters, which is enough for a lookup
     * by package name to find it.
     */
    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void chooserCallsOfferEveryAppThatTakesTheContent() throws Exception {
        // Two apps take several images at once and one takes plain text only, so the image share
        // must offer exactly the first two.
        ResultScreenTest.registerApp("com.example.gallery", Intent.ACTION_SEND_MULTIPLE, "image/*");
        ResultScreenTest.registerApp("com.example.photos", Intent.ACTION_SEND_MULTIPLE, "image/*");
        ResultScreenTest.registerApp("com.example.chat", Intent.ACTION_SEND, "text/plain");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareShot shareShot = new ShareShot(activity);

        // The files need not exist; only the Uris built from them are compared.
        ArrayList<File> files = new ArrayList<File>(Arrays.asList(new File("/a.png"), new File("/b.png")));
        shareShot.shareToApp(files, ShareShot.SHARE_IMAGES);
        // The chooser's EXTRA_INTENT carries the first matching app, and EXTRA_INITIAL_INTENTS the
        // others: two image apps give one main intent plus one other, and the text-only app is in
        // neither.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(files.get(0)), Uri.fromFile(files.get(1))), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        // Each entry is tied to its own app, so the chooser lists each app once.
        assertEquals("com.example.gallery", share.getPackage());
        assertEquals("com.example.photos", ((Intent) others[0]).getPackage());

        // The argument does not appear in the sent text; the asserted EXTRA_TEXT is a fixed
        // message, and only the text/plain app is offered it.
        shareShot.shareToApp("anything");
        share = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.chat", share.getPackage());
        assertEquals("Look at my caricature, made with Caricature Cartoon\nhttps://play.google.com/store/apps/details?id=com.as.caricature.cartoon",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void namedAppCallsNeedThatAppInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareShot shareShot = new ShareShot(activity);
        File picture = new File("/picture.png");

        shareShot.shareToApp(picture, ShareShot.EnumSocial.WHATS_APP);
        assertEquals("App not available", ShadowToast.getTextOfLatestToast());
        // A null next started activity proves nothing was launched.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without the Facebook package the fan page call returns false.
        assertFalse(shareShot.openFBFanPage("12345"));

        install(activity, "com.whatsapp");
        shareShot.shareToApp(picture, ShareShot.EnumSocial.WHATS_APP);
        // This call uses startActivity rather than a result call, and still wraps the send intent
        // as EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(picture), share.getParcelableExtra(Intent.EXTRA_STREAM));

        install(activity, "com.facebook.katana");
        assertTrue(shareShot.openFBFanPage("12345"));
        assertEquals(Uri.parse("fb://page/12345"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
