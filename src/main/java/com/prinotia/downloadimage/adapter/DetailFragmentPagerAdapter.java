/*
 * Feeds a swiping pager with one DetailFragment per search result, each built from that result and
 * the shared SearchOption. The results list is held by reference. The page count follows its size,
 * so changes to it must be followed by notifyDataSetChanged.
 */
package com.prinotia.downloadimage.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.prinotia.downloadimage.api.GoogleSearchResult;
import com.prinotia.downloadimage.fragment.DetailFragment;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;

import java.util.ArrayList;

public class DetailFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The empty initial list is always replaced by the constructor argument.
     */
    private ArrayList<GoogleSearchResult> results = new ArrayList<>();
    private SearchOption searchOption;

    public DetailFragmentPagerAdapter(FragmentManager fragmentManager, @NonNull ArrayList<GoogleSearchResult> results, @NonNull SearchOption searchOption) {
        super(fragmentManager);
        PreconditionUtil.checkNotNull(results);
        PreconditionUtil.checkNotNull(searchOption);
        this.results = results;
        this.searchOption = searchOption;
    }

    /**
     * Reads straight from the list, so a position outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public GoogleSearchResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on each call. FragmentStatePagerAdapter calls this only when it
        // has no fragment for the position.
        return DetailFragment.newInstance(searchOption, results.get(position));
    }

    @Override
    public int getCount() {
        return results.size();
    }
}
