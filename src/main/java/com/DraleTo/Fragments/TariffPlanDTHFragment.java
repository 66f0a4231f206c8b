/*
 * Fetches a paged list of DTH tariff plans for one operator, circle and recharge type and shows
 * them in a vertical list that requests the next page as the user scrolls. newInstance stores the
 * three values as arguments, onCreate reads them back, and onCreateView sets up the list, both
 * progress indicators and an endless-scroll listener before requesting page 0. getFullTalktime
 * builds the GET URL and passes it to the inherited execute, and replies arrive in
 * onResponseHandler or onErrorResponseHandler. Parsed plans go into one list shared with the
 * adapter, and pageNo decides whether a reply creates the adapter or only notifies it. The host
 * activity must implement OnTariffPlanSelectedListener, which is handed to the adapter.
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

import com.DraleTo.Adapter.TariffPlanDthAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.TariffPlanList;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseFragment;
import com.DraleTo.Utils.EndlessRecyclerOnScrollListener;
import com.android.volley.Request;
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

public class TariffPlanDTHFragment extends BaseFragment implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Page of the most recent request: 0 for the first load, and set by the scroll listener before
     * each later request.
     */
    private int pageNo = 0;
    public OnTariffPlanSelectedListener onTariffPlanSelectedListener;
    private String operator;
    private int circle;
    private String rctype;
    private Context context;
    private View view;
    private RecyclerView recyclerView;
    /**
     * Plans from every page accumulate here; this code never clears the list.
     */
    private List<TariffPlanList> tariffPlanList = new ArrayList<TariffPlanList>();
    private TariffPlanDthAdapter tariffPlanAdapter;
    private AVLoadingIndicatorView pdialog;
    /**
     * True when the last reply had Status "0".
     */
    private boolean flag;
    /**
     * Sent empty with every request; all query values travel in the URL instead.
     */
    private HashMap<String, String> params = new HashMap<>();
    private KProgressHUD hud;

    public TariffPlanDTHFragment() {

    }

    /**
     * The keys "operator", "circle" and "Rctype" must match those read back in onCreate.
     */
    public static TariffPlanDTHFragment newInstance(String operator,
                                                    int circle, String rctype) {
        TariffPlanDTHFragment fragment = new TariffPlanDTHFragment();
        Bundle args = new Bundle();
        args.putString("operator", operator);
        args.putInt("circle", circle);
        args.putString("Rctype", rctype);
        Log.d("start plans:", operator + circle + rctype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResponseHandler(String response, String apinName) {
        // Both indicators are hidden whichever one was shown, since the HUD is used for page 0 and
        // the small spinner for later pages.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Log.d("response", "response String " + response);
        try {
            JSONObject status = new JSONObject(response);
            // Only Status "0" counts as success. A missing key throws JSONException, which is
            // caught below and only printed.
            if (status.getString("Status").equals("0")) {
                JSONArray planDescription = status.getJSONArray("PlanDescription");
                flag = true;
                // A plan missing any of these keys throws and jumps to the catch; plans already
                // added stay in the list, and the adapter is not updated for this reply.
                for (int i = 0; i < planDescription.length(); i++) {
                    JSONObject jObj = planDescription.getJSONObject(i);
                    TariffPlanList tariffPlan = new TariffPlanList();
                    tariffPlan.setId(jObj.getInt("id"));
                    tariffPlan.setOperatorID(jObj.getString("operator_id"));
                    tariffPlan.setCircleId(jObj.getString("circle_id"));
                    tariffPlan.setRechargeAmount(jObj.getString("recharge_amount"));
                    tariffPlan.setRechargeTalktime(jObj.getString("recharge_talktime"));
                    tariffPlan.setRechargeValidity(jObj.getString("recharge_validity"));
                    tariffPlan.setRechargeShortDesc(jObj.getString("recharge_short_desc"));
                    tariffPlan.setRechargeLongDesc(jObj.getString("recharge_long_desc"));
                    tariffPlan.setRechargeType(jObj.getString("recharge_type"));
                    tariffPlanList.add(tariffPlan);
                }
            } else {
                flag = false;
            }
            // E.g. the first reply (pageNo 0) creates the adapter. After scrolling, onLoadMore
            // sets pageNo to 1, and that reply only notifies the existing adapter of the appended
            // items.
            if (flag && pageNo == 0) {
                tariffPlanAdapter = new TariffPlanDthAdapter(tariffPlanList,
                        recyclerView, onTariffPlanSelectedListener);
                recyclerView.setAdapter(tariffPlanAdapter);
            } else if (flag && pageNo != 0) {
                tariffPlanAdapter.notifyDataSetChanged();
            } else {
                // On a non-"0" status the server's ErrorDescription is shown, with the snackbar
                // anchored to the R.id.empty view.
                Snackbar snackbar = Snackbar.make(view.findViewById(R.id.empty), status.getString("ErrorDescription").toString(), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {
        // Failed requests only hide the indicators and log the error; the user sees no message.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.e("Volley Error", error.toString());

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults of "" and 0 apply when the fragment was created without these arguments.
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        rctype = getArguments().getString("Rctype", "");
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Throws ClassCastException if the host activity does not implement
        // OnTariffPlanSelectedListener.
        onTariffPlanSelectedListener = (OnTariffPlanSelectedListener) a;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fulltalktime_layout, container,
                false);
        context = getActivity();
        recyclerView = (RecyclerView) view
                .findViewById(R.id.recharge_history_list);
        // use this setting to improve performance if you know that changes in
        // content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
        pdialog = (AVLoadingIndicatorView) view
                .findViewById(R.id.pbPaginationProgress);

        // Created here but shown only for page 0 in getFullTalktime.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // use a linear layout manager
        LinearLayoutManager recylerLinearLayoutManager = new LinearLayoutManager(
                getContext());
        // This manager replaces the one set just above, and the scroll listener is given this same
        // instance, so it reads positions from the manager actually attached.
        recyclerView.setLayoutManager(recylerLinearLayoutManager);

        // here we will use endless scroll recycler view for pagination
        recyclerView
                .addOnScrollListener(new EndlessRecyclerOnScrollListener(
                        recylerLinearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        // Triggered only when new data needs to be appended to
                        // the list
                        pageNo = current_page;
                        // pageNo is updated before the request so that onResponseHandler treats
                        // the reply as a later page and appends to the list instead of creating a
                        // new adapter.
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });

        // Initial request for page 0, which shows the full-screen HUD.
        getFullTalktime(pageNo);

        return view;
    }

    /**
     * Forwards the listener's page number unchanged as PageID.
     */
    private void loadNextDataFromApi(int offset) {
        getFullTalktime(offset);
    }

    /**
     * Implemented by the host activity and passed to the adapter, which decides when to call it.
     */
    public interface OnTariffPlanSelectedListener {
        public void onTariffPlanSelected(String url);
    }


    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // At resume the fragment reports only a missing connection; being online produces no
        // message.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(view.findViewById(R.id.empty),
                    "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Looks up the snackbar's own text view through the material snackbar_text id to turn
            // its text white.
            TextView textView = sbView
                    .findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    public void getFullTalktime(int i) {
        // Only the first page blocks the screen with the HUD; later pages rely on the spinner made
        // visible in onLoadMore.
        if (i==0){
            hud.show();
        }
        String tag_json_obj = "Browse Plan Fetch";
        // E.g. operator "X", circle 5, rctype "D" and page 2 end the URL with
        // "&Operator_Code=X&Circle_Code=5&rctype=D&PageID=2&FORMAT=JSON/XML".
        String url = AppController.planUrl + "?APIID=YOUR_API_ID" + "&PASSWORD=YOUR_API_PASSWORD"
                + "&Operator_Code=" + operator + "&Circle_Code=" + circle + "&rctype=" + rctype + "&PageID=" + i + "&FORMAT=JSON/XML";
        // Only spaces are encoded, e.g. an operator code "A B" becomes "A%20B"; other characters
        // pass through unchanged.
        url = url.replace(" ", "%20");
        // Sends through the inherited execute; the tag string names this request.
        execute(Request.Method.GET, url, params, tag_json_obj);
    }


}
