/*
 * Shows the settings of one SearchOption as a list under a toolbar with a white back arrow.
 * newIntent puts the option into the intent. onCreate reads it back under the same key, sets up
 * the action bar and hides the floating button. It then passes the option to a
 * SearchOptionRecyclerAdapter that fills the list. Starting the screen without newIntent leaves
 * the option null.
 */
package com.prinotia.downloadimage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.prinotia.downloadimage.HistoryItemDecoration;
import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.adapter.SearchOptionRecyclerAdapter;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;

public class SearchOptionActivity extends NavigationActivity {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.fab)
    FloatingActionButton mFloating;

    /**
     * Checks both arguments with PreconditionUtil.checkNotNull before building the intent.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(searchOption);

        Intent intent = new Intent(context, SearchOptionActivity.class);

        // The "search_option" key must match the one read by getSerializableExtra in onCreate.
        intent.putExtra("search_option", searchOption);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_option);

        // This is null when the intent lacks the extra, and the adapter then receives null.
        SearchOption searchOption = (SearchOption) getIntent().getSerializableExtra("search_option");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.search_settings);
        getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());

        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setSubtitleTextColor(Color.WHITE);

        mFloating.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the option read from the intent. No other reference to it is kept here.
        mRecyclerView.setAdapter(new SearchOptionRecyclerAdapter(this, searchOption));
        mRecyclerView.addItemDecoration(new HistoryItemDecoration(this));
    }

    /**
     * Tints a wrapped arrow_left white and mutates the original so the tint stays local to this
     * use. A null drawable skips tinting.
     */
    private Drawable getColoredArrow() {
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left);
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        if (drawable != null && wrappedDrawable != null) {
            drawable.mutate();
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
        }
        return wrappedDrawable;
    }
}
