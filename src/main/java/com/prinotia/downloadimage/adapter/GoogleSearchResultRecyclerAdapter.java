/*
 * Feeds image search results into a RecyclerView, with an optional extra row at the end that shows
 * a loading spinner or, after a failure, an error panel with a reload button. The showProgress
 * flag decides whether that trailing row exists, so getItemCount and getItemViewType both depend
 * on it. The loadFailed flag decides what the row displays. Tapping an image opens DetailActivity
 * with the whole result list and the tapped index. Tapping reload resets the row to the spinner
 * and posts a ReloadEvent on the default EventBus for whatever retries the search.
 */
package com.prinotia.downloadimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.activity.DetailActivity;
import com.prinotia.downloadimage.api.GoogleSearchResult;
import com.prinotia.downloadimage.event.ReloadEvent;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.util.PreconditionUtil;
import com.prinotia.downloadimage.view.AdjustableImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GoogleSearchResultRecyclerAdapter extends RecyclerView.Adapter {
    public Context context;
    private ArrayList<GoogleSearchResult> results;

    private SearchOption searchOption;

    /**
     * While true, one extra position after the last result holds the progress row.
     */
    private boolean showProgress;
    /**
     * Shared with ProgressViewHolder, which reads it on each bind to choose between spinner and
     * error panel.
     */
    private boolean loadFailed;

    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AdjustableImageView imageView;
        final GoogleSearchResultRecyclerAdapter adapter;

        private ImageViewHolder(GoogleSearchResultRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.imageView = view.findViewById(R.id.image_item); // find imageview
            view.setOnClickListener(this); // onclick listener
        }

        public void bindResult(GoogleSearchResult result) {
            // The cell's ratio is set from the result's reported width and height. The thumbnail
            // loads with dummy_image as placeholder.
            imageView.setRatio(result.width, result.height);
            Glide.with(adapter.context)
                    .load(result.thumbnailUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.dummy_image)
                    .into(imageView);
        }

        @Override
        public void onClick(View view) {
            Intent intent = DetailActivity.createIntent(
                    adapter.context,
                    adapter.results,
                    getLayoutPosition(),
                    adapter.searchOption
            );

            // Android requires this flag when startActivity is called from a context that is not
            // an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            adapter.context.startActivity(intent);
        }
    };

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progressbar_loading) ProgressBar mProgressBar;
        @BindView(R.id.reload_button) Button mReloadButton;
        @BindView(R.id.error_info) RelativeLayout mErrorInfoView;

        ProgressViewHolder(GoogleSearchResultRecyclerAdapter adapter, View view) {
            super(view);

            ButterKnife.bind(this, view);

            mReloadButton.setOnClickListener(new ReloadListener());
        }

        /**
         * 読み込みステータスを更新する.
         */

        void updateLoadState() {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            );
            // Makes the row stretch across every column of the staggered grid instead of sitting
            // in one column.
            params.setFullSpan(true);
            itemView.setLayoutParams(params);

            if (loadFailed) {
                mProgressBar.setVisibility(View.GONE);
                mErrorInfoView.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mErrorInfoView.setVisibility(View.GONE);
            }
        }

        class ReloadListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // The flag is cleared before the rebind below, so the row comes back showing the
                // spinner rather than the error panel.
                loadFailed = false;
                // The last position is the progress row while it is shown.
                notifyItemChanged(getItemCount() - 1, null);
                EventBus.getDefault().post(new ReloadEvent());
            }
        }
    }

    public GoogleSearchResultRecyclerAdapter(@NonNull Context context) {
        this.context = context;
        this.results = new ArrayList<>();

        this.showProgress = false;
        this.loadFailed = false;

        // The field is assigned before the check, but a null context still fails construction
        // here.
        PreconditionUtil.checkNotNull(this.context);
    }
    public void setSearchOption(@NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(searchOption);
        this.searchOption = searchOption;
    }

    public void setResults(@NonNull ArrayList<GoogleSearchResult> results) {
        PreconditionUtil.checkNotNull(results);

        // The list is kept by reference, and every row is rebound.
        this.results = results;
        notifyDataSetChanged();
    }

    public int getResultCount() {
        return results.size();
    }

    public void showProgressRow() {
        if (showProgress == false) {
            showProgress = true;
            // After the flag is set, the count already includes the new row. With 10 results the
            // count becomes 11 and position 10 is reported as inserted.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideProgressRow() {
        if (showProgress) {
            showProgress = false;
            // After the flag is cleared, the count equals results.size(), which was the removed
            // row's position. With 10 results, position 10 is removed.
            notifyItemRemoved(getItemCount());
        }
    }

    /**
     * 読み込みエラーを通知する.
     */

    public void showLoadError() {
        loadFailed = true;
        // Rebinding the last position makes the progress row switch to the error panel. If no
        // progress row is shown, that position is the last image.
        notifyItemChanged(getItemCount() - 1, null);
    }

    final static int VIEWTYPE_IMAGE = 1;
    final static int VIEWTYPE_PROGRESS = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_PROGRESS) {
            return new ProgressViewHolder(
                    this,
                    LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false)
            );
        } else {
            return new ImageViewHolder(
                    this,
                    LayoutInflater.from(context).inflate(R.layout.item, parent, false)
            );
        }
    }

    /**
     * 指定した位置のViewの対象データを引数のViewHolder内Viewに設定する.
     *
     * @param holder ViewHolder
     * @param position 指定位置
     */

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class. Every holder that is not a progress holder is treated as an
        // image holder.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).updateLoadState();
        } else {
            ((ImageViewHolder) holder).bindResult(results.get(position));
        }
    }

    /**
     * アダプターが管理しているデータの件数を返す.
     *
     * @return アイテムの件数
     */

    @Override
    public int getItemCount() {
        return showProgress ? results.size() + 1 : results.size();
    }

    /**
     * 指定した位置のViewTypeを返す.
     *
     * @param position 位置
     * @return ViewType
     */

    @Override
    public int getItemViewType(int position) {
        // With 10 results and showProgress true, position 10 gives VIEWTYPE_PROGRESS and positions
        // 0 to 9 give VIEWTYPE_IMAGE. With showProgress false, every position is an image.
        return results.size() == position && showProgress ? VIEWTYPE_PROGRESS : VIEWTYPE_IMAGE;
    }
}
