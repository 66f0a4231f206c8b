/*
 * Sets the toolbar title and subtitle from the operator and circle name extras, and builds two
 * fixed tabs, plans and add-ons, each a TariffPlanDTHFragment for the same operator and circle. No
 * request is made here, because the fragments fetch their own plans. Whichever tab reports a
 * selection, its amount is returned to the caller and the screen closes.
 */
package com.DraleTo.Tabview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Adapter.ViewPagerAdapter;
import com.DraleTo.Fragments.TariffPlanDTHFragment;
import com.DraleTo.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Browse DTH plans (extras operatorCode, circleCode, circleName, operatorName): one
 * TariffPlanDTHFragment tab per DTH recharge type, each fetching its own plans. The chosen plan's
 * amount goes back as "Recharge Amount".
 */
public class TariffPlanDTH extends AppCompatActivity implements TariffPlanDTHFragment.OnTariffPlanSelectedListener {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_plan_layout);
        // All setup, including the pager and tabs, happens in bindViews.
        bindViews();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("operatorName"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("circleName"));

        String operatorCode = getIntent().getStringExtra("operatorCode");
        // A missing circleCode extra reads as 0.
        int circleCode = getIntent().getIntExtra("circleCode", 0);
        // The plan service's DTH recharge types.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tabs follow addFragment order: "PLAN" becomes tab 0, titled Plans, and "ADDON" becomes
        // tab 1, titled Add-ons.
        adapter.addFragment(TariffPlanDTHFragment.newInstance(operatorCode, circleCode, "PLAN"), "Plans");
        adapter.addFragment(TariffPlanDTHFragment.newInstance(operatorCode, circleCode, "ADDON"), "Add-ons");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Both pages are added before the adapter is set, so the pager sees the full count on its
        // first read.
        viewPager.setAdapter(adapter);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        // setViewPager comes after setAdapter, so the tab strip can read the page titles from the
        // adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onTariffPlanSelected(String amount) {
        Intent intent = new Intent();
        intent.putExtra("Recharge Amount", amount);
        // The caller gets RESULT_OK and the amount string under "Recharge Amount", the same result
        // that TariffPlan returns.
        setResult(RESULT_OK, intent);
        finish();
    }
}
