/*
 * Lets a user pay an electricity bill for a chosen operator and consumer account number, either
 * from the app wallet balance or through a payment gateway. On creation it loads the logged-in
 * user's stored details, fills fields from the launching intent and posts a GetOperators request.
 * Each server call goes through the inherited execute method with a string tag, and
 * onResponseHandler branches on that same tag. Those branches fill the operator spinner, store a
 * checked promo code, close after a wallet payment, hand off to the payment screen, or show
 * fetched bill details. The spinner keeps a placeholder at index 0, so spinner index n maps to
 * operatorList entry n - 1 throughout. Form values are copied into fields on each proceed or
 * bill-fetch press, and getParamsValue later reads them to build the request body.
 */
package com.DraleTo.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.DraleTo.Utils.CustomEditText;
import com.DraleTo.Utils.DialoInterfaceClickListner;
import com.DraleTo.Utils.DrawableClickListener;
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

/**
 * Implements the connectivity listener so the shared receiver can report network changes to this
 * screen once onResume has registered it.
 */
public class ElectricityActivity extends BaseActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener  {

    public static final String DATEPICKER_TAG = "datepicker";
    private LinearLayout morLayout,infoLayout,btnBillFetch,surchargeLayout;
    private ImageView img;
    private TextView surchargeCommission;
    private Button btn_proceed,btn_promoApply,btn_billFetch;
    private TextInputEditText editCANo, editBillAmount,editCycleUnitNo,
            editPromo,editConsumerName,editConsumerMobile;
    private CustomEditText editProcessingCycle;
    private MaterialSpinner electricityOperator;
    /**
     * Body for the next JSON request; each request site replaces it with a new map holding one
     * "Request" entry whose value is a JSON string, while the bill fetch builds its own separate
     * map.
     */
    private HashMap<String, String> params;
    /**
     * Form values captured when proceed or bill fetch is pressed; promo starts empty and becomes a
     * code only after the server accepts it, so getParamsValue sends an empty promo unless one was
     * checked.
     */
    private String operatorName, CANo, billAmount, billUnitNo, processCycle, promo = "",
            requestURL, UserID, Password , customerName, mobile, email,cusName,cusMobile,
            ipAddress, imeiNo,uniqueID,rechargeNumber,rechargeAmt,operatorCode;
    /**
     * operatorId is the ID chosen at proceed time; operId comes from the launching intent and
     * stays 0 when no "operator" extra is given.
     */
    private int operatorId, operId;
    private JSONObject operatorParameter, promoParams,  electricityParams;

