/*
 * Runs the last step of sign-up: it takes the details passed in from the previous screen, sends
 * them to the server with a six-digit OTP and, once the server accepts them, logs in with the same
 * mobile number and password. The OTP and resend clicks each build a JSON request, wrap it in
 * params under "Request" and call execute with a tag. onResponseHandler switches on that tag, so a
 * verify reply leads to a login call, and a login reply saves the user in PrefManager and opens
 * MainActivity. All calls go to one URL, and the "MethodName" field picks the server operation.
 */
package com.DraleTo.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupRegistrationVerify extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Most of these are filled in bindViews from the intent extras and read again each time a
     * request is built, so they hold the values from the previous screen for the life of the
     * activity.
     */
    private String userName, userMobile, userPass, userEmail,
            ipAddress, requestURL, imei_number, otpValue, fbID, userReferral;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    /**
     * Each object is created once in bindViews and reused across clicks; put replaces a key's
     * value, so a second click sends the newest OTP rather than adding a duplicate field.
     */
    private JSONObject otpVerify, jObjectLoginData, jObjectResendOtp;
    /**
     * Replaced with a new map before every execute call and always holds one "Request" entry with
     * the serialized JSON body.
     */
    private HashMap<String, String> params;
    private KProgressHUD hud;
    private PrefManager prefManager;
    private Toolbar toolbar;
    private TelephonyManager telephonyManager;
    private Button verify_btn;
    private TextView resendOTP;
    private TextInputEditText editOTP, editMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_register_verify);
        bindViews();

        verify_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so whatever the user typed last is what gets sent.
                otpValue = editOTP.getText().toString().trim();

                try {
                    // If an extra was absent its field is null, and org.json's put with a null
                    // value removes that key, so the request simply omits it.
                    otpVerify.put("MethodName", "GetRegistrationVerify");
                    otpVerify.put("MemberName", userName);
                    otpVerify.put("Mobile", userMobile);
                    otpVerify.put("Email", userEmail);
                    otpVerify.put("Password", userPass);
                    otpVerify.put("ReferralID", userReferral);
                    otpVerify.put("SixDigitOTP", otpValue);
                    otpVerify.put("FacebookID", fbID);
                    params = new HashMap<>();
                    params.put("Request", otpVerify.toString());
                    Log.d("GetRegistrationOTP", "Request prepared");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Params are built before validation, but a blank OTP stops here, before the
                // spinner shows or anything is sent.
                if (validateOTP()) {
                    hud.show();
                    // The last argument is the tag that onResponseHandler switches on to route
                    // this reply to the "getRegistrationVerify" branch.
                    execute(Request.Method.POST, requestURL, params, "getRegistrationVerify");
                }
            }
        });

        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Carries the same user fields as the verify request but no OTP, and it is
                    // sent without any validation step.
                    jObjectResendOtp.put("MethodName", "GetRegistrationReSendOTP");
                    jObjectResendOtp.put("MemberName", userName);
                    jObjectResendOtp.put("Mobile", userMobile);
                    jObjectResendOtp.put("Email", userEmail);
                    jObjectResendOtp.put("Password", userPass);
                    jObjectResendOtp.put("ReferralID", userReferral);
                    jObjectResendOtp.put("FacebookID", fbID);
                    params = new HashMap<>();
                    params.put("Request", jObjectResendOtp.toString());
                    Log.d("GetRegisReSendOTP", "Request prepared");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getReSendOtp");
            }
        });

    }

    /**
     * Checks only that the OTP is non-empty after trimming; for example "12" or "abc" passes and
     * is left for the server to reject.
     */
    private boolean validateOTP() {
        if (TextUtils.isEmpty(otpValue)) {
            editOTP.setError("Six Digit OTP can't be blank");
            return false;
        }
        return true;
    }

    // Binding Views
    private void bindViews() {
        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One spinner is shared by all three requests: it is shown before each execute and
        // dismissed in both the response and the error handler.
        hud = KProgressHUD.create(SignupRegistrationVerify.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);


        prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The same endpoint serves verify, resend and login.
        requestURL = AppController.domainName;
        // Read once when the screen is created; this value is sent in the login request and stored
        // with the user details.
        ipAddress = getMobileIPAddress();
        otpVerify = new JSONObject();
        jObjectLoginData = new JSONObject();
        jObjectResendOtp = new JSONObject();

        resendOTP = (TextView) findViewById(R.id.resendOtp);
        editOTP = (TextInputEditText) findViewById(R.id.input_otp);
        verify_btn = (Button) findViewById(R.id.signup);

        // When the permission is missing, a request is made and setDeviceImei is not called here,
        // so imei_number stays null unless it is set elsewhere.
        if (ContextCompat.checkSelfPermission(SignupRegistrationVerify.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SignupRegistrationVerify.this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    PERMISSIONS_REQUEST_READ_PHONE_STATE);
        } else {
            setDeviceImei();
        }

        // Read after the views and JSON objects are set up; with no extras every user field stays
        // null.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            userName = bd.getString("userName");
            userMobile = bd.getString("userMobile");
            userPass = bd.getString("userPass");
            userEmail = bd.getString("userEmail");
            userReferral = bd.getString("userReferral");
            fbID = bd.getString("FacebookID");
        }
    }

    // Get IP Address
    public String getMobileIPAddress() {
        try {
            // Walks every interface and every address on it, in the order the platform returns
            // them.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ipv4 = inetAddress.getHostAddress();
                        Log.i("IP Address :", "***** IP=" + ipv4);
                        return ipv4;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP Address", "Exception in Get IP Address: " + ex.toString());
        }
        // Reached when no interface has a usable IPv4 address or the lookup threw, so callers may
        // get null.
        return null;
    }

    // Device IMEI (a fixed placeholder value is used)
    private void setDeviceImei() {
        // Checked again here because the method is only meant to set values once READ_PHONE_STATE
        // has been granted.
        if (ContextCompat.checkSelfPermission(SignupRegistrationVerify.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei_number = "123";
    }

    // Server response handler
    @Override
    public void onResponseHandler(String response, String methodName) {
        // Dismissed before parsing so the spinner closes even if the reply cannot be parsed.
        hud.dismiss();
        JSONObject jsonObject;
        JSONArray jsonArray;
        Log.d("Response String ", response);
        switch (methodName) {
            case "getRegistrationVerify":
                try {
                    // Each reply is expected to be a JSON array whose first object carries the
                    // result; an empty array or a non-array body throws JSONException, which is
                    // only printed, so the user sees no message.
                    jsonArray = new JSONArray(response);
                    jsonObject = jsonArray.getJSONObject(0);

                    // A "Status" of "0" means success; here that shows the server's message and
                    // starts the login call with the mobile number as UserID.
                    if (jsonObject.getString("Status").equals("0")) {
                        Toast.makeText(SignupRegistrationVerify.this, jsonObject.getString("Description"), Toast.LENGTH_SHORT).show();
                        jObjectLoginData.put("MethodName", "GetLoginDetails");
                        jObjectLoginData.put("UserID", userMobile);
                        jObjectLoginData.put("Password", userPass);
                        jObjectLoginData.put("IPAddress", ipAddress);
                        jObjectLoginData.put("AppType", "B2C");
                        params = new HashMap<>();
                        params.put("Request", jObjectLoginData.toString());
                        Log.d("GetLoginDetails", "Request prepared");
                        // When offline, no login request is sent and no message is shown, so the
                        // user stays on this screen after a successful verification.
                        if (ConnectivityReceiver.isConnected()) {
                            hud.show();
                            execute(Request.Method.POST, requestURL, params, "getLogin");
                        }
                    } else {
                        // Failures carry their text under the key "Error Description", with a
                        // space, unlike the success key "Description".
                        Toast.makeText(SignupRegistrationVerify.this, jsonObject.getString("Error Description"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getLogin":
                try {
                    jsonArray = new JSONArray(response);
                    jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("Status").equals("0")) {
                        // Stores the server's profile fields together with the mobile number and
                        // password typed earlier, the captured IP address and imei_number, which
                        // is null if setDeviceImei never ran.
                        prefManager.createUserDetail(jsonObject.getString("FirstName"),
                                jsonObject.getString("Mobile"), jsonObject.getString("PackageID"),
                                jsonObject.getString("MemberID"), jsonObject.getString("Email"),
                                jsonObject.getString("LastName"), jsonObject.getString("Address"),
                                userMobile, userPass,
                                jsonObject.getString("DateOfBirth"), ipAddress, imei_number);
                        Toast.makeText(SignupRegistrationVerify.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                        Intent registered = new Intent(SignupRegistrationVerify.this, MainActivity.class);
                        // Clearing the task means Back from MainActivity cannot return to the
                        // sign-up screens.
                        registered.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(registered);
                        finish();
                    } else {
                        // A failed login after a successful verification leaves the user on this
                        // screen with the server's error text.
                        Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getReSendOtp":
                try {
                    jsonArray = new JSONArray(response);
                    jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("Status").equals("0")) {
                        // A resend only shows a message; the OTP field and other state are left
                        // unchanged.
                        Toast.makeText(SignupRegistrationVerify.this, jsonObject.getString("Description"), Toast.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // Volley error handler
    @Override
    public void onErrorHandler(VolleyError error, String methodError) {
        // Any Volley failure ends up here; the spinner is dismissed, and methodError is both shown
        // to the user and logged.
        hud.dismiss();
        Snackbar.make(findViewById(R.id.toolbar), methodError, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", methodError);
    }

    // Internet Connection
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet",
                    Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered again on each resume so connectivity changes reach this
        // activity while it is in the foreground.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            // Called only when offline, so the value passed is always false and the warning
            // snackbar appears on resume.
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }

    }
}
