/*
 * Lets the signed-in user change their PIN by sending the old and new PIN, with the stored user ID
 * and password, to the server. bindViews runs first in onCreate and sets the request URL, the
 * saved credentials and the progress dialog; the click listener relies on all of these. On a click
 * the three fields are read and checked, and a JSON request with MethodName "ChangeMyPIN" is
 * posted. Only when a reply arrives does onResponseHandler finish the screen, and only if Status
 * is "0".
 */
package com.DraleTo.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePin extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Toolbar toolbar;
    private PrefManager prefManager;
    private ImageView logoImg;

    private String requestURL;
    /**
     * Read once from PrefManager in bindViews and copied into every change request.
     */
    private String UserID, Password;

    private JSONArray arr;
    private JSONObject obj;
    private JSONObject changePinParam;

    private HashMap<String, String> params;
    private KProgressHUD hud;

    private TextInputEditText editOldPin, editNewPin, editConfirmPin;
    private Button btnChangePin;
    /**
     * Captured, trimmed, at each click; validOldPin and validNewPin read these fields rather than
     * the views, so they must be assigned first.
     */
    private String newPin, oldPin, confirmPin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pin);

        bindViews();

        btnCancel();

        // Validate the entered pins and send the change pin request
        btnChangePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                oldPin = editOldPin.getText().toString().trim();
                newPin = editNewPin.getText().toString().trim();
                confirmPin = editConfirmPin.getText().toString().trim();

                // The check short-circuits. When the old PIN is empty, validNewPin is not called,
                // so only the old PIN field shows an error.
                if (!validOldPin() || !validNewPin()) {
                    return;
                }
                else {
                    // Reached only when both old and new PIN are non-empty; an empty confirm field
                    // never matches, e.g. new "1234" with confirm "" or "1243" shows the snackbar
                    // and sends nothing.
                    if (TextUtils.equals(newPin, confirmPin)) {

                        try {
                            changePinParam = new JSONObject();
                            changePinParam.put("MethodName", "ChangeMyPIN");
                            changePinParam.put("UserID", UserID);
                            changePinParam.put("Password", Password);
                            changePinParam.put("NewPIN", newPin);
                            changePinParam.put("OldPIN", oldPin);

                            params = new HashMap<>();
                            // The whole JSON object travels as the string value of a single form
                            // key, "Request".
                            params.put("Request", changePinParam.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Shown before sending; both onResponseHandler and onErrorHandler dismiss
                        // it.
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "ChangeMyPin");
                    }
                    else {
                        Snackbar.make(findViewById(R.id.toolbar), "New Pin and Confirm Pin not match", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    // Validate Old Pin
    public boolean validOldPin() {

        // Because the text was trimmed, a field of only spaces counts as empty here.
        if (TextUtils.isEmpty(oldPin)) {
            editOldPin.setError("Enter Old Pin");
            return false;
        }

        return true;
    }

    // Validate New Pin
    public boolean validNewPin() {

        if (TextUtils.isEmpty(newPin)) {
            editNewPin.setError("Enter New Pin");
            return false;
        }

        return true;
    }

    // Close Current Activity
    private void btnCancel() {

        Button btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    // UI Screen Stuffs
    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Non-null here because setSupportActionBar was called with the toolbar just above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(getApplicationContext());

        requestURL = AppController.domainName;

        editOldPin = (TextInputEditText) findViewById(R.id.input_oldpin);
        editNewPin = (TextInputEditText) findViewById(R.id.input_newpin);
        editConfirmPin = (TextInputEditText) findViewById(R.id.input_confirmpin);
        btnChangePin = (Button) findViewById(R.id.btn_changePin);
        logoImg = (ImageView) findViewById(R.id.company_logo);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        HashMap<String, String> details = prefManager.getUserDetails();
        UserID = details.get("userId");
        Password = details.get("password");

        String comLogo = prefManager.getKeyComLogo();
        Glide.with(this).load(comLogo).into(logoImg);
    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // The callback is called directly only while offline, so the warning appears on resume;
        // when online nothing is shown.
        if (!ConnectivityReceiver.isConnected()) {
            // Get the connectivity status
            boolean isConnected = ConnectivityReceiver.isConnected();

            // Show the snack bar
            onNetworkConnectionChanged(isConnected);
        }
    }

    /**
     * Callback will be called when there is change
     * in network connectivity
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only the offline case shows anything; regaining a connection produces no message.
        if (!isConnected) {

            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String Url) {

        hud.dismiss();
        Log.d("Response String", response);

        try {
            arr = new JSONArray(response);

            // Only the first element of the reply array is read; an empty array throws
            // JSONException, which is caught, leaving the dialog dismissed and no message shown.
            obj = arr.getJSONObject(0);

            // A missing "Status" key also throws and ends in the catch below with no user message.
            if (obj.getString("Status").equals("0")) {

                Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The failure text is read from the key "Error Description", with the space, not
                // from "Description".
                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG)
                        .show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String Error) {

        hud.dismiss();
        // Shows and logs the error text passed in by the base class; the screen stays open so the
        // user can retry.
        Snackbar.make(findViewById(R.id.toolbar), Error, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", Error);
    }
}
