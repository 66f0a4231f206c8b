/*
 * Lets a signed-in user pay an insurance premium: pick an insurer, enter policy details, then pay
 * from the wallet balance or through a payment gateway. onCreate reads the saved credentials,
 * pre-fills fields from intent extras and asks the server for the operator list. Each request goes
 * through execute with a tag, and onResponseHandler switches on that tag to handle the reply. Both
 * click handlers first copy the form into fields that getParamsValue and callBillFetch then read.
 * The spinner shows a placeholder at index 0, so spinner index i maps to operatorList.get(i - 1).
 * A promo code accepted by the server is saved and added to every later payment request.
 */
package com.DraleTo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.OperatorList;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.DialoInterfaceClickListner;
import com.DraleTo.Utils.PrefManager;
import com.DraleTo.Utils.Utility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as its own connectivity, view-click and date-set listener, so the DOB field and the
 * date picker call back into this class.
 */
public class InsuranceActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Toolbar toolbar;
    /**
     * insuranceParams is rebuilt on every payment attempt; promoParams is kept so the promo
     * response can read back the code that was actually sent.
     */
    private JSONObject operatorParameter, insuranceParams, obj, promoParams;
    private JSONArray arr;
    private HashMap<String, String> params;
    private ImageView img;
    private MaterialSpinner insuranceOperator;
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;
    private Button btn_proceed, btn_promoApply;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;
    private LinearLayout infoLayout, moreLayout;
    /**
     * Credentials and device details are loaded once in bindViews and reused by every request
     * body.
     */
    private String requestURL, UserID, Password, customerName, mobile, email, ipAddress, imeiNo, cusName, cusMobile;
    /**
     * operatorId is taken from the spinner at submit time; operId comes only from the "operator"
     * extra and is used to preselect the spinner. It stays 0 when that extra is absent.
     */
    private int operatorId, operId;
    private PrefManager prefManager;
    /**
     * Snapshots of the form taken on each button press; getParamsValue and callBillFetch read
     * these, not the views.
     */
    private String dob, policyNo, policyAmount, uniqueID, operatorName, rechargeNumber, rechargeAmt, operatorCode;

    private TextInputEditText editPolicyNo, editPolicyAmount, editDOB, editConsumerName, editConsumerMobile, editPromo;
    private DatePickerDialog datePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";

    LinearLayout btnBillFetch;
    private Button btn_billFetch;
    /**
     * Starts empty and is set only when the server accepts a promo code.
     */
    private String promo = "";

    /**
     * Spinner labels, index 0 being "Select Operator"; each later entry lines up with operatorList
     * one position earlier.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    public ArrayList<OperatorList> operatorList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_layout);
        bindViews();

        // Views must already be bound here because the extras are written straight into the edit
        // texts.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("number")) {
                rechargeNumber = extras.getString("number");
                editPolicyNo.setText(rechargeNumber);
                editPolicyNo.setSelection(rechargeNumber.length());
            }
            if (extras.containsKey("operator")) {
                // The "operator" extra must be a decimal integer string, or Integer.parseInt
                // throws and onCreate fails.
                operId = Integer.parseInt(extras.getString("operator"));
            }
            if (extras.containsKey("amount")) {
                rechargeAmt = extras.getString("amount");
                editPolicyAmount.setText(rechargeAmt);
                editPolicyAmount.setSelection(rechargeAmt.length());
            }
        }

        setDateTimeField();
        setBillFetch();

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed form values are stored in fields so the dialog's Done handler, which
                // runs later, builds the request from what was on screen at this press.
                policyNo = editPolicyNo.getText().toString().trim();
                policyAmount = editPolicyAmount.getText().toString().trim();
                dob = editDOB.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                final int selected_insuranceOperator = insuranceOperator.getSelectedIndex();
                if (selected_insuranceOperator != 0) {
                    // The checks short-circuit, so only the first invalid field gets an error
                    // mark. The name and mobile fields are never checked.
                    if (validatePolicyNO() && validatePolicyAmount() && validateDOB()) {
                        // Spinner index 0 is the "Select Operator" placeholder
                        operatorId = operatorList.get(selected_insuranceOperator - 1).getOperatorID();
                        // For example, spinner index 3 reads operatorList.get(2), the third
                        // operator the server returned.
                        operatorName = operatorList.get(selected_insuranceOperator - 1).getOperatorName();

                        // A fresh id on every press; only the wallet path sends it, as GUID.
                        uniqueID = UUID.randomUUID().toString();
                        AlertDialog.Builder builder = new AlertDialog.Builder(InsuranceActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.dialog_box_layout, null);
                        builder.setView(layout);
                        TextView textView = (TextView) layout.findViewById(R.id.walletAmount);
                        textView.setText("(Your balance Rs. " + AppController.walletAmount + ")");

                        final RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup);
                        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // If no radio button is checked, getCheckedRadioButtonId returns
                                // -1, no case matches and the dialog closes without sending
                                // anything.
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                switch (selectedId) {
                                    case R.id.radioCreditBalance:
                                        // The amount already matched the numeric regex, so
                                        // parseDouble succeeds. For example, a 500 premium against
                                        // a 300 balance shows the toast and sends nothing.
                                        if (Double.parseDouble(policyAmount) > AppController.walletAmount) {
                                            Toast.makeText(InsuranceActivity.this, "Recharge Amount " + policyAmount + " is greater than account balance amount " + AppController.walletAmount, Toast.LENGTH_LONG).show();
                                        } else {
                                            try {
                                                getParamsValue();
                                                // The method name is added after getParamsValue
                                                // because that method builds a new object each time
                                                // and would drop it.
                                                insuranceParams.put("MethodName", "RechargeRequest");
                                                insuranceParams.put("GUID", uniqueID);
                                                params = new HashMap<String, String>();
                                                params.put("Request", insuranceParams.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // The HUD stays up until onResponseHandler or
                                            // onErrorHandler dismisses it.
                                            hud.show();
                                            execute(Request.Method.POST, requestURL, params, "rechargeReq");
                                        }
                                        break;
                                    case R.id.radioMakePayment:
                                        try {
                                            getParamsValue();
                                            // The gateway path sends the gateway name and no GUID;
                                            // its reply supplies the transaction id passed on to
                                            // the payment screen.
                                            insuranceParams.put("MethodName", "RechargeRequestViaPG");
                                            insuranceParams.put("PGName", AppController.pg_name);
                                            params = new HashMap<String, String>();
                                            params.put("Request", insuranceParams.toString());
                                            hud.show();
                                            execute(Request.Method.POST, requestURL, params, "rechargeReqPG");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }
                else {
                    // Shown when the spinner is still on the placeholder at index 0.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Insurance Operator", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent even when empty; the server's reply decides whether the code is accepted.
                String promoCode = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promoCode);
                    params = new HashMap<String, String>();
                    params.put("Request", promoParams.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });

        // Toggles the extra-info section and flips the arrow icon to match its state.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLayout.getVisibility() == View.GONE) {
                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });

        try {
            // Loads the insurer list for this screen; the reply fills the spinner in the
            // "getOperator" branch.
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 9);
            operatorParameter.put("MethodName", "GetOperators");
            params = new HashMap<String, String>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This first load uses the inline indicator instead of the HUD; onResponseHandler and
        // onErrorHandler hide both.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");
    }

    private boolean validatePolicyNO() {
        if (!TextUtils.isEmpty(policyNo)) {
            return true;
        }
        editPolicyNo.setError("Enter Valid Policy Number");
        return false;

    }

    private boolean validatePolicyAmount() {
        // Accepts "250", "250.", "250.50" and ".5"; rejects an empty string, "-5", "1,000" and
        // letters, since every alternative needs at least one digit.
        if (policyAmount.matches("\\d+\\.?\\d*|\\.\\d+")) {
            return true;
        }
        editPolicyAmount.setError("Enter Policy Amount");
        return false;

    }

    /**
     * Only checks that the field is not empty; the date picker fills it in day-month-year form.
     */
    private boolean validateDOB() {
        if (!TextUtils.isEmpty(dob)) {
            return true;
        }
        editDOB.setError("Enter DOB");
        return false;

    }

    /**
     * Builds a fresh request body from the snapshot fields; callers add MethodName and the
     * path-specific keys afterwards.
     */
    private void getParamsValue() {
        insuranceParams = new JSONObject();
        try {
            insuranceParams.put("UserID", UserID);
            insuranceParams.put("Password", Password);
            insuranceParams.put("Number", policyNo);
            insuranceParams.put("Amount", policyAmount);
            insuranceParams.put("Operator", operatorId);
            insuranceParams.put("Circle", "1");
            insuranceParams.put("CANumber", "");
            insuranceParams.put("Cycle", "");
            insuranceParams.put("DueDate", "");
            // The date of birth goes in the "Account" key; the fixed Circle value and the empty
            // bill-related keys complete the shared recharge request shape.
            insuranceParams.put("Account", dob);
            insuranceParams.put("IPAddress", ipAddress);
            insuranceParams.put("IMEINumber", imeiNo);
            insuranceParams.put("CustomerName", cusName);
            insuranceParams.put("CustomerMobile", cusMobile);
            insuranceParams.put("CoupanCodeStr", "");
            insuranceParams.put("CoupanAmount", "0");
            // Until a promo check succeeds, promo is empty and an empty code is sent.
            insuranceParams.put("PromoCode", ""+ promo);

        } catch (JSONException e) {
            // A failure here is only logged, so the caller still sends whatever keys were put
            // before it.
            e.printStackTrace();
        }
    }

    /**
     * Must run first in onCreate: it binds every view used later and loads the request URL and the
     * user's stored details.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        // The HUD is styled as an indeterminate spinner, so this progress value is not what the
        // user sees.
        hud.setProgress(90);

        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        editPolicyNo = (TextInputEditText) findViewById(R.id.input_consumer_number);
        editPolicyAmount = (TextInputEditText) findViewById(R.id.input_policy_amount);
        editDOB = (TextInputEditText) findViewById(R.id.input_dob);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);

        insuranceOperator = (MaterialSpinner) findViewById(R.id.insurance_provider);
        btn_proceed = (Button) findViewById(R.id.btn_insurance);
        btn_promoApply = (Button) findViewById(R.id.promo_check);

        img = (ImageView) findViewById(R.id.arrow_layout);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        moreLayout = (LinearLayout) findViewById(R.id.more_option);

        // Every request in this screen except the bill fetch posts to this base URL.
        requestURL = AppController.domainName;

        prefManager = new PrefManager(getApplicationContext());
        // Values missing from the stored user details come back as null from the map and are
        // passed on as they are.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        email = user.get("email");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen so connectivity changes reach onNetworkConnectionChanged while it
        // is in front.
        AppController.getInstance().setConnectivityListener(this);
        // Checks once on resume, so a device that is already offline gets the warning without
        // waiting for a change.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only the offline case is shown; regaining the connection shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        Log.d("response", response);
        // Both indicators are hidden before the switch, whatever the tag, so each response clears
        // the one its request showed.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (tag) {
            case "getOperator":
                try {
                    arr = new JSONArray(response);
                    // The placeholder is added before the operators, so spinner index =
                    // operatorList index + 1.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // Entries without status "0" show their error and are skipped in both
                        // lists, which keeps the two lists aligned.
                        if (obj.getString("Status").equals("0")) {
                            OperatorList operator = new OperatorList();
                            operator.setOperatorID(obj.getInt("OperatorID"));
                            operator.setOeratorCode(obj.getString("OperatorCode"));
                            operator.setOperatorName(obj.getString("OperatorName"));
                            operator.setOperatorDesc(obj.getString("Description"));
                            operatorList.add(operator);
                            operatorlist.add(obj.getString("OperatorName"));
                        }
                        else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                insuranceOperator.setItems(operatorlist);
                // Preselect the operator passed in through the intent extras
                for (int a = 0; a < operatorList.size(); a++) {
                    if (operId == operatorList.get(a).getOperatorID()) {
                        // Adds 1 to skip the placeholder; operatorName is also set here so the
                        // gateway path has a name even if the user never touches the spinner.
                        insuranceOperator.setSelectedIndex(a + 1);
                        operatorName = operatorList.get(a).getOperatorName();
                        break;
                    }
                }
                insuranceOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // Position 0 is the placeholder; choosing it leaves the surcharge row as
                        // it was.
                        if (position != 0) {
                            String desc = operatorList.get(position-1).getOperatorDesc();
                            // The first part must be exactly "Surcharge " with a trailing space.
                            // For example, "Surcharge : 2%" splits to "Surcharge " and shows the
                            // full description; "Commission: 1%" hides the row.
                            String[] des = desc.split(":");
                            Log.d("Surcharge", des[0]);
                            if (des[0].equals("Surcharge ")) {

                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(desc);
                            }
                            else {
                                surchargeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

            case "getPromoCode":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // The code is taken from the request that was sent, not from the field
                            // when the response arrives. A later failed check leaves an earlier
                            // accepted code in place.
                            promo = promoParams.getString("PromoCode");
                            // The server's description of the accepted promo is shown as it comes.
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                        else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "rechargeReq":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // A successful wallet payment shows the server's message and closes this
                        // screen.
                        if (obj.getString("Status").equals("0")) {
                            Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "rechargeReqPG":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // The amount charged at the gateway is the server's NetAmount, not the
                            // amount typed in the form.
                            String amount = obj.getString("NetAmount");
                            String transId = obj.getString("TransactionID");
                            HashMap<String, String> payData = new HashMap<>();
                            payData.put("optr", operatorName);
                            payData.put("circle", "");
                            payData.put("amount", amount);
                            // Mobile, email and name are the logged-in user's stored details, not
                            // the customer fields on the form.
                            payData.put("mobileno", mobile);
                            payData.put("type", "Recharge");
                            payData.put("transId", transId);
                            payData.put("userid", UserID);
                            payData.put("Email", email);
                            payData.put("name", customerName);
                            payData.put("profile_code", "10");
                            Intent intent = new Intent(this, PayUMoneySDKActivity.class);
                            intent.putExtra("map", payData);
                            startActivity(intent);
                            // Closing this screen means Back from the payment screen does not
                            // return to the form.
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "billFetchReq":
                try {
                    // Unlike the other tags, this reply is parsed as a single JSON object, not an
                    // array.
                    JSONObject respObj = new JSONObject(response);
                    Utility utility = new Utility(InsuranceActivity.this);
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner(){
                        @Override
                        public void onclick(boolean selectOperator, String billValue) {
                            // The bill value picked in the dialog replaces the policy amount; the
                            // selectOperator flag is ignored.
                            editPolicyAmount.setText(billValue);
                        }
                    });
                    utility.dialog_bill_fetchDetail(respObj, InsuranceActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The message shown is the request tag itself, such as "getPromoCode", not the Volley
        // error text.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG);
        snackbar.show();
        Log.e("Volley Error", tag);
    }

    /**
     * Sets up the picker with today's date and routes DOB field clicks to this activity's onClick.
     */
    public void setDateTimeField() {
        editDOB.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        if (view == editDOB) {
            // The year range is applied just before each show, on the same picker instance.
            datePickerDialog.setYearRange(1900, 2028);
            datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so it is increased by 1. For example, 5 March 1990 arrives as
        // (1990, 2, 5) and becomes "5-3-1990", without zero padding.
        String date = dayOfMonth + "-" + (++monthOfYear) + "-" + year;
        if (view == datePickerDialog) {
            editDOB.setText(date);
        }

    }

    private void setBillFetch() {
        btnBillFetch = (LinearLayout) findViewById(R.id.tariffplan);
        btn_billFetch = (Button) findViewById(R.id.browse_fetchBill);

        // The bill-fetch row is shown only when the global flag is set; the click handlers are
        // attached either way.
        if (AppController.billFetchRequests) {
            btnBillFetch.setVisibility(View.VISIBLE);
        } else {
            btnBillFetch.setVisibility(View.GONE);
        }

        btn_billFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetch();
            }
        });

        // Both the row and its button start the same fetch.
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetch();
            }
        });
    }

    /**
     * Copies the form into the same snapshot fields as the proceed button, but needs only an
     * operator and a policy number.
     */
    private void callBillFetch() {
        policyNo = editPolicyNo.getText().toString().trim();
        policyAmount = editPolicyAmount.getText().toString().trim();
        dob = editDOB.getText().toString().trim();
        cusName = editConsumerName.getText().toString().trim();
        cusMobile = editConsumerMobile.getText().toString().trim();
        final int selected_insuranceOperator = insuranceOperator.getSelectedIndex();
        if (selected_insuranceOperator != 0) {
            if (validatePolicyNo()) {
                HashMap<String, String> param = new HashMap<String, String>();
                // Bill fetch identifies the insurer by operator code, while payment requests use
                // the numeric operator ID.
                operatorCode = operatorList.get(selected_insuranceOperator - 1).getOperatorCode();
                // These parameters are posted directly as form fields to a separate URL, not
                // wrapped in a "Request" JSON string; the member id and pin come from string
                // resources.
                param.put("memberid", getString(R.string.billFetchMemberId));
                param.put("pin", getString(R.string.billFetchPin));
                param.put("number", policyNo);
                param.put("operator", operatorCode);
                param.put("amount", "10");
                param.put("account", "");
                param.put("format", "json");
                // The date of birth, possibly still empty, goes as "othervalue"; the amount is a
                // fixed "10" instead of the form value.
                param.put("othervalue", dob);
                hud.show();
                execute(Request.Method.POST, AppController.billFetchUrl, param, "billFetchReq");
            }
        }
        else{
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Used by the bill-fetch path and applies the same non-empty check and error text as
     * validatePolicyNO.
     */
    private boolean validatePolicyNo() {
        if (!TextUtils.isEmpty(policyNo)) {
            return true;
        }
        editPolicyNo.setError("Enter Valid Policy Number");
        return false;
    }

}
