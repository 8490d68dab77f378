/*
 * Backs the timer list with one mixed list: a header title string at index 0, followed by Timer
 * objects, so timer positions start at 1. Timer rows report view type 1 and everything else type
 * 0, and each type gets its own layout and view holder. addTimer and removeTimer add or drop the
 * header together with the first or last timer. Taps on a row and on its more button are reported
 * to a TimerActionListener.
 */
package com.valletix.intervaltimer.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletix.intervaltimer.R;
import com.valletix.intervaltimer.binding.ItemBindingBase;
import com.valletix.intervaltimer.binding.TextBindingBase;
import com.valletix.intervaltimer.logic.timer.Timer;
import com.valletix.intervaltimer.util.ClickThrottle;

import java.util.ArrayList;
import java.util.List;

public class TimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header text, read once from a string resource.
     */
    private final String title;

    /**
     * The header string followed by Timer objects. onBindViewHolder casts by view type, so only
     * these two kinds may be stored.
     */
    private final List<Object> items;

    private final TimerActionListener listener;

    public interface TimerActionListener {

        void onTimerClick(Timer timer);

        void onTimerMenu(Timer timer, int position);
    }

    public TimerListAdapter(Context context, TimerActionListener listener) {
        title = context.getString(R.string.timer);
        items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Example: [title, A, B] gives types 0, 1 and 1.
        return item instanceof Timer ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_timer, parent, false);
            return new TimerViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
                ((HeaderViewHolder) holder).bindTitle((String) items.get(position));
                break;
            case 1:
                ((TimerViewHolder) holder).bindTimer((Timer) items.get(position));
                break;
        }
    }

    public void removeTimer(Timer timer) {
        // With two items (the header plus one timer), both go in one range notification. Otherwise
        // only the timer's index is removed; for example, removing B from [title, A, B] finds
        // index 2 and removes just that row.
        int index = items.indexOf(timer);
        // Removing the last timer also removes the header
        if (getItemCount() == 2) {
            items.clear();
            notifyItemRangeRemoved(0, 2);
        } else {
             items.remove(index);
             notifyItemRemoved(index);
        }
    }

    public void addTimer(Timer timer, int position) {
        // An empty list gets the header and the timer together, so position is ignored. Otherwise
        // position is an adapter index, so 1 puts the timer first.
        if (getItemCount() == 0) {
            items.add(title);
            items.add(timer);
            notifyItemRangeInserted(0, 2);
        } else {
            items.add(position, timer);
            notifyItemInserted(position);
        }
    }

    /**
     * Clears first, so repeated loads replace rows instead of adding to them. The header is added
     * even for an empty list.
     */
    public void setTimers(List<Timer> timers) {
        clearItems();
        items.add(title);
        items.addAll(timers);
        notifyItemRangeInserted(0, getItemCount());
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextBindingBase binding;

        HeaderViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        void bindTitle(String title) {
            binding.setValue(title);
        }
    }

    class TimerViewHolder extends RecyclerView.ViewHolder {

        private final ItemBindingBase binding;

        TimerViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);

            // getTimer reads the Timer last bound to this holder, so the click reports whatever
            // the row currently shows.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (ClickThrottle.tryClick()) {
                        listener.onTimerClick(getTimer());
                    }
                }
            });

            if (binding != null) {
                binding.mMoreButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.tryClick()) {
                            // getAdapterPosition counts the header row, matching the indexes that
                            // addTimer and removeTimer use.
                            listener.onTimerMenu(getTimer(), getAdapterPosition());
                        }
                    }
                });
            }
        }

        private Timer getTimer() {
            return binding.getState();
        }

        void bindTimer(Timer timer) {
            binding.setState(timer);
        }
    }
}
