/*
 * Submits a dispute for one transaction. The button requires a transaction id and a message, then
 * posts RaiseDispute tagged "raiseDispute" with the stored credentials. Status "0" shows the
 * server's Description and closes the screen. Any other status shows the Error Description and
 * keeps the form, so the member can edit and resend. bindViews loads the URL and credentials and
 * must run before the listener can fire.
 */
package com.DraleTo.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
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
 * Raises a dispute on a transaction (RaiseDispute). Opened for a result: RESULT_OK once raised.
 */
public class RaiseDisputeActivity extends BaseActivity {

    private TextInputEditText editTransId, editMessage;
    /**
     * transId and message are overwritten on every tap and used only to build that tap's request.
     */
    private String transId, message, requestURL, UserID, Password;
    private Button btnSubmit;
    private KProgressHUD hud;
    private PrefManager prefManager;
    private HashMap<String, String> params;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_dispute);
        bindViews();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transId = editTransId.getText().toString().trim();
                message = editMessage.getText().toString().trim();
                // Checked in order, so if both fields are empty only the transaction-id error
                // shows. Because of trim, a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(transId)) {
                    editTransId.setError("Enter Transaction ID");
                    return;
                }
                if (TextUtils.isEmpty(message)) {
                    editMessage.setError("Enter Message");
                    return;
                }
                // With Android's JSONObject, put with a null value removes the key instead of
                // throwing. A missing stored UserID or Password is therefore left out of the
                // request rather than failing here.
                JSONObject json = new JSONObject();
                try {
                    json.put("MethodName", "RaiseDispute");
                    json.put("UserID", UserID);
                    json.put("Password", Password);
                    json.put("TransactionID", transId);
                    json.put("Message", message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server expects a single form field, "Request", holding the JSON text.
                params = new HashMap<>();
                params.put("Request", json.toString());
                hud.show();
                // The tag must equal the case label in onResponseHandler, or the reply is ignored.
                execute(Request.Method.POST, requestURL, params, "raiseDispute");
            }
        });
    }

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

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");

        editTransId = (TextInputEditText) findViewById(R.id.input_transaction_id);
        editMessage = (TextInputEditText) findViewById(R.id.input_message);
        btnSubmit = (Button) findViewById(R.id.btn_raise_dispute);
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        // Dismissed before parsing, so a JSONException (which is only printed) cannot leave the
        // spinner up.
        hud.dismiss();
        Log.d("Response String", response);
        switch (tag) {
            case "raiseDispute":
                try {
                    // Only the first element of the reply array is read.
                    JSONObject obj = new JSONArray(response).getJSONObject(0);
                    if (obj.getString("Status").equals("0")) {
                        // The Toast is shown before finish() and stays on screen after the
                        // activity closes.
                        Toast.makeText(RaiseDisputeActivity.this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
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
        // Shows the tag "raiseDispute" rather than the error's text, and keeps the form so it can
        // be resent.
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }

}
