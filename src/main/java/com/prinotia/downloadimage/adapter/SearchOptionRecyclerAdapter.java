/*
 * Builds a five-row settings list over one SearchOption: rows 0 to 3 show the current type, color,
 * size and time, and the last row holds a submit button. Tapping an option row collects the
 * display name of every constant of that enum in declaration order, marks the current one, and
 * opens SearchNavigationPopup. The selection listener passed to the popup writes the chosen
 * constant back into the same SearchOption and updates that row's status text in place. The submit
 * button hands this SearchOption, with whatever was picked, to SearchActivity.createIntent and
 * starts that screen.
 */
package com.prinotia.downloadimage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.SearchNavigationPopup;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.search.SearchColor;
import com.prinotia.downloadimage.search.SearchOption;
import com.prinotia.downloadimage.search.SearchSize;
import com.prinotia.downloadimage.search.SearchTime;
import com.prinotia.downloadimage.search.SearchType;

import java.util.ArrayList;
import java.util.List;

/**
 * The SearchOption is the instance given to the constructor, and every selection listener writes
 * into it, so any other holder of that reference sees the changes.
 */
public class SearchOptionRecyclerAdapter extends RecyclerView.Adapter {

  /**
   * View types returned by getItemViewType; only the submit type gets its own layout, and every
   * other row is inflated as an option row.
   */
  private static final int TYPE_NORMAL = 0;
  private static final int TYPE_SUBMIT_BUTTON_AREA = 1;

  /**
   * Mutable search settings: read when rows bind and written by the selection listeners.
   */
  private SearchOption searchOption;

  /**
   * Used for inflation, resource lookups, showing the popups and starting SearchActivity.
   */
  private Context context;

  public SearchOptionRecyclerAdapter(Context context, SearchOption searchOption) {
    this.context = context;
    this.searchOption = searchOption;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_SUBMIT_BUTTON_AREA) {
      return new SubmitButtonAreaViewHolder(
          LayoutInflater.from(context).inflate(R.layout.item_common_search_option_submit_button, parent, false));
    } else {
      return new SearchOptionViewHolder(
          LayoutInflater.from(context).inflate(R.layout.item_common_search_option, parent, false));
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The submit row needs no per-position binding, because its holder attaches its click handler
    // once in its constructor.
    if (holder instanceof SubmitButtonAreaViewHolder) {

    } else {
      SearchOptionViewHolder viewHolder = (SearchOptionViewHolder) holder;
      // Positions map to fixed options: 0 type, 1 color, 2 size, 3 time. Position 4 is the submit
      // row, so it is handled by the branch above and not by this switch. Reordering rows means
      // changing these cases together with the row count.
      switch (position) {
        case 0:
          viewHolder.titleView.setText(R.string.type);
          viewHolder.statusView.setText(searchOption.type.getDisplayName(context.getResources()));
          // A fresh listener captures this holder, so the popup result updates this row's status
          // text directly without rebinding the list.
          viewHolder.itemArea.setOnClickListener(new TypeOptionClickListener(viewHolder));
          break;
        case 1:
          viewHolder.titleView.setText(R.string.color);
          viewHolder.statusView.setText(searchOption.color.getDisplayName(context.getResources()));
          viewHolder.itemArea.setOnClickListener(new ColorOptionClickListener(viewHolder));
          break;
        case 2:
          viewHolder.titleView.setText(R.string.size);
          viewHolder.statusView.setText(searchOption.size.getDisplayName(context.getResources()));
          viewHolder.itemArea.setOnClickListener(new SizeOptionClickListener(viewHolder));
          break;
        case 3:
          viewHolder.titleView.setText(R.string.time);
          viewHolder.statusView.setText(searchOption.time.getDisplayName(context.getResources()));
          viewHolder.itemArea.setOnClickListener(new TimeOptionClickListener(viewHolder));
          break;
      }
    }
  }

  // The last row holds the submit button; all others are option rows.
  @Override public int getItemViewType(int position) {
    // Relies on getItemCount(), so the submit row always stays last when the count changes; with 5
    // rows, position 4 is the submit row.
    if (position == getItemCount() - 1) {
      return TYPE_SUBMIT_BUTTON_AREA;
    } else {
      return TYPE_NORMAL;
    }
  }

  /**
   * Fixed count of four option rows plus the submit row; getItemViewType derives the submit
   * position from this value.
   */
  @Override public int getItemCount() {
    return 5;
  }

  private class SearchOptionViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout itemArea;
    private final TextView titleView;
    private final TextView statusView;

