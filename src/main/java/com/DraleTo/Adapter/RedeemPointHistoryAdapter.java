/*
 * Displays each redeem-point history entry as one row with its points, amount and date. Every bind
 * reads straight from the caller's list, so changes to that list need an adapter notification to
 * show.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Models.RedeemPointHistoryModel;
import com.DraleTo.R;

import java.util.List;

/**
 * Redeem point history rows.
 */
public class RedeemPointHistoryAdapter extends RecyclerView.Adapter<RedeemPointHistoryAdapter.ViewHolder> {
    private final List<RedeemPointHistoryModel> historyList;

    public RedeemPointHistoryAdapter(List<RedeemPointHistoryModel> historyList, RecyclerView recyclerView, boolean status) {
        this.historyList = historyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_redeem_point_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RedeemPointHistoryModel item = historyList.get(position);
        // A point value of 50 shows as "Redeem Points : 50", while the date gets no label.
        holder.point.setText("Redeem Points : " + item.getRedeemPoint());
        holder.amount.setText("Amount : " + item.getAmount());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        // The count follows the list size at each call, so an empty list shows no rows.
        return historyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView point, amount, date;

        ViewHolder(View itemView) {
            super(itemView);
            point = (TextView) itemView.findViewById(R.id.row_redeem_point);
            amount = (TextView) itemView.findViewById(R.id.row_redeem_amount);
            date = (TextView) itemView.findViewById(R.id.row_redeem_date);
        }
    }
}
