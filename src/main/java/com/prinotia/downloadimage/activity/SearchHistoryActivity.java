/*
 * Shows the saved search history as a vertical list with the most recent entry at the top, under a
 * white-titled toolbar with a white back arrow. Callers get the launch intent from newIntent.
 * onCreate sets the layout, configures the action bar, hides the floating button and gives the
 * history to a HistoryRecyclerViewAdapter. The bound view fields must already point at views when
 * onCreate uses them after setContentView.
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
import com.prinotia.downloadimage.SearchHistoryPreferences;
import com.prinotia.downloadimage.adapter.HistoryRecyclerViewAdapter;
import com.prinotia.downloadimage.util.PreconditionUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHistoryActivity extends NavigationActivity {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.fab)
    FloatingActionButton mFloating;

    HistoryRecyclerViewAdapter adapter;

    /**
     * Checks the context with PreconditionUtil.checkNotNull, then builds an explicit intent for
     * this screen with no extras.
     */
    public static Intent newIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);

        return new Intent(context, SearchHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history);

        // The toolbar must be installed as the support action bar first, or the
        // getSupportActionBar calls below return null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.search_histories);
        getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setSubtitleTextColor(Color.WHITE);

        // The layout contains a floating button, which the view binding requires, but this screen
        // gives it no action.
        mFloating.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new HistoryRecyclerViewAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new HistoryItemDecoration(this));

        // newest searches first
        ArrayList<String> items = SearchHistoryPreferences.getSearchHistory(this);
        // The list returned by getSearchHistory is reversed in place, so stored [a, b, c] is shown
        // as c, b, a.
        Collections.reverse(items);
        adapter.setItems(items);
    }

    /**
     * Wraps arrow_left with DrawableCompat and tints the wrapper white to match the title. mutate
     * stops the tint from reaching other users of the same resource. If either drawable is null,
     * the wrapper is returned untinted.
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
