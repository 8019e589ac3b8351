package com.prinotia.downloadimage.search;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.Serializable;
import java.util.Locale;

/**
 * What to search for and with which filters. It is Serializable so it travels in intents and
 * fragment arguments; it keeps no Context.
 */
public class SearchOption implements Serializable {
    /** The key of the safe-search switch in the default shared preferences (settings). */
    public static final String KEY_SAFE_SEARCH = "safe_search";

    public String query = "";
    public SearchType type = SearchType.ANY;
    public SearchColor color = SearchColor.ANY;
    public SearchSize size = SearchSize.ANY;
    public SearchTime time = SearchTime.ANY;
    public SearchLicense licenseFilter = SearchLicense.ANY;
    public Locale language = Locale.getDefault();
    public boolean safeSearch;

    /**
     * The id of an image whose similar images are searched; "" searches without that restriction.
     */
    public String similarImageId = "";

    public SearchOption(Context context) {
        safeSearch = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SAFE_SEARCH, true);
    }
}
