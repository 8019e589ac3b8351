/*
 * Binds a history row holder's delete button and text view to its fields by looking each up by id
 * in the inflated row, and throws if either is missing. unbind nulls both fields and rejects a
 * second call.
 */
package com.prinotia.downloadimage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinotia.downloadimage.R;

public class HistoryRecyclerViewAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  private HistoryRecyclerViewAdapter.HistoryViewHolder target;

  @UiThread
  public HistoryRecyclerViewAdapter$HistoryViewHolder_ViewBinding(HistoryRecyclerViewAdapter.HistoryViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the exception message when lookup fails.
    target.deleteHistoryButton = Utils.findRequiredViewAsType(source, R.id.imagebutton_delete_history, "field 'deleteHistoryButton'", ImageButton.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textview_history, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryRecyclerViewAdapter.HistoryViewHolder target = this.target;
    // A null target shows the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteHistoryButton = null;
    target.textView = null;
  }
}
