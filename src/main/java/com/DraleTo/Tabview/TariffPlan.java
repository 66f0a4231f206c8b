/*
 * Reads the operator and circle extras, builds one plan-service GET URL and sends it through
 * BaseActivity with the tag "Browse Plan Fetch", showing a spinner until a reply or an error
 * arrives. On success the reply is split into tabs by its distinct recharge_type values, and each
 * FullTalktime receives the whole raw reply plus its own type. On a non-zero Status, the service's
 * ErrorDescription is shown instead.
 */
package com.DraleTo.Tabview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Adapter.ViewPagerAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Fragments.FullTalktime;
import com.DraleTo.R;
import com.DraleTo.Utils.BaseActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Browse plans (extras operatorCode and circleCode): the plans are fetched once from the plan
 * service and shown in one FullTalktime tab per recharge type. The chosen plan's amount goes back
 * as "Recharge Amount".
 */
public class TariffPlan extends BaseActivity implements FullTalktime.OnTariffPlanSelectedListener {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private KProgressHUD hud;
    private String operatorCode;
    /**
     * Defaults to 0 when the circleCode extra is missing.
     */
    private int circleCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_plan_layout);
        bindViews();
        operatorCode = getIntent().getStringExtra("operatorCode");
        circleCode = getIntent().getIntExtra("circleCode", 0);

        // The same request as TariffPlanDTHFragment's, with an empty rctype: every recharge type.
        String url = AppController.planUrl + "?APIID=YOUR_API_ID" + "&PASSWORD=YOUR_API_PASSWORD"
                + "&Operator_Code=" + operatorCode + "&Circle_Code=" + circleCode + "&rctype=" + "&PageID=0" + "&FORMAT=JSON/XML";
        // Only spaces are escaped, e.g. a code "AB C" becomes "AB%20C". No other characters are
        // encoded.
        url = url.replace(" ", "%20");
        // hud is created in bindViews, so bindViews must run before this call to show.
        hud.show();
        // GET with an empty params map, so every value travels in the query string.
        execute(Request.Method.GET, url, new HashMap<String, String>(), "Browse Plan Fetch");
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
        getSupportActionBar().setTitle("Browse Plans");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait...").setMaxProgress(100);
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        Log.d("response", response);
        // The spinner is dismissed before parsing, so a JSON failure below still clears it.
        hud.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Status is compared as the string "0". Any other value skips the tabs, and a missing
            // key throws JSONException.
            if (jsonObject.getString("Status").equals("0")) {
                // Each FullTalktime keeps the plans of its own recharge type, in the order the
                // types first appear.
                JSONArray plans = jsonObject.getJSONArray("PlanDescription");
                // LinkedHashSet drops repeated types but keeps first-seen order, e.g. types A, B,
                // A give two tabs, A then B.
                Set<String> rctypes = new LinkedHashSet<>();
                for (int i = 0; i < plans.length(); i++) {
                    rctypes.add(plans.getJSONObject(i).getString("recharge_type"));
                }
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                for (String rctype : rctypes) {
                    // Each page gets the full response string rather than only its own plans, and
                    // the tab title is the raw recharge_type.
                    adapter.addFragment(FullTalktime.newInstance(operatorCode, circleCode, "", rctype, response), rctype);
                }
                // If the reply holds no plans, the adapter has no pages and the pager stays empty.
                viewPager.setAdapter(adapter);
                tabLayout.setViewPager(viewPager);
            } else {
                Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("ErrorDescription"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A parse failure is only logged, so the user sees neither tabs nor a message.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        // The snackbar shows the request tag, not the error's text.
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }

    @Override
    public void onTariffPlanSelected(String amount) {
        Intent intent = new Intent();
        intent.putExtra("Recharge Amount", amount);
        // Returns RESULT_OK with the amount string under "Recharge Amount", which the caller reads
        // in its activity result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
