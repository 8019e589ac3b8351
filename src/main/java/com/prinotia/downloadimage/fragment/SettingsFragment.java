package com.prinotia.downloadimage.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.prinotia.downloadimage.R;

/**
 * The settings: the safe-search switch, kept in the default shared preferences where
 * SearchOption reads it.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
