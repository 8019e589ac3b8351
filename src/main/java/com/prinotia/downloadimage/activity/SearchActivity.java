/*
 * Drives an image search with two independent RxJava pipelines. One fetches suggestions on each
 * typed change; the other fetches paged results when a query is submitted. Each has its own
 * CompositeDisposable, so one can be cancelled without the other. loadNextPage, the scroll
 * listener and the reload event share the paging state: a request sets loading, a success clears
 * it and counts the page, and an empty page ends paging. search resets that state and the shared
 * results list before asking for page 1.
 */
package com.prinotia.downloadimage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.SearchHistoryPreferences;
import com.prinotia.downloadimage.adapter.GoogleSearchResultRecyclerAdapter;
import com.prinotia.downloadimage.api.GoogleImageSearchApi;
import com.prinotia.downloadimage.api.GoogleSearchResult;
import com.prinotia.downloadimage.api.GoogleSuggestApi;
import com.prinotia.downloadimage.event.ReloadEvent;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Image search: a query field with suggestions, and the results in a staggered grid that loads
 * the next page when its end comes into view. A query given in the intent is searched at once.
 */
public class SearchActivity extends BaseActivity {
    /**
     * A page that has not come in by then counts as failed, and the progress row offers a reload.
     */
    static final long LOAD_TIMEOUT_SECONDS = 20;

    /**
     * Read from the intent and changed in place. search writes the query into it, and the same
     * object goes to the adapter and to the option screen.
     */
    private SearchOption searchOption;
    /**
     * The one list the adapter is given; pages are appended to it, and setResults is called again
     * after each change.
     */
    private final ArrayList<GoogleSearchResult> results = new ArrayList<>();
    private GoogleSearchResultRecyclerAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private EditText queryEditText;
    private ListView suggestionListView;
    private ArrayAdapter<String> suggestionAdapter;

    /**
     * Counts the pages that came back with results; the next request asks for loadedPages + 1, so
     * page numbers start at 1.
     */
    private int loadedPages;
    /**
     * True from a page request until its success; after a failure it stays true until a reload
     * succeeds.
     */
    private boolean loading;
    private boolean lastPageLoaded;
    /** Set while the query field is filled by code, so that no suggestions are fetched for it. */
    private boolean settingQuery;

    /**
     * search clears this before a new query, so a pending page of the old query is disposed and
     * cannot be appended to the new list.
     */
    private final CompositeDisposable searchDisposables = new CompositeDisposable();
    /**
     * Cleared on each keystroke and on search, so only the latest suggestion lookup can update the
     * list.
     */
    private final CompositeDisposable suggestDisposables = new CompositeDisposable();

