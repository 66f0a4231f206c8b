/*
 * Shows a date-filtered, paged list of account transactions fetched from a remote endpoint.
 * onCreate binds views, loads the user's credentials and posts a GetTransactionSummarry request
 * for today's date. The Done button validates the chosen From/To dates and restarts the search
 * from page 0. A scroll listener requests later pages. onResponseHandler appends each returned row
 * to transList and either installs a new adapter (page 0) or refreshes the existing one. The
 * fields fromDate, toDate, pageNo and params are shared by the click handler, the scroll callbacks
 * and the response handler.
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

import com.DraleTo.Adapter.TransSummaryAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.TransactionSummarryList;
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

public class TransactionHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private Toolbar toolbar;
    /**
     * Backing list handed to TransSummaryAdapter; rows accumulate across pages and are cleared
     * only when a new search starts from the Done button.
     */
    public ArrayList<TransactionSummarryList> transList = new ArrayList<>();
    private TransSummaryAdapter transSummaryAdapter;
    private RecyclerView recyclerView;
    private String requestURL;
    private LinearLayoutManager linearLayoutManager;
    private JSONObject obj;
    private String UserID;
    private String Password;
    /**
     * Set while parsing a response and read right after it; it ends up holding the outcome of the
     * last array element only.
     */
    private boolean flag;
    /**
     * Zero means the next response belongs to a fresh search and needs a new adapter; any other
     * value means a later page.
     */
    private int pageNo = 0;
    /**
     * Rebuilt before every request, so each call posts the body built just before it.
     */
    private HashMap<String, String> params;
    private PrefManager prefManager;
    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private TextInputEditText fromDateEtxt, toDateEtxt;
    private String fromDate, toDate;
    private Button btnHistory;
    private TextView titleView;
    public static final String DATEPICKER_TAG = "datepicker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);

        bindViews();

        // Locale.US keeps the digits and separators stable, so these strings match the dd/MM/yyyy
        // pattern used in calculateDays.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();
        // From and To both start as today, so the first load covers a single day.
        fromDate = dateFormatter.format(newCalendar.getTime());
        toDate = dateFormatter.format(newCalendar.getTime());

        // Must run after bindViews, because it attaches listeners to the date fields that
        // bindViews looks up.
        setDateTimeField();
        try {
            // JSON Key-Value.

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("MethodName", "GetTransactionSummarry");

            jsonBody.put("UserID", UserID);
            jsonBody.put("Password", Password);
            jsonBody.put("DateFrom", fromDate);
            jsonBody.put("DateTo", toDate);
            // NoOfRecord 0 asks for the first page; loadNextDataFromApi sends the scroll offset
            // here instead.
            jsonBody.put("NoOfRecord", 0);

            params = new HashMap<String, String>();
            params.put("Request", jsonBody.toString());

        } catch (JSONException je) {
            je.printStackTrace();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The first fetch only happens when online; otherwise the list stays empty until Done is
        // tapped.
        if (ConnectivityReceiver.isConnected()) {
            hud.show();
            execute(Request.Method.POST, requestURL, params, "transactionSummarry");
        }
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is cleared and pageNo reset before the new request, so the response
                // handler builds a fresh adapter rather than appending to the old rows.
                transList.clear();
                pageNo = 0;
                if (transSummaryAdapter != null) {
                    transSummaryAdapter.notifyDataSetChanged();
                }
                // The fields are empty until a date is picked, and the checks below catch that.
                // The params built next are only sent if all checks pass.
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();
                try {
                    // JSON Key-Value.

                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("MethodName", "GetTransactionSummarry");

                    jsonBody.put("UserID", UserID);
                    jsonBody.put("Password", Password);
                    jsonBody.put("DateFrom", fromDate);
                    jsonBody.put("DateTo", toDate);
                    jsonBody.put("NoOfRecord", 0);

                    params = new HashMap<String, String>();
                    params.put("Request", jsonBody.toString());

                } catch (JSONException je) {
                    je.printStackTrace();
                }
                Log.d("length", "" + fromDate.trim().length() + "" + toDate.trim().length());
                if (fromDate.trim().length() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), "Select From Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (toDate.trim().length() == 0) {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), "Select To Date", Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (calculateDays(fromDate, toDate) <= 30) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "transactionSummarry");
                } else {
                    Snackbar snackbar = Snackbar
                            .make(findViewById(R.id.toolbar), "Select Date difference 30 days ", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
                // The scroll listener is tied to a layout manager, so a new manager and listener
                // are installed together. The listener added in onCreate is removed by the clear
                // just above.
                linearLayoutManager = new LinearLayoutManager(TransactionHistory.this);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Load the next page when the list is scrolled to the end
                recyclerView.clearOnScrollListeners();
                // Each new page number from the listener is stored so the response handler knows
                // to refresh rather than replace the adapter.
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        pageNo = current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });
            }
        });


        // Pagination for the initial load; the Done button replaces this listener with its own.
        linearLayoutManager = new LinearLayoutManager(TransactionHistory.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Load the next page when the list is scrolled to the end
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);

                loadNextDataFromApi(current_page);
            }
        });

    }

    /**
     * Must run first in onCreate; it looks up every view and loads UserID and Password from the
     * stored session.
     */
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
        titleView.setText("Transaction Summarry");
        prefManager = new PrefManager(getApplicationContext());
        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);
        // Every request goes to this one URL; the operation is chosen by the MethodName field in
        // the body.
        requestURL = AppController.domainName;
        btnHistory = (Button) findViewById(R.id.done);
        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        // The HUD spins indeterminately; it is shown before each full request and dismissed in
        // both response handlers.
        hud.setProgress(90);

        // get user data from session
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");

    }

    //---------------- Call to api on Page Scroll ------------------------
    private void loadNextDataFromApi(int offset) {
        // Uses the current fromDate and toDate, so pages follow the last search. Only the small
        // pagination spinner shown by the caller signals progress here, not the HUD.
        try {
            // JSON Key-Value.

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("MethodName", "GetTransactionSummarry");

            jsonBody.put("UserID", UserID);
            jsonBody.put("Password", Password);
            jsonBody.put("DateFrom", fromDate);
            jsonBody.put("DateTo", toDate);
            jsonBody.put("NoOfRecord", offset);

            params = new HashMap<String, String>();
            params.put("Request", jsonBody.toString());

        } catch (JSONException je) {
            je.printStackTrace();
        }

        execute(Request.Method.POST, requestURL, params, "transactionSummarry");
    }

    /**
     * Returns whole days from dateEarly to dateLater. The result is negative when dateLater comes
     * first, and 0 if either string fails to parse.
     */
    public long calculateDays(String dateEarly, String dateLater) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        long difference = 0;
        try {
            Date date1 = sdf.parse(dateEarly);
            Date date2 = sdf.parse(dateLater);
            // Difference in milliseconds between the two parsed dates.
            difference = date2.getTime() - date1.getTime();
            // TimeUnit conversion truncates toward zero; for example 47 hours gives 1 day.
            long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
            Log.d("Days: ", "" + days);
            return days;
        } catch (ParseException e) {
            e.printStackTrace();
            // The parse failed before difference was assigned, so this returns 0.
            return difference;
        }
    }

    /**
     * Both pickers open on today's date and report back to this activity, whose onDateSet tells
     * them apart by identity.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        final Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar
                .get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar
                .get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Only a lost connection is reported; regaining one shows nothing and does not reload.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {

            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();
            // Only the message view is recoloured; the snackbar background keeps its default.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            snackbar.show();
        }
    }

    /**
     * The listener is registered on each resume. If the device is already offline, the offline
     * snackbar is shown at once instead of waiting for a change event.
     */
    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());

        }
    }

    @Override
    public void onClick(View v) {
        // Compares references to decide which picker to open. Both pickers share DATEPICKER_TAG.
        if (v == fromDateEtxt) {
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        } else if (v == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }

    }

    /**
     * requestID is not checked; every response is parsed as a transaction page. A body that is not
     * a JSON array throws JSONException, which is caught, and the spinners are still dismissed
     * below.
     */
    @Override
    public void onResponseHandler(String response, String requestID) {

        try {
            JSONArray jsonArray = new JSONArray(response);
            flag = false;
            for (int cnt = 0; cnt < jsonArray.length(); cnt++) {

                obj = jsonArray.getJSONObject(cnt);
                // Status "0" marks a data row. A missing key makes getString throw, which skips
                // the remaining rows and the adapter update.
                if (obj.getString("Status").equals("0")) {
                    flag = true;
                    TransactionSummarryList k = new TransactionSummarryList();
                    k.setAmount(obj.getString("Amount"));
                    k.setBalance(obj.getString("Balance"));
                    k.setTransType(obj.getString("TransactionType"));
                    k.setNarration(obj.getString("Narration"));
                    k.setTransID(obj.getString("TransactionID"));
                    k.setDateTime(obj.getString("DateTime"));

                    transList.add(k);

                } else {
                    flag = false;
                }
            }
            // For a first page with rows, a new adapter is attached; for a later page, the
            // existing adapter is refreshed because transList was appended in place.
            if (flag == true && pageNo == 0) {
                transSummaryAdapter = new TransSummaryAdapter(transList, recyclerView);
                recyclerView.setAdapter(transSummaryAdapter);
            } else if (flag == true && pageNo != 0) {
                transSummaryAdapter.notifyDataSetChanged();
            } else if (jsonArray.length() > 0) {

                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);

                    snackbar.show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // dismissing progress dialog
        pdialog.setVisibility(View.GONE);
        hud.dismiss();

    }

    /**
     * The snackbar text is the requestID string passed to execute, not a description of the error.
     */
    @Override
    public void onErrorHandler(VolleyError error, String requestID) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), requestID, Snackbar.LENGTH_LONG);

        snackbar.show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Log.d("View Type", view.toString());
        // monthOfYear is zero-based and nothing is padded, so day 5 with month index 2 gives
        // "5/3/" followed by the year. SimpleDateFormat still parses this against dd/MM/yyyy.
        String date = (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + (year);
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }
}
