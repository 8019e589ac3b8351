package com.prinotia.downloadimage.search;

import android.content.res.Resources;

import com.prinotia.downloadimage.R;

/**
 * The image type filter of an image search. getTbsParam gives its value for the request's tbs parameter,
 * "" for no filter.
 */
public enum SearchType {
    ANY(R.string.type_any, ""),
    FACE(R.string.type_face, "itp:face"),
    PHOTO(R.string.type_photo, "itp:photo"),
    CLIPART(R.string.type_clipart, "itp:clipart"),
    LINEART(R.string.type_lineart, "itp:lineart"),
    ANIMATED(R.string.type_animated, "itp:animated");

    private final int displayNameResId;
    private final String tbsParam;

    SearchType(int displayNameResId, String tbsParam) {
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
