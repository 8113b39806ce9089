/*
 * Tests the editor's Sports strip against a separate content server process started on port 8765,
 * serving a per-test copy of the server data. The fields data and server are set by each test; the
 * @After method kills any started server so each test starts with the port free. A bundled item is
 * listed first and server items follow; an item becomes usable only after a tap downloads it under
 * the app folder, and a later editor lists it as downloaded. A deliberately incomplete item checks
 * that a failed download leaves the item downloadable, and the offline test checks the no-internet
 * banner and the reload when it is tapped.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/** Job 6: the content server's items are listed, downloaded on tap and then loaded from the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerTest {
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so the extra
     * broken item never reaches the shared server data.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    File data;
    Process server;

    /** A copy of the server's data, plus a sports item "broken" whose broken.png is missing. */
    @Before
    public void copyServerData() throws Exception {
        data = temp.newFolder("data");
        // A relative path, resolved against the working directory the tests run in.
        Path from = Paths.get("stubs/server/data");
        // Files.walk visits each directory before its contents, so directories are created before
        // their files are copied; try-with-resources closes the stream and its directory handles.
        try (Stream<Path> files = Files.walk(from)) {
            // The first path walked is from itself: from.relativize(from) is empty, so it resolves
            // to data, which already exists; REPLACE_EXISTING stops that first copy from throwing,
            // and data is still empty at that point.
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, data.toPath().resolve(from.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // broken has the json and thumbnail copied from runner but no broken.png, so it is listed
        // and shown but its download fails.
        File broken = new File(data, "sports/broken");
        broken.mkdirs();
        for (String name : new String[]{"coordinate.json", "thumb.png"})
            Files.copy(new File(data, "sports/runner/" + name).toPath(), new File(broken, name).toPath());
    }

    @After
    public void stopServer() throws InterruptedException {
        // waitFor blocks until the killed process has exited, so the next test's server does not
        // find the old one still running.
        if (server != null)
            server.destroyForcibly().waitFor();
    }

    /**
     * Returns null until the strip has laid out that row, which is why callers wait for a non-null
     * result before checking visibility.
     */
    static View downloadIcon(CaricatureActivity editor, int position) {
        RecyclerView.ViewHolder row = ((RecyclerView) editor.findViewById(R.id.my_recycler_view)).findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView.findViewById(R.id.downloadView);
    }

    @Test
    public void aServerItemIsDownloadedOnTapThenLoadedLikeABundledOne() throws Exception {
        server = Helpers.startServer(data);
        Helpers.saveFace("Female", "f1", DrawingTest.FEMALE);
        final CaricatureActivity editor = Helpers.openEditor("Sports");
        // Three items: the bundled player plus the two server items.
        Helpers.waitUntil(() -> editor.caricatureList.size() == 3);
        assertEquals("player", editor.caricatureList.get(0).getName());
        assertEquals("broken", editor.caricatureList.get(1).getName());
        assertEquals("runner", editor.caricatureList.get(2).getName());
        Helpers.waitUntil(() -> downloadIcon(editor, 2) != null);
        assertEquals(View.GONE, downloadIcon(editor, 0).getVisibility());
        assertEquals(View.VISIBLE, downloadIcon(editor, 2).getVisibility());
        // The first tap on a server item downloads it rather than applying it.
        Helpers.tapStripItem(editor, 2);

        Helpers.waitUntil(() -> "Download Complete :)".equals(ShadowToast.getTextOfLatestToast()));
        // All three files must exist and be non-empty; the image name follows the item name,
        // runner.png.
        File folder = new File(Helpers.appFolder(), ".caricature/.sports/runner");
        for (String name : new String[]{"coordinate.json", "runner.png", "thumb.png"})
            assertTrue(Files.readAllBytes(new File(folder, name).toPath()).length > 0);
        // Now that the item is on the device, the same tap applies it, and the test waits for the
        // face to be loaded into it.
        Helpers.tapStripItem(editor, 2);
        Helpers.waitUntil(() -> editor.caricatureImageView.getCurrentCaricatureItem().getName().equals("runner")
                && editor.hashMap.size() == 1 && editor.progressBar.getVisibility() == View.GONE);
        assertEquals(DrawingTest.FEMALE, editor.caricatureImageView.getCaricatureImage().getPixel(125, 150));

        // A new editor reads the device again: the downloaded runner moves ahead of broken,
        // carries its local folder as its path, and broken stays not downloaded.
        final CaricatureActivity reopened = Helpers.openEditor("Sports");
        Helpers.waitUntil(() -> reopened.caricatureList.size() == 3);
        assertEquals("runner", reopened.caricatureList.get(1).getName());
        assertTrue(reopened.caricatureList.get(1).isDownloaded);
        assertEquals(folder.getAbsolutePath(), reopened.caricatureList.get(1).getPath());
        assertEquals("broken", reopened.caricatureList.get(2).getName());
        assertFalse(reopened.caricatureList.get(2).isDownloaded);
    }

    @Test
    public void anItemMissingAFileOnTheServerFailsAndStaysDownloadable() throws Exception {
        server = Helpers.startServer(data);
        final CaricatureActivity editor = Helpers.openEditor("Sports");
        Helpers.waitUntil(() -> editor.caricatureList.size() == 3);
        // Row 1 is broken, whose image the server does not have.
        Helpers.tapStripItem(editor, 1);
        Helpers.waitUntil(() -> "Download Failed!!! :(".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.caricatureList.get(1).isDownloaded);
        // The icon is checked by waiting, as the row may be bound again after the failure before
        // it shows.
        Helpers.waitUntil(() -> downloadIcon(editor, 1) != null && downloadIcon(editor, 1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void offlineTheBannerShowsAndTappingItOnceOnlineReloadsTheStrip() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final CaricatureActivity editor = Helpers.openEditor("Sports");
        final View banner = editor.findViewById(R.id.no_internet);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Offline, only the bundled item is listed.
        Helpers.waitUntil(() -> editor.caricatureList.size() == 1);
        assertEquals("player", editor.caricatureList.get(0).getName());

        banner.performClick();
        // A tap while still offline leaves the banner shown.
        assertEquals(View.VISIBLE, banner.getVisibility());
        server = Helpers.startServer(data);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        banner.performClick();
        // Once the network is back, a tap hides the banner and reloads the strip with server items
        // after the bundled one.
        assertEquals(View.GONE, banner.getVisibility());
        Helpers.waitUntil(() -> editor.caricatureList.size() == 3);
        assertEquals("player", editor.caricatureList.get(0).getName());
    }
}
