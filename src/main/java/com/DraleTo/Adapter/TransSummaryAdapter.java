/*
 * Binds each transaction summary in the given list to one inflated row. The ID, type, amount and
 * balance are shown with a text label in front, and the narration and date/time are shown as
 * received. The list is read at every bind and count, so the owner must notify the adapter after
 * changing it.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Models.TransactionSummarryList;
import com.DraleTo.R;

import java.util.List;

/**
 * Transaction summary rows.
 */
public class TransSummaryAdapter extends RecyclerView.Adapter<TransSummaryAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. Its size is the row count, and its indices are the bind
     * positions.
     */
    private final List<TransactionSummarryList> transList;

    public TransSummaryAdapter(List<TransactionSummarryList> transList, RecyclerView recyclerView) {
        this.transList = transList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // so that the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trans_summary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The labels are built by string concatenation, so a null getter value shows as the text
        // "null", e.g. "Amount : null".
        TransactionSummarryList item = transList.get(position);
        holder.transId.setText("Transaction ID : " + item.getTransID());
        holder.transType.setText("Type : " + item.getTransType());
        holder.amount.setText("Amount : " + item.getAmount());
        holder.balance.setText("Balance : " + item.getBalance());
        holder.narration.setText(item.getNarration());
        holder.dateTime.setText(item.getDateTime());
    }

    @Override
    public int getItemCount() {
        return transList.size();
    }

    /**
     * Looks up the six row views once per inflated row, so that each later bind only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView transId, transType, amount, balance, narration, dateTime;

        ViewHolder(View itemView) {
            super(itemView);
            transId = (TextView) itemView.findViewById(R.id.row_trans_id);
            transType = (TextView) itemView.findViewById(R.id.row_trans_type);
            amount = (TextView) itemView.findViewById(R.id.row_trans_amount);
            balance = (TextView) itemView.findViewById(R.id.row_trans_balance);
            narration = (TextView) itemView.findViewById(R.id.row_trans_narration);
            dateTime = (TextView) itemView.findViewById(R.id.row_trans_date);
        }
    }
}
