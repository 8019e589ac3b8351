/*
 * Assigns SearchHistoryActivity's recycler view, toolbar and floating button fields by looking up
 * their ids in a source view, and nulls them again on unbind. The one-argument constructor
 * searches the activity's decor view, so it only finds the views once the content view has been
 * set.
 */
package com.prinotia.downloadimage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinotia.downloadimage.R;

public class SearchHistoryActivity_ViewBinding implements Unbinder {
  private SearchHistoryActivity target;

  @UiThread
  public SearchHistoryActivity_ViewBinding(SearchHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchHistoryActivity_ViewBinding(SearchHistoryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type. The quoted
    // field name only labels that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mFloating = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFloating'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryActivity target = this.target;
    // Clearing target first makes unbind a one-time call, and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mFloating = null;
  }
}
