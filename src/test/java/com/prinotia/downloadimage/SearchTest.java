/*
 * Robolectric tests of the image search screen, run against the GoogleStandIn HTTPS server, whose
 * fixed image list sets the counts checked here: five cat images pass safe search (cat1 to cat5),
 * one dog image exists, and results come four a page. Each test opens a SearchActivity, either
 * from the home screen or from an intent, and gives it a query through the AppTest helpers. It
 * then calls idle() and checks the results, the grid's rows, the saved search history or the next
 * started activity. The failure test stops the server and restarts it in a finally block.
 */
package com.prinotia.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinotia.downloadimage.activity.DetailActivity;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.search.SearchOption;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.GoogleStandIn;

public class SearchTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchFillsTheGridAndPagesToTheEndOfTheResults() {
        SearchActivity search = openSearchFromHome();
        submit(search, "cat");
        idle();

        // Five cat images pass safe search, four a page: the second page loads while the end of
        // the grid is in view, and the empty third one ends paging.
        assertEquals(5, results(search).getResultCount());
        // Item count equal to result count means no progress or error row is left below the
        // results once paging has ended.
        assertEquals(5, results(search).getItemCount());
        // The history holds exactly one entry, the submitted query.
        assertEquals(Collections.singletonList("cat"), SearchHistoryPreferences.getSearchHistory(context));
        // A cell keeps its image's shape: cat1 is 1600 x 1200.
        View cell = grid(search).findViewHolderForAdapterPosition(0).itemView;
        // 1200 / 1600 is 3 / 4, so the expected height is the cell width times 3, divided by 4
        // with Java's integer division.
        assertEquals(cell.getWidth() * 3 / 4, cell.getHeight());
    }

    @Test
    public void aQuerySentAsSoonAsItIsTypedIsSearchedOnTheAppsOwnThreads() throws Exception {
        // Passing null removes any scheduler handler set earlier, so Schedulers.io() and
        // AndroidSchedulers.mainThread() give their default schedulers and the search runs on real
        // background threads.
        RxJavaPlugins.setIoSchedulerHandler(null);
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        SearchActivity search = openSearchFromHome();
        // Sending the query cuts its suggestion short, on another thread than the search's.
        submit(search, "dog");
        // Polls up to 200 times, 50 ms apart (about 10 seconds), calling idle() each round so work
        // posted to the main thread runs; it stops early once a result has arrived.
        for (int i = 0; i < 200 && results(search).getResultCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // Only dog1 carries the word dog.
        assertEquals(1, results(search).getResultCount());
    }

    @Test
    public void aQueryInTheIntentIsSearchedAtOnceAndAnEmptyOneNotAtAll() {
        SearchOption option = new SearchOption(context);
        option.query = "dog";
        // No idle() call follows, so the result has to be there once start returns: the intent's
        // query is searched as the activity starts.
        SearchActivity search = start(SearchActivity.class, SearchActivity.createIntent(context, option));
        assertEquals(1, results(search).getResultCount());

        SearchActivity empty = openSearchFromHome();
        // An empty query must neither load rows nor enter the history, which still holds only the
        // earlier dog query.
        submit(empty, "");
        idle();
        assertEquals(0, results(empty).getItemCount());
        assertEquals(Collections.singletonList("dog"), SearchHistoryPreferences.getSearchHistory(context));
    }

    @Test
    public void aFailedPageShowsTheErrorRowAndReloadLoadsIt() throws Exception {
        SearchActivity search = openSearchFromHome();
        submit(search, "cat");
        // With the server stopped, the next request made during idle() cannot connect and fails.
        GoogleStandIn.stop();
        try {
            idle();
            // Five items: the first page's four results and the extra row at position 4 that
            // follows them.
            assertEquals(5, results(search).getItemCount());

            // While the progress row follows the results, a tap opens the result tapped.
            grid(search).findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            // The extra carries the adapter position of the tapped cell, 1 here.
            assertEquals(1, detail.getIntExtra("position", -1));
        } finally {
            // Restarted in finally so a failing assertion doesn't leave the server down for later
            // tests; start() returns at once if a server is already registered.
            GoogleStandIn.start();
        }
        View progressRow = grid(search).findViewHolderForAdapterPosition(4).itemView;
        // Position 4 is the row after the four results; after the failed load it shows the error
        // info.
        assertEquals(View.VISIBLE, progressRow.findViewById(R.id.error_info).getVisibility());

        // Reload asks for the failed page again: it brings cat5, and the empty third page then
        // ends paging, so no extra row remains.
        progressRow.findViewById(R.id.reload_button).performClick();
        idle();
        assertEquals(5, results(search).getResultCount());
        assertEquals(5, results(search).getItemCount());
    }

    @Test
    public void typingShowsSuggestionsAndPickingOneSearchesIt() {
        SearchActivity search = openSearchFromHome();
        type(search, "ca");
        ListView suggestions = search.findViewById(R.id.suggestion_list);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // The server returns every image word that starts with the query, sorted: car, castle and
        // cat for ca.
        assertEquals(Arrays.asList("car", "castle", "cat"), Arrays.asList(
                suggestions.getItemAtPosition(0), suggestions.getItemAtPosition(1), suggestions.getItemAtPosition(2)));

        // Picks position 2, which is cat.
        suggestions.performItemClick(null, 2, 2);
        idle();
        // Picking a suggestion fills the query box, hides the list and runs the same search as
        // submitting cat.
        assertEquals("cat", ((EditText) search.findViewById(R.id.edittext_query)).getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(5, results(search).getResultCount());
    }
}
