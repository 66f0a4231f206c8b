/*
 * Lets the user turn earned referral points into a redeem request. onCreate first posts a
 * GetReferralDetails request, and its answer fills in the minimum and available points and the
 * rupee rate shown on screen. The button then checks the typed amount against those two numbers
 * and posts a RedeemPointRequest. Both requests go through BaseActivity's execute with one
 * "Request" form field holding JSON. onResponseHandler tells the answers apart by the tags
 * "getRefferalDetails" and "redeemPoints".
 */
package com.DraleTo.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemPointRequest extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private TextInputEditText redeemPointsEdit;
    private Button btnRedeemPoint;
    private TextView minRedeemPoints, refferalPoints, pointsInRupee;
    private Toolbar toolbar;
    private String requestURL, UserID, Password;
    private PrefManager prefManager;
    private JSONObject refferalParams, redeemPointParameter;
    private HashMap<String, String> params;
    private KProgressHUD hud;
    /**
     * These are set only from the referral-details response and stay 0 until it arrives.
     */
    private int minPoints, earningPoints;
    private JSONObject obj;
    private JSONArray arr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_point_req);
        bindViews();
        try {
            refferalParams = new JSONObject();
            refferalParams.put("MethodName", "GetReferralDetails");
            refferalParams.put("UserID", UserID);
            refferalParams.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", refferalParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, requestURL, params, "getRefferalDetails");
        btnRedeemPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text itself, not the parsed number, is what gets sent as
                // RedeemPoints.
                String requestRedeemPoints = redeemPointsEdit.getText().toString().trim();
                int requestedPoints;
                try {
                    requestedPoints = Integer.parseInt(requestRedeemPoints);
                } catch (NumberFormatException e) {
                    // Empty or non-numeric input is treated as below the minimum
                    requestedPoints = Integer.MIN_VALUE;
                }
                // Accepts amounts from minPoints to earningPoints inclusive. For example, with a
                // minimum of 100 and 250 earned, 150 passes while 50 and 300 are refused. Before
                // the details load both bounds are 0, so only 0 passes.
                if (requestedPoints >= minPoints &&
                        earningPoints >= requestedPoints) {
                    try {
                        redeemPointParameter = new JSONObject();
                        redeemPointParameter.put("MethodName", "RedeemPointRequest");
                        redeemPointParameter.put("UserID", UserID);
                        redeemPointParameter.put("Password", Password);
                        redeemPointParameter.put("RedeemPoints", requestRedeemPoints);
                        params = new HashMap<>();
                        params.put("Request", redeemPointParameter.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "redeemPoints");
                } else {
                    // A refusal shows both bounds in a toast and marks the field with the minimum.
                    Toast.makeText(RedeemPointRequest.this, "Minimum Redeem Point " + minPoints + " Your Earning Points " +
                            earningPoints, Toast.LENGTH_SHORT).show();
                    redeemPointsEdit.setError("Minimum Redeem Point: " + minPoints);
                }
            }
        });
    }

    /**
     * This must run before onCreate builds the first request, because it sets requestURL, UserID
     * and Password.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        minRedeemPoints = findViewById(R.id.minRedeemPoints);
        refferalPoints = findViewById(R.id.referralPoints);
        pointsInRupee = findViewById(R.id.pointsInRupee);
        redeemPointsEdit = findViewById(R.id.input_redeem_point);
        btnRedeemPoint = findViewById(R.id.redeemPoints);
        hud = KProgressHUD.create(RedeemPointRequest.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(80);
        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    @Override
    public void onResponseHandler(String response, String requestType) {
        // The HUD is dismissed first, for both request tags.
        hud.dismiss();
        Log.d("Response String", response);
        switch (requestType) {
            case "getRefferalDetails":
                try {
                    arr = new JSONArray(response);
                    // Each element with Status "0" overwrites the bounds and the on-screen text,
                    // so the last successful element wins. Any other element shows its error
                    // description.
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // getInt throws JSONException if the field is missing or not a number,
                            // which skips the rest of the loop into the catch below.
                            minPoints = obj.getInt("MinimumRedeemPoint");
                            earningPoints = obj.getInt("MyRemainingPoints");
                            minRedeemPoints.setText("Minimum Redeem Point: " + minPoints);
                            refferalPoints.setText("Earnings Points: " + earningPoints);
                            pointsInRupee.setText("You Get RS. " + obj.getString("PointsInRupee") +
                                    " Rupees Every " + obj.getString("RedeemPoints") + " Points Redeem");
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                    Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "redeemPoints":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // Success shows the server's description and closes the screen. A failure
                        // keeps the screen open and shows the error text.
                        if (obj.getString("Status").equals("0")) {
                            Toast.makeText(RedeemPointRequest.this, obj.getString("Description"),
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                    Snackbar.LENGTH_LONG);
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
    public void onErrorHandler(VolleyError error, String requestType) {
        hud.dismiss();
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), requestType, Snackbar
                .LENGTH_LONG);
        snackbar.show();

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet",
                    Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
}