    public static Intent createIntent(@NonNull Context context, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(searchOption);

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("search_option", searchOption);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchOption = (SearchOption) getIntent().getSerializableExtra("search_option");

        setSupportActionBar(findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        adapter = new GoogleSearchResultRecyclerAdapter(this);
        adapter.setSearchOption(searchOption);
        adapter.setResults(results);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new LoadMoreListener());

        suggestionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        suggestionListView = findViewById(R.id.suggestion_list);
        suggestionListView.setAdapter(suggestionAdapter);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String suggestion = suggestionAdapter.getItem(position);
                setQuery(suggestion);
                search(suggestion);
            }
        });

        queryEditText = findViewById(R.id.edittext_query);
        // The starting text is set before the watcher is added, and setQuery suppresses the
        // watcher anyway, so no suggestions are fetched for it.
        setQuery(searchOption.query);
        queryEditText.addTextChangedListener(new SuggestWatcher());
        queryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Any editor action submits the trimmed text, whatever its action id.
                search(view.getText().toString().trim());
                return true;
            }
        });

        // Searches the intent's query at once; an empty query leaves the grid empty.
        search(searchOption.query);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposing, unlike clearing, also makes any later add dispose its subscription at once.
        searchDisposables.dispose();
        suggestDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search_option) {
            startActivity(SearchOptionActivity.newIntent(this, searchOption));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the failed page again when the progress row's reload button is pressed.
     */
    @Subscribe
    public void onReloadEvent(ReloadEvent event) {
        // Runs after a failure, when loading is still set; loadedPages did not advance, so the
        // same page number is requested again.
        loadNextPage();
    }

    /**
     * The flag is set around setText so that SuggestWatcher ignores the change this causes; the
     * cursor is then moved to the end.
     */
    private void setQuery(String query) {
        settingQuery = true;
        queryEditText.setText(query);
        queryEditText.setSelection(query.length());
        settingQuery = false;
    }

    /**
     * Starts a new search from the first page and adds the query to the history. An empty query
     * searches nothing.
     */
    private void search(String query) {
        // The query is stored in the option before the empty check, so even an empty query
        // replaces the old one.
        searchOption.query = query;
        if (query.isEmpty()) {
            return;
        }
        // Suggestion lookups are cancelled and the list hidden, so a late lookup cannot reopen the
        // list over the new results.
        SearchHistoryPreferences.addHistory(this, query);
        suggestDisposables.clear();
        suggestionListView.setVisibility(View.GONE);

        // The old request is disposed before the list is cleared, so no stale page lands in it.
        // The progress row is hidden here and shown again by loadNextPage.
        searchDisposables.clear();
        adapter.hideProgressRow();
        results.clear();
        adapter.setResults(results);
        loadedPages = 0;
        lastPageLoaded = false;
        loadNextPage();
    }

    private void loadNextPage() {
        loading = true;
        adapter.showProgressRow();
        // The timeout turns a stalled request into an error, which the error consumer turns into
        // the reload row.
        searchDisposables.add(GoogleImageSearchApi.searchImages(searchOption, loadedPages + 1)
                .timeout(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GoogleSearchResult>>() {
                    @Override
                    public void accept(List<GoogleSearchResult> page) {
                        loading = false;
                        adapter.hideProgressRow();
                        // An empty page is the end of the results.
                        if (page.isEmpty()) {
                            lastPageLoaded = true;
                            return;
                        }
                        // After page 1 comes back with results, loadedPages is 1, and the next
                        // load asks for page 2.
                        loadedPages++;
                        results.addAll(page);
                        adapter.setResults(results);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // loading stays set, so only the reload button asks for this page again.
                        adapter.showLoadError();
                    }
                }));
    }

    /**
     * Loads the next page once the last row is in view. RecyclerView also calls onScrolled after a
     * layout, where the adapter must not change, so the load is posted.
     */
    class LoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skips while a request is pending or has failed, after the end of the results, and
            // before the first page has arrived.
            if (loading || lastPageLoaded || loadedPages == 0) {
                return;
            }
            int lastVisible = -1;
            // The staggered grid reports one last position per span, two here, and the largest
            // counts; spans at 17 and 18 give 18.
            for (int position : layoutManager.findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
            // With 20 items, a last visible position of 19 triggers the load.
            if (lastVisible >= adapter.getItemCount() - 1) {
                // Set before posting, so further onScrolled calls before the post runs do not
                // queue a second load.
                loading = true;
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                });
            }
        }
    }

    /**
     * Shows the suggestions for the text typed so far; an empty field hides them.
     */
    class SuggestWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (settingQuery) {
                return;
            }
            // A pending lookup for older text is cancelled first, also when the field has just
            // been emptied.
            suggestDisposables.clear();
            if (text.toString().trim().isEmpty()) {
                suggestionListView.setVisibility(View.GONE);
                return;
            }
            // Looks up the trimmed text. The results arrive on the main thread and replace the
            // list as a whole; an empty answer hides it.
            suggestDisposables.add(GoogleSuggestApi.getSuggestions(text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> suggestions) {
                            suggestionAdapter.clear();
                            suggestionAdapter.addAll(suggestions);
                            suggestionListView.setVisibility(suggestions.isEmpty() ? View.GONE : View.VISIBLE);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) {
                            // Suggestions are optional: a failed lookup leaves the list as it is.
                        }
                    }));
        }
    }
}
