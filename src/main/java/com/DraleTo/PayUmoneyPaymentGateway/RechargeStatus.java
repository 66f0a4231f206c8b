/*
 * Shows the outcome of a gateway payment. On creation it reads the transaction id, amount and
 * recharge map from the intent and the stored user credentials, builds a JSON request whose method
 * name depends on whether the map's type is "wallet", and posts it through the inherited execute
 * while a progress HUD is shown. onResponseHandler parses the server's JSON array reply into a
 * status text and writes the mobile number, amount, type and status into the views. A request
 * error dismisses the HUD and shows a snackbar. The activity registers itself for connectivity
 * changes on every resume and warns with a retry action when the device is offline.
 */
package com.DraleTo.PayUmoneyPaymentGateway;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeStatus extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private TextView mobileNoEdit,transType,transStatus;
    private TextView netAmountEdit;
    private Toolbar toolbar;
    /**
     * Set in bindViews from the intent and from preferences. Type must be non-null before onCreate
     * calls equalsIgnoreCase on it, so the incoming map has to carry a "type" entry.
     */
    private String mobileNo, netAmount,status,Operator,GUID,transId,Circle,Type;
    private JSONObject paramsValue;
    private HashMap<String,String> hashMap;
    private String userId,Password;
    private PrefManager prefManager;
    private KProgressHUD hud;
    private Button btnStatus;
    private String requestURL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_status);

        // Must run before the request is built, because it sets Type, userId, Password, transId,
        // GUID, requestURL and hud.
        bindViews();
        try {
            paramsValue = new JSONObject();
            paramsValue = new JSONObject();
            // "wallet" matches in any case. Every other value, including "Recharge", selects the
            // recharge status method.
            if (Type.equalsIgnoreCase("wallet")) {
                paramsValue.put("MethodName","AddMoneyINWalletStatus");
            }else {
                paramsValue.put("MethodName","RechargeRequestViaPGStatus");
            }
            paramsValue.put("UserID",userId);
            paramsValue.put("Password",Password);
            paramsValue.put("TransactionID",transId);
            // The GUID is a fresh random UUID made in bindViews, so each creation of this screen
            // sends a new one.
            paramsValue.put("GUID",GUID);

            HashMap<String,String> params = new HashMap<>();
            // The whole JSON object travels as a single form field named "Request". The tag passed
            // to execute is the one that comes back as requestTag in both handlers.
            params.put("Request",paramsValue.toString());
            // The request carries the password, so only the transaction id is logged
            Log.d("RechargeReqViaPGStatus","TransactionID " + transId);
            // Both onResponseHandler and onErrorHandler dismiss this HUD, so every outcome of the
            // request clears it.
            hud.show();
            execute(Request.Method.POST,requestURL,params,"RechargeRequestViaPGStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getSupportActionBar is non-null here only because setSupportActionBar has just installed
        // the toolbar.
        getSupportActionBar().setTitle("Recharge Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mobileNoEdit = findViewById(R.id.mobile_number);
        netAmountEdit = findViewById(R.id.trans_amount);
        transType = findViewById(R.id.trans_type);
        transStatus = findViewById(R.id.trans_status);
        btnStatus = findViewById(R.id.walletStatus);

        prefManager = new PrefManager(getApplicationContext());

        requestURL = AppController.domainName;

        // The HUD is only configured here; onCreate shows it just before the request is sent.
        hud = KProgressHUD.create(RechargeStatus.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        // The intent must carry extras. A missing "amount" gives getDouble's default of 0.0, so
        // the amount view reads "0.0". The map keys read here are the ones PayUMoneySDKActivity
        // passes along.
        Bundle bundle = getIntent().getExtras();
        netAmount = String.valueOf(bundle.getDouble("amount"));
        transId = bundle.getString("transaction_id");
        hashMap = (HashMap<String, String>) bundle.getSerializable("map");
        mobileNo = hashMap.get("mobileno");
        Operator = hashMap.get("optr");
        Circle = hashMap.get("circle");
        Type = hashMap.get("type");
        // Credentials come from the stored user details under "userId" and "password" and are sent
        // in every status request.
        HashMap<String, String> map = prefManager.getUserDetails();

        userId = map.get("userId");
        Password = map.get("password");
        GUID = UUID.randomUUID().toString();
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        hud.dismiss();
        Log.d("Recharge status",response);
        try {
            // The reply must be a JSON array, otherwise the catch skips all view updates. Each
            // element overwrites status, so the last element wins. A "Status" of "0" (getString
            // also turns a numeric 0 into "0") takes "Description". Any other value takes "Error
            // Description" and shows it in a snackbar. An empty array leaves status null, and the
            // status view shows nothing.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.getString("Status").equals("0")){
                    status = object.getString("Description");
                }else {
                    status = object.getString("Error Description");
                    Snackbar.make(findViewById(R.id.trans_type), status,Snackbar.LENGTH_LONG).show();
                }
            }
            mobileNoEdit.setText(mobileNo);
            netAmountEdit.setText(netAmount);
            transType.setText(Type);
            transStatus.setText(status);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError volleyError, String requestTag) {
        hud.dismiss();
        // The snackbar and the log show the request tag, "RechargeRequestViaPGStatus", not details
        // from the VolleyError.
        Snackbar.make(findViewById(R.id.trans_type),requestTag,Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error",requestTag);
    }


    /**
     * Does nothing while connected. When offline it shows a long snackbar with white text and a
     * RETRY action, and that action reruns this check, showing another snackbar if the device is
     * still offline.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        if (!isConnected){
            // get snackbar
            Snackbar snackbar = Snackbar.make(findViewById(R.id.trans_type), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            // Changing color of snack bar text
            View subView = snackbar.getView();
            TextView textView = (TextView) subView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkConnection();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering on each resume makes this activity the one that receives connectivity
        // callbacks while it is in front.
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The isConnected argument is ignored, and the state is read again through
        // ConnectivityReceiver.isConnected.
        checkConnection();
    }

}
