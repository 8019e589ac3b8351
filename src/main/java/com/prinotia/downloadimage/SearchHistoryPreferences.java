package com.prinotia.downloadimage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Keeps the searched queries in SharedPreferences as one JSON array, oldest first. A query is
 * stored once: searching it again moves it to the newest place.
 */
public class SearchHistoryPreferences {
    private static final String PREFERENCES_NAME = "search_history";
    private static final String KEY_HISTORY = "history";

    private SearchHistoryPreferences() {
    }

    /**
     * Returns a new list on each call, oldest first, so callers may reorder it.
     */
    public static ArrayList<String> getSearchHistory(Context context) {
        String json = getPreferences(context).getString(KEY_HISTORY, "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void addHistory(Context context, String query) {
        ArrayList<String> history = getSearchHistory(context);
        history.remove(query);
        history.add(query);
        save(context, history);
    }

    public static void removeHistory(Context context, String query) {
        ArrayList<String> history = getSearchHistory(context);
        history.remove(query);
        save(context, history);
    }

    private static void save(Context context, ArrayList<String> history) {
        getPreferences(context).edit().putString(KEY_HISTORY, new Gson().toJson(history)).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
