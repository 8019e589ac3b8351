/*
 * Hosts SettingsFragment under a white-titled toolbar. Unlike the other screens here, it extends
 * BaseActivity and handles the back arrow itself by finishing. onCreate must set the content view
 * and install the toolbar before using the action bar, then place the fragment in
 * content_wrapper_layout.
 */
package com.prinotia.downloadimage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;

import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.fragment.SettingsFragment;
import com.prinotia.downloadimage.util.PreconditionUtil;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    /**
     * Checks the context with PreconditionUtil.checkNotNull and returns an explicit intent with no
     * extras.
     */
    public static Intent newIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);

        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setHomeAsUpIndicator(getColoredArrow());

        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setSubtitleTextColor(Color.WHITE);

        // replace rather than add keeps at most one fragment in the container, even if an earlier
        // one was restored after recreation.
        getFragmentManager().beginTransaction().replace(R.id.content_wrapper_layout, new SettingsFragment()).commit();
    }

    /**
     * The home arrow closes the screen. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns arrow_left wrapped and tinted white. mutate keeps the tint off other users of the
     * resource, and null drawables go untinted.
     */
    private Drawable getColoredArrow() {
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left);
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        if (drawable != null && wrappedDrawable != null) {
            drawable.mutate();
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
        }
        return wrappedDrawable;
    }
}
