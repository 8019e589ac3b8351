/*
 * Queries Google image search over HTTP and exposes the answers as RxJava Observables.
 * searchImages and getImageUrl wrap their arguments in an ObservableOnSubscribe whose subscribe
 * calls back into emitSearchResults or emitImageUrl, so every subscription makes a fresh blocking
 * request on the subscribing thread. Both paths share one lazily built OkHttpClient and send the
 * same mobile User-Agent and Referer headers. Search pages are parsed with Jsoup: the text of each
 * .rg_meta element is JSON that Gson maps into a GoogleSearchResult. The image URL lookup pulls
 * the text after "rimg:" out of an async response with a regex.
 */
package com.prinotia.downloadimage.api;

import android.net.Uri;
import android.text.Html;

import com.prinotia.downloadimage.model.GoogleSearchApiResponse;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GoogleImageSearchApi {
    /**
     * Shared by both request paths. It stays null until the first getHttpClient call.
     */
    private static OkHttpClient httpClient = null;

    /**
     * Builds a client with default settings on first use and returns that same instance on every
     * later call.
     */
    private static OkHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        httpClient = builder.build();
        return httpClient;
    }

    /**
     * Sends a blocking GET to the async imgrc endpoint and returns the captured regex group as raw
     * text, with no decoding. Every failure yields an empty string rather than an exception: a
     * non-success status, a network or read error, or a response with no match. The locale
     * argument is not used in the request.
     */
    private static String fetchImageUrl(String query, String imageId, String docId, Locale locale) {
        StringBuilder url = new StringBuilder();
        url.append("https://www.google.co.jp/async/imgrc?imgdii=");
        // The image id and the query are percent-encoded, but docId is appended as given.
        url.append(Uri.encode(imageId, "utf-8"));
        url.append("&q=");
        url.append(Uri.encode(query, "utf-8"));
        url.append("&docid=");
        url.append(docId);
        url.append("&uact=3&iact=rc&async=cidx:1,saved:0,iu:0,lp:0,_fmt:prog");

        try {
            OkHttpClient httpClient = getHttpClient();
            Request request = new Request.Builder()
                    .url(url.toString())
                    .get()
                    .header("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Mobile Safari/537.36")
                    .header("Referer", "https://www.google.co.jp")
                    .build();
            Response response = httpClient.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                // Closing before the throw releases the connection. The outer catch turns this
                // exception into an empty result.
                throw new IOException("bad http status code:" + response.code());
            }
            String content = response.body().string();
            response.body().close();

            try {
                String normalizedOriginalUrl = "";
                // DOTALL lets the match span line breaks. The greedy groups take the last "rimg:"
                // and run up to the last "&amp" after it.
                String regexContent = "^.+rimg:(.+)&amp";
                Pattern pattern = Pattern.compile(regexContent, Pattern.DOTALL);
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    normalizedOriginalUrl = matcher.group(1);
                }
                return normalizedOriginalUrl;
            } catch (Throwable ex) {
            }
        } catch (Throwable ex) {
            return "";
        }

        return "";
    }

    /**
     * Emits exactly one value and then completes, and never signals an error, so an empty string
     * is how callers learn that the lookup failed.
     */
    final static void emitImageUrl(String query, String imageId, String docId, Locale locale,
                                   ObservableEmitter<String> emitter) {
        String url = fetchImageUrl(query, imageId, docId, locale);
        emitter.onNext(url);
        emitter.onComplete();
    }

    /**
     * A cold Observable: nothing is fetched until subscription, and each subscriber triggers its
     * own request.
     */
    public static Observable<String> getImageUrl(String query, String imageId, String docId, Locale locale) {
        return Observable.create(new ImageUrlSubscriber(query, imageId, docId, locale));
    }

    /**
     * Google画像検索
     */
    public static Observable<List<GoogleSearchResult>> searchImages(SearchOption option, final int pageNumber) {
        // pageNumber is 1-based and is passed unchanged to SearchSubscriber.
        return Observable.create(new SearchSubscriber(option, pageNumber));
    }

    /**
     * Google検索
     */
    final static void emitSearchResults(SearchOption option, int pageNumber,
                                        ObservableEmitter<List<GoogleSearchResult>> emitter) {
        // Converts the 1-based page to a 0-based index. Page 1 gives ijn=0 and start=0; page 3
        // gives ijn=2 and start=200 (100 results per page).
        pageNumber--;
        try {
            HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                    .scheme("https")
                    .host("www.google.com")
                    .addPathSegment("search")
                    .addQueryParameter("q", option.query)
                    .addQueryParameter("tbm", "isch")
                    .addQueryParameter("hl", option.language.toString())
                    .addQueryParameter("ijn", String.valueOf(pageNumber))
                    .addQueryParameter("start", String.valueOf(pageNumber * 100))
                    .addQueryParameter("asearch", "ichunk")
                    .addQueryParameter("yv", "3")
                    .addEncodedQueryParameter("async", "_id:rg_s,_pms:qs,_fmt:pc");

            if (option.safeSearch) {
                urlBuilder.addQueryParameter("safe", "active");
            }

            if (!option.similarImageId.isEmpty()) {
                // Added as an encoded parameter, so the id goes into the URL without escaping.
                urlBuilder.addEncodedQueryParameter("tbs", "rimg:" + option.similarImageId);
            }

            // Collects only the non-empty tbs fragments, in the fixed order color, size, type,
            // time, license.
            ArrayList<String> interestList = new ArrayList<>();
            if (!option.color.getTbsParam().equals("")) {
                interestList.add(option.color.getTbsParam());
            }
            if (!option.size.getTbsParam().equals("")) {
                interestList.add(option.size.getTbsParam());
            }
            if (!option.type.getTbsParam().equals("")) {
                interestList.add(option.type.getTbsParam());
            }
            if (!option.time.getTbsParam().equals("")) {
                interestList.add(option.time.getTbsParam());
            }
            if (!option.licenseFilter.getTbsParam().equals("")) {
                interestList.add(option.licenseFilter.getTbsParam());
            }

            // Joins the fragments with commas. If only color and size are set, the value is
            // "<color>,<size>", with no trailing comma.
            if (interestList.size() > 0) {
                String intereststr = "";
                for (int i = 0; i < interestList.size(); ++i) {
                    intereststr += interestList.get(i);
                    if (i != interestList.size() - 1) {
                        intereststr += ",";
                    }
                }
                urlBuilder.addQueryParameter("tbs", intereststr);
            }

            OkHttpClient httpClient = getHttpClient();
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .get()
                    .header("User-Agent", "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/66.0.3359.181 Mobile Safari/537.36")
                    .header("Referer", "https://www.google.co.jp")
                    .build();
            Response response = httpClient.newCall(request).execute();
            String content = response.body().string();

            List<GoogleSearchResult> resultList = new ArrayList<>();
            // A non-success status is not an error here: the stream gets an empty list and
            // completes.
            if (response.isSuccessful()) {
                Document doc = Jsoup.parse(content);

                Elements elements = doc.select("body").select(".rg_meta");
                for (Element element : elements) {
                    // Jsoup's select can match the element itself, so get(0) reads this element's
                    // own text.
                    String jsonstr = element.select(".rg_meta").get(0).text();
                    GoogleSearchApiResponse apiResult = new Gson().fromJson(jsonstr, GoogleSearchApiResponse.class);
                    PreconditionUtil.checkNotNull(apiResult);

                    GoogleSearchResult result = new GoogleSearchResult();
                    // Html.fromHtml decodes entities and tags in the title into plain text.
                    result.title = Html.fromHtml(apiResult.pt).toString();
                    // oh and ow must be numeric strings. Anything else throws, and the catch below
                    // ends the call with that error.
                    result.height = Integer.valueOf(apiResult.oh);
                    result.width = Integer.valueOf(apiResult.ow);
                    result.thumbnailUrl = apiResult.tu;
                    result.format = apiResult.ity;
                    // docId and imageId are both filled from the same JSON id field.
                    result.docId = apiResult.id;
                    result.originalUrl = apiResult.ou;
                    result.websiteUrl = apiResult.ru;
                    result.imageId = apiResult.id;

                    resultList.add(result);
                }
            }

            // This emit runs only if every result parsed. Any exception before it ends the
            // stream with that error instead.
            emitter.onNext(resultList);
            emitter.onComplete();

        } catch (JsonSyntaxException ex) {
            // tryOnError reports the failure only if the downstream is still subscribed, and does
            // not throw otherwise.
            emitter.tryOnError(ex);
        } catch (Throwable ex) {
            emitter.tryOnError(ex);
        }
    }
}
