/*
 * Collects name, mobile, email, password and an optional referral code, checks them locally, and
 * posts a GetRegistrationReSendOTP request through BaseActivity's execute. The reply arrives in
 * onResponseHandler under the tag "getSignupOtp". On Status "0" the entered values and the
 * Facebook id are forwarded to SignupRegistrationVerify and this screen closes; otherwise the
 * server's error text is shown. The progress dialog is shown before the request and dismissed in
 * both the response and error handlers, and toolbar back and the system back key both return to
 * SocialLoginActivity.
 */
package com.DraleTo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Utils.BaseActivity;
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
 * Sign-up form. Asks the backend for the first OTP (GetRegistrationReSendOTP) and, when it is sent,
 * hands the typed details to SignupRegistrationVerify.
 */
public class SignupActivity extends BaseActivity {

    private TextInputEditText editName, editMobile, editEmail, editPassword, editReferral;
    /**
     * Values are captured at each Sign Up tap and kept, so the response handler forwards exactly
     * the values that were sent.
     */
    private String userName, userMobile, userEmail, userPass, userReferral, fbID, requestURL;
    private Button btnSignup;
    private KProgressHUD hud;
    private HashMap<String, String> params;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        bindViews();

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed before validation and sending, so a password made only of
                // spaces becomes empty and fails validation.
                userName = editName.getText().toString().trim();
                userMobile = editMobile.getText().toString().trim();
                userEmail = editEmail.getText().toString().trim();
                userPass = editPassword.getText().toString().trim();
                userReferral = editReferral.getText().toString().trim();
                // The && chain stops at the first failure, so only that field gets an error mark:
                // an empty name with a 9-digit mobile marks just the name. The referral code is
                // never checked and may be empty.
                if (validateName() && validateMobile() && validateEmail() && validatePassword()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("MethodName", "GetRegistrationReSendOTP");
                        json.put("MemberName", userName);
                        json.put("Mobile", userMobile);
                        json.put("Email", userEmail);
                        json.put("Password", userPass);
                        json.put("ReferralID", userReferral);
                        json.put("FacebookID", fbID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params = new HashMap<>();
                    // The whole request travels as a JSON string under the single form key
                    // "Request".
                    params.put("Request", json.toString());
                    // Shown before the call; onResponseHandler and onErrorHandler both dismiss it.
                    hud.show();
                    // The tag "getSignupOtp" comes back to onResponseHandler, where it selects the
                    // branch that reads this reply.
                    execute(Request.Method.POST, requestURL, params, "getSignupOtp");
                }
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLogin();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        // Every call goes to AppController.domainName, and the MethodName inside the JSON selects
        // the operation.
        requestURL = AppController.domainName;

        editName = (TextInputEditText) findViewById(R.id.input_name);
        editMobile = (TextInputEditText) findViewById(R.id.input_mobile);
        editEmail = (TextInputEditText) findViewById(R.id.input_email);
        editPassword = (TextInputEditText) findViewById(R.id.input_password);
        editReferral = (TextInputEditText) findViewById(R.id.input_referral);
        btnSignup = (Button) findViewById(R.id.btn_signup);

        // Filled when this screen is started with an "id" extra, and null otherwise.
        fbID = getIntent().getStringExtra("id");
        // Replacing null with "" keeps FacebookID in the JSON, because JSONObject.put with a null
        // value removes the key instead of storing it.
        if (fbID == null) fbID = "";
    }

    private boolean validateName() {
        if (TextUtils.isEmpty(userName)) {
            editName.setError("Enter Your Name");
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        // Requires exactly 10 characters, all digits: "9876543210" passes, while "+919876543210"
        // and "98765 4321" fail.
        if (userMobile.length() == 10 && TextUtils.isDigitsOnly(userMobile)) {
            return true;
        }
        editMobile.setError("Enter a Valid Mobile");
        return false;
    }

    private boolean validateEmail() {
        // Uses Android's built-in email address pattern, so an empty field fails here.
        if (Patterns.EMAIL_ADDRESS.matcher(userEmail).matches()) {
            return true;
        }
        editEmail.setError("Enter a Valid Email");
        return false;
    }

    private boolean validatePassword() {
        if (TextUtils.isEmpty(userPass)) {
            editPassword.setError("Enter a Valid Password");
            return false;
        }
        return true;
    }

    /**
     * Starts the login screen explicitly rather than popping back, so the result is the same
     * whatever opened this screen.
     */
    private void backToLogin() {
        startActivity(new Intent(SignupActivity.this, SocialLoginActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        backToLogin();
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        hud.dismiss();
        Log.d("Response String", response);
        // Only "getSignupOtp" is handled; a reply with any other tag just closes the dialog.
        switch (tag) {
            case "getSignupOtp":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Only the first element of the reply array is read.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Status "0" means the OTP was sent; any other value carries its message in
                    // "Error Description".
                    if (jsonObject.getString("Status").equals("0")) {
                        Toast.makeText(SignupActivity.this, jsonObject.getString("Description"), Toast.LENGTH_SHORT).show();
                        Intent verify = new Intent(SignupActivity.this, SignupRegistrationVerify.class);
                        verify.putExtra("userName", userName);
                        verify.putExtra("userMobile", userMobile);
                        verify.putExtra("userPass", userPass);
                        verify.putExtra("userEmail", userEmail);
                        verify.putExtra("userReferral", userReferral);
                        verify.putExtra("FacebookID", fbID);
                        startActivity(verify);
                        // Finishing here means back from the verify screen does not return to this
                        // form.
                        finish();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();
        // Shows the request tag, for example "getSignupOtp", rather than text from the Volley
        // error.
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }

}