    private SearchOptionViewHolder(View itemView) {
      super(itemView);
      itemArea = itemView.findViewById(R.id.search_option_item_area);
      titleView = itemView.findViewById(R.id.textview_title);
      statusView = itemView.findViewById(R.id.textview_current_status);
    }
  }

  /**
   * Holds the submit row and registers itself as the button's listener once, at creation.
   */
  private class SubmitButtonAreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Button submitButton;

    public SubmitButtonAreaViewHolder(View itemView) {
      super(itemView);
      submitButton = itemView.findViewById(R.id.button_submit);
      submitButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      // Passes the current SearchOption, including any choices already made through the popups, to
      // the search screen.
      Intent intent = SearchActivity.createIntent(context, searchOption);
      // NEW_TASK lets startActivity succeed when the context is not an Activity, such as an
      // application context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Opens the type picker for the row it was created with. The same pattern repeats below for
   * color, size and time.
   */
  class TypeOptionClickListener  implements View.OnClickListener {
    final SearchOptionViewHolder holder;

    TypeOptionClickListener(SearchOptionViewHolder holder) {
      this.holder = holder;
    }

    @Override public void onClick(View view) {
      List<String> itemList = new ArrayList<>();
      SearchType[] types = SearchType.values();
      // ordinal() is the constant's index in values(), so it matches the popup row index. For
      // example, if the current type is the third constant, row 2 starts checked. If nothing
      // matched, the value would stay 0.
      int selectedPosition = 0;
      for (SearchType type : types) {
        if (type == searchOption.type) {
          selectedPosition = type.ordinal();
        }
        // List order follows values(), which keeps popup positions aligned with the types array.
        itemList.add(type.getDisplayName(context.getResources()));
      }
      // The listener gets the same types array, so the position the popup reports indexes straight
      // back to the chosen constant.
      SearchNavigationPopup.show(context, context.getResources().getString(R.string.type), itemList, selectedPosition, new TypeSelectionListener(types));
    }

    /**
     * Receives the popup's row index and stores types[position] into the SearchOption.
     */
    class TypeSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
      final SearchType[] types;

      TypeSelectionListener(SearchType[] types) {
        this.types = types;
      }

      public void selectType(View view, int position){
        searchOption.type = types[position];
        holder.statusView.setText(searchOption.type.getDisplayName(context.getResources()));
      }

      /**
       * Writes the option first, then redraws only this row's status text from it; the rest of the
       * list is not notified.
       */
      @Override public void onItemClick(View itemClick, int position) {
        searchOption.type =  types[position];
        holder.statusView.setText(searchOption.type.getDisplayName(context.getResources()));
      }}}

  /**
   * Same flow as TypeOptionClickListener, for SearchOption.color.
   */
  class ColorOptionClickListener  implements View.OnClickListener {
    final SearchOptionViewHolder holder;

    ColorOptionClickListener(SearchOptionViewHolder holder) {
      this.holder = holder;
    }

    @Override public void onClick(View view) {
      List<String> itemList = new ArrayList<>();
      SearchColor[] colors = SearchColor.values();
      int selectedPosition = 0;
      // selectedPosition ends as the index of the current color, since a constant's ordinal equals
      // its position in colors.
      for (SearchColor color : colors) {
        if (color == searchOption.color) {
          selectedPosition = color.ordinal();
        }
        itemList.add(color.getDisplayName(context.getResources()));
      }
      SearchNavigationPopup.show(context, context.getResources().getString(R.string.color), itemList, selectedPosition, new ColorSelectionListener(colors));
    }

    class ColorSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
      final SearchColor[] colors;

      ColorSelectionListener(SearchColor[] colors) {
        this.colors = colors;
      }

      public void selectColor(View view, int position){
        searchOption.color = colors[position];
        holder.statusView.setText(searchOption.color.getDisplayName(context.getResources()));
      }

      /**
       * The position comes from the popup adapter and indexes colors, the same array whose names
       * filled the popup.
       */
      @Override public void onItemClick(View itemClick, int position) {
        searchOption.color = colors[position];
        holder.statusView.setText(searchOption.color.getDisplayName(context.getResources()));
      }}}

  /**
   * Same flow, for SearchOption.size.
   */
  class SizeOptionClickListener  implements View.OnClickListener {
    final  SearchOptionViewHolder holder;

    SizeOptionClickListener(SearchOptionViewHolder holder) {
      this.holder = holder;
    }

    @Override public void onClick(View view) {
      List<String> itemList = new ArrayList<>();
      SearchSize[] sizes = SearchSize.values();
      int selectedPosition = 0;
      for (SearchSize size : sizes) {
        if (size == searchOption.size) {
          selectedPosition = size.ordinal();
        }
        itemList.add(size.getDisplayName(context.getResources()));
      }
      SearchNavigationPopup.show(context, context.getResources().getString(R.string.size), itemList, selectedPosition, new SizeSelectionListener(sizes));
    }

    class SizeSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
      final SearchSize[] sizes;

      SizeSelectionListener(SearchSize[] sizes) {
        this.sizes = sizes;
      }

      public void selectSize(View view, int position){
        searchOption.size = sizes[position];
        holder.statusView.setText(searchOption.size.getDisplayName(context.getResources()));
      }

      /**
       * Updates size on the SearchOption that the submit button later passes to SearchActivity.
       */
      @Override public void onItemClick(View itemClick, int position) {
        searchOption.size = sizes[position];
        holder.statusView.setText(searchOption.size.getDisplayName(context.getResources()));
      }}}

  /**
   * Same flow, for SearchOption.time.
   */
  class TimeOptionClickListener  implements View.OnClickListener {
    final SearchOptionViewHolder holder;

    TimeOptionClickListener(SearchOptionViewHolder holder) {
      this.holder = holder;
    }

    @Override public void onClick(View view) {
      List<String> itemList = new ArrayList<>();
      SearchTime[] times = SearchTime.values();
      int selectedPosition = 0;
      for (SearchTime time : times) {
        if (time == searchOption.time) {
          selectedPosition = time.ordinal();
        }
        itemList.add(time.getDisplayName(context.getResources()));
      }
      // The title comes from R.string.time, and selectedPosition tells the popup which radio
      // button starts checked.
      SearchNavigationPopup.show(context, context.getResources().getString(R.string.time), itemList, selectedPosition, new TimeSelectionListener(times));
    }

    class TimeSelectionListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
      final SearchTime[] times;

      TimeSelectionListener(SearchTime[] times) {
        this.times = times;
      }

      public void selectTime(View view, int position){
        searchOption.time = times[position];
        holder.statusView.setText(searchOption.time.getDisplayName(context.getResources()));
      }

      /**
       * Stores the chosen time and refreshes this row's status text.
       */
      @Override public void onItemClick(View itemClick, int position) {
        searchOption.time = times[position];
        holder.statusView.setText(searchOption.time.getDisplayName(context.getResources()));
      }}}
}
