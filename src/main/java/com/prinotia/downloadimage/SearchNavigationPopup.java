/*
 * Builds a one-off dialog around a RecyclerView list and keeps nothing after show returns. The
 * adapter is filled and given its marked row before the list is made. The dialog is then shown,
 * and the row click listener is attached only afterwards, because closing needs the dialog. The
 * caller learns the chosen position through its own listener.
 */
package com.prinotia.downloadimage;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinotia.downloadimage.adapter.SearchPopupRecyclerViewAdapter;

import java.util.List;

/**
 * A dialog with a single-choice list of search option values. Choosing a value hands its position
 * to the listener and closes the dialog.
 */
public class SearchNavigationPopup {
    /**
     * There are no instances; show is the only entry point.
     */
    private SearchNavigationPopup() {
    }

    public static void show(Context context, String title, List<String> items, int selectedPosition,
                                   final SearchPopupRecyclerViewAdapter.OnClickListener listener) {
        SearchPopupRecyclerViewAdapter adapter = new SearchPopupRecyclerViewAdapter(context);
        adapter.addItems(items);
        adapter.setSelectedPosition(selectedPosition);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(recyclerView)
                .show();
        // Wraps the caller's listener so that each click first reports the position and then
        // dismisses the dialog.
        adapter.setOnItemClickListener(new SearchPopupRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onItemClick(View itemClick, int position) {
                listener.onItemClick(itemClick, position);
                dialog.dismiss();
            }
        });
    }
}
