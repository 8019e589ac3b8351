package com.prinotia.downloadimage.search;

import android.content.res.Resources;

import com.prinotia.downloadimage.R;

/**
 * The time filter of an image search. getTbsParam gives its value for the request's tbs parameter,
 * "" for no filter.
 */
public enum SearchTime {
    ANY(R.string.time_any, ""),
    DAY(R.string.time_day, "qdr:d"),
    WEEK(R.string.time_week, "qdr:w");

    private final int displayNameResId;
    private final String tbsParam;

    SearchTime(int displayNameResId, String tbsParam) {
        this.displayNameResId = displayNameResId;
        this.tbsParam = tbsParam;
    }

    public String getDisplayName(Resources resources) {
        return resources.getString(displayNameResId);
    }

    public String getTbsParam() {
        return tbsParam;
    }
}