    /**
     * Spinner display names with "Select Operator" at index 0; it is one entry longer than
     * operatorList because both get an entry only for operators whose status is "0".
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Operator records in the same order as operatorlist minus its placeholder, so spinner index 3
     * is operatorList.get(2).
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<>();

    private PrefManager prefManager;
    private Toolbar toolbar;
    private AVLoadingIndicatorView pdialog;
    /**
     * Blocking spinner for user-triggered requests; the operator load uses pdialog instead, and
     * both are hidden in each response and error handler.
     */
    private KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_layout);

        // bindViews must run first: it assigns the views, request URL and user credentials that
        // the intent handling, setBillFetch and the operator request below all use.
        bindViews();
        btnCancel();

        // Optional extras from the caller prefill the form: "number" and "amount" go into their
        // fields with the cursor placed at the end, and "operator" is kept as an ID to preselect
        // once the operator list arrives.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            if(bundle.containsKey("number")){
                rechargeNumber = bundle.getString("number");
                editCANo.setText(rechargeNumber);
                editCANo.setSelection(rechargeNumber.length());
            }
            if(bundle.containsKey("operator")){
                // The operator extra is a string holding a number; it is parsed here and matched
                // later against OperatorID in the getOperators response.
                operId = Integer.parseInt(bundle.getString("operator"));

            }
            if(bundle.containsKey("amount")){
                rechargeAmt = bundle.getString("amount");
                editBillAmount.setText(rechargeAmt);
                editBillAmount.setSelection(rechargeAmt.length());
            }
        }


        // Tapping the right-hand drawable of the processing-cycle field opens the help popup;
        // other drawable positions do nothing.
        editProcessingCycle.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition drawablePosition) {
                switch (drawablePosition) {
                    case RIGHT:
                        initiatePopupWindow();

                        break;

                    default:
                        break;
                }
            }

        });

        setBillFetch();

        // Proceed re-reads every field, then checks in order that an operator is chosen, the CA
        // number is non-empty and the amount passes validateAmount; only when all three pass is
        // the payment-choice dialog shown, and each failure stops at its own message.
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billUnitNo = editCycleUnitNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                processCycle = editProcessingCycle.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                int position = electricityOperator.getSelectedIndex();

                if (position != 0) {

                    if(CANo.length()>0){
                        if (validateAmount()) {
                            // Spinner index minus one gives the operatorList entry, so a selected
                            // index of 2 reads operatorList.get(1).
                            operatorId = operatorList.get(position - 1).getOperatorID();
                            operatorName = operatorList.get(position - 1).getOperatorName();

                            // A new GUID is made on each proceed press, so each confirmation sends
                            // a different one; only the wallet branch puts it in the request.
                            uniqueID = UUID.randomUUID().toString();


                            // The dialog shows the current wallet balance and a radio group
                            // choosing between paying from the wallet and paying through the
                            // gateway.
                            AlertDialog.Builder builder= new AlertDialog.Builder(ElectricityActivity.this);

                            LayoutInflater inflater = getLayoutInflater();
                            View dialogLayout = inflater.inflate(R.layout.dialog_box_layout, null);
                            builder.setView(dialogLayout);

                            TextView wallamount = (TextView) dialogLayout.findViewById(R.id.walletAmount);
                            wallamount.setText("(Your balance Rs. "+AppController.walletAmount+")");

                            final RadioGroup radioGroup = (RadioGroup) dialogLayout.findViewById(R.id.radioGroup);
                            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If neither radio button is checked, the switch matches no
                                    // case and nothing is sent.
                                    int selectedId = radioGroup.getCheckedRadioButtonId();

                                    switch (selectedId) {
                                        case R.id.radioCreditBalance:

                                            // Only an amount strictly above the wallet balance is
                                            // refused. With a balance of 500, an amount of 500
                                            // goes through. billAmount was checked to be a number
                                            // before this parse.
                                            if(Double.parseDouble(billAmount)>AppController.walletAmount){

                                                Toast.makeText(ElectricityActivity.this, "Recharge Amount "+billAmount+" is greater than account balance amount "
                                                                +String.valueOf(AppController.walletAmount)+"",
                                                        Toast.LENGTH_LONG).show();
                                            }else {
                                                try {
                                                    // getParamsValue builds a fresh body, to which the
                                                    // method name and GUID are added before it is
                                                    // wrapped in the Request entry.
                                                    getParamsValue();
                                                    electricityParams.put("MethodName", "RechargeRequest");
                                                    electricityParams.put("GUID", uniqueID);

                                                    params = new HashMap<>();
                                                    params.put("Request", electricityParams.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                hud.show();
                                                execute(Request.Method.POST, requestURL, params, "rechargeReq");

                                            }

                                            break;
                                        case R.id.radioMakePayment:
                                            try {
                                                getParamsValue();
                                                // The gateway branch marks the request
                                                // RechargeRequestViaPG and names the gateway from
                                                // AppController.pg_name; it sends no GUID and does
                                                // not compare the amount with the wallet balance,
                                                // and its reply is handled by the rechargeReqPG
                                                // branch.
                                                electricityParams.put("MethodName", "RechargeRequestViaPG");
                                                electricityParams.put("PGName", AppController.pg_name);

                                                params = new HashMap<>();
                                                params.put("Request", electricityParams.toString());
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
                    }else {
                        editCANo.setError("Enter Consumer Account (CA) Number");
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG).show();

                }

            }
        });

        //getPromoCode
        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed code, even an empty one, is sent for checking and kept in promoParams
                // so the response handler can read back exactly which code was checked.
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
                execute(Request.Method.POST, requestURL, params, "getPromoCode");

            }
        });

        img = (ImageView) findViewById(R.id.arrow_layout);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        morLayout = (LinearLayout) findViewById(R.id.mor_option);

        // The more-options row toggles the extra info section and swaps the arrow icon to match
        // its new visibility.
        morLayout.setOnClickListener(new View.OnClickListener() {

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

        // Requests the operators for service type 7; the reply fills the spinner in the
        // getOperators branch, and the inline loader pdialog, not the HUD, marks this load.
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 7);
            operatorParameter.put("MethodName", "GetOperators");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperators");

    }

    /**
     * Builds a new electricityParams object from the captured field values, so keys such as
     * MethodName and GUID from an earlier press never carry over. billUnitNo goes to "Cycle" and
     * the processing-cycle text goes to "DueDate". Circle, CANumber, Account and the coupon keys
     * are sent as fixed values, and callers add MethodName and their branch keys afterwards.
     */
    private void getParamsValue() {

        electricityParams = new JSONObject();
        try {
            electricityParams.put("UserID", UserID);
            electricityParams.put("Password", Password);
            electricityParams.put("Number", CANo);
            electricityParams.put("Amount", billAmount);
            electricityParams.put("Operator", operatorId);
            electricityParams.put("Circle", "1");
            electricityParams.put("CANumber", "");
            electricityParams.put("Cycle", billUnitNo);
            electricityParams.put("DueDate", processCycle);
            electricityParams.put("Account", "");
            electricityParams.put("IPAddress", ipAddress);
            electricityParams.put("IMEINumber", imeiNo);
            electricityParams.put("CustomerName", cusName);
            electricityParams.put("CustomerMobile", cusMobile);
            electricityParams.put("CoupanCodeStr", "");
            electricityParams.put("CoupanAmount", "0");
            electricityParams.put("PromoCode",""+promo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup layout centred over the main layout as a focusable window; any touch on its
     * content dismisses it, and failures while inflating or showing are only printed.
     */
    private void initiatePopupWindow() {
        try {

            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup, null);
            final PopupWindow popupWindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v1, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * This rejects an empty or non-numeric amount. It does not check for zero.
     */
    private boolean validateAmount() {
        // Worked cases: "250", "99.5", "12." and ".75" match, while "", "1,000" and "-5" do not;
        // the later Double.parseDouble in the wallet branch relies on this match.
        if (billAmount.matches("\\d+\\.?\\d*|\\.\\d+")) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
    }

    private void btnCancel() {

        // The cancel button just closes the screen, as the toolbar's navigation icon does.
        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }


    /**
     * Wires the toolbar back arrow to finish, builds the HUD, finds the form views and loads the
     * stored user details; the credentials and device values read here are copied into every JSON
     * request body, so they must be loaded before onCreate sends its first request.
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

        // All JSON requests go to AppController.domainName; only the bill fetch uses a separate
        // URL.
        requestURL= AppController.domainName;
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait... ")
                .setMaxProgress(100);

        hud.setProgress(90);


        electricityOperator = (MaterialSpinner) findViewById(R.id.electricity_provider);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        editCANo = (TextInputEditText) findViewById(R.id.input_consumer_number);
        editBillAmount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        editProcessingCycle = (CustomEditText) findViewById(R.id.input_processing_cycle);
        editCycleUnitNo = (TextInputEditText) findViewById(R.id.input_unitno);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        btn_proceed = (Button) findViewById(R.id.electricityrecharge);
        btn_promoApply = (Button) findViewById(R.id.promo_check);

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        email = user.get("email");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");


        // btn_billFetch is assigned here because setBillFetch, called after bindViews, attaches a
        // listener to it.
        btn_billFetch = (Button) findViewById(R.id.browse_fetchBill);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen for connectivity changes on every resume, and reports at once if
        // the device is already offline; when online nothing is shown.
        AppController.getInstance().setConnectivityListener(this);
        if(!ConnectivityReceiver.isConnected()){
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a loss of connection is reported; regaining it shows nothing.
        if(!isConnected){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String TAG) {

        // Both loaders are hidden whatever the tag, because the operator load uses pdialog and the
        // other requests use the HUD.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);

        Log.d("Response String",response);

        switch(TAG){
            // Each array element is one operator; only elements with Status "0" are added, and
            // they go into both lists together so spinner and operatorList indices stay one apart,
            // while an element with another status shows its error text instead.
            case "getOperators":
                try {
                    JSONArray jarray = new JSONArray(response);
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        if (jobject.getString("Status").equals("0")) {
                            OperatorList str = new OperatorList();
                            str.setOperatorID(jobject.getInt("OperatorID"));
                            str.setOeratorCode(jobject.getString("OperatorCode"));
                            str.setOperatorName(jobject.getString("OperatorName"));
                            str.setOperatorDesc(jobject.getString("Description"));
                            operatorList.add(str);
                            operatorlist.add(jobject.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jobject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // setItems runs even if parsing failed part way, showing whatever operators were
                // read before the error.
                electricityOperator.setItems(operatorlist);
                // Preselects the operator passed in the intent: a match at operatorList index i
                // selects spinner index i + 1 and records its name for the gateway hand-off.
                for(int i=0;i<operatorList.size();i++){
                    if(operId==operatorList.get(i).getOperatorID()){
                        electricityOperator.setSelectedIndex(i+1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }

                // The listener is attached only after the list is filled and any preselection is
                // made, so the preselection itself does not run it.
                electricityOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                        if (position != 0) {

                            String operator_description = operatorList.get(position - 1)
                                    .getOperatorDesc();
                            // The text before the first colon decides the surcharge row: a
                            // description such as "Surcharge : 5 Rs" splits to "Surcharge " with
                            // its trailing space, which matches and shows the full description;
                            // anything else hides the row.
                            String[] split = operator_description.split(":");
                            Log.d("Surcharge", split[0]);

                            if (split[0].equals("Surcharge ")) {
                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(operator_description);

                            } else {

                                surchargeLayout.setVisibility(View.GONE);
                            }


                        }
                    }
                });
                break;
            case "getPromoCode":
                try {
                    JSONArray jarray = new JSONArray(response);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        if (jobject.getString("Status").equals("0")) {

                            // The promo stored is the code the server checked. It is sent with
                            // the next recharge request. It stays unchanged after a failed check.
                            promo = promoParams.getString("PromoCode");
                            Snackbar.make(findViewById(R.id.toolbar), jobject.getString("Description"), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jobject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

            // On Status "0" the wallet payment's description is shown and the screen closes;
            // otherwise the error text is shown and the form stays open.
            case "rechargeReq":
                try {
                    JSONArray jarray = new JSONArray(response);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        if (jobject.getString("Status").equals("0")) {

                            Toast.makeText(this,jobject.getString("Description"),Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jobject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "rechargeReqPG":
                try {
                    JSONArray jarray = new JSONArray(response);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobject = jarray.getJSONObject(i);
                        if (jobject.getString("Status").equals("0")) {


                            // On success the server's NetAmount, not the typed bill amount,
                            // becomes the gateway amount, together with its TransactionID.
                            String netAmount = jobject.getString("NetAmount");
                            String transId = jobject.getString("TransactionID");

                            // operatorName was set when proceed was pressed, and the mobile, email
                            // and name here are the logged-in user's stored values, not the
                            // consumer fields from the form.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("optr", operatorName);
                            map.put("circle", "");
                            map.put("amount", netAmount);
                            map.put("mobileno", mobile);
                            map.put("type", "Recharge");
                            map.put("transId", transId);
                            map.put("userid", UserID);
                            map.put("Email", email);
                            map.put("name", customerName);
                            map.put("profile_code", "10");


                            Intent generateIntent = new Intent(this, PayUMoneySDKActivity.class);
                            generateIntent.putExtra("map", map);
                            startActivity(generateIntent);
                            // This screen finishes once the payment activity is started, so
                            // leaving the payment screen does not return here.
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jobject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
          // The bill fetch reply is parsed as one JSON object rather than an array; Utility shows
          // its details in a dialog, and the callback writes the amount it passes back into the
          // bill amount field, ready for proceed.
          case "billFetchReq":
              try {
                  JSONObject jobject = new JSONObject(response);
                  Utility utility = new Utility(this);
                  utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                      @Override
                      public void onclick(boolean status, String amount) {
                          editBillAmount.setText(amount);
                      }
                  });

                  utility.dialog_bill_fetchDetail(jobject,this);
              } catch (JSONException e) {
                  e.printStackTrace();
              }

                break;
        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String TAG) {

        hud.dismiss();
        pdialog.setVisibility(View.GONE);

        // The snackbar shows the request tag, such as "rechargeReq", rather than the error's
        // content; the HUD and loader are hidden first so the screen can be used again.
        Snackbar.make(findViewById(R.id.toolbar), TAG, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", TAG);
    }

    /**
     * The bill fetch row is shown only when AppController.billFetchRequests is true; both the row
     * and the inner button start the same fetch.
     */
    private void setBillFetch() {
        btnBillFetch = (LinearLayout) findViewById(R.id.linearBillFetch);

        if(AppController.billFetchRequests){
            btnBillFetch.setVisibility(View.VISIBLE);
        }else {
            btnBillFetch.setVisibility(View.GONE);
        }
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBillFetchAPI();
            }
        });
        btn_billFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBillFetchAPI();
            }
        });
    }

    /**
     * Re-reads the form as proceed does and applies the same operator and CA number checks, but
     * not the amount check; the request is a plain map rather than a JSON Request entry, uses the
     * operator's code rather than its ID, and goes to AppController.billFetchUrl.
     */
    private void callBillFetchAPI() {
        billUnitNo = editCycleUnitNo.getText().toString().trim();
        billAmount = editBillAmount.getText().toString().trim();
        processCycle = editProcessingCycle.getText().toString().trim();
        CANo = editCANo.getText().toString().trim();
        cusName = editConsumerName.getText().toString().trim();
        cusMobile = editConsumerMobile.getText().toString().trim();
        int position = electricityOperator.getSelectedIndex();

        if (position != 0) {

            if(CANo.length()>0){

                operatorCode = operatorList.get(position - 1).getOperatorCode();
                HashMap<String, String> map = new HashMap<>();
                // Member ID and PIN come from string resources, not from the user's stored
                // credentials.
                map.put("memberid", getString(R.string.billFetchMemberId));
                map.put("pin", getString(R.string.billFetchPin));
                map.put("number",CANo);
                map.put("operator",operatorCode);
                // The amount sent here is a fixed value; the typed amount is not part of the
                // fetch.
                map.put("amount","10");
                map.put("account","");
                map.put("format","json");
                // othervalue prefers the processing-cycle text: with cycle "5" and unit "12" it
                // sends "5", and with an empty cycle it sends "12", or an empty string if both are
                // blank.
                if(!processCycle.isEmpty()){
                    map.put("othervalue",processCycle);
                }else {
                    map.put("othervalue",billUnitNo);
                }
                hud.show();
                execute(Request.Method.POST, AppController.billFetchUrl, map, "billFetchReq");

            }else {
                editCANo.setError("Enter Consumer Account (CA) Number");
            }
        } else {
            Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG).show();
        }
    }
}
