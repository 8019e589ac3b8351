/*
 * Tests the home screen as the launcher opens it: the short history list, the exit dialog that the
 * back key raises with its ad, and that dialog's two buttons. NATIVE graphics mode makes
 * Robolectric draw real pixels, which the first test uses to write a picture of the screen.
 * rowText is shared with DrawerHistoryTest.
 */
package com.prinotia.downloadimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prinotia.downloadimage.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent the package manager gives, so home starts the way a tap on the app
        // icon would start it.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(MainActivity.class, launcher);
    }

    @Test
    public void startShowsTheSixNewestSearchesNewestFirst() throws Exception {
        // Eight searches are added, with query 1 the oldest. Home shows the six newest, from query
        // 8 down to query 3, so query 1 and query 2 are left out.
        for (int i = 1; i <= 8; i++) {
            SearchHistoryPreferences.addHistory(RuntimeEnvironment.getApplication(), "query " + i);
        }
        MainActivity activity = launch();

        RecyclerView history = activity.findViewById(R.id.history_recyclerview);
        assertEquals(6, history.getAdapter().getItemCount());
        assertEquals("query 8", rowText(history, 0));
        assertEquals("query 3", rowText(history, 5));

        // What the README's start command shows: the home screen as drawn.
        View screen = activity.getWindow().getDecorView();
        // start has measured and laid out the decor view, so its size is the screen's size. A zero
        // size would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the directory the tests run in, and quality 100 has no effect on
        // PNG.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void backShowsTheExitDialogWithItsAdAndNoFinishes() {
        MainActivity activity = launch();
        View backdrop = activity.findViewById(R.id.layout_black);

        // Back does not finish the screen here. It raises the dialog and shows the black backdrop
        // behind it.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        // The AdView can sit at any depth inside layout_ads, so it is found by type.
        assertTrue(find(dialog.findViewById(R.id.layout_ads), AdView.class) != null);

        // "No" finishes the activity and hides the backdrop again.
        dialog.findViewById(R.id.layout_no).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, backdrop.getVisibility());
    }

    @Test
    public void yesOpensTheStorePage() {
        MainActivity activity = launch();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_yes).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // "Yes" opens the app's store page by its package id through the market: scheme.
        assertEquals("market://details?id=com.prinotia.downloadimage", store.getDataString());
    }

    /**
     * Throws if the row at position has not been laid out, because its holder is then null.
     */
    static String rowText(RecyclerView list, int position) {
        // The row's text view carries its position as id, so it is found by type.
        return find(list.findViewHolderForAdapterPosition(position).itemView, TextView.class).getText().toString();
    }
}
