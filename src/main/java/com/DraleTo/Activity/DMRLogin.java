/*
 * Looks up a money-transfer remitter by mobile number. The button checks for ten characters and
 * posts GetRemitterDetails tagged "getRemitterDetails". A Status "0" reply is copied field by
 * field into a RemitterDetail, stored in the static AppController.remitterDetail, and shown by
 * placing a new RemitterFragment in remitter_container. bindViews must run before the listener
 * fires, because it loads the URL and the credentials the request needs. A later lookup overwrites
 * both the stored detail and the displayed fragment.
 */
package com.DraleTo.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.Fragments.RemitterFragment;
import com.DraleTo.Models.RemitterDetail;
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
 * Money transfer entry: looks up the remitter by mobile with GetRemitterDetails, keeps the reply in
 * AppController.remitterDetail and shows it in RemitterFragment below the form.
 */
public class DMRLogin extends BaseActivity {
    private TextInputEditText editMobile;
    private Button btnLogin;
    private Toolbar toolbar;
    private KProgressHUD hud;
    private PrefManager prefManager;
    /**
     * params and remitterParam are rebuilt on each tap, and arr and obj on each reply. They are
     * fields only by placement, so no state carries over from one lookup to the next.
     */
    private HashMap<String,String> params;
    private JSONObject remitterParam,obj;
    private JSONArray arr;
    private String mobile,requestURL,UserID,Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr_login);

        bindViews();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field because validateMobile reads it from there rather than
                // taking a parameter.
                mobile=editMobile.getText().toString().trim();
                if (!validateMobile()) return;
                try {
                    remitterParam=new JSONObject();
                    remitterParam.put("MethodName","GetRemitterDetails");
                    remitterParam.put("UserID",UserID);
                    remitterParam.put("Password",Password);
                    remitterParam.put("Mobile",mobile);

                    // The server expects one form field, "Request", holding the JSON text built
                    // above.
                    params=new HashMap<>();
                    params.put("Request",remitterParam.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                hud.show();
                // The tag "getRemitterDetails" must equal the case label in onResponseHandler, or
                // the reply is dropped.
                execute(Request.Method.POST,requestURL,params,"getRemitterDetails");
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
        getSupportActionBar().setTitle("Money Transfer");

        prefManager=new PrefManager(getApplicationContext());
        requestURL= AppController.domainName;
        editMobile=(TextInputEditText) findViewById(R.id.input_remitter_mobile);
        btnLogin=(Button) findViewById(R.id.btn_remitter_login);
        hud=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        HashMap<String,String> getDetails=prefManager.getUserDetails();
        UserID=getDetails.get("userId");
        Password=getDetails.get("password");
    }

    /**
     * Checks length only, after trim has removed outer spaces. Any ten characters pass, such as
     * "12345abcde", while a nine-digit entry shows the error and the request is not sent.
     */
    private boolean validateMobile(){
        if (mobile.length()!=10){
            editMobile.setError("Enter 10 digit Mobile Number");
            return false;
        }
        return true;
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        hud.dismiss();
        Log.d("Response String",response);
        switch (requestTag){
            case "getRemitterDetails":
                try {
                    // Only the first element matters. Status "0" means it carries the remitter
                    // fields read below; any other value means it carries an "Error Description".
                    arr=new JSONArray(response);
                    obj=arr.getJSONObject(0);
                    if (obj.getString("Status").equals("0")){
                        // Every field is read with getString, so a reply missing one, such as
                        // RemainingLimit, throws JSONException. That is only printed, and no
                        // fragment is shown.
                        RemitterDetail remitterDetail=new RemitterDetail();
                        remitterDetail.setName(obj.getString("Name"));
                        remitterDetail.setMobile(obj.getString("Mobile"));
                        remitterDetail.setAddress(obj.getString("Address"));
                        remitterDetail.setCity(obj.getString("City"));
                        remitterDetail.setState(obj.getString("State"));
                        remitterDetail.setPincode(obj.getString("Pincode"));
                        remitterDetail.setKycstatus(obj.getString("KycStatus"));
                        remitterDetail.setConsumedlimit(obj.getString("ConsumedLimit"));
                        remitterDetail.setRemaininglimit(obj.getString("RemainingLimit"));
                        // Set before the fragment is created: RemitterFragment reads it in onCreateView.
                        AppController.remitterDetail=remitterDetail;
                        // replace rather than add, so a second lookup swaps out the previous
                        // remitter's fragment instead of stacking another one. Without
                        // addToBackStack, Back leaves the activity instead of removing the
                        // fragment.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.remitter_container,new RemitterFragment())
                                .commit();
                    }else {
                        Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),
                                Snackbar.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        hud.dismiss();
        // Shows the request tag, "getRemitterDetails", not the error's text.
        Snackbar.make(findViewById(R.id.toolbar),requestTag,Snackbar.LENGTH_SHORT).show();
        Log.e("Volley Error",requestTag);
    }
}
