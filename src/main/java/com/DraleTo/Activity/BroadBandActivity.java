/*
 * Runs a broadband bill-payment screen. On create it loads stored user details, prefills the
 * number, amount and operator from the launching intent, and posts a GetOperators request to fill
 * the operator spinner. Every request goes through the inherited execute with a tag
 * ("getOperator", "getPromoCode" or "rechargeReq"). onResponseHandler switches on that tag and
 * parses a JSON array of status objects, where Status "0" means success. A promo code only reaches
 * the recharge request after a GetPromoCode reply succeeds, because only that reply copies it into
 * the promo field.
 */
package com.DraleTo.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Controller.AppController;
import com.DraleTo.Models.OperatorList;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadBandActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private TextInputEditText editBroadbandNo,editRechargeAmt,editPromo;
    /**
     * UserID, Password, customerName, mobile, ipAddress and imeiNo are filled from PrefManager in
     * bindViews and reused by every request; promo starts as "" so a recharge without an accepted
     * code sends an empty PromoCode.
     */
    private String broadbandNo,rechargeAmount,operatorCode,UserID,Password,requestURL,ipAddress,imeiNo,operatorName,
            customerName,mobile,promo="",uniqueID;
    private Button btn_recharge,btn_promoApply;
    /**
     * operatorlist holds the spinner labels with a "Select Operator" placeholder at index 0, while
     * operatorList holds the parsed models without it, so spinner position p always maps to
     * operatorList index p-1.
     */
    public ArrayList<String> operatorlist=new ArrayList<>();
    public ArrayList<OperatorList> operatorList=new ArrayList<>();
    private AVLoadingIndicatorView pdialog;
    private HashMap<String,String> params;
    private JSONObject operatorParameter,obj,broadbandParams,promoParams;
    private JSONArray arr;
    private Toolbar toolbar;
    private boolean operatorFlag,circleFlag;
    private PrefManager prefManager;
    private MaterialSpinner operator;
    private static Boolean operatorFetch = true;
    private KProgressHUD hud;
    private String rechargeNumber,rechargeAmt;
    /**
     * cirId and operId come from intent extras and stay 0 when absent; operId preselects the
     * spinner once operators load, and 0 matches no operator unless one has ID 0.
     */
    private int circleCode,operatorId,cirId,operId,circleId;
    private String circleName;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because every findViewById there looks up views
        // in the layout that layoutId() names.
        setContentView(layoutId());

        // bindViews has to run first: the intent prefill writes into the edit texts it binds, and
        // the request builders below need the UserID, Password and requestURL it loads.
        bindViews();
        btnCancel();

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            if (bundle.containsKey("number")){
                rechargeNumber=bundle.getString("number");
                editBroadbandNo.setText(rechargeNumber);
                // Moving the selection to the text length puts the cursor after the last
                // character, e.g. position 5 for "12345".
                editBroadbandNo.setSelection(rechargeNumber.length());
            }
            if (bundle.containsKey("circle")){
                String circleId=bundle.getString("circle");
                // Integer.parseInt throws NumberFormatException on a non-numeric extra, so callers
                // must pass the circle and operator as numeric strings.
                cirId=Integer.parseInt(circleId);
            }
            if (bundle.containsKey("operator")){
                String operatorId=bundle.getString("operator");
                operId=Integer.parseInt(operatorId);
            }
            if (bundle.containsKey("amount")){
                rechargeAmt=bundle.getString("amount");
                editRechargeAmt.setText(rechargeAmt);
                editRechargeAmt.setSelection(rechargeAmt.length());
            }

        }

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent as typed; the promo field changes only when the GetPromoCode
                // reply reports success.
                String promoCode=editPromo.getText().toString().trim();
                try {
                    promoParams=new JSONObject();
                    promoParams.put("MethodName","GetPromoCode");
                    promoParams.put("UserID",UserID);
                    promoParams.put("Password",Password);
                    promoParams.put("PromoCode",promoCode);

                    params=new HashMap<>();
                    params.put("Request",promoParams.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // The HUD shown here is dismissed by onResponseHandler or onErrorHandler,
                // whichever answers the request.
                hud.show();
                execute(Request.Method.POST,requestURL,params,"getPromoCode");
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                broadbandNo=editBroadbandNo.getText().toString().trim();
                rechargeAmount=editRechargeAmt.getText().toString().trim();
                final int pos=operator.getSelectedIndex();

                // Three checks run in order: a non-empty number, a chosen operator (index 0 is the
                // placeholder) and a non-blank amount. Each failure shows its own message and
                // sends nothing.
                if (editBroadbandNo.length()>0){
                    if (pos!=0){
                        if (validateAmount()){
                            // pos-1 turns the spinner index into a model index; picking spinner
                            // entry 3 reads operatorList.get(2).
                            operatorId=operatorList.get(pos-1).getOperatorID();
                            //generating Unique Id
                            uniqueID= UUID.randomUUID().toString();
                            // The bill fields (cycle, due date, account, CA number) go out as
                            // empty strings from this screen, and a fresh UUID per tap gives each
                            // request its own GUID.
                            final String cycle="";
                            final String duedate="";
                            final String account="";
                            final String canumber="";
                            broadbandParams=new JSONObject();
                            try {
                                broadbandParams.put("MethodName","RechargeRequest");
                                broadbandParams.put("UserID",UserID);
                                broadbandParams.put("Password",Password);
                                broadbandParams.put("Number",broadbandNo);
                                broadbandParams.put("Amount",rechargeAmount);
                                broadbandParams.put("Operator",operatorId);
                                // Circle is always the fixed string "19" here; the cirId read from
                                // the intent is not used in this request.
                                broadbandParams.put("Circle","19");
                                broadbandParams.put("CANumber",canumber);
                                broadbandParams.put("Cycle",cycle);
                                broadbandParams.put("DueDate",duedate);
                                broadbandParams.put("Account",account);
                                broadbandParams.put("IPAddress",ipAddress);
                                broadbandParams.put("IMEINumber",imeiNo);
                                broadbandParams.put("CustomerName",customerName);
                                broadbandParams.put("CustomerMobile",mobile);
                                broadbandParams.put("CoupanCodeStr","");
                                broadbandParams.put("CoupanAmount","0");
                                // promo holds the last code that a GetPromoCode reply accepted, or
                                // "" when none was.
                                broadbandParams.put("PromoCode",""+promo);
                                broadbandParams.put("GUID",uniqueID);

                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            params=new HashMap<>();
                            params.put("Request",broadbandParams.toString());
                            // When the device is offline nothing is sent and no message appears
                            // from this click; the offline snackbar comes only from the
                            // connectivity callbacks.
                            if (ConnectivityReceiver.isConnected()){
                                hud.show();
                                execute(Request.Method.POST,requestURL,params,"rechargeReq");
                            }

                        }
                    }else {
                        Snackbar.make(findViewById(R.id.toolbar),"Select Operator Name",
                                Snackbar.LENGTH_SHORT).show();
                    }
                }else {
                    editBroadbandNo.setError("Enter Valid Data Card number");
                }

            }
        });
        // The operator request carries serviceTypeId() as ServiceTypeID, and the spinner stays
        // empty until its reply is parsed.
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", serviceTypeId());
            operatorParameter.put("MethodName","GetOperators");
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // pdialog marks the operator load and is hidden again by either response handler.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");

    }

    private boolean validateAmount(){
        // Only a blank amount is rejected here; any non-empty text is sent as the Amount.
        if (TextUtils.isEmpty(rechargeAmount)){
            editRechargeAmt.setError("Amount can't be blank");
            return false;
        }
        return true;
    }
    // What LandlineActivity, which pays the same way, changes: its layout and the service type of
    // its operators.
    protected int layoutId(){
        return R.layout.broadband_layout;
    }

    /**
     * Sent as ServiceTypeID in the GetOperators request built in onCreate.
     */
    protected int serviceTypeId(){
        return 17;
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pdialog=(AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        // One HUD instance is shared by the promo and recharge requests, so both show the same
        // spinner and label.
        hud=KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait....")
                .setMaxProgress(100);
        hud.setProgress(90);

        surchargeCommission=(TextView)findViewById(R.id.surcharge_commision);
        surchargeLayout=(LinearLayout)findViewById(R.id.surcharge_layout);
        operator=(MaterialSpinner)findViewById(R.id.operator_name);
        editBroadbandNo=(TextInputEditText)findViewById(R.id.input_broadband_number);
        editRechargeAmt=(TextInputEditText)findViewById(R.id.input_amount);
        editPromo=(TextInputEditText)findViewById(R.id.promo_code);
        btn_promoApply=(Button)findViewById(R.id.promo_check);
        btn_recharge=(Button)findViewById(R.id.datacardrecharge);
        prefManager=new PrefManager(getApplicationContext());
        requestURL= AppController.domainName;
        // A key missing from the stored details yields null, and JSONObject.put with a null value
        // removes that key, so the field is then left out of the request.
        HashMap<String,String> getDetails =prefManager.getUserDetails();
        UserID=getDetails.get("userId");
        Password=getDetails.get("password");
        customerName=getDetails.get("firstName");
        mobile=getDetails.get("mobile");
        ipAddress=getDetails.get("ipAddress");
        imeiNo=getDetails.get("imeiNo");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume routes connectivity changes to this screen while it is visible.
        AppController.getInstance().setConnectivityListener(this);

        // Only the offline state is reported on resume, so the snackbar reappears each time the
        // screen returns without a connection.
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
            // snackbar_text is the Material snackbar's message view; it is recoloured white before
            // showing.
            TextView textView=(TextView)snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestTag) {
        // Both indicators are cleared for every tag, since either one may be showing when a reply
        // arrives.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (requestTag){
            case "getOperator":
                try {
                    arr=new JSONArray(response);
                    // The placeholder is added before any operator so it always sits at index 0.
                    operatorlist.add("Select Operator");
                    for (int a=0;a<arr.length();a++){
                        obj=arr.getJSONObject(a);
                        // Each entry carries its own status: a non-zero entry shows its Error
                        // Description and is skipped, so only Status "0" entries reach the spinner
                        // and the model list.
                        if (obj.getString("Status").equals("0")){
                            OperatorList operatorList1=new OperatorList();
                            operatorList1.setOperatorID(obj.getInt("OperatorID"));
                            operatorList1.setOeratorCode(obj.getString("OperatorCode"));
                            operatorList1.setOperatorName(obj.getString("OperatorName"));
                            operatorList1.setOperatorDesc(obj.getString("Description"));
                            operatorList.add(operatorList1);
                            operatorlist.add(obj.getString("OperatorName"));
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"),
                                    Snackbar.LENGTH_SHORT).show();
                        }

                    }
                    operator.setItems(operatorlist);
                    // Preselects the first operator whose ID equals operId at b+1 to skip the
                    // placeholder; e.g. operId 5 at model index 1 selects spinner entry 2. Because
                    // the listener is attached afterwards, this preselection does not run the
                    // surcharge check.
                    for (int b=0;b<operatorList.size();b++){
                        if (operId==operatorList.get(b).getOperatorID()){
                            operator.setSelectedIndex(b+1);
                            operatorName=operatorList.get(b).getOperatorName();
                            operatorCode=operatorList.get(b).getOperatorCode();
                            break;
                        }

                    }
                    operator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            // Choosing the placeholder leaves the previous operator code, name and
                            // surcharge display unchanged.
                            if (position!=0){
                                operatorFlag=true;
                                browserplan();
                                operatorCode=operatorList.get(position-1).getOperatorCode();
                                operatorName=operatorList.get(position-1).getOperatorName();
                                String desc=operatorList.get(position-1).getOperatorDesc();
                                // The description is split at each colon, and only when the part
                                // before the first colon is exactly "Surcharge " (with the
                                // trailing space) is the full description shown. "Surcharge : 2%"
                                // shows it; "Surcharge:2%" hides the layout.
                                String[] parts=desc.split(":");
                                Log.d("Surcharge",parts[0]);
                                if (parts[0].equals("Surcharge ")){
                                    surchargeLayout.setVisibility(View.VISIBLE);
                                    surchargeCommission.setText(desc);
                                }else {
                                    surchargeLayout.setVisibility(View.GONE);
                                }
                            }

                        }
                    });

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case "getPromoCode":
                try {
                    arr=new JSONArray(response);
                    for (int a=0;a<arr.length();a++){
                        obj=arr.getJSONObject(a);
                        if (obj.getString("Status").equals("0")){
                            // The code is read back from the request object rather than the reply,
                            // so promo becomes the code last sent.
                            promo=promoParams.getString("PromoCode");
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Description"),
                                    Snackbar.LENGTH_SHORT).show();

                        }else{
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case "rechargeReq":
                try {
                    arr=new JSONArray(response);
                    for (int a=0;a<arr.length();a++){
                        obj=arr.getJSONObject(a);
                        // On success it toasts and finishes, but the loop still handles any
                        // remaining entries in the array.
                        if (obj.getString("Status").equals("0")){
                            Toast.makeText(BroadBandActivity.this,obj.getString("Description"),Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                break;
        }

    }
    /**
     * Called on every real operator selection before the operator fields are updated; its body is
     * empty here, and it is public so a subclass can override it.
     */
    public void browserplan() {

    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The snackbar shows the request tag, e.g. "rechargeReq", not the Volley error details.
        Snackbar.make(findViewById(R.id.toolbar),requestTag,
                Snackbar.LENGTH_SHORT).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode 1 with RESULT_OK copies the "Recharge Amount" extra into the amount
        // field; any other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result=data.getStringExtra("Recharge Amount");
            editRechargeAmt.setText(result);
            return;
        }
    }
}
