/*
 * Transfers money from the member's wallet to another member, identified by mobile number. The
 * button checks both fields and posts FundTransfer tagged "fundTransfer". A Status "0" reply shows
 * the server's Description, sets RESULT_OK and closes; any other status keeps the form open with
 * the Error Description. The mobile field may start filled from the "content" extra, which is read
 * once in bindViews. bindViews also loads the credentials the listener uses.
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
 * Sends money from the member's wallet to another member's mobile (FundTransfer). The mobile may
 * come prefilled from a scanned QR code (extra "content").
 */
public class FundTransferActivity extends BaseActivity {

    private TextInputEditText editMobile, editAmount;
    private Button btnTransfer;
    private Toolbar toolbar;
    private KProgressHUD hud;
    private String requestURL, UserID, Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        bindViews();

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = editMobile.getText().toString().trim();
                String amount = editAmount.getText().toString().trim();
                // Mobile is checked first, so if both fields are wrong only the mobile error
                // shows. Length is the only test, so any ten characters pass.
                if (mobile.length() != 10) {
                    editMobile.setError("Enter Valid Mobile Number");
                    return;
                }
                // Amount is checked for emptiness only; its format and limits are left to the
                // server's Status.
                if (TextUtils.isEmpty(amount)) {
                    editAmount.setError("Amount can't be blank");
                    return;
                }
                // Sent as the single form field "Request", whose value is the JSON text.
                HashMap<String, String> params = new HashMap<>();
                try {
                    JSONObject transferParams = new JSONObject();
                    transferParams.put("MethodName", "FundTransfer");
                    transferParams.put("UserID", UserID);
                    transferParams.put("Password", Password);
                    transferParams.put("Mobile", mobile);
                    transferParams.put("Amount", amount);
                    params.put("Request", transferParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, requestURL, params, "fundTransfer");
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
        getSupportActionBar().setTitle("Transfer Fund");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        editMobile = findViewById(R.id.input_mobile);
        editAmount = findViewById(R.id.input_amount);
        btnTransfer = findViewById(R.id.btn_transfer);
        // A null extra leaves the field empty. A non-null value is shown as given, and the
        // ten-character check runs only when the button is tapped.
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            editMobile.setText(content);
        }

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        requestURL = AppController.domainName;
        HashMap<String, String> user = new PrefManager(getApplicationContext()).getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        hud.dismiss();
        Log.d("Response String", response);
        switch (requestTag) {
            case "fundTransfer":
                try {
                    // Only the first element of the reply array is read.
                    JSONObject obj = new JSONArray(response).getJSONObject(0);
                    if (obj.getString("Status").equals("0")) {
                        Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                        // RESULT_OK reaches a caller that started this screen for a result; a
                        // plain start ignores it.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On failure the typed values remain, so the member can correct them and
                        // tap again.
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
        // Shows the request tag, "fundTransfer", not the error's text.
        Snackbar.make(findViewById(R.id.toolbar), requestTag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", requestTag);
    }
}
