/*
 * Shows a paged list of referral records for the signed-in user within a chosen date range. On
 * creation it reads stored credentials, posts a GetRefferalHistory request covering today, and
 * wires two date pickers that fill the From and To fields. The button reloads from record 0 after
 * checking that both dates are set and at most 30 days apart. An endless-scroll listener then asks
 * for further pages, passing the page number as NoOfRecord. Each request sends one "Request"
 * parameter holding the JSON, and onResponseHandler turns the returned array into
 * ReferralHistoryModel rows: it creates the adapter on page 0 and refreshes it on later pages.
 */
package com.DraleTo.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Adapter.ReferralHistoryAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.ReferralHistoryModel;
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

public class RefferalHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private String requestURL;
    /**
     * Form body for every POST: a single "Request" entry holding refferalHistoryParameter as a
     * string, rebuilt before each call.
     */
    private HashMap<String, String> params;
    private PrefManager prefManager;
    private KProgressHUD hud;

    private AVLoadingIndicatorView pdialog;
    private JSONObject refferalHistoryParameter;
    private JSONObject obj;
    private JSONArray arr;
    private ReferralHistoryAdapter historyAdapter;
    private String UserID, Password;
    private RecyclerView refferalHistoryList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set by onResponseHandler from the last array element: true only when that element had Status
     * "0".
     */
    private boolean flag;
    private SimpleDateFormat dateFormatter;
    /**
     * Passed to the adapter; like flag, it ends up reflecting only the last element of a response.
     */
    private boolean status;
    public ArrayList<ReferralHistoryModel> historyList = new ArrayList<>();
    private Toolbar toolbar;
    private TextView titleView;
    private TextInputEditText fromDateEtxt;
    private TextInputEditText toDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private String fromDate;
    private String toDate;
    public static final String DATEPICKER_TAG = "datepicker";
    private Button btnHistory;
    /**
     * 0 means the list starts fresh and the response installs a new adapter; any other value means
     * a later page appended to historyList.
     */
    private int pageNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        // Must run first: it sets UserID, Password, requestURL and hud, which the request and
        // hud.show() below rely on.
        bindViews();
        // The default range is today to today, in the same dd/MM/yyyy pattern that calculateDays
        // parses.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        fromDate = dateFormatter.format(newCalendar.getTime());
        toDate = dateFormatter.format(newCalendar.getTime());
        setDateTimeField();
        try {
            refferalHistoryParameter = new JSONObject();
            refferalHistoryParameter.put("MethodName", "GetRefferalHistory");
            refferalHistoryParameter.put("UserID", UserID);
            refferalHistoryParameter.put("Password", Password);
            refferalHistoryParameter.put("DateFrom", fromDate);
            refferalHistoryParameter.put("DateTo", toDate);
            refferalHistoryParameter.put("NoOfRecord", 0);
            params = new HashMap<>();
            params.put("Request", refferalHistoryParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This manager is replaced further down by linearLayoutManager, which the endless-scroll
        // listener also watches.
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        refferalHistoryList.setLayoutManager(llm);
        // Dismissed by either onResponseHandler or onErrorHandler, whichever handles the request.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "refferalHistory");
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start over from record 0 so the next response builds a new adapter instead of
                // appending to old rows.
                historyList.clear();
                pageNo = 0;
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();
                try {
                    refferalHistoryParameter = new JSONObject();
                    refferalHistoryParameter.put("MethodName", "GetRefferalHistory");
                    refferalHistoryParameter.put("UserID", UserID);
                    refferalHistoryParameter.put("Password", Password);
                    refferalHistoryParameter.put("DateFrom", fromDate);
                    refferalHistoryParameter.put("DateTo", toDate);
                    refferalHistoryParameter.put("NoOfRecord", 0);
                    params = new HashMap<>();
                    params.put("Request", refferalHistoryParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Concatenates the two lengths as text, so two ten-character dates log "1010".
                Log.d("length", "" + fromDate.trim().length() + toDate.trim().length());
                // params is built before validation, but it is only sent when both dates are
                // present and at most 30 days apart.
                if (fromDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.from_date), "Please Select From Date", Snackbar.LENGTH_LONG).show();

                } else if (toDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.from_date), "Please Select To Date", Snackbar.LENGTH_LONG).show();

                } else if (calculateDays(fromDate, toDate) <= 30) {
                    hud.show();
                    Log.d("Request URL", requestURL);
                    execute(Request.Method.POST, requestURL, params, "refferalHistory");
                } else {
                    Snackbar.make(findViewById(R.id.from_date), "Please Select Date difference 30 days ", Snackbar.LENGTH_LONG).show();

                }

                // The scroll listener is replaced even when validation fails; clearing first stops
                // the old listener, with its own page count, from firing alongside the new one.
                linearLayoutManager = new LinearLayoutManager(RefferalHistory.this);
                refferalHistoryList.setLayoutManager(linearLayoutManager);
                refferalHistoryList.clearOnScrollListeners();
                refferalHistoryList.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {

                        // pageNo becomes non-zero here, so the matching response is appended
                        // through notifyDataSetChanged rather than a new adapter.
                        pageNo = current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });
            }
        });

        // Initial scroll listener, used until the button is pressed and replaces it.
        linearLayoutManager = new LinearLayoutManager(this);
        refferalHistoryList.setLayoutManager(linearLayoutManager);
        refferalHistoryList.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });
    }


    /**
     * Same request as the first load, but NoOfRecord carries the scroll listener's page, and the
     * dates are whatever fromDate and toDate last held (today, or the last button press).
     */
    private void loadNextDataFromApi(int page) {
        try {
            refferalHistoryParameter = new JSONObject();
            refferalHistoryParameter.put("MethodName", "GetRefferalHistory");
            refferalHistoryParameter.put("UserID", UserID);
            refferalHistoryParameter.put("Password", Password);
            refferalHistoryParameter.put("DateFrom", fromDate);
            refferalHistoryParameter.put("DateTo", toDate);
            refferalHistoryParameter.put("NoOfRecord", page);
            params = new HashMap<>();
            params.put("Request", refferalHistoryParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, requestURL, params, "refferalHistory");
    }

    /**
     * Parses both dd/MM/yyyy strings, subtracts their millisecond times and converts the result to
     * whole days, dropping any fraction: the 1st and 31st of a month give 30. If either string
     * fails to parse, the exception is logged and 0 is returned, which the caller's 30-day check
     * accepts.
     */
    public long calculateDays(String dateEarly, String dateLater) {
        SimpleDateFormat dates = new SimpleDateFormat("dd/MM/yyyy");
        long difference = 0;

        try {
            Date datefirst = dates.parse(dateEarly);
            Date datesecond = dates.parse(dateLater);
            difference = datesecond.getTime() - datefirst.getTime();
            difference = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
            Log.d("Days: ", "" + difference);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /* Bind Views for this Screen */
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

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Referral History");

        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);
        btnHistory = (Button) findViewById(R.id.done);
        refferalHistoryList = (RecyclerView) findViewById(R.id.recharge_history_list);
        refferalHistoryList.setHasFixedSize(true);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        // Every request in this screen is posted to this address.
        requestURL = AppController.domainName;
        // The stored userId and password are copied into fields and added to every request body.
        HashMap<String, String> userDetails = prefManager.getUserDetails();

        UserID = userDetails.get("userId");
        Password = userDetails.get("password");


    }

    /**
     * Both dialogs open on today's date and report to onDateSet on this activity, which tells them
     * apart by reference. Clicks on the two fields go to onClick.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        Log.d("response",response);
        try {
            // The response must be a JSON array; any other text throws JSONException, which is
            // logged, and the progress views are still hidden below.
            arr = new JSONArray(response);
            flag = false;

            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                // Each element with Status "0" becomes one row; any other status resets flag and
                // status, so both reflect only the last element.
                if ((obj.getString("Status").equals("0"))) {
                    flag = true;
                    ReferralHistoryModel list = new ReferralHistoryModel();
                    list.setReferralMobile(obj.getString("ReferredMobile"));
                    list.setReferralEmail(obj.getString("ReferredEmail"));
                    list.setReferralPoint(obj.getString("RefferalPoints"));
                    list.setDate(obj.getString("DateTime"));
                    historyList.add(list);

                    status = true;
                } else {
                    flag = false;
                    status = false;
                }
            }
            // With rows on the first page a new adapter is installed; with rows on a later page
            // the existing one is refreshed; with no row-producing final element, that element's
            // error text is shown.
            if (flag && pageNo == 0) {
                historyAdapter = new ReferralHistoryAdapter(historyList, refferalHistoryList, status);
                refferalHistoryList.setAdapter(historyAdapter);
            } else if (flag && pageNo != 0) {
                historyAdapter.notifyDataSetChanged();
            } else if (arr.length() > 0) {
                // obj still holds the last element parsed, so its "Error Description" is the
                // message shown.
                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String request) {
        // Both progress views are hidden so a failed first load or page load does not leave a
        // spinner running.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Snackbar.make(findViewById(R.id.from_date), request, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.d("View Type", view.toString());
        // monthOfYear is zero-based, hence the +1: day 5 of January gives "5/1/" followed by the
        // year, without zero padding.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }

    @Override
    public void onClick(View v) {
        // Both date fields share this listener; the matching dialog is shown under DATEPICKER_TAG.
        if (v == fromDateEtxt) {
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        } else if (v == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Reports a lost connection at once when the screen resumes offline, rather than waiting
        // for a change event.
        if (!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());

    }

}
