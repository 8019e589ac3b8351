/*
 * Captures the arguments of one image URL lookup. Every subscription to the Observable from
 * GoogleImageSearchApi.getImageUrl reruns the fetch with these values and receives exactly one
 * URL, which is empty on failure.
 */
package com.prinotia.downloadimage.api;

import android.support.annotation.NonNull;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Locale;

final class ImageUrlSubscriber implements ObservableOnSubscribe<String> {
    private final String query;
    private final String imageId;
    private final String docId;
    private final Locale locale;

    ImageUrlSubscriber(String query, String imageId, String docId, Locale locale) {
        this.query = query;
        this.imageId = imageId;
        this.docId = docId;
        this.locale = locale;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
        GoogleImageSearchApi.emitImageUrl(query, imageId, docId, locale, emitter);
    }
}
