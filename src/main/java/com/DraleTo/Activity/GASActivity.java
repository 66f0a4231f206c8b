/*
 * Collects a gas bill payment from the user and sends each request to the server through the base
 * activity's execute call, which routes replies back to onResponseHandler by a string tag.
 * onCreate binds the views and the stored user details, fills the form from intent extras, and
 * requests the operator list; the reply fills the spinner and preselects the operator passed in.
 * Proceed validates the form, then a dialog chooses a wallet request or a payment-gateway request,
 * both built by getParamsValues from fields last read from the form. Promo-code checks and bill
 * fetches follow the same request and reply path, and a successful promo check stores the code
 * that later requests carry.
 */
package com.DraleTo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GASActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Trimmed snapshot of the form fields, refreshed by the proceed click and by callBillFetch;
     * getParamsValues reads these fields, not the views, so they must be refreshed before it runs.
     */
    private String billNo, billAmount, caNo, cusName, cusMobile;
    /**
     * Spinner display names. Index 0 is always the "Select Operator" placeholder, so spinner
     * position p maps to operatorList index p - 1.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Form body for the next execute call. It is replaced with a new map before each request
     * rather than cleared.
     */
    private HashMap<String, String> params;
    /**
     * Of these, only promo has an initial value. It stays empty, and is sent as an empty
     * PromoCode, until a getPromoCode reply reports success.
     */
    private String requestURL, customerName, mobile,UserID, Password, email, ipAddress, imeiNo, operatorCode, operatorName, uniqueID, rechargeNumber, rechargeAmt, promo = "";
    private TextInputEditText editCANo, editBillAmount, editBillNo, editConsumerName, editConsumerMobile, editPromo;
    private LinearLayout surchargeLayout;
    LinearLayout btnBillFetch;
    private Button btn_proceed, btn_promoApply, btn_billFetch;
    /**
     * Operator models kept parallel to operatorlist: each success entry in the operators reply is
     * added to both lists in the same step, so their indexes stay aligned apart from the
     * placeholder offset.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<OperatorList>();
    private MaterialSpinner gasOperator;
    private TextView surchargeCommission;
    private Toolbar toolbar;
    private PrefManager prefManager;
    private AVLoadingIndicatorView pdialog;
    /**
     * operId comes from the "operator" extra and is 0 when that extra is absent; it only drives
     * preselection. operatorId is set from the spinner when proceed is clicked.
     */
    private int operatorId, operId;
    /**
     * gasParams is rebuilt from scratch by getParamsValues for every payment attempt, so values
     * left from an earlier attempt never carry over.
     */
    private JSONObject operatorParameter, gasParams;
    /**
     * Kept as a field so the getPromoCode reply handler can read back the exact code that was
     * checked.
     */
    private JSONObject promoParams;
    /**
     * Modal spinner shown for user-started requests. The operator load uses the inline pdialog
     * indicator instead, and both response handlers hide both indicators.
     */
    private KProgressHUD hud;
    private ImageView img;
    private LinearLayout infoLayout, morLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gas_layout);
        // Must run before the extras are applied, because the extras write into edit fields that
        // bindViews looks up.
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("number")) {
                rechargeNumber = extras.getString("number");
                editCANo.setText(rechargeNumber);
                // Puts the cursor after the prefilled text.
                editCANo.setSelection(rechargeNumber.length());
            }
            if (extras.containsKey("operator")) {
                // The extra arrives as a string and is parsed into the numeric operator ID that
                // the getOperators reply is matched against.
                operId = Integer.parseInt(extras.getString("operator"));
            }
            if (extras.containsKey("amount")) {
                rechargeAmt = extras.getString("amount");
                editBillAmount.setText(rechargeAmt);
                editBillAmount.setSelection(rechargeAmt.length());
            }
        }

        // Sets up the bill-fetch controls before any request goes out.
        setBillFetch();

        gasOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position 0 is the placeholder and has no operator behind it.
                if (position != 0) {
                    int index = position - 1;
                    String operatorDesc = operatorList.get(index).getOperatorDesc();

                    // The description is split on colons, and only the part before the first colon
                    // is tested. For example, "Surcharge : 1%" gives "Surcharge " (with its
                    // trailing space), which matches, so the full text is shown. "Commission: 2"
                    // gives "Commission", which hides the row.
                    String[] out = operatorDesc.split(":");
                    Log.d("Surcharge", out[0]);
                    if (out[0].equals("Surcharge ")) {
                        surchargeLayout.setVisibility(View.VISIBLE);
                        surchargeCommission.setText(operatorDesc);
                    } else {
                        surchargeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billNo = editBillNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                caNo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                int dthIndex = gasOperator.getSelectedIndex();
                // A selected index of 0 means no operator has been chosen.
                if (dthIndex != 0) {
                    // The validators short-circuit in this order, so only the first failing field
                    // gets an error mark.
                    if (validateCANO() && validateBillNo() && validateAmount()) {
                        int gasPosition = gasOperator.getSelectedIndex() - 1;
                        operatorId = operatorList.get(gasPosition).getOperatorID();
                        operatorName = operatorList.get(gasPosition).getOperatorName();
                        // A fresh UUID is made on each proceed click. Only the wallet branch sends
                        // it, as GUID.
                        uniqueID = UUID.randomUUID().toString();

                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(GASActivity.this);
                        View mView = getLayoutInflater().inflate(R.layout.dialog_box_layout, null);
                        mBuilder.setView(mView);

                        TextView walletAmount = (TextView) mView.findViewById(R.id.walletAmount);
                        // Shows the cached balance that the wallet branch checks against.
                        walletAmount.setText("(Your balance Rs. "+AppController.walletAmount+")");
                        final RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);

                        mBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // With no radio button checked, the ID is -1, which matches
                                // neither case, so Done sends nothing.
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                switch (selectedId) {
                                    case R.id.radioCreditBalance:
                                        // validateAmount has already required a numeric pattern,
                                        // so parseDouble gets digits with an optional dot. For
                                        // example, "150" against a balance of 100.0 shows the
                                        // toast and sends no request.
                                        if (Double.parseDouble(billAmount) > AppController.walletAmount) {
                                            Toast.makeText(GASActivity.this, "Recharge Amount " + billAmount
                                                    + " is greater than account balance amount " + AppController.walletAmount, Toast.LENGTH_LONG).show();
                                        } else {
                                            try {
                                                getParamsValues();
                                                // The wallet and gateway requests share the fields
                                                // from getParamsValues. They differ only in
                                                // MethodName and in GUID versus PGName.
                                                gasParams.put("MethodName", "RechargeRequest");
                                                gasParams.put("GUID", uniqueID);

                                                params = new HashMap<>();
                                                // The server takes the whole JSON text as one form
                                                // field named "Request".
                                                params.put("Request", gasParams.toString());
                                                // The request carries the password, so only the method name is logged
                                                Log.d("String Request", gasParams.optString("MethodName"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            hud.show();
                                            // The "rechargeReq" tag routes the reply to the wallet
                                            // branch of onResponseHandler.
                                            execute(Request.Method.POST, requestURL, params, "rechargeReq");
                                        }
                                        break;
                                    case R.id.radioMakePayment:
                                        try {
                                            getParamsValues();
                                            gasParams.put("MethodName", "RechargeRequestViaPG");
                                            // The gateway name comes from the app-wide setting in
                                            // AppController.
                                            gasParams.put("PGName", AppController.pg_name);

                                            params = new HashMap<>();
                                            params.put("Request", gasParams.toString());
                                            // The request carries the password, so only the method name is logged
                                            Log.d("String Request", gasParams.optString("MethodName"));
                                            hud.show();
                                            // The reply to this tag returns a transaction ID and
                                            // net amount, which the handler passes on to the
                                            // payment-gateway screen.
                                            execute(Request.Method.POST, requestURL, params, "rechargeReqPG");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        });

                        AlertDialog mDialog = mBuilder.create();
                        mDialog.show();

                    }
                } else {
                    editCANo.setError("Enter Consumer Account (CA) Number");
                }
            }
        });


        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is sent even when empty, and the server reply decides whether it is
                // valid.
                String promoCode = editPromo.getText().toString().trim();

                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promoCode);

                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                // promo is not set here. It is set only when the reply reports success, from
                // promoParams.
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });


        img = (ImageView)findViewById(R.id.arrow_layout);
        infoLayout = (LinearLayout)findViewById(R.id.info_layout);
        morLayout = (LinearLayout)findViewById(R.id.mor_option);
        morLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow icon tracks the panel state: up while the info panel is shown, down
                // while it is hidden.
                if(infoLayout.getVisibility() == View.GONE){
                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                }
                else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });

        ////    Calling Operator API
        try {
            // Loads the operator list that the spinner, the surcharge check and all later requests
            // index into.
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 8);
            operatorParameter.put("MethodName", "GetOperators");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the inline indicator rather than the HUD for this request. onResponseHandler and
        // onErrorHandler both hide it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperators");

    }

    /**
     * Builds a new gasParams from the snapshot fields. The CA number is sent as both Number and
     * CANumber, the bill group number as Account, Circle is fixed to "1", and the coupon and date
     * fields are blank or zero. Callers add MethodName and the branch-specific key afterwards. A
     * JSONException is only printed, so the object can be left partly filled.
     */
    private void getParamsValues() {
        gasParams = new JSONObject();
        try {
            gasParams.put("UserID", UserID);
            gasParams.put("Password", Password);
            gasParams.put("Number", caNo);
            gasParams.put("Amount", billAmount);
            gasParams.put("Operator", operatorId);
            gasParams.put("Circle", "1");
            gasParams.put("CANumber", caNo);
            gasParams.put("Cycle", "");
            gasParams.put("DueDate", "");
            gasParams.put("Account", billNo);
            gasParams.put("IPAddress", ipAddress);
            gasParams.put("IMEINumber", imeiNo);
            gasParams.put("CustomerName", cusName);
            gasParams.put("CustomerMobile", cusMobile);
            gasParams.put("CoupanCodeStr", "");
            gasParams.put("CoupanAmount", "0");
            // The code stored by the last successful promo check, or empty.
            gasParams.put("PromoCode", ""+promo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static final String DATEPICKER_TAG = "datepicker";

    private boolean validateAmount() {
        // Accepts digits with an optional dot and more digits, or a dot followed by digits. "150",
        // "150.", "150.50" and ".5" pass; "", "1.2.3" and "-5" fail and all get the same error
        // text.
        if (billAmount.matches("\\d+\\.?\\d*|\\.\\d+")) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
    }

    private boolean validateCANO() {
        // TextUtils.isEmpty is true for null or zero length. The field was trimmed, so input of
        // only spaces also fails.
        if (!TextUtils.isEmpty(caNo)) {
            return true;
        } else {
            editCANo.setError("Enter Consumer Account (CA) Number");
            return false;
        }
    }

    private boolean validateBillNo() {
        // Required for proceed only; callBillFetch sends the bill number without checking it.
        if (!TextUtils.isEmpty(billNo)) {
            return true;
        } else {
            editBillNo.setError("Enter Bill Group Number");
            return false;
        }
    }

    /**
     * Looks up every view, sets the toolbar so its navigation icon closes the screen, and loads
     * the stored user details that each server request includes.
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
                .setLabel("Please wait")
                .setMaxProgress(100);
        // The style is indeterminate, so this progress value does not drive a visible bar.
        hud.setProgress(90);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        editCANo = (TextInputEditText) findViewById(R.id.input_consumer_number);
        editBillAmount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        editBillNo = (TextInputEditText) findViewById(R.id.input_bill_no);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        gasOperator = (MaterialSpinner) findViewById(R.id.gas_provider);
        btn_proceed = (Button) findViewById(R.id.btn_gas);
        btn_promoApply = (Button)findViewById(R.id.promo_check);

        prefManager = new PrefManager(getApplicationContext());

        // Base address for the operator, promo and payment requests. Bill fetch posts to
        // AppController.billFetchUrl instead.
        requestURL = AppController.domainName;
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
        customerName = userDetails.get("firstName");
        mobile = userDetails.get("mobile");
        email = userDetails.get("email");
        ipAddress = userDetails.get("ipAddress");
        imeiNo = userDetails.get("imeiNo");

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume so connectivity callbacks reach the instance now in
        // front.
        AppController.getInstance().setConnectivityListener(this);
        // The listener only fires on changes, so an offline state at resume is reported here
        // straight away.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Decides from ConnectivityReceiver.isConnected() at call time rather than from the
        // argument. It shows the snackbar only when that reports no connection.
        if (!ConnectivityReceiver.isConnected()) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Now ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        // Both indicators are hidden first, whichever one the request started, and only then is
        // the reply dispatched by tag.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.d("Response String", response);
        switch (requestTag) {
            case "getOperators":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The placeholder is added before the operators, which creates the offset of
                    // one between spinner positions and operatorList indexes.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < jsonArray.length(); i += 1) {
                        JSONObject operators = jsonArray.getJSONObject(i);
                        // Status "0" marks a usable operator. Any other entry adds nothing to
                        // either list and shows its error description instead.
                        if(operators.getString("Status").equals("0")){
                            OperatorList list = new OperatorList();
                            list.setOperatorID(operators.getInt("OperatorID"));
                            list.setOeratorCode(operators.getString("OperatorCode"));
                            list.setOperatorName(operators.getString("OperatorName"));
                            list.setOperatorDesc(operators.getString("Description"));
                            operatorList.add(list);
                            operatorlist.add(operators.getString("OperatorName"));
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar), operators.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so the spinner gets whatever entries were
                // parsed before the failure.
                gasOperator.setItems(operatorlist);

                // Preselects the operator from the intent. For example, operId 12 found at
                // operatorList index 2 selects spinner index 3. If no ID matches, as with the
                // default 0, the spinner stays on the placeholder.
                for (int i = 0; i < operatorList.size(); i++) {
                    if (operId==operatorList.get(i).getOperatorID()){
                        gasOperator.setSelectedIndex(i + 1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }

                break;
            case "getPromoCode":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i += 1) {
                        JSONObject promoRes = jsonArray.getJSONObject(i);
                        if(promoRes.getString("Status").equals("0")){
                            // Taken from the request object, not the reply, so the stored code is
                            // exactly the text that was checked.
                            promo = promoParams.getString("PromoCode");
                            Snackbar.make(findViewById(R.id.toolbar), promoRes.getString("Description"), Snackbar.LENGTH_LONG).show();
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar), promoRes.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "rechargeReq":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i += 1) {
                        JSONObject rechargeRes = jsonArray.getJSONObject(i);
                        // On success, the description is shown and the screen closes; on failure,
                        // the form stays open with the error.
                        if(rechargeRes.getString("Status").equals("0")){
                            Toast.makeText(GASActivity.this,rechargeRes.getString("Description"),Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar), rechargeRes.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "rechargeReqPG":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i += 1) {
                        JSONObject rechargeRes = jsonArray.getJSONObject(i);
                        if(rechargeRes.getString("Status").equals("0")){
                            // The server's NetAmount, not the typed amount, becomes the gateway
                            // amount. This local rechargeAmt hides the field of the same name.
                            String rechargeAmt = rechargeRes.getString("NetAmount");
                            String transId = rechargeRes.getString("TransactionID");

                            // The key set handed to the payment-gateway activity. The mobile
                            // number, email and name are the logged-in user's stored details, not
                            // the consumer fields from the form.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("optr", operatorName);
                            map.put("circle", "");
                            map.put("amount", rechargeAmt);
                            map.put("mobileno", mobile);
                            map.put("type", "Recharge");
                            map.put("transId", transId);
                            map.put("userid", UserID);
                            map.put("Email", email);
                            map.put("name", customerName);
                            map.put("profile_code", "10");

                            Intent intent = new Intent(this, PayUMoneySDKActivity.class);
                            // HashMap is Serializable, so the whole map travels as one intent
                            // extra.
                            intent.putExtra("map", map);
                            startActivity(intent);
                            // Closing here means Back from the gateway screen does not return to
                            // this form.
                            finish();

                        }
                        else {
                            Snackbar.make(findViewById(R.id.toolbar), rechargeRes.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "billFetchReq":
                try {
                    // Unlike the other replies, bill fetch returns a single JSON object. It is
                    // shown in a Utility dialog whose callback writes the chosen amount into the
                    // amount field, which proceed reads on its next click.
                    JSONObject obj = new JSONObject(response);
                    Utility utility = new Utility(this);
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean val, String amount) {
                            editBillAmount.setText(amount);
                        }
                    });
                    utility.dialog_bill_fetchDetail(obj, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        // Hides both indicators, whichever one the failed request started.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The message is the request tag itself, such as "getOperators". The VolleyError is not
        // inspected.
        Snackbar.make(findViewById(R.id.toolbar), requestTag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", requestTag);

    }
    private void setBillFetch() {
        btnBillFetch = (LinearLayout) findViewById(R.id.linearBillFetch);
        btn_billFetch = (Button) findViewById(R.id.browse_fetchBill);

        // The app-wide billFetchRequests flag decides whether bill fetch is offered on this
        // screen.
        if (AppController.billFetchRequests) {
            btnBillFetch.setVisibility(View.VISIBLE);
        } else {
            btnBillFetch.setVisibility(View.GONE);
        }

        // The inner button and its container both trigger the same fetch, so a tap on either one
        // works.
        btn_billFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetch();
            }
        });

        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetch();
            }
        });
    }


    /**
     * Refreshes the same snapshot fields as proceed, then asks the bill-fetch service for the due
     * bill. It requires an operator and a CA number but not a bill number. It sends the operator
     * code rather than the ID, takes its credentials from string resources, and fixes amount at
     * "10".
     */
    private void callBillFetch() {
        billNo = editBillNo.getText().toString().trim();
        billAmount = editBillAmount.getText().toString().trim();
        caNo = editCANo.getText().toString().trim();
        cusName = editConsumerName.getText().toString().trim();
        cusMobile = editConsumerMobile.getText().toString().trim();
        int dthIndex = gasOperator.getSelectedIndex();
        // Index 0 is the placeholder, so a fetch needs a real operator chosen first.
        if (dthIndex != 0) {
            if (caNo.length() > 0) {
                int electIndex = gasOperator.getSelectedIndex() - 1;
                operatorCode = operatorList.get(electIndex).getOperatorCode();
                // This local map hides the params field, so the shared request map is left
                // untouched by a fetch.
                HashMap<String, String> params = new HashMap<>();
                params.put("memberid", getString(R.string.billFetchMemberId));
                params.put("pin", getString(R.string.billFetchPin));
                params.put("number", caNo);
                params.put("operator", operatorCode);
                params.put("amount", "10");
                params.put("account", billNo);
                params.put("format", "json");
                params.put("othervalue", "");
                hud.show();
                // Posts to the separate bill-fetch URL, and the "billFetchReq" tag sends the reply
                // to the dialog branch.
                execute(Request.Method.POST, AppController.billFetchUrl, params, "billFetchReq");
            } else {
                editCANo.setError("Enter Consumer Account (CA) Number");
            }
        } else {
            Snackbar.make(findViewById(R.id.toolbar),"Select Gas Operator", Snackbar.LENGTH_LONG).show();
        }
    }
}
