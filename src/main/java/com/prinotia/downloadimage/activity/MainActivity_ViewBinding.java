/*
 * Connects MainActivity's four view fields to views found by id, and can later disconnect them,
 * once. The one-argument constructor searches the activity's window decor view; unbind nulls the
 * fields and clears the stored target, so a second call fails.
 */
package com.prinotia.downloadimage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinotia.downloadimage.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_recyclerview, "field 'historyRecyclerView'", RecyclerView.class);
    target.mInputbox = Utils.findRequiredViewAsType(source, R.id.inputbox, "field 'mInputbox'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar_main, "field 'mToolbar'", Toolbar.class);
    target.mFloating = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFloating'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind sees null and throws.
    this.target = null;

    target.historyRecyclerView = null;
    target.mInputbox = null;
    target.mToolbar = null;
    target.mFloating = null;
  }
}
