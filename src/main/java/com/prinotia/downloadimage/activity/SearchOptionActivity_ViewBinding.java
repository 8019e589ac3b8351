/*
 * Fills SearchOptionActivity's recycler view, toolbar and floating button fields from views found
 * by id, and clears them on unbind. The single-argument form uses the window's decor view, so the
 * layout has to be set before binding.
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

public class SearchOptionActivity_ViewBinding implements Unbinder {
  private SearchOptionActivity target;

  @UiThread
  public SearchOptionActivity_ViewBinding(SearchOptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchOptionActivity_ViewBinding(SearchOptionActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes findRequiredViewAsType fail, and the error
    // names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
    target.mFloating = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFloating'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchOptionActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mFloating = null;
  }
}
