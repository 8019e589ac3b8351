/*
 * Tests the home screen's navigation drawer and the search history screen. The first test opens
 * the drawer from the home button and follows each menu item to its screen. The second test seeds
 * history through SearchHistoryPreferences. It then checks the order, deleting a row, and a tap
 * that searches again. Last, it checks that home shows the change when it comes back to the front.
 */
package com.prinotia.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;

import com.prinotia.downloadimage.activity.MainActivity;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.activity.SearchHistoryActivity;
import com.prinotia.downloadimage.activity.SettingsActivity;
import com.prinotia.downloadimage.search.SearchOption;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class DrawerHistoryTest extends AppTest {

    @Test
    public void homeButtonOpensTheDrawerWhoseItemsOpenTheirScreens() {
        MainActivity home = start(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

        // android.R.id.home is the id that the toolbar's home button sends.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle();
        // No frames are drawn here, so the test moves the drawer's slide on.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(Gravity.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        Menu items = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // performIdentifierAction runs the item's selection code as a tap would. Each startNext
        // then checks the target screen and builds it.
        items.performIdentifierAction(R.id.nav_settings, 0);
        startNext(SettingsActivity.class);
        items.performIdentifierAction(R.id.nav_home, 0);
        startNext(MainActivity.class);
        items.performIdentifierAction(R.id.nav_history, 0);
        SearchHistoryActivity history = startNext(SearchHistoryActivity.class);

        history.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The history screen's home button finishes that screen.
        assertTrue(history.isFinishing());
    }

    @Test
    public void historyListsNewestFirstSearchesATapAndDeletesARow() {
        Context context = RuntimeEnvironment.getApplication();
        for (String query : Arrays.asList("cat", "dog", "car")) {
            // Trace: adding cat, dog, car and then cat again stores dog, car, cat, oldest first,
            // and shows cat, car, dog. The repeat moves cat to the front without adding a second
            // row.
            SearchHistoryPreferences.addHistory(context, query);
        }
        SearchHistoryPreferences.addHistory(context, "cat");
        // Home is started first so that it can be restarted at the end.
        MainActivity home = start(MainActivity.class, MainActivity.newIntent(context));
        SearchHistoryActivity history = start(SearchHistoryActivity.class, SearchHistoryActivity.newIntent(context));
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertEquals("cat", HomeTest.rowText(list, 0));
        assertEquals("dog", HomeTest.rowText(list, 2));

        // Deletes car at row 1, which leaves dog and cat stored, oldest first.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imagebutton_delete_history).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("dog", HomeTest.rowText(list, 1));
        assertEquals(Arrays.asList("dog", "cat"), SearchHistoryPreferences.getSearchHistory(context));

        // The row's text, not its delete button, is tapped. The query reaches the search through
        // the intent's search_option extra.
        find(list.findViewHolderForAdapterPosition(1).itemView, android.widget.TextView.class).performClick();
        SearchActivity search = startNext(SearchActivity.class);
        assertEquals("dog", ((SearchOption) search.getIntent().getSerializableExtra("search_option")).query);

        // Still two rows, now with dog first, after dog was searched again from the history row.
        restart(home);
        RecyclerView homeList = home.findViewById(R.id.history_recyclerview);
        assertEquals(2, homeList.getAdapter().getItemCount());
        assertEquals("dog", HomeTest.rowText(homeList, 0));
    }
}
