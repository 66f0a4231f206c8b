/*
 * Lists tariff plans with their amount, talktime, validity and short description. A row tap passes
 * that plan's recharge amount to onPlanSelected. By default onPlanSelected forwards to the
 * FullTalktime listener given to the public constructor. Subclasses built with the protected
 * constructor have no listener and replace that delivery by overriding the method.
 */
package com.DraleTo.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Fragments.FullTalktime;
import com.DraleTo.Models.TariffPlanList;
import com.DraleTo.R;

import java.util.List;

/**
 * Tariff plan rows. Tapping a row hands that plan's recharge amount to onPlanSelected.
 */
public class TariffPlanAdapter extends RecyclerView.Adapter<TariffPlanAdapter.ViewHolder> {
    private final List<TariffPlanList> planList;
    /**
     * Set only by the public constructor and left null by the protected one, so the default
     * onPlanSelected needs the public constructor.
     */
    private FullTalktime.OnTariffPlanSelectedListener listener;

    public TariffPlanAdapter(List<TariffPlanList> planList, RecyclerView recyclerView,
                             FullTalktime.OnTariffPlanSelectedListener listener) {
        this.planList = planList;
        this.listener = listener;
    }

    /**
     * For subclasses that deliver the selected amount themselves by overriding onPlanSelected.
     */
    protected TariffPlanAdapter(List<TariffPlanList> planList) {
        this.planList = planList;
    }

    /**
     * Every row tap funnels through here, so one override changes delivery for all rows.
     */
    protected void onPlanSelected(String amount) {
        listener.onTariffPlanSelected(amount);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tariff_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TariffPlanList plan = planList.get(position);
        // Only the display gets the "Rs. " prefix; a tap passes the raw value, for example "199"
        // rather than "Rs. 199".
        holder.amount.setText("Rs. " + plan.getRechargeAmount());
        holder.talktime.setText("Talktime : " + plan.getRechargeTalktime());
        holder.validity.setText("Validity : " + plan.getRechargeValidity());
        holder.desc.setText(plan.getRechargeShortDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the amount matches the item now at that row
                // even if the list changed after binding.
                onPlanSelected(planList.get(holder.getBindingAdapterPosition()).getRechargeAmount());
            }
        });
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView amount, talktime, validity, desc;

        ViewHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.row_plan_amount);
            talktime = (TextView) itemView.findViewById(R.id.row_plan_talktime);
            validity = (TextView) itemView.findViewById(R.id.row_plan_validity);
            desc = (TextView) itemView.findViewById(R.id.row_plan_desc);
        }
    }
}
