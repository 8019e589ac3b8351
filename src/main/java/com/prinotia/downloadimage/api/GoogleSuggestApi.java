/*
 * Fetches autocomplete suggestions for a query and emits them as a list of strings. getSuggestions
 * returns a cold Observable whose SuggestSubscriber calls fetchSuggestions on each subscription,
 * so every subscriber triggers its own blocking request on the subscribing thread.
 */
package com.prinotia.downloadimage.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GoogleSuggestApi {

  final static void fetchSuggestions(String query, ObservableEmitter<List<String>> emitter) {
    try {
      // Builds a new client on each call, separate from the one shared in GoogleImageSearchApi.
      OkHttpClient client = new OkHttpClient();
      Request request = new Request.Builder()
          .url("https://www.google.com/complete/search?hl=en&output=firefox&q=" + URLEncoder.encode(query, "utf-8"))
          .get()
          .build();
      Response response = client.newCall(request).execute();

      if (!response.isSuccessful()) {
        response.close();
        throw new IOException("bad http status code:" + response.code());
      }

      String jsonstr = response.body().string();
      response.body().close();

      JsonElement json = new JsonParser().parse(jsonstr);
      // Expects a JSON array whose second element is the suggestion list: ["cat",["cat","cats"]]
      // yields [cat, cats]. Any other shape throws and becomes an error.
      JsonArray source = json.getAsJsonArray().get(1).getAsJsonArray();
      List<String> suggestions = new ArrayList<>();
      for (JsonElement js : source) {
        suggestions.add(js.getAsString());
      }
      // Emits only on success. Any exception, including a bad status or an unexpected shape,
      // ends the stream with that error instead.
      emitter.onNext(suggestions);
      emitter.onComplete();
    } catch (Throwable ex) {
      emitter.tryOnError(ex);
    }
  }

  public static Observable<List<String>> getSuggestions(String query) {
    return Observable.create(new SuggestSubscriber(query));
  }
}
