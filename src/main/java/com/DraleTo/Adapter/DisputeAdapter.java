/*
 * Binds each dispute summary to a row_dispute row, filling five text views with its transaction
 * id, status, message, date and remark. The adapter keeps the caller's list reference, so later
 * changes to that list appear only after the caller notifies the adapter.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Models.RaiseDisputeSummaryList;
import com.DraleTo.R;

import java.util.ArrayList;

/**
 * One row per dispute.
 */
public class DisputeAdapter extends RecyclerView.Adapter<DisputeAdapter.ViewHolder> {

    private final ArrayList<RaiseDisputeSummaryList> items;

    public DisputeAdapter(ArrayList<RaiseDisputeSummaryList> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dispute, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Fields are shown as the model returns them, with no labels or formatting added.
        RaiseDisputeSummaryList item = items.get(position);
        holder.transId.setText(item.getTransID());
        holder.status.setText(item.getDisputeStatus());
        holder.message.setText(item.getMessage());
        holder.dateTime.setText(item.getDateTime());
        holder.remark.setText(item.getDisputeRemark());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so rebinding a recycled row does no view searches.
         */
        final TextView transId, status, message, dateTime, remark;

        ViewHolder(View view) {
            super(view);
            transId = (TextView) view.findViewById(R.id.dispute_trans_id);
            status = (TextView) view.findViewById(R.id.dispute_status);
            message = (TextView) view.findViewById(R.id.dispute_message);
            dateTime = (TextView) view.findViewById(R.id.dispute_date);
            remark = (TextView) view.findViewById(R.id.dispute_remark);
        }
    }
}
