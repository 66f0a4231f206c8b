/*
 * Shows each past recharge as a labelled row with a Repeat button that reopens the matching
 * recharge screen, passing the old transaction's details as extras. repeat picks the target
 * activity from the row's service type id, sets task flags and starts it from the stored context.
 * Ids with no branch make Repeat do nothing.
 */
package com.DraleTo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Activity.BroadBandActivity;
import com.DraleTo.Activity.DTHActivity;
import com.DraleTo.Activity.DatacardActivity;
import com.DraleTo.Activity.ElectricityActivity;
import com.DraleTo.Activity.GASActivity;
import com.DraleTo.Activity.InsuranceActivity;
import com.DraleTo.Activity.LandlineActivity;
import com.DraleTo.Activity.MobileActivity;
import com.DraleTo.Activity.WaterActivity;
import com.DraleTo.Models.RechargeHistoryList;
import com.DraleTo.R;

import java.util.List;

/**
 * Recharge history rows. Repeat opens the recharge screen for the row's service type id, as the
 * home grid (Payment_recharge_Fragment) opens it for the recharge services, prefilled with the
 * row's number, circle id, operator id and amount.
 */
public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.ViewHolder> {
    private final List<RechargeHistoryList> historyList;
    /**
     * Used to build and start the Repeat intents.
     */
    private final Context context;

    public RechargeHistoryAdapter(List<RechargeHistoryList> historyList, RecyclerView recyclerView,
                                  boolean status, Context context) {
        this.historyList = historyList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recharge_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        RechargeHistoryList item = historyList.get(position);
        // Labels are added here, while the values come straight from the model.
        holder.number.setText("Number : " + item.getRechargeNumber());
        holder.operator.setText(item.getOperatorName() + " - " + item.getCircleName());
        holder.amount.setText("Amount : " + item.getRechargeAmount());
        holder.status.setText("Status : " + item.getRechargeStatus());
        holder.transId.setText("Transaction ID : " + item.getTransID());
        holder.operatorRef.setText("Operator Ref : " + item.getOperatorRef());
        holder.date.setText(item.getDateTime());
        holder.repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter position at click time rather than the one captured at bind,
                // so the tapped row's current item is used even after the list changes.
                repeat(historyList.get(holder.getBindingAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    private void repeat(RechargeHistoryList item) {
        // The id arrives as a string, and parseInt throws NumberFormatException if it is not a
        // whole number; nothing here catches that.
        int serviceTypeId = Integer.parseInt(item.getServiceTypeId());
        Intent intent;
        // Ids 1 and 2 both open MobileActivity and differ only in the "plan" extra, "pre" or
        // "post".
        if (serviceTypeId == 1) {
            intent = new Intent(context, MobileActivity.class);
            intent.putExtra("plan", "pre");
            // setFlags replaces any existing flags with CLEAR_TASK alone; ids 12 and 17 below use
            // addFlags and also add CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 2) {
            intent = new Intent(context, MobileActivity.class);
            intent.putExtra("plan", "post");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 3 || serviceTypeId == 4) {
            intent = new Intent(context, DatacardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 5) {
            intent = new Intent(context, DTHActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 6) {
            intent = new Intent(context, LandlineActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 7) {
            intent = new Intent(context, ElectricityActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 8) {
            intent = new Intent(context, GASActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 9) {
            intent = new Intent(context, InsuranceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 12) {
            intent = new Intent(context, WaterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (serviceTypeId == 17) {
            intent = new Intent(context, BroadBandActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // Any other id, for example 10, returns without starting anything, so Repeat has no
            // visible effect.
            return;
        }
        // The same four keys are added whichever screen was chosen, so every target receives
        // number, circle, operator and amount.
        intent.putExtra("number", item.getRechargeNumber());
        intent.putExtra("circle", item.getCircleId());
        intent.putExtra("operator", item.getOperatorId());
        intent.putExtra("amount", item.getRechargeAmount());
        context.startActivity(intent);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number, operator, amount, status, transId, operatorRef, date;
        Button repeat;

        ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.row_history_number);
            operator = (TextView) itemView.findViewById(R.id.row_history_operator);
            amount = (TextView) itemView.findViewById(R.id.row_history_amount);
            status = (TextView) itemView.findViewById(R.id.row_history_status);
            transId = (TextView) itemView.findViewById(R.id.row_history_trans_id);
            operatorRef = (TextView) itemView.findViewById(R.id.row_history_operator_ref);
            date = (TextView) itemView.findViewById(R.id.row_history_date);
            repeat = (Button) itemView.findViewById(R.id.row_history_repeat);
        }
    }
}
