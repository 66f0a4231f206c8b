/*
 * Lets a signed-in user change their password. bindViews loads the stored credentials and
 * endpoint; the button handler checks the three fields locally and posts a ChangeMyPassword
 * request through the inherited execute. onResponseHandler reads the first object of the JSON
 * array reply. On Status "0" it clears the stored session, opens SocialLoginActivity and finishes;
 * otherwise it shows the server's Error Description. A connectivity listener registered in
 * onResume shows a snackbar when the device is offline.
 */
package com.DraleTo.Activity;

import android.content.Intent;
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

public class ChangePassword extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private TextInputEditText editOldPass,editNewPass,editConfirmPass;
    private String oldPass,newPass,confirmPass,requestURL,UserID,Password;
    private KProgressHUD hud;
    private Button btnChangePass;
    private PrefManager prefManager;
    private HashMap<String,String> params;
    private JSONObject changePassParam,obj;
    private JSONArray arr;
    private Toolbar toolbar;
    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        bindViews();
        btnCancel();
        // The logo is loaded after bindViews because prefManager and logoImg are only set there.
        Glide.with(this).load(prefManager.getKeyComLogo()).into(logoImg);

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPass=editOldPass.getText().toString().trim();
                newPass=editNewPass.getText().toString().trim();
                confirmPass=editConfirmPass.getText().toString().trim();
                // The old password, the new password and then their match are checked in order,
                // and the first failure stops the click. TextUtils.equals is case-sensitive, so
                // "Abc" and "abc" do not match.
                if (!validOldPass()) return;
                if (!validNewPass()) return;
                if (TextUtils.equals(newPass,confirmPass)){
                    try {
                        changePassParam=new JSONObject();
                        changePassParam.put("MethodName","ChangeMyPassword");
                        changePassParam.put("UserID",UserID);
                        // Password is the stored credential that authenticates the call, while
                        // OldPassword is what the user typed; both are sent.
                        changePassParam.put("Password",Password);
                        changePassParam.put("NewPassword",newPass);
                        changePassParam.put("OldPassword",oldPass);

                        params=new HashMap<>();
                        params.put("Request",changePassParam.toString());

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    hud.show();
                    // The HUD is dismissed by whichever handler answers this request.
                    execute(Request.Method.POST,requestURL,params,"ChangeMyPassword");
                }else {
                    Snackbar.make(findViewById(R.id.toolbar),"New Password and Confirm " +
                            "Password not match",Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void btnCancel(){
        Button btnCancel=(Button)findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void bindViews() {
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager=new PrefManager(getApplicationContext());
        requestURL= AppController.domainName;
        editOldPass=(TextInputEditText)findViewById(R.id.input_oldpassword);
        editNewPass=(TextInputEditText) findViewById(R.id.input_newpass);
        editConfirmPass=(TextInputEditText)findViewById(R.id.input_confirmpass);
        btnChangePass=(Button)findViewById(R.id.btn_changePass);
        logoImg=(ImageView)findViewById(R.id.company_logo);
        hud=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        // Only userId and password are read here; they authenticate the change request.
        HashMap<String,String> getDetails=prefManager.getUserDetails();
        UserID=getDetails.get("userId");
        Password=getDetails.get("password");
    }
    public boolean validOldPass(){
        if (TextUtils.isEmpty(oldPass)){
            editOldPass.setError("Enter Old Password");
            return false;
        }

        return true;
    }
    public boolean validNewPass(){
        if (TextUtils.isEmpty(newPass)){
            editNewPass.setError("Enter New Password");
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);

        if (!ConnectivityReceiver.isConnected()){
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected){
            Snackbar snackbar=Snackbar.make(findViewById(R.id.toolbar),
                    "Device Not ! Connected to Internet", Snackbar.LENGTH_SHORT);
            View snackbarView=snackbar.getView();
            TextView textView=(TextView)snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        hud.dismiss();
        Log.d("Response String",response);
        try {
            arr=new JSONArray(response);
            // Only the first element is read; an empty array throws a JSONException that is caught
            // after the HUD is already gone, so no message is shown.
            obj=arr.getJSONObject(0);
            if (obj.getString("Status").equals("0")){
                Toast.makeText(ChangePassword.this,obj.getString("Description"),
                        Toast.LENGTH_SHORT).show();
                // The session is cleared because the stored Password no longer matches the account
                // once the change succeeds.
                prefManager.clearSession();
                Intent intent=new Intent(ChangePassword.this,
                        SocialLoginActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, if the login screen is already in the task,
                // everything above it is removed and that existing instance receives the intent
                // instead of a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                finish();
            }else {
                Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),
                        Snackbar.LENGTH_SHORT).show();

            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        hud.dismiss();
        // The snackbar shows the tag "ChangeMyPassword" rather than the error; the same tag is
        // logged.
        Snackbar.make(findViewById(R.id.toolbar),requestTag,Snackbar.LENGTH_SHORT).show();
        Log.e("Volley Error",requestTag);
    }
}
