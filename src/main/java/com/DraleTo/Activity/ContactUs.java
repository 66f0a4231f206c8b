/*
 * Shows the company's contact details fetched from the server and lets the user dial the listed
 * mobile number. onCreate binds views and loads the saved credentials, shows the stored logo in
 * two image views, and builds a "GetCompanyDetails" JSON request. It sends the request once, only
 * if checkConnection reports a connection. onResponseHandler fills the six text views from the
 * reply, and connectivity changes are routed through checkConnection, which warns when offline.
 */
package com.DraleTo.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    private TextView txtCompanyName, txtMobile, txtEmail, txtFax, txtWebsite, txtAddress;
    private ImageView companyLogo;
    private String requestURL, UserID, Password;
    private JSONArray arr;
    private JSONObject obj, companyParam;

    private PrefManager prefManager;

    private HashMap<String, String> params;

    private Toolbar toolbar;
    private KProgressHUD hud;

    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        bindViews();

        // prefManager is created inside bindViews, so this must come after that call.
        String comLogo = prefManager.getKeyComLogo();
        Glide.with(this).load(comLogo).into(logoImg);
        Glide.with(this).load(comLogo).into(companyLogo);

        txtMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phone = new Intent(Intent.ACTION_CALL);
                // The number is taken from the text view at click time, so before the reply
                // arrives it dials whatever the layout shows.
                phone.setData(Uri.parse("tel:" + txtMobile.getText().toString()));

                // Without the call permission the click does nothing
                if (ActivityCompat.checkSelfPermission(ContactUs.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(phone);
            }
        });

        try {
            companyParam = new JSONObject();
            companyParam.put("MethodName", "GetCompanyDetails");
            companyParam.put("UserID", UserID);
            companyParam.put("Password", Password);

            params = new HashMap<>();
            params.put("Request", companyParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is the only place the request is sent; the RETRY action in checkConnection repeats
        // the check but does not resend, so an offline start leaves the fields unfilled.
        if (checkConnection()) {

            hud.show();
            execute(Request.Method.POST, requestURL, params, "getCompanyDetails");
        }
    }

    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        txtCompanyName = (TextView) findViewById(R.id.company_name);
        txtMobile = (TextView) findViewById(R.id.mobile_number);
        txtFax = (TextView) findViewById(R.id.fax_no);
        txtAddress = (TextView) findViewById(R.id.address);
        txtWebsite = (TextView) findViewById(R.id.web_address);
        txtEmail = (TextView) findViewById(R.id.email_id);
        logoImg = (ImageView) findViewById(R.id.company_icon);
        companyLogo = (ImageView) findViewById(R.id.company_logo);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        requestURL = AppController.domainName;

        prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> userdetails = prefManager.getUserDetails();
        UserID = userdetails.get("userId");
        Password = userdetails.get("password");
    }

    private boolean checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();

        if (!isConnected) {
            // The snackbar is anchored to the email view, unlike ChangePin which uses the toolbar.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.email_id), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.WHITE);
            snackbar.show();

            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkConnection();
                }
            });
        }

        // Returns the state read at entry; the snackbar and its action have no effect on the
        // result.
        return isConnected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on each resume so connectivity callbacks reach this screen while it is
        // visible.
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // The returned value is ignored, so a change to connected shows nothing and does not fetch
        // the details again.
        checkConnection();
    }

    @Override
    public void onResponseHandler(String response, String Url) {

        Log.d("response", response);

        hud.dismiss();

        try {
            arr = new JSONArray(response);

            // Every element is applied in order, so if several have Status "0" the last one's
            // values are what remain on screen.
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);

                // A missing key throws and stops the loop; text set from earlier elements stays as
                // it is.
                if (obj.getString("Status").equals("0")) {

                    txtCompanyName.setText(obj.getString("CompanyName"));
                    txtMobile.setText(obj.getString("Mobile"));
                    txtEmail.setText(obj.getString("Email"));
                    txtFax.setText(obj.getString("Fax"));
                    txtWebsite.setText(obj.getString("Website"));
                    txtAddress.setText(obj.getString("Address"));

                } else {

                    Snackbar.make(findViewById(R.id.email_id), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String Error) {

        // Also called for failed requests, so the dialog shown in onCreate is always closed once
        // the request ends.
        hud.dismiss();
        Snackbar.make(findViewById(R.id.email_id), Error, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", Error);
    }
}
