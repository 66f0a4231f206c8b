/*
 * Displays each referral history entry as a row with the referred member's mobile, email, points
 * earned and date. Each bind reads the current element of the caller's list and puts a label
 * before the first three values.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Models.ReferralHistoryModel;
import com.DraleTo.R;

import java.util.List;

/**
 * Referral history rows.
 */
public class ReferralHistoryAdapter extends RecyclerView.Adapter<ReferralHistoryAdapter.ViewHolder> {
    private final List<ReferralHistoryModel> historyList;

    public ReferralHistoryAdapter(List<ReferralHistoryModel> historyList, RecyclerView recyclerView, boolean status) {
        this.historyList = historyList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_referral_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReferralHistoryModel item = historyList.get(position);
        // A referral with mobile 9876543210 appears as "Mobile : 9876543210", while the date is
        // shown without a label.
        holder.mobile.setText("Mobile : " + item.getReferralMobile());
        holder.email.setText("Email : " + item.getReferralEmail());
        holder.point.setText("Points : " + item.getReferralPoint());
        holder.date.setText(item.getDate());
    }

    @Override
    public int getItemCount() {
        // The count follows the list size at each call, so an empty list shows no rows.
        return historyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mobile, email, point, date;

        ViewHolder(View itemView) {
            super(itemView);
            mobile = (TextView) itemView.findViewById(R.id.row_referral_mobile);
            email = (TextView) itemView.findViewById(R.id.row_referral_email);
            point = (TextView) itemView.findViewById(R.id.row_referral_point);
            date = (TextView) itemView.findViewById(R.id.row_referral_date);
        }
    }
}
