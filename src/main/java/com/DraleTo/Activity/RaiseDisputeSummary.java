/*
 * Lists the member's disputes as soon as the screen opens. onCreate posts GetDisputeSummarry
 * tagged "disputeSummary" with the stored credentials. onResponseHandler turns each Status "0"
 * element into a RaiseDisputeSummaryList row, installs a new DisputeAdapter over summaryList, and
 * shows the last error text, if any, in a Snackbar. bindViews must run before the request, because
 * it loads the URL, the credentials and the RecyclerView's layout manager.
 */
package com.DraleTo.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Adapter.DisputeAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.RaiseDisputeSummaryList;
import com.DraleTo.R;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's disputes (GetDisputeSummarry). A list with no rows comes back as one element with
 * Status "1" and its Error Description.
 */
public class RaiseDisputeSummary extends BaseActivity {

    private String requestURL, UserID, Password;
    private HashMap<String, String> params;
    private PrefManager prefManager;
    private KProgressHUD hud;
    private RecyclerView disputeList;
    private Toolbar toolbar;
    /**
     * Cleared at the start of each parse, so a repeated reply replaces the rows instead of
     * appending to them.
     */
    private ArrayList<RaiseDisputeSummaryList> summaryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_summary);
        bindViews();

        // Only onCreate sends this request, so the list loads once each time the activity is
        // created.
        JSONObject json = new JSONObject();
        try {
            json.put("MethodName", "GetDisputeSummarry");
            json.put("UserID", UserID);
            json.put("Password", Password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params = new HashMap<>();
        params.put("Request", json.toString());
        hud.show();
        execute(Request.Method.POST, requestURL, params, "disputeSummary");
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
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");

        disputeList = (RecyclerView) findViewById(R.id.dispute_list);
        // The layout manager is set here, before any adapter is attached in onResponseHandler.
        disputeList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        hud.dismiss();
        Log.d("Response String", response);
        switch (tag) {
            case "disputeSummary":
                try {
                    // Unlike the single-result screens, every element is read, each with its own
                    // Status.
                    JSONArray arr = new JSONArray(response);
                    summaryList.clear();
                    // Keeps only the last non-zero element's text. For example, one element with
                    // Status "1" gives zero rows and a Snackbar with its text. Two Status "0"
                    // elements give two rows and no Snackbar.
                    String error = null;
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            RaiseDisputeSummaryList item = new RaiseDisputeSummaryList();
                            item.setTransID(obj.getString("TransID"));
                            item.setDisputeStatus(obj.getString("DisputeStatus"));
                            item.setMessage(obj.getString("Message"));
                            item.setDateTime(obj.getString("DateTime"));
                            item.setDisputeRemark(obj.getString("Remark"));
                            summaryList.add(item);
                        } else {
                            error = obj.getString("Error Description");
                        }
                    }
                    // The adapter is replaced even when no row parsed, so an empty reply empties
                    // the list.
                    disputeList.setAdapter(new DisputeAdapter(summaryList));
                    if (error != null) {
                        Snackbar.make(findViewById(R.id.toolbar), error, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A JSONException, e.g. a Status "0" element without "Remark", skips
                    // setAdapter, so no new adapter is installed for that reply.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        // Shows the tag "disputeSummary", not the error's text. Nothing retries, so the list stays
        // empty until the screen is opened again.
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }
}
