package com.prinotia.downloadimage.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.prinotia.downloadimage.R;

/**
 * A screen with the navigation drawer. The screen's own layout is put into the drawer's content
 * frame, and the drawer's items open home, the search history and the settings. The home (up)
 * button finishes the screen unless a subclass handles it first.
 */
public abstract class NavigationActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout drawerLayout;

    @Override
    public void setContentView(int layoutResID) {
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_navigation, null);
        getLayoutInflater().inflate(layoutResID, drawerLayout.findViewById(R.id.content_frame));
        ((NavigationView) drawerLayout.findViewById(R.id.navigation_view)).setNavigationItemSelectedListener(this);
        super.setContentView(drawerLayout);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawers();
        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(MainActivity.newIntent(this).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return true;
            case R.id.nav_history:
                startActivity(SearchHistoryActivity.newIntent(this));
                return true;
            case R.id.nav_settings:
                startActivity(SettingsActivity.newIntent(this));
                return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
