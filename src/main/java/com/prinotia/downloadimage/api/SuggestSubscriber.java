package com.prinotia.downloadimage.api;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Wraps the suggestion lookup so the request runs only when subscribed.
 */
final class SuggestSubscriber implements ObservableOnSubscribe<List<String>> {
  private final String query;

  SuggestSubscriber(String query) {
    this.query = query;
  }

  @Override
  public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
    // The fetch code decides whether the emitter completes or fails.
    GoogleSuggestApi.fetchSuggestions(query, emitter);
  }
}
