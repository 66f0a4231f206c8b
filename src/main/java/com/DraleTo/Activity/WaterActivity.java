/*
 * Lets the user pay a water bill to a chosen operator. onCreate binds the views, loads the stored
 * user details and posts a GetOperators request. Every server reply arrives in onResponseHandler
 * under a request-type tag: it fills the operator spinner, shows fetched bill details, or handles
 * a recharge result. Proceed validates the inputs, builds one JSON request body and opens a dialog
 * where the user picks wallet balance or payment gateway; each choice sends a different
 * MethodName. A "Select Operator" placeholder at spinner position 0 keeps the spinner index
 * aligned with the operator list.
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
import android.widget.EditText;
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
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Filled by bindViews from the stored user details. onCreate and both click handlers read
     * these fields, so bindViews must run before any of them.
     */
    String UserID, Password, ipAddress, imeiNo,customerName, mobile;
    /**
     * Re-read from the input fields on every Proceed or bill-fetch click, so the dialog callback
     * later sees the latest text.
     */
    String  billAmount, CANo, cusEmail, cusMobile;
    EditText editCANo, editEmail, editBillAmount;
    MaterialSpinner waterProvider;
    Button btnProceed, btn_billFet;
    TextView surchargeCommission;
    LinearLayout btnBillFetch, surchargeLayout;
    KProgressHUD hud;
    EditText editMobile;

    int operatorId;
    String uniqueID, operatorCode;
    /**
     * Built on Proceed and reused by the dialog, which adds MethodName (plus GUID or PGName)
     * before serialising it.
     */
    private JSONObject waterParams;

    /**
     * Spinner labels. Index 0 is the placeholder, and index n holds the name of operatorList entry
     * n-1.
     */
    public ArrayList<String> operatorlist = new ArrayList<String>();
    /**
     * Operator records in server order, added in step with operatorlist. Spinner position p
     * therefore maps to operatorList.get(p - 1).
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<OperatorList>();

    /**
     * Set to AppController.domainName in bindViews. Both recharge requests post here.
     */
    String requestURL;
    /**
     * Replaced with a fresh map for each recharge request, so keys from an earlier request don't
     * carry over.
     */
    HashMap<String, String> params = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        // Must come first, because it sets hud and the UserID and Password that the request below
        // sends.
        bindViews();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserID",UserID);
            jsonObject.put("Password",Password);
            // Service type 12 selects which operators the server returns. The reply is parsed
            // under the "getOperators" tag.
            jsonObject.put("ServiceTypeID",12);
            jsonObject.put("MethodName","GetOperators");
            HashMap<String, String> params = new HashMap<>();
            params.put("Request",jsonObject.toString());
            // The progress HUD stays up until onResponseHandler or onErrorHandler dismisses it.
            hud.show();
            execute(Request.Method.POST, AppController.domainName, params,"getOperators");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billAmount = editBillAmount.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusEmail = editEmail.getText().toString().trim();
                cusMobile = editMobile.getText().toString().trim();

                // Position 0 is the "Select Operator" placeholder, so only a positive position
                // refers to a real operator.
                int pos = waterProvider.getSelectedIndex();
                if (pos != 0) {
                    if (validateCANo()) {
                        if (validateAmount()) {
                            // Shifts by one to skip the placeholder. For example, spinner position
                            // 3 reads operatorList index 2.
                            operatorId = operatorList.get(pos - 1).getOperatorID();
                            operatorCode = operatorList.get(pos - 1).getOperatorCode();
                            // A new GUID is made on each Proceed click. Only the wallet path sends
                            // it.
                            uniqueID = UUID.randomUUID().toString();

                            try {
                                waterParams = new JSONObject();
                                waterParams.put("UserID",UserID);
                                waterParams.put("Password",Password);
                                waterParams.put("Number",CANo);
                                waterParams.put("Amount",billAmount);
                                waterParams.put("Operator",operatorId);
                                waterParams.put("Circle","1");
                                waterParams.put("CANumber","");
                                // Email and mobile go under the Cycle and Account keys. The bill
                                // fetch sends the same values as othervalue and account.
                                waterParams.put("Cycle",cusEmail);
                                waterParams.put("DueDate","");
                                waterParams.put("Account",cusMobile);
                                waterParams.put("IPAddress",ipAddress);
                                waterParams.put("IMEINumber",imeiNo);
                                waterParams.put("CustomerName",customerName);
                                waterParams.put("CustomerMobile",mobile);
                                waterParams.put("CoupanCodeStr","");
                                waterParams.put("CoupanAmount","0");
                                waterParams.put("PromoCode","");

                                final AlertDialog.Builder builder = new AlertDialog.Builder(WaterActivity.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.dialog_box_layout, null);
                                builder.setView(dialogView);

                                TextView walletBalance = dialogView.findViewById(R.id.walletAmount);
                                // Shows the cached wallet balance so the user can see it before
                                // choosing a payment path.
                                walletBalance.setText(String.format("(Your balance Rs. %s)",
                                        AppController.walletAmount));

                                final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);

                                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If no radio button is checked, neither case matches and
                                        // the dialog closes without sending a request.
                                        switch (radioGroup.getCheckedRadioButtonId()) {
                                            case R.id.radioCreditBalance:
                                                // The wallet path refuses amounts above the cached
                                                // balance. With bill 500 and balance 300.0 it shows
                                                // a toast and sends nothing. billAmount has already
                                                // passed validateAmount, so parseDouble only gets
                                                // digits with at most one dot.
                                                if (Double.parseDouble(billAmount) > AppController.walletAmount) {
                                                    Toast.makeText(WaterActivity.this, "Recharge Amount " + billAmount + " is greater than account balance amount " + String.valueOf(AppController.walletAmount), Toast.LENGTH_LONG).show();
                                                } else {
                                                    try {
                                                        // Putting into the shared waterParams overwrites any
                                                        // earlier MethodName, so the request carries the
                                                        // current choice.
                                                        waterParams.put("MethodName","RechargeRequest");
                                                        waterParams.put("GUID",uniqueID);
                                                        params = new HashMap<String, String>();
                                                        params.put("Request",waterParams.toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    hud.show();
                                                    execute(Request.Method.POST, requestURL,params,"rechargeReq");
                                                }
                                                break;

                                            case R.id.radioMakePayment:
                                                try {
                                                    // The gateway path sends PGName instead of a GUID.
                                                    // Its reply, tagged "rechargeReqPG", hands the
                                                    // amount to the payment screen.
                                                    waterParams.put("MethodName","RechargeRequestViaPG");
                                                    waterParams.put("PGName",AppController.pg_name);
                                                    params = new HashMap<String, String>();
                                                    params.put("Request",waterParams.toString());

                                                    hud.show();
                                                    execute(Request.Method.POST, requestURL,params,"rechargeReqPG");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                    }
                                });


                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Water Operator", Snackbar.LENGTH_LONG).show();
                }
            }
        });
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               callBillFetch();
            }
        });
        btn_billFet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBillFetch();
            }
        });
    }


    /**
     * Asks the bill-fetch service about the entered CA number and operator code without needing an
     * amount. Like Proceed, it needs a selected operator and a non-empty CA number. The
     * "billFetchReq" branch shows the reply and can write the fetched amount back into the amount
     * field.
     */
    private void callBillFetch(){
        billAmount = editBillAmount.getText().toString().trim();
        CANo = editCANo.getText().toString().trim();
        cusEmail = editEmail.getText().toString().trim();
        cusMobile = editMobile.getText().toString().trim();

        int pos = waterProvider.getSelectedIndex();
        if (pos != 0) {
            if (validateCANo()) {
                operatorCode = operatorList.get(pos - 1).getOperatorCode();
                HashMap<String, String> params = new HashMap<>();
                // The member id and pin come from string resources, not from the logged-in user's
                // details.
                params.put("memberid",getString(R.string.billFetchMemberId));
                params.put("pin",getString(R.string.billFetchPin));
                params.put("number",CANo);
                params.put("operator",operatorCode);
                // A fixed amount of "10" is sent, whatever the amount field holds.
                params.put("amount","10");
                params.put("account",cusMobile);
                params.put("format","json");
                params.put("othervalue",cusEmail);
                hud.show();
                execute(Request.Method.POST, AppController.billFetchUrl, params,"billFetchReq");
            }
        } else {
            Snackbar.make(findViewById(R.id.toolbar), "Select Water Operator", Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Accepts digits with at most one dot, or a leading dot. "120", "120.", "120.50" and ".5"
     * pass; "", "-5", "1.2.3" and "12a" fail and put an error on the field.
     */
    private boolean validateAmount() {
        if (billAmount.matches("\\d+\\.?\\d*|\\.\\d+")) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
    }

    /**
     * Only emptiness is checked, so any non-blank text is taken as a CA number.
     */
    private boolean validateCANo() {
        if (!TextUtils.isEmpty(CANo)) {
            return true;
        } else {
            editCANo.setError("Enter Consumer Account (CA) Number");
            return false;
        }
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WaterActivity.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // One HUD serves the whole activity. It is shown before each request and dismissed in the
        // response or error handler.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        requestURL = AppController.domainName;

        waterProvider = findViewById(R.id.water_provider);
        editCANo = findViewById(R.id.input_consumer_number);
        editBillAmount = findViewById(R.id.input_bill_amount);
        editEmail = findViewById(R.id.input_email_add);
        editMobile = findViewById(R.id.input_mobile_no);

        surchargeCommission = findViewById(R.id.surcharge_commision);
        surchargeLayout = findViewById(R.id.surcharge_layout);

        btnProceed = findViewById(R.id.waterrecharge);
        btnBillFetch = findViewById(R.id.bill_fetch);

        // Loads the logged-in user's stored details. These are sent with every operator and
        // recharge request.
        PrefManager prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        // Bound separately from btnBillFetch; both call callBillFetch.
        btn_billFet = findViewById(R.id.browse_fetchBill);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this activity the connectivity listener while it is
        // visible. The check below reports only the offline case, because
        // onNetworkConnectionChanged does nothing when connected.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected())
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response,String requestType) {
        // Dismissed before parsing, so the HUD closes even when parsing throws.
        hud.dismiss();
        Log.e("Response String", response);
        switch (requestType) {
            case "getOperators":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The placeholder is added only after the reply parses as an array. If parsing
                    // fails on the first call, the list stays empty and the spinner is left unset
                    // below.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Status "0" marks a usable operator. Other entries show their error
                        // description and are left out of both lists, which keeps the two lists
                        // aligned.
                        if (jsonObject.getString("Status").equals("0")) {
                            OperatorList operator = new OperatorList();
                            operator.setOperatorID(jsonObject.getInt("OperatorID"));
                            operator.setOeratorCode(jsonObject.getString("OperatorCode"));
                            operator.setOperatorName(jsonObject.getString("OperatorName"));
                            operator.setOperatorDesc(jsonObject.getString("Description"));
                            operatorList.add(operator);

                            operatorlist.add(jsonObject.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!operatorlist.isEmpty()) {
                    waterProvider.setItems(operatorlist);
                }
                break;
            case "rechargeReq":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries are handled in turn. A success shows a toast and closes the
                        // activity; a failure shows its error description.
                        if (jsonObject.getString("Status").equals("0")) {
                            Toast.makeText(this, jsonObject.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "rechargeReqPG":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.getString("Status").equals("0")) {

                            // The gateway is charged the NetAmount from the server reply, not the
                            // typed bill amount.
                            String netAmount = object.getString("NetAmount");
                            String transId = object.getString("TransactionID");
                            HashMap<String,String> map = new HashMap<>();
                            map.put("optr","");
                            map.put("circle","");
                            map.put("amount",netAmount);
                            map.put("mobileno",mobile);
                            map.put("type","Recharge");
                            map.put("transId",transId);
                            map.put("userid",UserID);
                            map.put("Email",cusEmail);
                            map.put("name",customerName);
                            map.put("profile_code","10");

                            // The map is passed as a serializable extra. finish then removes this
                            // form from the back stack.
                            Intent intent = new Intent(WaterActivity.this, PayUMoneySDKActivity.class);
                            intent.putExtra("map", map);
                            startActivity(intent);
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), object.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "billFetchReq":
                try {
                    // The bill-fetch reply is parsed as a single object, unlike the array replies
                    // above.
                    JSONObject json = new JSONObject(response);

                    Utility utility = new Utility(WaterActivity.this);
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean  flag, String amt) {
                            // The amount picked in the bill dialog fills the amount field, which
                            // Proceed later validates and sends.
                            editBillAmount.setText(amt);
                        }
                    });
                    utility.dialog_bill_fetchDetail(json,WaterActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error,String requestType) {
        hud.dismiss();
        Log.e("Volley Error", error.toString());
    }
}
