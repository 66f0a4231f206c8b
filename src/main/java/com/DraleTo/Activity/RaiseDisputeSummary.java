package com.DraleTo.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
    private ArrayList<RaiseDisputeSummaryList> summaryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_summary);
        bindViews();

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
        disputeList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        hud.dismiss();
        Log.d("Response String", response);
        switch (tag) {
            case "disputeSummary":
                try {
                    JSONArray arr = new JSONArray(response);
                    summaryList.clear();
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
                    disputeList.setAdapter(new DisputeAdapter(summaryList));
                    if (error != null) {
                        Snackbar.make(findViewById(R.id.toolbar), error, Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }

    /** One row per dispute. */
    static class DisputeAdapter extends RecyclerView.Adapter<DisputeAdapter.ViewHolder> {

        private final ArrayList<RaiseDisputeSummaryList> items;

        DisputeAdapter(ArrayList<RaiseDisputeSummaryList> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dispute, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RaiseDisputeSummaryList item = items.get(position);
            holder.transId.setText(item.getTransID());
            holder.status.setText(item.getDisputeStatus());
            holder.message.setText(item.getMessage());
            holder.dateTime.setText(item.getDateTime());
            holder.remark.setText(item.getDisputeRemark());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView transId, status, message, dateTime, remark;

            ViewHolder(View view) {
                super(view);
                transId = (TextView) view.findViewById(R.id.dispute_trans_id);
                status = (TextView) view.findViewById(R.id.dispute_status);
                message = (TextView) view.findViewById(R.id.dispute_message);
                dateTime = (TextView) view.findViewById(R.id.dispute_date);
                remark = (TextView) view.findViewById(R.id.dispute_remark);
            }
        }
    }
}
