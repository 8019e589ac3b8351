/*
 * Checks that the settings screen, opened from the home screen's navigation drawer, switches safe
 * search. With it on, cat6, the one explicit cat image on the GoogleStandIn server, is kept back
 * and a cat search finds 5 images; with it off, it finds 6.
 */
package com.prinotia.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.prinotia.downloadimage.activity.MainActivity;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class SettingsTest extends AppTest {

    /**
     * Opens a fresh search from home on each call, so each count reflects the setting in force at
     * that moment.
     */
    private int catResults() {
        SearchActivity search = openSearchFromHome();
        submit(search, "cat");
        idle();
        return results(search).getResultCount();
    }

    @Test
    public void safeSearchSwitchDecidesWhetherExplicitImagesAreKeptBack() {
        MainActivity home = start(MainActivity.class, MainActivity.newIntent(RuntimeEnvironment.getApplication()));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = startNext(SettingsActivity.class);
        ListView preferences = settings.findViewById(android.R.id.list);
        assertEquals(5, catResults());

        // Tapping the first preference row flips the safe search switch off; the second tap turns
        // it back on.
        preferences.performItemClick(null, 0, 0);
        assertEquals(6, catResults());

        preferences.performItemClick(null, 0, 0);
        assertEquals(5, catResults());

        // The home (up) item finishes the settings screen.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
    }
}
