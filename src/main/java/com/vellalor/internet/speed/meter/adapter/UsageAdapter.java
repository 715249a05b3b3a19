/*
 * Fills a RecyclerView with one row per Labels entry, showing its date, wifi, mobile and total
 * text. RecyclerView calls onCreateViewHolder to inflate a row and cache its four text views and
 * container in a RowViewHolder, then onBindViewHolder to copy the entry at a position into that
 * holder. The list is stored by reference, not copied.
 */
package com.vellalor.internet.speed.meter.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalor.internet.speed.meter.R;
import com.vellalor.internet.speed.meter.traffic.Labels;

import java.util.List;

public class UsageAdapter extends RecyclerView.Adapter {

    FragmentActivity context;
    /**
     * getItemCount reads this list's size on each call.
     */
    public List<Labels> items;

    public UsageAdapter(FragmentActivity context, List<Labels> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {

        protected TextView dateText;
        protected TextView wifiText;
        protected TextView mobileText;
        protected TextView totalText;
        LinearLayout cardView;

        public RowViewHolder(View view) {
            super(view);

            this.dateText = (TextView) view.findViewById(R.id.id_date);
            this.wifiText = (TextView) view.findViewById(R.id.id_wifi);
            this.mobileText = (TextView) view.findViewById(R.id.mobile);
            this.totalText = (TextView) view.findViewById(R.id.total);
            this.cardView = (LinearLayout) view.findViewById(R.id.linearCardView);
        }
    }

    /**
     * viewMode is ignored, so every row uses the same layout; attachToRoot is false because
     * RecyclerView attaches the view itself.
     */
    public RowViewHolder createRowViewHolder(ViewGroup parent, int viewMode) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.c_layout, parent, false);

        return new RowViewHolder(view);
    }


    /**
     * Holders are recycled, so every view is set on each bind to overwrite what an earlier
     * position left behind.
     */
    public void bindRow(final RowViewHolder holder, int position) {
        Labels item = items.get(position);

        holder.dateText.setText(item.date);
        holder.wifiText.setText(item.wifi);
        holder.mobileText.setText(item.mobile);
        holder.totalText.setText(item.total);

        // alternate row colours
        if (position % 2 == 0) {
            holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.down));
        } else {
            holder.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.up));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a RowViewHolder.
        bindRow((RowViewHolder) holder, position);

    }

}
