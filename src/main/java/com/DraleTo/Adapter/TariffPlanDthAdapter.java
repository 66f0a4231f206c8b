package com.DraleTo.Adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Fragments.TariffPlanDTHFragment;
import com.DraleTo.Models.TariffPlanList;

import java.util.List;

/**
 * DTH plan rows, shown as TariffPlanAdapter shows them; a tap goes to the DTH fragment's listener.
 */
public class TariffPlanDthAdapter extends TariffPlanAdapter {
    private final TariffPlanDTHFragment.OnTariffPlanSelectedListener listener;

    public TariffPlanDthAdapter(List<TariffPlanList> planList, RecyclerView recyclerView,
                                TariffPlanDTHFragment.OnTariffPlanSelectedListener listener) {
        super(planList);
        this.listener = listener;
    }

    @Override
    protected void onPlanSelected(String amount) {
        listener.onTariffPlanSelected(amount);
    }
}
