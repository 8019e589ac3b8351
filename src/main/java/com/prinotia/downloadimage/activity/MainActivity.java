/*
 * Home screen that lists the latest saved searches, opens the search screen from the input box or
 * the floating button, and replaces the back key with an exit dialog. onCreate wires the toolbar,
 * the click listeners, the history list and the dialog, then calls initAds, which puts a banner
 * into the dialog's ad container. The pause, resume and destroy callbacks forward to that banner,
 * so they depend on onCreate having run. The history list is rebuilt from SearchHistoryPreferences
 * at creation and on each restart, so searches made elsewhere appear when the user comes back. A
 * dark overlay is shown with the dialog and hidden when the dialog is cancelled or the user exits.
 */
package com.prinotia.downloadimage.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prinotia.downloadimage.HistoryItemDecoration;
import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.SearchHistoryPreferences;
import com.prinotia.downloadimage.adapter.HistoryRecyclerViewAdapter;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;

public class MainActivity extends NavigationActivity {

    private boolean isSearchOpened = false;
    private MenuItem mSearchAction;
    /**
     * Built once in onCreate and reused on every back press.
     */
    Dialog exitDialog;
    /**
     * Dim overlay behind the exit dialog; made visible together with the dialog and hidden on
     * cancel or exit.
     */
    FrameLayout layoutBackground;
    /**
     * Container inside the exit dialog that receives the banner in initAds, so it must be assigned
     * before initAds runs.
     */
    LinearLayout layoutExitAds;

    /**
     * These four views are assigned by MainActivity_ViewBinding, which looks each one up by id.
     */
    @BindView(R.id.inputbox)
    TextView mInputbox;

    @BindView(R.id.tool_bar_main)
    Toolbar mToolbar;

    @BindView(R.id.fab)
    FloatingActionButton mFloating;

    @BindView(R.id.history_recyclerview)
    RecyclerView historyRecyclerView;

    HistoryRecyclerViewAdapter historyAdapter;

    public MainActivity() {
    }

    public static Intent newIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(mToolbar);
        // The title text is hidden and the home button enabled, so the toolbar's home button is
        // available for onOptionsItemSelected to open the drawer.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mInputbox.setOnClickListener(new InputboxClickListener(this));
        mFloating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as tapping the input box: the search screen opens with a fresh
                // SearchOption, here built from the application context.
                Intent search = SearchActivity.createIntent(getApplicationContext(), new SearchOption(getApplicationContext()));
                search.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(search);
            }
        });

        // The adapter must exist before refreshHistory runs, since refreshHistory clears and fills
        // it.
        historyAdapter = new HistoryRecyclerViewAdapter(this);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.addItemDecoration(new HistoryItemDecoration(this));
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshHistory();

        layoutBackground = this.findViewById(R.id.layout_black);

        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog content is inflated without a parent and then set as the dialog's view.
        LinearLayout dialogEx = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        RelativeLayout layoutNo = dialogEx.findViewById(R.id.layout_no);
        RelativeLayout layoutYes = dialogEx.findViewById(R.id.layout_yes);
        layoutExitAds = dialogEx.findViewById(R.id.layout_ads);
        exitDialog.setContentView(dialogEx);
        // Cancelling with the back key or a touch outside hides the overlay; dismiss() in the exit
        // handler does not trigger this listener, so that handler hides the overlay itself.
        exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                layoutBackground.setVisibility(View.GONE);
            }
        });

        // This choice closes the dialog and finishes the activity.
        layoutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                layoutBackground.setVisibility(View.GONE);
                finish();
            }
        });

        // Opens the store listing for this app's own package id and leaves the dialog open.
        layoutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Fall back to the web store page when no market app is installed
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Called last because initAds adds the banner to layoutExitAds, which is assigned above.
        initAds();
    }

    AdView admobExitBanner;
    /**
     * Creates one medium-rectangle banner, requests an ad and places it in the exit dialog, so the
     * ad can load before the user ever presses back.
     */
    protected void initAds() {
        admobExitBanner = new AdView(this);
        admobExitBanner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        admobExitBanner.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        admobExitBanner.loadAd(new AdRequest.Builder().build());
        layoutExitAds.addView(admobExitBanner);
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        admobExitBanner.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        admobExitBanner.resume();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        admobExitBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it shows the overlay and the exit dialog, and only the
        // dialog's exit choice finishes the activity.
        layoutBackground.setVisibility(View.VISIBLE);
        exitDialog.show();
    }

    @Override
    protected void onRestart() {

        super.onRestart();

        // Reloads history when returning to this screen, for example after a search has added an
        // entry.
        refreshHistory();
    }

    public void refreshHistory() {
        // For example, a stored history of [cats, dogs, birds] is cleared from the adapter,
        // reversed in place to [birds, dogs, cats] and handed over with a limit of six items; an
        // empty history leaves the list cleared.
        List<String> searchHistory = SearchHistoryPreferences.getSearchHistory(this);
        historyAdapter.clearItems();
        if (searchHistory.size() > 0) {
            // Show the most recent searches first
            Collections.reverse(searchHistory);
            historyAdapter.setMaxItems(6);
            historyAdapter.setItems(searchHistory);
        }
    }

    class InputboxClickListener implements View.OnClickListener {

        /**
         * Kept so the search screen is started from this activity.
         */
        final MainActivity activity;

        InputboxClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Intent intent = SearchActivity.createIntent(activity, new SearchOption(activity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the navigation drawer held in the inherited drawerLayout
            // field; other items go to the parent class.
            drawerLayout.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
