package com.DraleTo.Activity;

import android.view.View;

import com.DraleTo.R;
import com.DraleTo.Tabview.TariffPlan;

/**
 * Mobile recharge, prepaid or postpaid by the "plan" extra ("pre" or "post"). It recharges as
 * DatacardActivity does; only its layout, its operators (service type 1 prepaid, 2 postpaid) and
 * its browse-plans link, which opens TariffPlan, differ.
 */
public class MobileActivity extends DatacardActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_mobile;
    }

    @Override
    protected int serviceTypeId() {
        return "post".equals(getIntent().getStringExtra("plan")) ? 2 : 1;
    }

    @Override
    protected int planLinkVisibility() {
        return View.VISIBLE;
    }

    @Override
    protected Class<?> planScreen() {
        return TariffPlan.class;
    }
}
