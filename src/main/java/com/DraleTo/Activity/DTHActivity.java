/*
 * Recharges a DTH card: the screen loads operators from the server, lets the user pick an operator
 * and circle, look up card details or offers, check a promo code, and then pay from the wallet
 * balance or through a payment gateway. Every server call goes through the inherited execute with
 * a JSON string under the single form key Request, and the tag string given to execute matches a
 * case in onResponseHandler. The operator spinner gets its items and listeners only when the
 * GetOperators reply arrives, and button handlers map a spinner index to operatorList by
 * subtracting one for the Select Operator entry. Fields such as params, promoParams, operatorCode
 * and circleCode are shared by these handlers and hold whatever the last request or selection
 * wrote. The plan pickers and the offer screen all return under request code 1, and
 * onActivityResult copies their amount into the form.
 */
package com.DraleTo.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.OperatorList;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Tabview.TariffPlan;
import com.DraleTo.Tabview.TariffPlanDTH;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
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
 * Implements the connectivity listener so onResume can register this screen with AppController and
 * receive onNetworkConnectionChanged calls.
 */
public class DTHActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private MaterialSpinner operator, circule;
    private Button btn_promoApply, btn_recharge, btn_browsePlan;
    private AVLoadingIndicatorView pdialog;
    private TextInputEditText editRechargeAmt, editDthNo, editPromo;
    private LinearLayout layout, surchargeLayout;
    private TextView surchargeCommission;
    /**
     * UserID and Password come from PrefManager in bindViews and go into every request body; dthNo
     * and rechargeAmount are read from the form only when recharge is pressed, so getParamsValue
     * sends what was typed at that moment.
     */
    private String operatorName, circleName, operatorCode, dthNo, rechargeAmount, UserID, Password, promo = "";

    /**
     * operatorId is set only when recharge, customer detail or offer is pressed, never by the
     * spinner listener; circleCode is parsed from the circle's code string and passed to the plan
     * screens.
     */
    private int operatorId, circleCode, circleId;
    /**
     * Form parameters for the next execute call; each handler replaces the whole map just before
     * calling execute.
     */
    private HashMap<String, String> params;
    private String requestURL, ipAddress, imeiNo, mobile, customerName, email, uniqueID;
    /**
     * Spinner labels: index 0 is the Select Operator placeholder, so entry i here matches
     * operatorList entry i - 1.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    private KProgressHUD hud;
    /**
     * Set when a circle or operator is picked, or when both are preselected, and never set back to
     * false, so once both are true the plan layout stays shown.
     */
    private boolean circleFlag, operatorFlag;
    /**
     * Operator models in server order, parallel to operatorlist but without the placeholder.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    private static Boolean operatorFetch = true;
    /**
     * promoParams is reused for the promo, customer-detail and offer requests, and the
     * getPromoCode reply handler reads PromoCode back from it; if another of those requests
     * replaced it first, getString throws and the catch leaves promo unchanged.
     */
    private JSONObject operatorParameter, promoParams, dthRechParams;
    private Toolbar toolbar;
    /**
     * Ids taken from the circle and operator extras; they stay 0 when absent and are matched
     * against the lists once GetOperators replies.
     */
    private int operId, cirId;
    /**
     * Raw number and amount extras, used only to prefill the form.
     */
    private String rechargeAmt, rechargeNumber;
    private PrefManager prefManager;
    CardView cardCustomerDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_layout);
        // bindViews has to run first: it finds the views used below and loads UserID, Password and
        // requestURL that the GetOperators request needs.
        bindViews();
        btnCancel();

        // Optional prefill from the caller; each key is read only if present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("number")) {
                rechargeNumber = extras.getString("number");
                editDthNo.setText(rechargeNumber);
                // Puts the caret after the prefilled text, e.g. a 10-digit number leaves it at
                // position 10.
                editDthNo.setSelection(rechargeNumber.length());
            }

            if (extras.containsKey("circle")) {
                // The extra must be a decimal integer string, or parseInt throws; the id is kept
                // to preselect the circle when the operator list arrives.
                cirId = Integer.parseInt(extras.getString("circle"));
            }

            if (extras.containsKey("operator")) {
                operId = Integer.parseInt(extras.getString("operator"));
            }

            if (extras.containsKey("amount")) {
                rechargeAmt = extras.getString("amount");
                editRechargeAmt.setText(rechargeAmt);
                editRechargeAmt.setSelection(rechargeAmt.length());
            }

        }

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local shadows the promo field; the field changes only when the server
                // accepts the code.
                String promo = editPromo.getText().toString().trim();

                try {
                    // Kept in the shared field so the reply handler can read back the exact code
                    // that was sent.
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promo);

                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // hud stays up until onResponseHandler or onErrorHandler dismisses it.
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at press time; getParamsValue later puts these exact values into the
                // request body.
                dthNo = editDthNo.getText().toString().trim();
                rechargeAmount = editRechargeAmt.getText().toString().trim();
                int operatorSelectedIndex = operator.getSelectedIndex();
                circule.getSelectedIndex();
                // Checks run in order: number present, operator chosen, amount numeric; only the
                // first failing one shows its message and nothing is sent.
                if (editDthNo.length() > 0) {
                    if (operatorSelectedIndex != 0) {
                        if (validateAmount()) {
                            // The spinner index minus one skips the placeholder, e.g. index 3
                            // gives operatorList.get(2).
                            operatorId = operatorList.get(operatorSelectedIndex - 1).getOperatorID();
                            // A fresh id for each press of recharge; only the wallet path sends it
                            // as GUID.
                            uniqueID = UUID.randomUUID().toString();
                            AlertDialog.Builder builder = new AlertDialog.Builder(DTHActivity.this);
                            LayoutInflater layoutInflaterAndroid = getLayoutInflater();
                            View dialogView = layoutInflaterAndroid.inflate(R.layout.dialog_box_layout, null);
                            builder.setView(dialogView);
                            TextView walletAmount = (TextView) dialogView.findViewById(R.id.walletAmount);
                            // Shows the balance held in AppController when the dialog opens; the
                            // wallet check below compares against the same field when Done is
                            // pressed.
                            walletAmount.setText(String.format("(Your balance Rs. %s)", AppController.walletAmount));
                            final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
                            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // If no radio button is checked, neither case matches and Done
                                    // closes the dialog without sending a request.
                                    switch (radioGroup.getCheckedRadioButtonId()) {
                                        case R.id.radioCreditBalance:
                                            // validateAmount has already checked that
                                            // rechargeAmount is a number.
                                            if (Double.parseDouble(rechargeAmount) > AppController.walletAmount) {
                                                // An amount above the balance, e.g. 100 against 50,
                                                // only shows this toast; an amount equal to the
                                                // balance goes on to the request.
                                                Toast.makeText(DTHActivity.this, "Recharge Amount " + rechargeAmount + " is greater than account balance amount " + AppController.walletAmount, Toast.LENGTH_LONG).show();
                                            } else {
                                                try {

                                                    // getParamsValue rebuilds dthRechParams from
                                                    // scratch, so keys added for one payment path never
                                                    // carry over into the other.
                                                    getParamsValue();
                                                    dthRechParams.put("MethodName", "RechargeRequest");
                                                    dthRechParams.put("GUID", uniqueID);
                                                    params = new HashMap<>();
                                                    params.put("Request", dthRechParams.toString());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                hud.show();
                                                // The reply comes back under the rechargeReq tag,
                                                // where success closes this screen.
                                                execute(Request.Method.POST, requestURL, params, "rechargeReq");
                                            }
                                            break;
                                        case R.id.radioMakePayment:
                                            try {
                                                getParamsValue();
                                                // This path skips the wallet check and sends no
                                                // GUID; the server's reply supplies the net amount
                                                // and transaction id that the gateway screen
                                                // receives.
                                                dthRechParams.put("MethodName", "RechargeRequestViaPG");
                                                dthRechParams.put("PGName", AppController.pg_name);
                                                params = new HashMap<>();
                                                params.put("Request", dthRechParams.toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            hud.show();
                                            execute(Request.Method.POST, requestURL, params, "rechargeReqPG");
                                            break;
                                    }

                                }
                            });
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    editDthNo.setError("Enter Valid DTH Card number");
                }

            }
        });

        try {
            // Operators are requested with ServiceTypeID 5 as soon as the screen opens; the
            // spinners get their items only in the getOperator reply.
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 5);
            operatorParameter.put("MethodName", "GetOperators");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The inline loader, not hud, marks this first load; onResponseHandler hides both.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");

        // Whichever listener is set last on layout is the one used; browserplan sets another one
        // that opens TariffPlanDTH instead.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBrowsePlan();
            }
        });

        // The browse button always opens TariffPlan, even after browserplan has changed the
        // listener on layout.
        btn_browsePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBrowsePlan();
            }
        });
    }

    /**
     * Opens TariffPlan with the current operator and circle codes, which are null and 0 if nothing
     * was chosen yet; the picked amount comes back through onActivityResult under request code 1.
     */
    private void callBrowsePlan() {
        Intent intent = new Intent(this, TariffPlan.class);
        intent.putExtra("operatorCode", operatorCode);
        intent.putExtra("circleCode", circleCode);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Builds a fresh recharge body from the fields read when recharge was pressed; callers add
     * MethodName and the keys for their payment path afterwards.
     */
    private void getParamsValue() {
        dthRechParams = new JSONObject();

        try {
            dthRechParams.put("UserID", UserID);
            dthRechParams.put("Password", Password);
            dthRechParams.put("Number", dthNo);
            dthRechParams.put("Amount", rechargeAmount);
            dthRechParams.put("Operator", operatorId);
            // The circle sent is this fixed value, not the spinner choice; the bill keys below go
            // as empty strings.
            dthRechParams.put("Circle", "19");
            dthRechParams.put("CANumber", "");
            dthRechParams.put("Cycle", "");
            dthRechParams.put("DueDate", "");
            dthRechParams.put("Account", "");
            dthRechParams.put("IPAddress", ipAddress);
            dthRechParams.put("IMEINumber", imeiNo);
            // CustomerName and CustomerMobile are the signed-in user's saved details, not data
            // about the DTH card.
            dthRechParams.put("CustomerName", customerName);
            dthRechParams.put("CustomerMobile", mobile);
            dthRechParams.put("CoupanCodeStr", "");
            dthRechParams.put("CoupanAmount", "0");
            // promo stays empty until a promo code is accepted. An accepted code is the one the
            // server checked, not the field text when recharge is pressed.
            dthRechParams.put("PromoCode", "" + promo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects empty or non-numeric input. Zero amounts pass.
     */
    private boolean validateAmount() {
        // The pattern accepts digits with an optional point and fraction, or a point followed by
        // digits: 100, 100. and .5 pass, while an empty string, 1,000, -5 or 1e3 fail and get the
        // error.
        if (rechargeAmount.matches("\\d+\\.?\\d*|\\.\\d+")) {
            return true;
        }
        editRechargeAmt.setError("Amount can't be blank");

        return false;
    }

    /**
     * Wires the cancel button to close the screen without sending anything.
     */
    private void btnCancel() {
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Finds the views, sets up the toolbar and hud, loads the user's saved details and wires the
     * customer-detail and offer buttons; onCreate calls it before anything that reads these
     * fields.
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
        // Every request in this screen posts to this one URL; the MethodName inside the JSON body
        // picks the operation.
        requestURL = AppController.domainName;
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        // hud blocks the screen during button-driven requests and is dismissed by either response
        // handler.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        operator = (MaterialSpinner) findViewById(R.id.operator_name);
        circule = (MaterialSpinner) findViewById(R.id.circule_name);
        editDthNo = (TextInputEditText) findViewById(R.id.input_dth_number);
        editRechargeAmt = (TextInputEditText) findViewById(R.id.input_amount);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        layout = (LinearLayout) findViewById(R.id.tariffplan);
        btn_recharge = (Button) findViewById(R.id.dthrecharge);
        btn_promoApply = (Button) findViewById(R.id.promo_check);

        prefManager = new PrefManager(getApplicationContext());
        // HashMap.get gives null for any key missing from the saved user map, and that null is
        // what the fields below hold.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
        email = user.get("email");

        btn_browsePlan = (Button) findViewById(R.id.browse_fetchBill);
        cardCustomerDetail=(CardView)findViewById(R.id.cardViewCustomerDetail);

        Button txt_r_offer=(Button)findViewById(R.id.txt_r_offer);
        final Button txt_customer_deatil=(Button)findViewById(R.id.txtCustomerDeatil);
        // Needs a trimmed number of at least two characters and a chosen operator before it calls
        // the server.
        txt_customer_deatil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int operatorSelectedIndex = operator.getSelectedIndex();
                String dthNumber= editDthNo.getText().toString().trim();

                // For example "7" shows the snackbar while "71" goes on to the operator check.
                if (dthNumber!=null && !dthNumber.isEmpty() && dthNumber.length()>1){

                    if (operatorSelectedIndex != 0) {
                        // Refreshes the operator fields from the spinner at press time; operatorId
                        // in particular is set only by presses like this one.
                        operatorName = operatorList.get(operatorSelectedIndex - 1).getOperatorName();
                        operatorCode = operatorList.get(operatorSelectedIndex - 1).getOperatorCode();
                        operatorId = operatorList.get(operatorSelectedIndex - 1).getOperatorID();

                        try {
                            promoParams = new JSONObject();
                            // The detail request carries both the operator id and code along with
                            // the trimmed number.
                            promoParams.put("MethodName", "GetDTHINFO");
                            promoParams.put("UserID", UserID);
                            promoParams.put("Password", Password);
                            promoParams.put("OperatorID", operatorId);
                            promoParams.put("OperatorCode", operatorCode);
                            promoParams.put("Number", dthNumber);
                            params = new HashMap<>();
                            params.put("Request", promoParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        hud.show();
                        // The reply fills and shows the customer card under the getDTHINFO tag.
                        execute(Request.Method.POST, requestURL, params, "getDTHINFO");
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                    }

                }else {
                    Snackbar.make(findViewById(R.id.toolbar), "Enter Valid DTH No", Snackbar.LENGTH_LONG).show();
                }

            }
        });

        // Same checks as the detail button, but the GetRoffer reply opens RofferActivity, whose
        // picked amount returns through onActivityResult.
        txt_r_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int operatorSelectedIndex = operator.getSelectedIndex();
                String dthNumber= editDthNo.getText().toString().trim();

                if (dthNumber!=null && !dthNumber.isEmpty() && dthNumber.length()>1){

                    if (operatorSelectedIndex != 0) {
                        operatorName = operatorList.get(operatorSelectedIndex - 1).getOperatorName();
                        operatorCode = operatorList.get(operatorSelectedIndex - 1).getOperatorCode();
                        operatorId = operatorList.get(operatorSelectedIndex - 1).getOperatorID();

                        try {
                            promoParams = new JSONObject();
                            promoParams.put("MethodName", "GetRoffer");
                            promoParams.put("UserID", UserID);
                            promoParams.put("Password", Password);
                            promoParams.put("OperatorID", operatorId);

                            promoParams.put("OperatorCode", operatorCode);
                            promoParams.put("Number", dthNumber);
                            params = new HashMap<>();
                            params.put("Request", promoParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "getRoffer");
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                    }

                }else {
                    Snackbar.make(findViewById(R.id.toolbar), "Enter Valid DTH No", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Registers on every resume so AppController reports changes to this screen; when offline
        // at resume the warning shows right away, when online nothing is shown.
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        String message;
        if (!isConnected) {
            message = "Device Not ! Connected to Internet";
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Turns the snackbar text white through the material library's own text view id.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String result, String message) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (message) {
            case "getOperator":
                Log.d("response String ", result);
                try {
                    // The reply is a JSON array whose elements each carry their own Status, with 0
                    // as success; a parse error stops the loop, but the spinners are still filled
                    // with whatever was added.
                    JSONArray jsonArray = new JSONArray(result);
                    // The placeholder at index 0 keeps spinner positions one ahead of
                    // operatorList.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("Status").equals("0")) {
                            OperatorList list = new OperatorList();
                            list.setOperatorID(jsonObject.getInt("OperatorID"));
                            list.setOeratorCode(jsonObject.getString("OperatorCode"));
                            list.setOperatorName(jsonObject.getString("OperatorName"));
                            list.setOperatorDesc(jsonObject.getString("Description"));
                            operatorList.add(list);
                            operatorlist.add(jsonObject.getString("OperatorName"));
                        } else {
                            // Elements with another status only show their error text and get no
                            // spinner entry.
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                operator.setItems(operatorlist);
                // Circle items come from AppController, not from this reply.
                circule.setItems(AppController.circleList);

                // Preselects the circle passed in by id; the +1 here and the listener's -1 assume
                // circleList has one leading entry before the circleListClass entries, e.g. a
                // match at ci = 2 selects spinner index 3.
                for (int ci = 0; ci < AppController.circleListClass.size(); ci++) {
                    if (cirId == AppController.circleListClass.get(ci).getCircleID()) {
                        circule.setSelectedIndex(ci + 1);
                        // The circle code is stored as a string and has to parse as an int here.
                        circleCode = Integer.parseInt(AppController.circleListClass.get(ci).getCircleCode());
                        circleName = AppController.circleListClass.get(ci).getCircleName();
                        break;
                    }
                }

                // Same for the operator; an operId of 0 from a missing extra matches only an
                // operator whose id is 0.
                for (int op = 0; op < operatorList.size(); op++) {
                    if (operId == (operatorList.get(op).getOperatorID())) {
                        operator.setSelectedIndex(op + 1);
                        operatorCode = operatorList.get(op).getOperatorCode();
                        operatorName = operatorList.get(op).getOperatorName();
                        break;
                    }
                }

                // Only when both were preselected are the flags set here, so the plan layout shows
                // without the user touching the spinners.
                if (circule.getSelectedIndex() > 0 && operator.getSelectedIndex() > 0) {
                    circleFlag = true;
                    operatorFlag = true;
                    browserplan();
                }

                // Listeners are attached after the preselection above, so a preselected operator
                // does not go through the surcharge check below.
                circule.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        if (position != 0) {
                            circleFlag = true;
                            // browserplan runs before circleCode and circleName change, which
                            // works because its click listener reads those fields only when
                            // tapped.
                            browserplan();
                            circleCode = Integer.parseInt(AppController.circleListClass.get(position - 1).getCircleCode());
                            circleName = AppController.circleListClass.get(position - 1).getCircleName();
                        }
                    }
                });

                operator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        if (position != 0) {
                            operatorFlag = true;
                            operatorCode = operatorList.get(position - 1).getOperatorCode();
                            operatorName = operatorList.get(position - 1).getOperatorName();
                            String desc = operatorList.get(position - 1).getOperatorDesc();
                            // The description is split on colons and the surcharge line shows only
                            // when the first part is exactly "Surcharge " with its trailing space,
                            // e.g. "Surcharge : 1%" shows it and "Surcharge: 1%" hides it.
                            String[] parts = desc.split(":");
                            Log.d("Surcharge", parts[0]);
                            if (parts[0].equals("Surcharge ")) {
                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(desc);
                            } else {
                                surchargeLayout.setVisibility(View.GONE);
                            }
                            browserplan();
                        }
                    }
                });

                break;
            // A failed check leaves any code accepted earlier in promo.
            case "getPromoCode":
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("Status").equals("0")) {
                            // Stores the code that was sent, not text typed after pressing
                            // apply but before the reply.
                            promo = promoParams.getString("PromoCode");
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Description"), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "rechargeReq":

                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Status 0 closes this screen after a short toast; any other status keeps
                        // the form filled in.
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
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("Status").equals("0")) {
                            // The gateway amount is the server's NetAmount, not the typed amount,
                            // and mobileno is the user's own saved number, not the DTH number.
                            String amt = jsonObject.getString("NetAmount");
                            String transId = jsonObject.getString("TransactionID");
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("optr", operatorName);
                            // circleName is still null if no circle was chosen or preselected,
                            // since recharge does not require one.
                            hashMap.put("circle", circleName);
                            hashMap.put("amount", amt);
                            hashMap.put("mobileno", mobile);
                            hashMap.put("type", "Recharge");
                            hashMap.put("transId", transId);
                            hashMap.put("userid", UserID);
                            hashMap.put("Email", email);
                            hashMap.put("name", customerName);
                            hashMap.put("profile_code", "10");
                            Intent intent = new Intent(this, PayUMoneySDKActivity.class);
                            intent.putExtra("map", hashMap);
                            startActivity(intent);
                            finish();

                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getDTHINFO":
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("Status").equals("0")) {
                            // A missing key among the four makes getString throw, and the catch
                            // leaves the card as it was.
                            TextView customerInfo = (TextView) cardCustomerDetail.findViewById(R.id.txtCustomerInfo);
                            customerInfo.setText("Customer Name: " + jsonObject.getString("CustomerName")
                                    + "\nBalance: ₹ " + jsonObject.getString("Balance")
                                    + "\nMonthly Recharge: ₹ " + jsonObject.getString("MonthlyRecharge")
                                    + "\nNext Recharge Date: " + jsonObject.getString("NextRechargeDate"));
                            cardCustomerDetail.setVisibility(View.VISIBLE);
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getRoffer":
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.getString("Status").equals("0")) {
                            // Passes the whole raw reply, not just this element, to
                            // RofferActivity.
                            Intent recharge_offer = new Intent(DTHActivity.this, RofferActivity.class);
                            recharge_offer.putExtra("response", result);
                            // Request code 1 shares onActivityResult with the plan screens.
                            startActivityForResult(recharge_offer, 1);
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError result, String message) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", message);
    }

    /**
     * Shows the plan layout only when both an operator and a circle have been chosen and points
     * its click at TariffPlanDTH; the extras are read at tap time, so later spinner changes are
     * picked up.
     */
    public void browserplan() {
        if (operatorFlag && circleFlag) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DTHActivity.this, TariffPlanDTH.class);
                    intent.putExtra("operatorCode", operatorCode);
                    intent.putExtra("circleCode", circleCode);
                    intent.putExtra("circleName", circleName);
                    intent.putExtra("operatorName", operatorName);
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            // Reached only while a flag is still false; since the flags are never cleared, this
            // only keeps the layout hidden until both are set.
            layout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("Recharge Amount");
                editRechargeAmt.setText(result);
            }
        }
    }
}
