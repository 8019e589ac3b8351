/*
 * Tests the search option screen: each row shows its current value, a row's popup sets a new
 * value, and the submit row starts a search with the chosen values. choose taps the popup entry
 * whose position equals the enum's ordinal, so the popup's list must follow the enum's order.
 */
package com.prinotia.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.activity.SearchOptionActivity;
import com.prinotia.downloadimage.search.SearchColor;
import com.prinotia.downloadimage.search.SearchSize;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class SearchOptionTest extends AppTest {

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String status(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textview_current_status)).getText().toString();
    }

    /** Opens the popup of an option row and picks the value at the position. */
    private static void choose(RecyclerView options, int row, int position) {
        // Tapping the row's area opens its popup as the newest dialog, and idle lays out the
        // popup's list.
        row(options, row).findViewById(R.id.search_option_item_area).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        idle();
        // The popup's list is the first RecyclerView in its window, found by type.
        RecyclerView values = find(popup.getWindow().getDecorView(), RecyclerView.class);
        values.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Picking a value must close the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void chosenColourAndSizeShowAndReachTheSearch() {
        SearchActivity search = openSearchFromHome();
        submit(search, "cat");
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search_option));
        SearchOptionActivity options = startNext(SearchOptionActivity.class);
        RecyclerView list = options.findViewById(R.id.recyclerview);
        // Rows 0 to 3 are type, colour, size and time. For a fresh search each row shows its ANY
        // value.
        assertEquals(options.getString(R.string.type_any), status(list, 0));
        assertEquals(options.getString(R.string.time_any), status(list, 3));

        // The colour row, row 1, gets RED by its ordinal, and the size row, row 2, gets LARGE.
        choose(list, 1, SearchColor.RED.ordinal());
        choose(list, 2, SearchSize.LARGE.ordinal());
        assertEquals(options.getString(R.string.color_red), status(list, 1));
        assertEquals(options.getString(R.string.size_large), status(list, 2));

        // Four option rows, then the submit row.
        list.scrollToPosition(4);
        // scrollToPosition only queues the scroll. Idling lays out row 4 so that its holder
        // exists.
        idle();
        assertEquals(5, list.getAdapter().getItemCount());
        // Submitting starts a new SearchActivity that carries the chosen colour and size.
        row(list, 4).findViewById(R.id.button_submit).performClick();
        SearchActivity filtered = startNext(SearchActivity.class);
        // Two cat images are red and two large, but only one is both.
        assertEquals(1, results(filtered).getResultCount());
    }
}
