/*
 * Shows the signed-in user's redeem point history for a chosen date range, fetched page by page
 * from one server endpoint. Each request is a POST whose single "Request" form field holds a JSON
 * object naming GetRedeemHistory, with the stored credentials, the date range and a NoOfRecord
 * page value. BaseActivity's execute sends it, and the answer comes back to onResponseHandler or
 * onErrorHandler under the "redeemHistory" tag. onCreate loads today's history at once. The button
 * reloads for the dates picked in the two date dialogs, and scrolling to the end asks for the next
 * page. Rows from every response are appended to historyList, and pageNo decides whether the
 * adapter is created or only refreshed.
 */
package com.DraleTo.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Adapter.RedeemPointHistoryAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.RedeemPointHistoryModel;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.EndlessRecyclerOnScrollListener;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for both date fields and its own date-set listener for
 * both pickers, and it tells them apart by reference in onClick and onDateSet.
 */
public class RedeemPointHistory extends BaseActivity implements ConnectivityReceiver
                                                                .ConnectivityReceiverListener,
        View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private TextInputEditText fromDateEtxt, toDateEtxt;
    private Button btnHistory;
    private TextView titleView;
    private Toolbar toolbar;
    /**
     * fromDate and toDate hold the range of the last request. loadNextDataFromApi reuses them, so
     * later pages keep the same range as the first one.
     */
    private String requestURL, UserID, Password, fromDate, toDate;
    private RecyclerView redeemPointHistoryList;
    /**
     * The adapter shares this list. Responses append to it, and a new search clears it before its
     * first page is requested.
     */
    public ArrayList<RedeemPointHistoryModel> historyList = new ArrayList<>();
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private HashMap<String, String> params;
    private JSONObject obj, redeemHistoryParameter;
    private JSONArray arr;
    private PrefManager prefManager;
    /**
     * flag records whether the last array element had Status "0" and steers onResponseHandler;
     * status passes the same outcome into the adapter's constructor.
     */
    private boolean flag, status;
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * 0 means the first page. onLoadMore sets the listener's page number here before the request,
     * so onResponseHandler can tell a fresh list from an appended page.
     */
    private int pageNo = 0;
    private LinearLayoutManager linearLayoutManager;
    private RedeemPointHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        bindViews();
        // Locale.US keeps the digits fixed whatever the device locale. Both bounds start as today,
        // so the first load covers a single day.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        fromDate = toDate = dateFormatter.format(calendar.getTime());

        // This must run after bindViews, because it attaches listeners to the date fields that
        // bindViews looks up.
        setDateTimeField();
        try {
            redeemHistoryParameter = new JSONObject();
            redeemHistoryParameter.put("MethodName", "GetRedeemHistory");
            redeemHistoryParameter.put("UserID", UserID);
            redeemHistoryParameter.put("Password", Password);
            redeemHistoryParameter.put("DateFrom", fromDate);
            redeemHistoryParameter.put("DateTo", toDate);
            // NoOfRecord 0 asks for the first page; loadNextDataFromApi sends the scroll page
            // number here instead.
            redeemHistoryParameter.put("NoOfRecord", 0);
            params = new HashMap<>();
            params.put("Request", redeemHistoryParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        redeemPointHistoryList.setLayoutManager(layoutManager);
        // The HUD is dismissed in onResponseHandler or in onErrorHandler.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "redeemHistory");
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields hold whatever onDateSet wrote, which may lack leading zeros; parsing
                // with dd/MM/yyyy still accepts one-digit days and months.
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();
                // The JSON is built before the checks below, so params is replaced even when the
                // input is then rejected.
                try {
                    redeemHistoryParameter = new JSONObject();
                    redeemHistoryParameter.put("MethodName", "GetRedeemHistory");
                    redeemHistoryParameter.put("UserID", UserID);
                    redeemHistoryParameter.put("Password", Password);
                    redeemHistoryParameter.put("DateFrom", fromDate);
                    redeemHistoryParameter.put("DateTo", toDate);
                    redeemHistoryParameter.put("NoOfRecord", 0);
                    params = new HashMap<>();
                    params.put("Request", redeemHistoryParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("length", "" + fromDate.trim().length() + toDate.trim().length());
                if(fromDate.trim().length() == 0){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select From " +
                            "Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if(toDate.trim().length() == 0){
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select To Date",
                            Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else {
                    // calculateDays counts whole days between the two dates. For example, dates 30
                    // days apart give 30 and are allowed, while dates 31 days apart are refused.
                    if(calculateDays(fromDate, toDate)<=30) {
                        // Clearing the list and resetting pageNo before the request makes
                        // onResponseHandler build a new adapter instead of appending.
                        historyList.clear();
                        pageNo = 0;
                        if (historyAdapter != null) {
                            historyAdapter.notifyDataSetChanged();
                        }
                        hud.show();
                        Log.d("Request URL", requestURL);
                        execute(Request.Method.POST, requestURL, params, "redeemHistory");
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Please Select " +
                                "Date difference 30 days ", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                    // The endless-scroll listener is bound to a layout manager, so a new pair is
                    // installed. clearOnScrollListeners first drops every earlier listener, so
                    // only this one starts page loads.
                    linearLayoutManager = new LinearLayoutManager(RedeemPointHistory.this);
                    redeemPointHistoryList.setLayoutManager(linearLayoutManager);
                    redeemPointHistoryList.clearOnScrollListeners();
                    redeemPointHistoryList.addOnScrollListener(new EndlessRecyclerOnScrollListener
                            (linearLayoutManager) {
                        @Override
                        public void onLoadMore(int current_page) {
                            pageNo = current_page;
                            pdialog.setVisibility(View.VISIBLE);
                            loadNextDataFromApi(current_page);
                        }
                    });
                }
            }
        });
        // This installs the first endless-scroll listener for the load started above, replacing
        // the layout manager set earlier in onCreate.
        LinearLayoutManager scrollLayoutManager = new LinearLayoutManager(this);
        redeemPointHistoryList.setLayoutManager(scrollLayoutManager);
        redeemPointHistoryList.addOnScrollListener(new EndlessRecyclerOnScrollListener
                (scrollLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // pageNo must be set before the request so that the response is treated as an
                // appended page. pdialog is the pagination spinner, hidden again when the response
                // or error arrives.
                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });
    }

    /**
     * The current fromDate and toDate are reused and the page number is sent as NoOfRecord, so
     * every page of one search covers the same range. Results come back to onResponseHandler under
     * the same "redeemHistory" tag.
     */
    private void loadNextDataFromApi(int page) {
        try {
            redeemHistoryParameter = new JSONObject();
            redeemHistoryParameter.put("MethodName", "GetRedeemHistory");
            redeemHistoryParameter.put("UserID", UserID);
            redeemHistoryParameter.put("Password", Password);
            redeemHistoryParameter.put("DateFrom", fromDate);
            redeemHistoryParameter.put("DateTo", toDate);
            redeemHistoryParameter.put("NoOfRecord", page);
            params = new HashMap<>();
            params.put("Request", redeemHistoryParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, requestURL, params, "redeemHistory");
    }

    /**
     * Both strings are parsed as dd/MM/yyyy and the millisecond difference is converted to days,
     * truncating toward zero. A failed parse returns 0, and a later date given first yields a
     * negative count; both pass a <= 30 check.
     */
    public long calculateDays(String dateEarly, String dateLater) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate;
        Date endDate;
        long numberOfDays = 0;
        try {
            startDate = sdf.parse(dateEarly);
            endDate = sdf.parse(dateLater);

            long difference = endDate.getTime() - startDate.getTime();
            numberOfDays = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
            Log.d("Days: ", "" + numberOfDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numberOfDays;
    }

    /**
     * Looks up the views, gives the toolbar a back arrow that finishes the activity, and reads the
     * endpoint and credentials. onCreate needs requestURL, UserID and Password from here before it
     * builds the first request.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Redeem Point History");
        fromDateEtxt = findViewById(R.id.from_date);
        toDateEtxt = findViewById(R.id.to_date);
        btnHistory = findViewById(R.id.done);
        redeemPointHistoryList = findViewById(R.id.recharge_history_list);
        redeemPointHistoryList.setHasFixedSize(true);
        pdialog = findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(RedeemPointHistory.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;
        // The credentials come from PrefManager's stored user map and go into every request body.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    /**
     * Both pickers open on today's date and report to this activity's onDateSet, which compares
     * the dialog reference to decide which field to fill.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);
        final Calendar c = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c
                .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c
                .get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onResponseHandler(String response, String requestType) {
        Log.d("response", response.toString());
        try {
            // The response is parsed as a JSON array. Each element with Status "0" becomes one row
            // appended to historyList.
            arr = new JSONArray(response);
            // Every element overwrites flag, so after the loop it reflects only the last element.
            flag = false;
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                if (obj.getString("Status").equals("0")) {
                    flag = true;
                    RedeemPointHistoryModel historyModel = new RedeemPointHistoryModel();
                    historyModel.setRedeemPoint(obj.getString("RedeemPoints"));
                    historyModel.setAmount(obj.getString("Amount"));
                    historyModel.setDate(obj.getString("DateTime"));
                    historyList.add(historyModel);
                    status = true;
                } else {
                    flag = false;
                    status = false;
                }
            }
            // On a first page with rows, a new adapter wraps historyList. Later pages only notify
            // the existing adapter, which relies on an earlier first-page response having created
            // it.
            if (flag && pageNo == 0) {
                historyAdapter = new RedeemPointHistoryAdapter(historyList,
                        redeemPointHistoryList, status);
                redeemPointHistoryList.setAdapter(historyAdapter);
            } else if(flag && pageNo != 0){
                historyAdapter.notifyDataSetChanged();
            } else if (arr.length() > 0) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString
                        ("Error Description"), Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This also runs after a JSONException, so both progress indicators are cleared in that
        // case too.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestType) {
        // Clears both indicators and shows the request tag, here "redeemHistory", as the message
        // text.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), requestType, Snackbar
                .LENGTH_LONG);
        snackbar.show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet",
                    Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.d("View Type", view.toString());
        // The picker's month is zero-based, hence the + 1. Parts are not zero-padded, so day 5 of
        // the third month is written as 5/3/ followed by the year.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        // Both dialogs share this callback, so the dialog reference picks the target field.
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == fromDateEtxt) {
            // Both pickers are shown under DATEPICKER_TAG, and the year range limits the years
            // they offer.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for connectivity changes each time the activity returns to the foreground, and
        // reports at once if the device is already offline.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
}
