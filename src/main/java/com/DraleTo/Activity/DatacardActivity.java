/*
 * Runs a data card recharge screen: it loads the saved user details, fetches the operator list
 * from the server, lets the user pick an operator and circle, optionally applies a promo code, and
 * submits the recharge either against the wallet balance or through a payment gateway. Each server
 * call goes through execute with a tag string, and onResponseHandler switches on that same tag, so
 * the tags passed to execute and the case labels must match. Shared fields such as params, promo
 * and the chosen operator and circle details carry state from one click or reply to the next.
 * Protected hooks supply the layout, operator service type, plan link visibility and plan screen
 * so a subclass can reuse the same flow.
 */
package com.DraleTo.Activity;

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

import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.CircleList;
import com.DraleTo.Models.OperatorList;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Tabview.TariffPlanDataCard;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onResponseHandler and onErrorHandler override base class callbacks that receive the results of
 * requests sent with execute, and the connectivity listener lets AppController report network
 * changes here.
 */
public class DatacardActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private static Boolean operatorFetch = true;
    private Toolbar toolbar;
    private MaterialSpinner operator, circule;
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;
    private TextInputEditText editDataCardNo, editRechargeAmt, editPromo;
    private Button btn_recharge, btn_promoApply;
    private String requestURL, dataCardNo, rechargeAmount, customerName, mobile, email, ipAddress, imeiNo;
    /**
     * Shared by every request; each sender builds a new map here just before calling execute.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter, datacardParams, promoParams;
    /**
     * operId and cirId come from the launching intent and are used only to preselect the spinners,
     * while operatorId and circleId are read from the spinner selection when Recharge is pressed
     * and go into the request; all start at 0.
     */
    private int operId, cirId, operatorId, circleId, circleCode;
    /**
     * promo stays empty until the server accepts a code, so the recharge body sends an empty
     * PromoCode unless a promo check has succeeded.
     */
    private String UserID, Password, uniqueID, promo = "", circleName, operatorName, operatorCode, rechargeAmt, rechargeNumber;
    /**
     * Set once the circle or the operator spinner has a real choice; browserplan needs both, and
     * neither is cleared back to false.
     */
    private boolean circleFlag, operatorFlag;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;
    private LinearLayout layout;
    /**
     * Spinner labels: index 0 is the placeholder, and each later entry matches operatorList one
     * position earlier.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Operator models in server order, holding only entries whose Status was "0", so
     * operatorList.get(i) belongs to spinner index i + 1.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<OperatorList>();
    private PrefManager prefManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        bindViews();
        // Extras are optional and each key prefills one thing; circle and operator arrive as
        // strings and go through Integer.parseInt, so they must be plain digit strings, and they
        // take effect only once the operator list has loaded.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //Get values on bundle
            if (extras.containsKey("number")) {
                rechargeNumber = extras.getString("number");
                editDataCardNo.setText(rechargeNumber);
                editDataCardNo.setSelection(rechargeNumber.length());
            }
            if (extras.containsKey("circle")) {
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
        //Promo Code
        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is sent as typed; promo itself is set only from promoParams once the
                // reply is a success, so what counts is the text at the moment Apply was pressed.
                String promoCode = editPromo.getText().toString().trim();
                // For Check Promotional Code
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
                // The HUD is dismissed by onResponseHandler or onErrorHandler, whichever answers.
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });
        //Recharge
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: number not empty, operator chosen, circle chosen, amount
                // well formed; the first failure shows its message and nothing is sent.
                dataCardNo = editDataCardNo.getText().toString().trim();
                rechargeAmount = editRechargeAmt.getText().toString().trim();
                int index = operator.getSelectedIndex();
                int circleIndex = circule.getSelectedIndex();
                if (editDataCardNo.length() > 0) {
                    // Index 0 of each spinner is the placeholder, so a real choice is any index
                    // above 0.
                    if (index != 0) {
                        if (circleIndex != 0) {
                            if (validateAmount()) {
                                // Spinner indexes are one ahead of the model lists because of the
                                // placeholder; for example, spinner index 3 reads
                                // operatorList.get(2). The circle lookup likewise relies on
                                // AppController.circleList having one leading entry before the
                                // circleListClass items.
                                operatorId = operatorList.get(index - 1).getOperatorID();
                                circleId = AppController.circleListClass.get(circleIndex - 1).getCircleID();
                                // A new GUID is made for each press of Recharge; only the wallet
                                // path sends it.
                                uniqueID = UUID.randomUUID().toString();
                                // getParamsValue replaces this object before any key is added, so
                                // each dialog choice sends a freshly built body.
                                datacardParams = new JSONObject();
                                final AlertDialog.Builder builder = new AlertDialog.Builder(DatacardActivity.this);
                                LayoutInflater inflater = getLayoutInflater();
                                final View dialogView = inflater.inflate(R.layout.dialog_box_layout, null);
                                builder.setView(dialogView);
                                final TextView walletAmount = dialogView.findViewById(R.id.walletAmount);
                                walletAmount.setText("(Your balance Rs. " + AppController.walletAmount + ")");
                                final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
                                builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If neither radio button is checked the id is -1, no case
                                        // matches, and the dialog closes without sending anything.
                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                        switch (selectedId) {
                                            case R.id.radioCreditBalance:
                                                // Wallet payment is refused locally when the amount
                                                // exceeds the cached balance: 150 against a balance
                                                // of 100 shows the toast and sends nothing, while
                                                // 100 against 100 goes through.
                                                if (Double.parseDouble(rechargeAmount) > AppController.walletAmount) {
                                                    Toast.makeText(DatacardActivity.this, "Recharge Amount " + rechargeAmount + " is greater than account balance amount " + String.valueOf(AppController.walletAmount), Toast.LENGTH_LONG).show();
                                                } else {
                                                    try {
                                                        getParamsValue();
                                                        // MethodName and GUID are added after
                                                        // getParamsValue, because that call creates
                                                        // datacardParams anew; the other order would lose
                                                        // them.
                                                        datacardParams.put("MethodName", "RechargeRequest");
                                                        datacardParams.put("GUID", uniqueID);
                                                        params = new HashMap<String, String>();
                                                        params.put("Request", datacardParams.toString());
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
                                                    // The gateway path sends no GUID; the server reply
                                                    // supplies the transaction ID and net amount used to
                                                    // open the payment screen.
                                                    datacardParams.put("MethodName", "RechargeRequestViaPG");
                                                    datacardParams.put("PGName", AppController.pg_name);
                                                    params = new HashMap<String, String>();
                                                    params.put("Request", datacardParams.toString());
                                                    Log.d("String Request", "RechargeRequestViaPG");
                                                    hud.show();
                                                    execute(Request.Method.POST, requestURL, params, "rechargeReqPG");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }

                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                } else {
                    editDataCardNo.setError("Enter Valid Data Card number");
                }

            }
        });
        //Operator List
        try {
            // Runs last in onCreate because bindViews has already loaded UserID, Password and
            // requestURL; serviceTypeId lets a subclass fetch operators of another service type.
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", serviceTypeId());
            operatorParameter.put("MethodName", "GetOperators");
            params = new HashMap<String, String>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("URL String " + requestURL);
        // The inline indicator is hidden again by either response callback.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");
    }

    /**
     * Builds a fresh request body from the values captured on the Recharge click and the user
     * details loaded in bindViews; bill-related keys go empty and the coupon amount as "0".
     * Callers add MethodName and any path-specific keys afterwards.
     */
    private void getParamsValue() {
        // DataCard Recharge
        datacardParams = new JSONObject();
        try {
            datacardParams.put("UserID", UserID);
            datacardParams.put("Password", Password);
            datacardParams.put("Number", dataCardNo);
            datacardParams.put("Amount", rechargeAmount);
            datacardParams.put("Operator", operatorId);
            datacardParams.put("Circle", circleId);
            datacardParams.put("CANumber", "");
            datacardParams.put("Cycle", "");
            datacardParams.put("DueDate", "");
            datacardParams.put("Account", "");
            datacardParams.put("IPAddress", ipAddress);
            datacardParams.put("IMEINumber", imeiNo);
            datacardParams.put("CustomerName", customerName);
            datacardParams.put("CustomerMobile", mobile);
            datacardParams.put("CoupanCodeStr", "");
            datacardParams.put("CoupanAmount", "0");
            datacardParams.put("PromoCode", "" + promo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // What MobileActivity, which recharges the same way, changes: its layout, the service type of
    // its operators, and the browse-plans link (shown, opening TariffPlan).
    protected int layoutId() {
        return R.layout.datacard_layout;
    }

    /**
     * Sent as ServiceTypeID when operators are fetched in onCreate.
     */
    protected int serviceTypeId() {
        return 3;
    }

    /**
     * Visibility given to the plan link in browserplan once both spinners have a choice.
     */
    protected int planLinkVisibility() {
        return View.GONE;
    }

    /**
     * Opened from the plan link; it must return RESULT_OK with an extra named "Recharge Amount"
     * for onActivityResult to fill the amount.
     */
    protected Class<?> planScreen() {
        return TariffPlanDataCard.class;
    }

    private boolean validateAmount() {
        // Accepts digits with an optional decimal part, or a leading point: "12", "12.", "12.5"
        // and ".5" pass, while "", "1.2.3" and "-5" fail. Every failure shows the same field
        // error.
        if (rechargeAmount.matches("\\d+\\.?\\d*|\\.\\d+")) {
            return true;
        }
        editRechargeAmt.setError("Amount can't be blank");
        return false;
    }

    // Bind All Views
    private void bindViews() {
        // Must run first in onCreate, since the extras, the click handlers and the operator
        // request all read these views and the user fields.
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
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setMaxProgress(100);
        hud.setProgress(90);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        layout = (LinearLayout) findViewById(R.id.tariffplan);
        operator = (MaterialSpinner) findViewById(R.id.operator_name);
        circule = (MaterialSpinner) findViewById(R.id.circule_name);
        editDataCardNo = (TextInputEditText) findViewById(R.id.input_datacard_number);
        editRechargeAmt = (TextInputEditText) findViewById(R.id.input_amount);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        btn_promoApply = (Button) findViewById(R.id.promo_check);
        btn_recharge = (Button) findViewById(R.id.datacardrecharge);

        prefManager = new PrefManager(getApplicationContext());
        // All requests post to this one URL; the MethodName inside the Request JSON selects the
        // server operation.
        requestURL = AppController.domainName;
        // Credentials and contact details come from saved preferences and are copied into fields
        // that every request body reads.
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
        // Registers this screen as the listener on each resume, and reports at once if the device
        // is already offline, since no change event would arrive for a state that already holds.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is shown; reconnecting gives no message.
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String TAG_REQUEST) {
        // Both progress indicators are cleared first, whichever request answered.
        Log.d("response", response);
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (TAG_REQUEST) {
            case "getOperator":
                try {
                    JSONArray operatorArray = new JSONArray(response);
                    // The placeholder goes in before any name, and operators with a non-zero
                    // Status are left out of both lists together, which keeps the one-position
                    // offset exact.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < operatorArray.length(); i++) {
                        JSONObject operatorObject = operatorArray.getJSONObject(i);
                        String Status = operatorObject.getString("Status");
                        if (Status.equals("0")) {
                            OperatorList operatorListClass = new OperatorList();
                            operatorListClass.setOperatorID(operatorObject.getInt("OperatorID"));
                            operatorListClass.setOeratorCode(operatorObject.getString("OperatorCode"));
                            operatorListClass.setOperatorName(operatorObject.getString("OperatorName"));
                            operatorListClass.setOperatorDesc(operatorObject.getString("Description"));
                            operatorList.add(operatorListClass);
                            operatorlist.add(operatorObject.getString("OperatorName"));
                        } else {
                            // Each rejected operator shows its own Snackbar, so when several fail
                            // only the last one stays visible.
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), operatorObject.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                    operator.setItems(operatorlist);
                    circule.setItems(AppController.circleList);
                    // Preselection uses the IDs from the intent; with no matching ID the spinner
                    // stays on the placeholder. circleCode is the circle's code string parsed as
                    // an int.
                    for (int i = 0; i < AppController.circleListClass.size(); i++) {
                        if (cirId == AppController.circleListClass.get(i).getCircleID()) {
                            circule.setSelectedIndex(i + 1);
                            circleName = AppController.circleListClass.get(i).getCircleName();
                            circleCode = Integer.parseInt(AppController.circleListClass.get(i).getCircleCode());
                            break;
                        }
                    }
                    for (int i = 0; i < operatorList.size(); i++) {
                        if (operId == operatorList.get(i).getOperatorID()) {
                            operator.setSelectedIndex(i + 1);
                            operatorName = operatorList.get(i).getOperatorName();
                            operatorCode = operatorList.get(i).getOperatorCode();
                            break;
                        }
                    }
                    // When both spinners were preselected, the plan link is set up here, because
                    // the selection listeners below are not attached yet.
                    if (circule.getSelectedIndex() > 0 && operator.getSelectedIndex() > 0) {
                        circleFlag = true;
                        operatorFlag = true;
                        browserplan();
                    }
                    circule.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            // Choosing the placeholder is ignored, so earlier values stay.
                            // browserplan runs before circleCode and circleName are updated, which
                            // works because its click handler reads those fields only when the
                            // link is tapped.
                            if (position != 0) {
                                circleFlag = true;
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
                                browserplan();
                                operatorCode = operatorList.get(position - 1).getOperatorCode();
                                operatorName = operatorList.get(position - 1).getOperatorName();
                                String surcharge_desc = operatorList.get(position - 1).getOperatorDesc();
                                // The description is split at colons, and its first part is
                                // compared with "Surcharge " including the trailing space:
                                // "Surcharge : 2%" shows the surcharge row with the full text,
                                // while "Commission : 1%" or "Surcharge: 2%" hides it.
                                String arr[] = surcharge_desc.split(":");
                                Log.d("Surcharge", arr[0]);
                                if (arr[0].equals("Surcharge ")) {
                                    surchargeLayout.setVisibility(View.VISIBLE);
                                    surchargeCommission.setText(surcharge_desc);
                                } else {
                                    surchargeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getPromoCode":
                try {
                    JSONArray promoArray = new JSONArray(response);
                    for (int i = 0; i < promoArray.length(); i++) {
                        JSONObject promoObject = promoArray.getJSONObject(i);
                        String statusCode = promoObject.getString("Status");
                        if (statusCode.equals("0")) {
                            // Stores the code that was sent, not the current text of the promo
                            // field, so later edits change nothing until Apply is pressed again
                            // and succeeds.
                            promo = promoParams.getString("PromoCode");
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), promoObject.getString("Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), promoObject.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "rechargeReq":
                try {
                    JSONArray rechargeArray = new JSONArray(response);
                    // The reply is an array and each element is handled on its own, so a success
                    // element closes the screen even if another element reports an error.
                    for (int i = 0; i < rechargeArray.length(); i++) {
                        JSONObject rechargeObj = rechargeArray.getJSONObject(i);
                        String statusCode = rechargeObj.getString("Status");
                        if (statusCode.equals("0")) {
                            Toast.makeText(this, rechargeObj.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), rechargeObj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "rechargeReqPG":
                try {
                    JSONArray payArray = new JSONArray(response);
                    for (int j = 0; j < payArray.length(); j++) {
                        JSONObject payObj = payArray.getJSONObject(j);
                        String statusCode = payObj.getString("Status");
                        if (statusCode.equals("0")) {
                            // The amount handed to the gateway is the server's NetAmount, not the
                            // amount typed on this screen.
                            String netAmount = payObj.getString("NetAmount");
                            String transId = payObj.getString("TransactionID");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("optr", operatorName);
                            map.put("circle", circleName);
                            map.put("amount", netAmount);
                            map.put("mobileno", mobile);
                            map.put("type", "Recharge");
                            map.put("transId", transId);
                            map.put("userid", UserID);
                            map.put("Email", email);
                            map.put("name", customerName);
                            map.put("profile_code", "10");
                            Intent i = new Intent(this, PayUMoneySDKActivity.class);
                            // HashMap implements Serializable, so the cast lets the whole map
                            // travel as one extra.
                            i.putExtra("map", (Serializable) map);
                            startActivity(i);
                            // This screen closes, so leaving the gateway screen goes back past it.
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), payObj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String message) {
        // Clears both indicators as the success path does, then shows the message passed in.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG);
        snackbar.show();
        Log.e("Volley Error", message);
    }

    public void browserplan() {
        // The link appears only once both an operator and a circle have been picked; its
        // visibility comes from planLinkVisibility, which is GONE here, so on this screen it stays
        // hidden even then. The click handler sends the current codes and names and waits for a
        // result under request code 1.
        if (operatorFlag && circleFlag) {
            layout.setVisibility(planLinkVisibility());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(DatacardActivity.this, planScreen());
                    i.putExtra("operatorCode", operatorCode);
                    i.putExtra("circleCode", circleCode);
                    i.putExtra("circleName", circleName);
                    i.putExtra("operatorName", operatorName);
                    startActivityForResult(i, 1);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used in browserplan; on success the chosen plan's amount
        // replaces whatever was in the amount field.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String amount = data.getStringExtra("Recharge Amount");
            editRechargeAmt.setText(amount);
        }
    }
}
