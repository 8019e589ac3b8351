/*
 * Hosts a ViewPager of result pages built from the extras that createIntent writes. While started,
 * it receives the events its pages post on the default EventBus. The share button lives here
 * rather than on each page, so its state is worked out again for the shown page whenever the page
 * changes or a page reports whether its image is ready. Permission requests go out with the
 * action's ordinal as the request code. The result is mapped back to that action and run on the
 * fragment of the page shown.
 */
package com.prinotia.downloadimage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.adapter.DetailFragmentPagerAdapter;
import com.prinotia.downloadimage.api.GoogleSearchResult;
import com.prinotia.downloadimage.event.OpenChromeCustomTabEvent;
import com.prinotia.downloadimage.event.RequestPermissionEvent;
import com.prinotia.downloadimage.event.ShareImageButtonEvent;
import com.prinotia.downloadimage.fragment.DetailFragment;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Swipes through the search results, one DetailFragment a page, starting at the tapped one. While
 * it shows, it receives the pages' events: it asks for permissions, opens websites in a custom tab
 * and enables the share button for the page whose image is ready.
 */
public class DetailActivity extends BaseActivity {
    private ViewPager viewPager;
    private DetailFragmentPagerAdapter adapter;
    private Button shareButton;
    /** The image ids of the results whose image file is ready to share. */
    private final HashSet<String> shareableImageIds = new HashSet<>();

    /**
     * The three keys here must match the ones onCreate reads back; position falls back to 0 there
     * if it is missing.
     */
    public static Intent createIntent(@NonNull Context context, @NonNull ArrayList<GoogleSearchResult> results,
                                      int position, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(results);
        PreconditionUtil.checkNotNull(searchOption);

        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("results", results);
        intent.putExtra("position", position);
        intent.putExtra("search_option", searchOption);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        setSupportActionBar(findViewById(R.id.tool_bar));

        // The adapter must exist before the first showPage call, since showPage reads the result
        // from it.
        adapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(),
                (ArrayList<GoogleSearchResult>) getIntent().getSerializableExtra("results"),
                (SearchOption) getIntent().getSerializableExtra("search_option"));
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });

        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentFragment().runAction(RequestPermissionEvent.Action.SHARE);
            }
        });

        // Jumps without a smooth scroll. showPage is also called directly, so the title and share
        // button are set for the start page without relying on the page-change listener.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position, false);
        showPage(position);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events that pages post while the screen
        // is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Enables the button only if this page's image id was reported ready. For example, after
     * ShareImageButtonEvent(result, true) for the shown result, the set holds its imageId and the
     * button turns on.
     */
    private void showPage(int position) {
        GoogleSearchResult result = adapter.getResult(position);
        getSupportActionBar().setTitle(result.title);
        shareButton.setEnabled(shareableImageIds.contains(result.imageId));
    }

    /**
     * The pager keeps the fragment of the page shown, so this returns it without making a new one.
     */
    private DetailFragment getCurrentFragment() {
        return (DetailFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Pages post this when their image fetch succeeds, also for pages other than the one shown.
     * The set records it, and the button is worked out again for the current page, so an event for
     * an off-screen page changes nothing visible.
     */
    @Subscribe
    public void onShareImageButtonEvent(ShareImageButtonEvent event) {
        if (event.isEnabled()) {
            shareableImageIds.add(event.getResult().imageId);
        } else {
            shareableImageIds.remove(event.getResult().imageId);
        }
        showPage(viewPager.getCurrentItem());
    }

    @Subscribe
    public void onOpenChromeCustomTabEvent(OpenChromeCustomTabEvent event) {
        new CustomTabsIntent.Builder().build().launchUrl(this, event.getUri());
    }

    @Subscribe
    public void onRequestPermissionEvent(RequestPermissionEvent event) {
        // The action code becomes the request code, which onRequestPermissionsResult turns back
        // into an action.
        ActivityCompat.requestPermissions(this, event.getPermissions(), event.getActionCode());
    }

    /**
     * The request code is the action's code: a grant goes on with that action on the page shown,
     * a refusal says what the permission was for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is the action's ordinal, so indexing values() recovers it; code 1 maps
        // to the second constant. Only the first grant result is checked.
        RequestPermissionEvent.Action action = RequestPermissionEvent.Action.values()[requestCode];
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCurrentFragment().runAction(action);
        } else {
            Toast.makeText(this, RequestPermissionEvent.getMessageResId(action), Toast.LENGTH_LONG).show();
        }
    }
}
