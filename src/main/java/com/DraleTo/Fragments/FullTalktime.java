/*
 * Shows a list of tariff plans parsed from a JSON string handed in at creation, keeping only plans
 * whose recharge type matches the requested one. newInstance packs operator, circle, mobile,
 * recharge type and the raw response into arguments. onCreate reads them back, and onCreateView
 * builds the list and parses the response when it is non-empty. The adapter is given the host
 * activity as its OnTariffPlanSelectedListener. The network callbacks only hide the progress
 * indicators and log, and connectivity changes only show a snackbar.
 */
package com.DraleTo.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Adapter.TariffPlanAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.TariffPlanList;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseFragment;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTalktime extends BaseFragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    private View view;
    private RecyclerView recyclerView;
    private TariffPlanAdapter tariffPlanAdapter;
    /**
     * Backing list shared with the adapter; handleResponse clears and refills it in place, so the
     * adapter shows the new rows without being rebuilt.
     */
    private List<TariffPlanList> tariffPlanList = new ArrayList<>();
    private String operator,Rctype;
    private String mobile;
    private String response;
    /**
     * Read in handleResponse to choose between creating a fresh adapter (0) and only notifying the
     * existing one.
     */
    private int pageNo = 0;
    private int circle;
    /**
     * Set by handleResponse: true when Status is "0" and false otherwise, which selects between
     * showing the list and showing ErrorDescription.
     */
    private boolean flag;
    private Context context;
    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;
    private HashMap<String, String> params = new HashMap<>();
    public OnTariffPlanSelectedListener onTariffPlanSelectedListener;

    /**
     * Hides both progress indicators and logs the body; the response is not parsed here. Both
     * indicators are created in onCreateView, so this must run after the view exists.
     */
    @Override
    public void onResponseHandler(String response, String TAG) {
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Log.d("response", response);
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.e("Volley Error", error.toString());
    }

    /**
     * The raw response string travels in the arguments, so the plans can be shown without a fetch;
     * onCreate reads each key back with a default of an empty string or 0.
     */
    public static FullTalktime newInstance(String operator, int circle, String mobile, String Rctype, String response) {
        FullTalktime fullTalktime = new FullTalktime();
        Bundle args = new Bundle();
        args.putString("operator", operator);
        args.putInt("circle", circle);
        args.putString("mobile", mobile);
        args.putString("Rctype", Rctype);
        args.putString("response", response);
        Log.d("start plans:", operator + circle + mobile);
        fullTalktime.setArguments(args);
        return fullTalktime;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // OnTariffPlanSelectedListener, so every host must implement it.
        onTariffPlanSelectedListener = (OnTariffPlanSelectedListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        mobile = getArguments().getString("mobile", "");
        Rctype = getArguments().getString("Rctype", "");
        response = getArguments().getString("response", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fulltalktime_layout, container, false);
        context = getActivity();
        recyclerView = view.findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);
        pdialog = view.findViewById(R.id.pbPaginationProgress);

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A null or empty response leaves the list without any adapter.
        if(response != null && response.length() > 0){
            handleResponse();
        }
        return view;
    }

    /**
     * On Status "0" this rebuilds tariffPlanList from PlanDescription; otherwise it shows the
     * server's ErrorDescription. A JSONException, such as a missing field in one plan, jumps to
     * the catch and skips the adapter step, so nothing is shown.
     */
    private void handleResponse() {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getString("Status").equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("PlanDescription");
                flag = true;
                tariffPlanList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    TariffPlanList tariffPlan = new TariffPlanList();
                    // The filter ignores case, so an entry with recharge_type "topup" is kept when
                    // Rctype is "TOPUP" and other entries are dropped. A Status "0" reply with no
                    // matching entries therefore yields an empty list.
                    if (obj.getString("recharge_type").equalsIgnoreCase(Rctype)) {
                        tariffPlan.setId(obj.getInt("id"));
                        tariffPlan.setOperatorID(obj.getString("operator_id"));
                        tariffPlan.setCircleId(obj.getString("circle_id"));
                        tariffPlan.setRechargeAmount(obj.getString("recharge_amount"));
                        tariffPlan.setRechargeTalktime(obj.getString("recharge_talktime"));
                        tariffPlan.setRechargeValidity(obj.getString("recharge_validity"));
                        tariffPlan.setRechargeShortDesc(obj.getString("recharge_short_desc"));
                        tariffPlan.setRechargeLongDesc(obj.getString("recharge_long_desc"));
                        tariffPlan.setRechargeType(obj.getString("recharge_type"));
                        tariffPlanList.add(tariffPlan);
                    }
                }
            } else {
                flag = false;
            }
            // With flag true and pageNo 0, a new adapter is attached. With a nonzero page, the
            // existing adapter is only refreshed, which requires that one was created earlier.
            if (flag && pageNo == 0) {
                tariffPlanAdapter = new TariffPlanAdapter(tariffPlanList, recyclerView, onTariffPlanSelectedListener);
                recyclerView.setAdapter(tariffPlanAdapter);
            } else if (flag && pageNo != 0) {
                tariffPlanAdapter.notifyDataSetChanged();
            } else {
                Snackbar.make(view.findViewById(R.id.empty), jsonObject.getString("ErrorDescription"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Registers this fragment for later changes, then reports an already offline state at
        // once, since no change event would arrive for it.
        if (!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
    }

    /**
     Callback will be triggered when there is change in
     network connection
     **/
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the disconnected case shows anything, and reconnecting is ignored. The lookup uses
        // view, so this relies on onCreateView having run.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.empty), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    public interface OnTariffPlanSelectedListener {
        void onTariffPlanSelected(String amount);
    }

}
