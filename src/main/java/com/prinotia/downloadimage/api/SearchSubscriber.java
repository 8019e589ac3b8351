/*
 * Holds the options and page for GoogleImageSearchApi.searchImages. Every subscription runs a
 * fresh blocking search with them on the subscribing thread and then gets one result list or an
 * error.
 */
package com.prinotia.downloadimage.api;

import android.support.annotation.NonNull;

import com.prinotia.downloadimage.search.SearchOption;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

final class SearchSubscriber implements ObservableOnSubscribe<List<GoogleSearchResult>> {
    private final SearchOption option;
    /**
     * A 1-based page number; emitSearchResults converts it to a 0-based index.
     */
    private final int page;

    SearchSubscriber(SearchOption option, int page) {
        this.option = option;
        this.page = page;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<List<GoogleSearchResult>> emitter) throws Exception {
        GoogleImageSearchApi.emitSearchResults(option, page, emitter);
    }
}
