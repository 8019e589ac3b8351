/*
 * Shows a list of strings as rows with radio buttons, checking only the row whose index equals
 * selectedPosition. Items are appended through addItems and the initially checked row is set
 * through setSelectedPosition. A tap moves the check to the tapped row, redraws the list and
 * reports that index to the registered OnClickListener.
 */
package com.prinotia.downloadimage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinotia.downloadimage.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupRecyclerViewAdapter extends RecyclerView.Adapter {

  private ArrayList<String> items = new ArrayList<>();

  /**
   * Index of the checked row. It defaults to 0, so the first row is checked unless another index
   * is set.
   */
  private int selectedPosition = 0;

  private Context context;

  private OnClickListener listener;
  /**
   * Appends rather than replaces, so calling it twice shows both lists; the refresh rebinds rows
   * using the current selectedPosition.
   */
  public void addItems(List<String> itemList) {
    items.addAll(itemList);
    notifyDataSetChanged();
  }

  /**
   * Does not refresh the list itself; the new index appears at the next bind, such as the one
   * addItems triggers.
   */
  public void setSelectedPosition(int position){
    selectedPosition = position;
  }

  public SearchPopupRecyclerViewAdapter(Context context) {
    this.context = context;
  }

  public void setOnItemClickListener(OnClickListener listener){
    this.listener = listener;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new SearchOptionViewHolder(
          LayoutInflater.from(context).inflate(R.layout.item_search_option, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      SearchOptionViewHolder viewHolder = (SearchOptionViewHolder) holder;
      viewHolder.nameView.setText(items.get(position));
      // Both branches set the radio button explicitly, because recycled holders keep their earlier
      // checked state. With three items and selectedPosition 1, only the second row is checked.
      if (position == selectedPosition) {
        viewHolder.radioButton.setChecked(true);
      } else {
        viewHolder.radioButton.setChecked(false);
      }
  }

  @Override public int getItemCount() {
    return items.size();
  }

  private class SearchOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView nameView;
    public RadioButton radioButton;

    private SearchOptionViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.name_textview);
      radioButton = itemView.findViewById(R.id.radio_button);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View itemView) {
      // The layout position is the row index as currently drawn, the same index used for items and
      // passed to the listener.
      selectedPosition = getLayoutPosition();
      // Rebinds every row, so the previously checked radio button is cleared as the new one is
      // checked.
      notifyDataSetChanged();
      listener.onItemClick(itemView, selectedPosition);
    }
  }

  public interface OnClickListener{
    void onItemClick(View itemClick, int position);
  }
}
