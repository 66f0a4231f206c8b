/*
 * Hosts the offline recharge screens as seven swipeable tabs under a toolbar whose navigation
 * button closes the activity. bindViews sets up the toolbar first, then fills the ViewPager
 * through setupViewPager, and only then links the SmartTabLayout, which reads its tab titles from
 * the adapter.
 */
package com.DraleTo.OfflineRecharge;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Adapter.ViewPagerAdapter;
import com.DraleTo.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class OfflineModeActivity extends AppCompatActivity {
	private SmartTabLayout tabLayout;
	private Toolbar toolbar;
	private ViewPager viewPager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tariff_plan_layout);
		bindViews();
	}

	private void bindViews(){
		toolbar=(Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
		// getSupportActionBar only returns the toolbar after setSupportActionBar above has run.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Offline Recharge");

		viewPager= (ViewPager) findViewById(R.id.viewpager);
		// A limit of 8 covers the six pages on either side of any tab, so all seven fragments stay
		// alive and keep the text entered in them while swiping.
		viewPager.setOffscreenPageLimit(8);
		setupViewPager(viewPager);

		tabLayout= (SmartTabLayout) findViewById(R.id.tabs);
		tabLayout.setViewPager(viewPager);
	}

	private void setupViewPager(ViewPager viewPager){
		// The tab order and titles follow the order of addFragment calls.
		ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new OfflineMobilePrepaid(), "Mobile Prepaid");
		adapter.addFragment(new OfflineMobilePostpaid(), "Mobile Postpaid");
		adapter.addFragment(new OfflineDataCard(), "Datacard");
		adapter.addFragment(new OfflineDTH(), "DTH");
		adapter.addFragment(new OfflineBalanceCheck(), "Balance Check");
		adapter.addFragment(new OfflineBalanceTransfer(), "Balance Transfer");
		adapter.addFragment(new OfflineTransactions(), "Last 5 Transactions");
		viewPager.setAdapter(adapter);
	}
}
