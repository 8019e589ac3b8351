package com.prinotia.downloadimage;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between the rows of a vertical list.
 */
public class HistoryItemDecoration extends DividerItemDecoration {
    public HistoryItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
