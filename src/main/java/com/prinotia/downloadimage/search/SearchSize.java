package com.prinotia.downloadimage.search;

import android.content.res.Resources;

import com.prinotia.downloadimage.R;

/**
 * The size filter of an image search. getTbsParam gives its value for the request's tbs parameter,
 * "" for no filter.
 */
public enum SearchSize {
    ANY(R.string.size_any, ""),
    LARGE(R.string.size_large, "isz:l"),
    MEDIUM(R.string.size_medium, "isz:m"),
    ICON(R.string.size_icon, "isz:i");

    private final int displayNameResId;
    private final String tbsParam;

    SearchSize(int displayNameResId, String tbsParam) {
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
