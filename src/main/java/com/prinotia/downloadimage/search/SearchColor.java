package com.prinotia.downloadimage.search;

import android.content.res.Resources;

import com.prinotia.downloadimage.R;

/**
 * The colour filter of an image search. getTbsParam gives its value for the request's tbs parameter,
 * "" for no filter.
 */
public enum SearchColor {
    ANY(R.string.color_any, ""),
    GRAY(R.string.color_gray, "ic:gray"),
    RED(R.string.color_red, "ic:specific,isc:red"),
    YELLOW(R.string.color_yellow, "ic:specific,isc:yellow"),
    GREEN(R.string.color_green, "ic:specific,isc:green"),
    BLUE(R.string.color_blue, "ic:specific,isc:blue");

    private final int displayNameResId;
    private final String tbsParam;

    SearchColor(int displayNameResId, String tbsParam) {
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
