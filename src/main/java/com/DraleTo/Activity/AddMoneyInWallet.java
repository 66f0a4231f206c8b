/*
 * Tops up the member's wallet in two steps. A button tap checks the amount and posts an
 * AddMoneyINWallet request tagged "addMoney". When the reply has Status "0", onResponseHandler
 * hands the server's TransactionID and NetAmount, together with the stored member details, to
 * PayUMoneySDKActivity and closes this screen. bindViews must run before the listener can fire,
 * because it loads the URL and the credentials that every request carries. A failure status or a
 * network error leaves the form open with a Snackbar.
 */
package com.DraleTo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.R;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tops up the wallet through the payment gateway: AddMoneyINWallet gives the transaction id and
 * net amount, then PayUMoneySDKActivity takes the payment.
 */
public class AddMoneyInWallet extends BaseActivity {

    private TextInputEditText editAmount;
    private Button btnAddMoney;
    private Toolbar toolbar;
    private KProgressHUD hud;
    /**
     * Filled once in bindViews from PrefManager's stored user details. UserID and Password go into
     * the request, while mobile, email and customerName go only into the gateway map.
     */
    private String requestURL, UserID, Password, mobile, email, customerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        bindViews();

        btnAddMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, so a value such as "abc" or "0" is sent as typed
                // and any rejection comes back as a non-zero Status.
                String amount = editAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    editAmount.setError("Amount can't be blank");
                    return;
                }
                // The whole request travels as a single form field, "Request", whose value is the
                // JSON text, e.g. {"MethodName":"AddMoneyINWallet","Amount":"500",...}.
                HashMap<String, String> params = new HashMap<>();
                try {
                    JSONObject addMoneyParams = new JSONObject();
                    addMoneyParams.put("MethodName", "AddMoneyINWallet");
                    addMoneyParams.put("UserID", UserID);
                    addMoneyParams.put("Password", Password);
                    addMoneyParams.put("Amount", amount);
                    addMoneyParams.put("PGName", AppController.pg_name);
                    params.put("Request", addMoneyParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner stays up until onResponseHandler or onErrorHandler dismisses it. The
                // tag "addMoney" must match the case label in onResponseHandler, or the reply is
                // ignored.
                hud.show();
                execute(Request.Method.POST, requestURL, params, "addMoney");
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("Add Money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        editAmount = findViewById(R.id.input_amount);
        btnAddMoney = findViewById(R.id.btn_add_money);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        requestURL = AppController.domainName;
        HashMap<String, String> user = new PrefManager(getApplicationContext()).getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        mobile = user.get("mobile");
        email = user.get("email");
        customerName = user.get("firstName");
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        // Dismissed before parsing, so a JSONException (which is only printed) does not leave the
        // spinner on screen.
        hud.dismiss();
        Log.d("Response String", response);
        switch (requestTag) {
            case "addMoney":
                try {
                    // The reply is a JSON array and only its first element is read. Status "0"
                    // carries TransactionID and NetAmount; any other value carries an "Error
                    // Description".
                    JSONObject obj = new JSONArray(response).getJSONObject(0);
                    if (obj.getString("Status").equals("0")) {
                        // The gateway is charged the server's NetAmount, not the typed amount, and
                        // TransactionID links the payment back to this top-up. optr and circle
                        // stay blank and type is "wallet".
                        HashMap<String, String> map = new HashMap<>();
                        map.put("optr", "");
                        map.put("circle", "");
                        map.put("amount", obj.getString("NetAmount"));
                        map.put("mobileno", mobile);
                        map.put("type", "wallet");
                        map.put("transId", obj.getString("TransactionID"));
                        map.put("userid", UserID);
                        map.put("Email", email);
                        map.put("name", customerName);
                        map.put("profile_code", "10");
                        Intent intent = new Intent(this, PayUMoneySDKActivity.class);
                        intent.putExtra("map", map);
                        startActivity(intent);
                        // finish() removes this form from the back stack, so leaving the gateway
                        // screen does not return to the amount entry.
                        finish();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        hud.dismiss();
        // The Snackbar shows the request tag, e.g. "addMoney", not the VolleyError's own message.
        Snackbar.make(findViewById(R.id.toolbar), requestTag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", requestTag);
    }
}
