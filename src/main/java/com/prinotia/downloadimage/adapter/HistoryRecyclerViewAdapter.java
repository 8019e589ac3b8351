/*
 * Shows saved search history strings in a RecyclerView, optionally capped at maxItems rows. Each
 * row's text view remembers its list index in its view id, assigned on bind. Tapping the text
 * starts SearchActivity with that string as the query. Tapping the delete button removes the
 * string from SearchHistoryPreferences and removes the entry at the stored index from the
 * adapter's list before refreshing every row.
 */
package com.prinotia.downloadimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.SearchHistoryPreferences;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.search.SearchOption;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items = new ArrayList<>();
    /**
     * -1 means no limit. Any other value caps the row count in getItemCount.
     */
    private int maxItems = -1;


    public HistoryRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<String> items) {
        // The caller's list is kept by reference, so later deletions change that same list.
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        // A new list is assigned rather than emptying the old one, so a list passed to setItems is
        // left as it was.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(
                this,
                LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            // The position is kept as the view id so DeleteClickListener knows which entry to
            // remove. Rebinding after each change keeps it in step with the list.
            historyViewHolder.textView.setId(position);
            historyViewHolder.textView.setText(items.get(position));
        }
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imagebutton_delete_history) ImageButton deleteHistoryButton;
        @BindView(R.id.textview_history) TextView textView;

        final HistoryRecyclerViewAdapter adapter;

        public HistoryViewHolder(HistoryRecyclerViewAdapter adapter, View view) {
            super(view);

            ButterKnife.bind(this, view);

            this.adapter = adapter;

            textView.setSelected(true); // marque 機能を有効にする

            // 履歴ボタン onClick
            textView.setOnClickListener(new SearchClickListener(this, adapter));

            // 履歴削除ボタン onClick
            deleteHistoryButton.setOnClickListener(new DeleteClickListener(this, adapter));
        }

        class SearchClickListener implements View.OnClickListener {
            final HistoryViewHolder holder;
            final HistoryRecyclerViewAdapter adapter;

            SearchClickListener(HistoryViewHolder holder, HistoryRecyclerViewAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }

            // 履歴ボタン onClick
            @Override
            public void onClick(View view) {
                // クリック無効
                holder.textView.setEnabled(false);

                // ボタン内の字を取る
                String text = holder.textView.getText().toString();

                // 検索オプションを設定
                SearchOption option = new SearchOption(holder.adapter.context);
                // Only the query is set here. Every other option comes from the
                // SearchOption(context) constructor.
                option.query = text;

                // 検索画面に遷移
                Intent intent = SearchActivity.createIntent(holder.adapter.context, option);
                // Required because the adapter's context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                holder.adapter.context.startActivity(intent);

                // クリックを有効にする
                holder.textView.setEnabled(true);
            }
        }
        class DeleteClickListener implements View.OnClickListener {
            final HistoryViewHolder holder;
            final HistoryRecyclerViewAdapter adapter;

            DeleteClickListener(HistoryViewHolder holder, HistoryRecyclerViewAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }

            // 履歴削除ボタン onClick
            @Override
            public void onClick(View view) {
                // ボタンクリックを無効にする
                holder.deleteHistoryButton.setEnabled(false);

                // 履歴削除
                SearchHistoryPreferences.removeHistory(holder.adapter.context, holder.textView.getText().toString());

                // リストから対象のものを削除.
                holder.adapter.items.remove(holder.textView.getId());
                // The full refresh rebinds every row, giving each text view an id matching its new
                // index.
                holder.adapter.notifyDataSetChanged();

                // ボタンクリックを有効にする
                holder.deleteHistoryButton.setEnabled(true);
            }
        }
    }

    /**
     * アダプターが管理しているデータの件数を返す.
     *
     * @return アイテムの件数
     */

    @Override
    public int getItemCount() {
        if (maxItems != -1) {
            // With 20 items and maxItems 5, only the first 5 rows are shown.
            return Math.min(items.size(), maxItems);
        } else {
            return items.size();
        }
    }
}
