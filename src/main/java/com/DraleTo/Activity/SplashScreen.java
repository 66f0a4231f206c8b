package com.DraleTo.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.DraleTo.Controller.AppController;
import com.DraleTo.OfflineRecharge.OfflineModeActivity;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.DraleTo.Utils.Utility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends BaseActivity implements
		ConnectivityReceiver.ConnectivityReceiverListener {
	private PrefManager prefManager;
	private ImageView logoImg;
	private AVLoadingIndicatorView pdialog;
	private TextView txtCopyRight;
	/**
	 * Request code for the combined three-permission request, checked in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		bindViews();
	}

	/**
	 * Sends the logo request straight away; neither the logo nor any routing happens until a reply
	 * arrives.
	 */
	private void bindViews() {
		prefManager = new PrefManager(getApplicationContext());
		txtCopyRight = (TextView) findViewById(R.id.copy_right);
		pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
		logoImg=(ImageView)findViewById(R.id.company_icon);
		try {
			JSONObject json = new JSONObject();
			json.put("MethodName", "GetCompanyLogo");

			HashMap<String, String> companyDetails = new HashMap<>();
			companyDetails.put("Request", json.toString());
			pdialog.setVisibility(View.VISIBLE);
			execute(Request.Method.POST,AppController.domainName, companyDetails, "logo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// register connection status listener
		AppController.getInstance().setConnectivityListener(this);
		if (!ConnectivityReceiver.isConnected())
			onNetworkConnectionChanged(ConnectivityReceiver.isConnected());

	}

	@Override
	public void onNetworkConnectionChanged(boolean isConnected) {
		if (!isConnected) {
			Snackbar snackbar = Snackbar.make(findViewById(R.id.ll_splash), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
			View sbView = snackbar.getView();
			TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
			snackbar.show();
			// Tapping OFFLINE opens OfflineModeActivity in a cleared task; this screen is not
			// finished here.
			snackbar.setAction("OFFLINE", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(SplashScreen.this, OfflineModeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			});
		}
	}

    @Override
    public void onResponseHandler(String response, String Status) {
        pdialog.setVisibility(View.GONE);
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Every object in the array is handled in order, and each one with Status "0"
            // overwrites the stored company details and repeats the permission check.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                if (jo.getString("Status").equals("0")) {
					// The logo passes through Utility.getURL before it is stored, and that stored
					// value is what Glide loads here and on the login screen.
					prefManager.createCompanyDetails(
							jo.getString("CompanyName"),
							Utility.getInstance().getURL(jo.getString("CompanyLogo")),
							jo.getString("CopyRight"));
                    txtCopyRight.setText(jo.getString("CopyRight"));
					Glide.with(SplashScreen.this).load(prefManager.getKeyComLogo()).into(logoImg);
					// All three permissions must already be granted to go straight to runSplash;
					// otherwise they are requested together and routing waits for the result
					// callback.
					if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
						runSplash();
					} else
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA }, PERMISSIONS_REQUEST_READ_PHONE_STATE);
                } else {
                    Snackbar.make(findViewById(R.id.copy_right), jo.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String Status) {
        pdialog.setVisibility(View.GONE);
        // On failure the snackbar shows the tag "logo" and routing never starts, so the user stays
        // on the splash screen.
        Snackbar.make(findViewById(R.id.copy_right), Status, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", "" + Status);
		}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Starts true only when results exist and is then ANDed with each result, so a cancelled,
		// empty request or any single denial gives false; grant, grant, deny gives false.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults)
			granted &= result == PackageManager.PERMISSION_GRANTED;
		if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE && granted)
			runSplash();
		else{
			android.app.AlertDialog.Builder builder;
			// Lollipop and later use the Material alert theme; older versions use the default
			// dialog theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new android.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
			} else {
				builder = new android.app.AlertDialog.Builder(this);
			}
			builder.setTitle("Permission Alert...!")
					.setMessage("Please give permission after use this APP")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes opens the home screen and finishes this activity.
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(startMain);
							SplashScreen.this.finish();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.show();
		}
	}

	/**
	 * Reloads the logo, then posts the routing on a Handler bound to the calling thread. After
	 * 3000 ms it opens MainActivity when logged in, or the login screen in a cleared task when
	 * not, and finishes the splash in both cases so back does not return to it.
	 */
	private void runSplash(){
		Glide.with(SplashScreen.this).load(prefManager.getKeyComLogo()).into(logoImg);
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (prefManager.isLoggedIn()) {
						Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(mainIntent);
					} else {
						Intent logOut = new Intent(SplashScreen.this, SocialLoginActivity.class);
						logOut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(logOut);
					}
					finish();
				}
			}, 3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
