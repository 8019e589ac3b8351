/*
 * Binds a progress row holder's error panel, spinner and reload button to its fields by looking
 * each up by id in the inflated row, failing if one is absent, and clears them again on unbind.
 * Unbinding twice throws.
 */
package com.prinotia.downloadimage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinotia.downloadimage.R;

public class GoogleSearchResultRecyclerAdapter$ProgressViewHolder_ViewBinding implements Unbinder {
  private GoogleSearchResultRecyclerAdapter.ProgressViewHolder target;

  @UiThread
  public GoogleSearchResultRecyclerAdapter$ProgressViewHolder_ViewBinding(GoogleSearchResultRecyclerAdapter.ProgressViewHolder target,
      View source) {
    this.target = target;

    // The string names the field in the exception thrown when the view is missing or not of the
    // requested type.
    target.mErrorInfoView = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'mErrorInfoView'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_loading, "field 'mProgressBar'", ProgressBar.class);
    target.mReloadButton = Utils.findRequiredViewAsType(source, R.id.reload_button, "field 'mReloadButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoogleSearchResultRecyclerAdapter.ProgressViewHolder target = this.target;
    // A cleared target marks this binding as already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorInfoView = null;
    target.mProgressBar = null;
    target.mReloadButton = null;
  }
}
