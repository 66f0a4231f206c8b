package com.DraleTo.Activity;

import com.DraleTo.R;

/**
 * Landline bill payment. It pays as BroadBandActivity does; only its layout and its operators
 * (service type 6) differ.
 */
public class LandlineActivity extends BroadBandActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_landline;
    }

    @Override
    protected int serviceTypeId() {
        return 6;
    }
}
