/*
 * Shows the signed-in user's recharge records for a chosen date range, loaded from the server one
 * page at a time. Each request is a POST with a single "Request" parameter: a JSON object naming
 * GetRechargeSummarry, carrying the PrefManager credentials, the From/To dates and a NoOfRecord
 * page index, sent through BaseActivity's execute. Replies come back to onResponseHandler or
 * onErrorHandler. The Done button, pull-to-refresh and the endless-scroll listener share fromDate,
 * toDate and pageNo and set them before sending. The response handler reads pageNo to decide
 * whether a reply replaces historyList or is appended to it.
 */
package com.DraleTo.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.DraleTo.Adapter.RechargeHistoryAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.RechargeHistoryList;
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
 * The activity is its own listener for connectivity, both date fields, both date pickers and
 * pull-to-refresh, so the callbacks below tell their sources apart by object identity.
 */
public class RechargeHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener,DatePickerDialog.OnDateSetListener,SwipeRefreshLayout.OnRefreshListener{

    private Toolbar toolbar;
    private TextView titleView;
    private TextInputEditText fromDateEtxt, toDateEtxt;
    private Button btnHistory;
    /**
     * Formats today's date as day/month/four-digit year for the default range; calculateDays
     * parses with the same pattern.
     */
    private SimpleDateFormat dateFormatter;
    private RecyclerView recyclerView;
    private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
    private RechargeHistoryAdapter historyAdapter;
    private AVLoadingIndicatorView pdialog;
    protected Handler handler;
    /**
     * Rows handed to the adapter; cleared by the Done button or when a page-0 reply arrives, and
     * appended to for later pages.
     */
    public ArrayList<RechargeHistoryList> historyList=new ArrayList<>();
    private KProgressHUD hud;
    /**
     * Rebuilt before every request with one entry, "Request", whose value is the serialized
     * historyParameter.
     */
    private HashMap<String,String> params;
    /**
     * fromDate and toDate go out with every request, including scroll pages and refreshes; they
     * hold today's date until the Done button copies the text fields into them.
     */
    private String UserID,Password,fromDate,toDate,requestURL;
    private PrefManager prefManager;
    private JSONObject historyParameter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Both take the Status outcome of the last parsed element and are not reset between replies,
     * so an empty array leaves the previous reply's values in force.
     */
    private boolean flag=false,status=false;
    private JSONArray arr;
    private JSONObject obj;
    public static final String DATEPICKER_TAG = "datepicker";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 0 makes the next reply replace the list; any other value, the scroll listener's page number,
     * makes it append.
     */
    private int pageNo=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        bindViews();
        // The runnable runs only after onCreate returns, so the dates and credentials are set when
        // rechargeHistory builds its request; the spinner it starts is turned off by the response
        // or error handler.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        rechargeHistory();
                                    }
                                }
        );

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        final Calendar calendar = Calendar.getInstance();
        // Both ends default to today, so the first load covers a single day.
        toDate=fromDate= dateFormatter.format(calendar.getTime());
        setDateTimeField();

        try {
                historyParameter = new JSONObject();
                historyParameter.put("MethodName", "GetRechargeSummarry");
                historyParameter.put("UserID", UserID);
                historyParameter.put("Password", Password);
                historyParameter.put("DateFrom", fromDate);
                historyParameter.put("DateTo", toDate);
                historyParameter.put("NoOfRecord", 0);
                params = new HashMap<String, String>();
                params.put("Request", historyParameter.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // This request goes out alongside the one from the posted runnable; both carry pageNo 0,
        // so each reply replaces the list rather than appending.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "rechargeSummary");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is emptied first, even if the validation below then rejects the
                // range.
                historyList.clear();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                pageNo=0;
                // The fields are copied before validation, so a rejected range still becomes the
                // range used by later scroll pages and refreshes.
                fromDate=fromDateEtxt.getText().toString();
                toDate=toDateEtxt.getText().toString();

                try {
                    historyParameter = new JSONObject();
                    historyParameter.put("MethodName", "GetRechargeSummarry");
                    historyParameter.put("UserID", UserID);
                    historyParameter.put("Password", Password);
                    historyParameter.put("DateFrom", fromDate);
                    historyParameter.put("DateTo", toDate);
                    historyParameter.put("NoOfRecord", 0);
                    params = new HashMap<String, String>();
                    params.put("Request", historyParameter.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("length","" + fromDate.trim().length() + toDate.trim().length());
                // Checks run in order: empty From, empty To, then span. With From and To 31 days
                // apart, calculateDays returns 31 and no request is sent; 30 days apart is
                // accepted.
                if (fromDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select From Date", Snackbar.LENGTH_LONG).show();
                } else if (toDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select To Date", Snackbar.LENGTH_LONG).show();
                } else if(calculateDays(fromDate,toDate)<=30) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "rechargeSummary");
                }else{
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select Date difference 30 days " , Snackbar.LENGTH_LONG).show();
                }
                // The scroll listener is replaced whatever the validation outcome. Clearing drops
                // the one added in onCreate or by an earlier press, so only one listener issues
                // page loads, and the new one is built on the manager now attached to the list.
                linearLayoutManager = new LinearLayoutManager(RechargeHistory.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        // pageNo is set before the request so the reply is appended to the list,
                        // not swapped in.
                        pageNo=current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });
            }
        });

        // This manager replaces the one set above, and the endless-scroll listener is constructed
        // with this same instance.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pageNo=current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });

    }

    /**
     * Must run first in onCreate: it looks up every view and reads requestURL, UserID and
     * Password, which every request builder below uses.
     */
    private void bindViews(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Enabling Back navigation on Action Bar icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView =  findViewById(R.id.toolbar_title);
        titleView.setText("Recharge History");
        fromDateEtxt =  findViewById(R.id.from_date);
        toDateEtxt = findViewById(R.id.to_date);
        btnHistory =  findViewById(R.id.done);
        recyclerView = findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);
        pdialog = findViewById(R.id.pbPaginationProgress);

        // SwipeRefreshLayout
        swipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);

        //Progressbar
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading...")
                .setMaxProgress(100);
        hud.setProgress(90);
        handler = new Handler();

        //Preference Class
        prefManager = new PrefManager(getApplicationContext());

        //Request URL
        requestURL =  AppController.domainName;

        // Credentials come from PrefManager's user map under "userId" and "password" and are
        // placed in every request body.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    /**
     * Requests another page of the current range; offset is the scroll listener's page number and
     * is sent as NoOfRecord. pageNo is not changed here; callers set it first so the reply is
     * appended.
     */
    private void loadNextDataFromApi(int offset) {

        try {
                historyParameter = new JSONObject();
                historyParameter.put("MethodName", "GetRechargeSummarry");
                historyParameter.put("UserID", UserID);
                historyParameter.put("Password", Password);
                historyParameter.put("DateFrom", fromDate);
                historyParameter.put("DateTo", toDate);
                historyParameter.put("NoOfRecord", offset);
                params = new HashMap<String, String>();
                params.put("Request", historyParameter.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        execute(Request.Method.POST, requestURL,params,"rechargeSummary");
    }

    /**
     * Returns whole days from dateEarly to dateLater. Both are parsed to midnight local time and
     * the millisecond gap is truncated to days, so dates 30 days apart give 30, while a gap
     * shortened by a daylight-saving hour drops to 29. A From later than To gives a negative
     * value, and unparseable input is logged and gives 0; both pass the caller's <= 30 check.
     */
    public long calculateDays(String dateEarly, String dateLater) {

        String date1 =dateEarly;
        String date2=dateLater;
        // SimpleDateFormat ignores the pattern's digit counts when parsing, so the unpadded day
        // and month strings from onDateSet parse the same as zero-padded ones.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startDate;
        Date endDate;
        long numberOfDays = 0;
        try {
            startDate = sdf.parse(date1);
            endDate = sdf.parse(date2);

            long diff = endDate.getTime() - startDate.getTime();
            numberOfDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            Log.d("Days: ",""+numberOfDays);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return numberOfDays;

    }

    /**
     * Makes this activity the click listener of both fields and creates both pickers preset to
     * today; onClick and onDateSet later tell them apart by reference.
     */
    public void setDateTimeField() {

        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The isConnected argument is ignored; the receiver is queried directly, and only the
        // offline case shows a message.
        if (!ConnectivityReceiver.isConnected()) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            TextView textview = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textview.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // Registering the listener only reports later changes, so a device that is already offline
        // is warned here at once.
        if(!ConnectivityReceiver.isConnected()){
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }

    }

    @Override
    public void onClick(View view) {
        // The tapped field decides which picker opens; both pickers share DATEPICKER_TAG in the
        // fragment manager.
        if (view == fromDateEtxt) {
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }

        else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.d("View Type", view.toString());
        // monthOfYear is zero-based, so month index 2 becomes 3, and neither day nor month is
        // zero-padded. Only the text field changes; fromDate and toDate pick it up when Done is
        // pressed.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }

    @Override
    public void onResponseHandler(String ServerResponse,String reqUrl) {
        Log.d("response",ServerResponse);
        // A first-page response replaces the list contents; later pages are appended.
        if (pageNo == 0) {
            historyList.clear();
        }

        try {
            // The reply is expected to be a JSON array of records; anything else throws
            // JSONException, which is logged and falls through to hiding the indicators.
            arr = new JSONArray(ServerResponse);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);

                // Only elements with Status "0" become rows. Any other status sets flag false, so
                // the outcome depends on the last element: if it fails, the error Snackbar shows
                // even though earlier rows were added to historyList.
                if(obj.getString("Status").equals("0")) {
                    flag = true;
                    RechargeHistoryList history=new RechargeHistoryList();
                    history.setRechargeNumber(obj.getString("Number"));
                    history.setRechargeAmount(obj.getString("Amount"));
                    history.setOperatorName(obj.getString("OperatorName"));
                    history.setCircleName(obj.getString("CircleName"));
                    history.setTransID(obj.getString("TransID"));
                    history.setAPITransID(obj.getString("APITransID"));
                    history.setOperatorRef(obj.getString("OperatorReference"));
                    history.setRechargeStatus(obj.getString("RechargeStatus"));
                    history.setDateTime(obj.getString("DateTime"));
                    history.setOperatorId(obj.getString("OperatorID"));
                    history.setCircleId(obj.getString("CircleID"));
                    history.setServiceTypeId(obj.getString("ServiceTypeID"));
                    historyList.add(history);
                    status=true;
                }
                else {
                    flag = false;
                    status=false;
                }
            }

               // On page 0 a fresh adapter is attached with the list and the last status; on later
               // pages the existing adapter is only told that rows were appended.
               if(flag==true && pageNo==0) {
                   historyAdapter =new RechargeHistoryAdapter(historyList,recyclerView,status,RechargeHistory.this);
                   recyclerView.setAdapter(historyAdapter);

               }else if(flag==true && pageNo!=0){
                   historyAdapter.notifyDataSetChanged();

               }else if(arr.length() > 0){
                   // obj here is the last element parsed, so its Error Description is what is
                   // shown; an empty reply shows nothing.
                   Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();

               }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These run whether parsing succeeded or not, so every reply clears the HUD, the
        // pagination spinner and the refresh spinner.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorHandler(VolleyError error,String reqUrl) {
        // Clears the same three progress indicators as the response handler, then shows reqUrl in
        // a Snackbar.
        hud.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), reqUrl, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh() {
        // A pull reloads the first page of the range in fromDate and toDate.
        rechargeHistory();

    }

    /**
     * Reloads page 0 of the current range. historyList is not cleared here; the reply clears it
     * because pageNo is reset to 0 before sending.
     */
    private void rechargeHistory(){
        swipeRefreshLayout.setRefreshing(true);
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetRechargeSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            pageNo=0;
            historyParameter.put("NoOfRecord", 0);
            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());
            // execute sits inside the try, so if building the JSON fails no request is sent.
            execute(Request.Method.POST, requestURL,params,"rechargeSummary");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
