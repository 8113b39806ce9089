/*
 * Starts the app through the launch intent the package manager returns, so the test follows
 * whichever activity the manifest marks as the launcher, and draws that screen to a PNG. It then
 * checks the category list: five rows, the third hidden, the others tagged with their category
 * names. Clicking the Sports row must start CaricatureActivity with the category as an extra, and
 * an editor built from that same intent must load the Sports strip and select the matching tab.
 */
package com.as.caricature.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 1: the app starts on its launcher screen, as the package manager names it, and a category
 * row opens the editor on that category. Also writes target/screens/start.png (the README's start
 * command runs this test alone).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherListsTheCategoriesAndOpensTheEditorOnTheTappedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The unchecked cast is needed because the class is only known by name at runtime; loading
        // it lets Robolectric build whatever activity is the launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        Helpers.screenshot(start, "start.png");

        ListView listView = (ListView) start.findViewById(R.id.listView);
        ListAdapter rows = listView.getAdapter();
        assertEquals(5, rows.getCount());
        // Row 2 is built but hidden, so its entry in names below is null and its tag is not
        // checked.
        assertEquals(View.GONE, rows.getView(2, null, listView).getVisibility());
        String[] names = {"Cartoon", "Funny", null, "Sketch", "Sports"};
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null)
                assertEquals(names[i], rows.getView(i, null, listView).getTag());
        }

        // The row is clicked as built by getView, outside the ListView, so opening the editor has
        // to come from the row view's own click handling.
        rows.getView(4, null, listView).performClick();
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(CaricatureActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Sports", opened.getStringExtra(CategoryListActivity.SELECTED_CATEGORY));

        final CaricatureActivity editor = Robolectric.buildActivity(CaricatureActivity.class, opened).setup().get();
        final RecyclerView strip = (RecyclerView) editor.findViewById(R.id.my_recycler_view);
        // The strip is filled asynchronously, so the test waits until the adapter has items.
        Helpers.waitUntil(() -> strip.getAdapter().getItemCount() > 0);
        assertEquals("player", editor.caricatureList.get(0).getName());
        // Sports is list row 4 but page and tab index 3 of four tabs, one fewer than the five rows
        // since one row is hidden.
        assertEquals(3, ((ViewPager) editor.findViewById(R.id.view_pager)).getCurrentItem());
        ViewGroup tabs = (ViewGroup) editor.findViewById(R.id.tabs);
        assertEquals(4, tabs.getChildCount());
        assertTrue(tabs.getChildAt(3).isSelected());
    }
}
