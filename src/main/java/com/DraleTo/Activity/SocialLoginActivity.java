/*
 * Login screen that sends a mobile number and password as a JSON request to the shared server
 * address, and on a successful reply saves the user's details and opens the main screen. Click
 * handlers set up in onCreate build a JSON object with a MethodName, wrap it under the single key
 * Request, show the spinner and call the inherited execute with a tag string. The switch in
 * onResponseHandler matches those same tags to decide how the reply array is read. Fields such as
 * UserName, Pass, ipAddress and imei_number are written by the handlers and setup code, then read
 * again when a successful login is saved.
 */
package com.DraleTo.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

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

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

	private static final String TAG = SocialLoginActivity.class.getSimpleName();
	private static final int RC_SIGN_IN = 100;
	/**
	 * Request code sent with the phone-state permission request; onRequestPermissionsResult acts
	 * only on replies that carry it.
	 */
	private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
	KProgressHUD progressFlower;
	private Button customSigninButton;
	private Button facebookLoginButton;
	private Button googleLoginButton;
	private TextView customSignupButton;
	private EditText mobileEditText, passwordEditText;
    /**
     * Built again on each forgot-password send and passed to execute.
     */
    private HashMap<String, String> params;
    /**
     * Hold the trimmed text from the last handler that ran; login reads both again in
     * onResponseHandler when it saves a successful reply.
     */
    private String UserName,Pass;
    private String UserID, Password;
    private String fname, email, uid;
    private Toolbar toolbar;
    private Menu menu;

	TextView forgot_password;
	public static final String PREFS_NAME = "LoginPrefs";
    /**
     * requestURL is copied from AppController.domainName in bindViews; ipAddress is the first
     * non-loopback IPv4 address or null; imei_number stays null until setDeviceImei runs with the
     * permission granted.
     */
    private String requestURL, imei_number, ipAddress;
	/**
	 * Kept in a field so the send button can dismiss the forgot-password dialog that contains it.
	 */
	private AlertDialog alertDialog;
	private ImageView AppLogo;

	PrefManager prefManager;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Must run first, because the listeners below are attached to views it looks up and the
		// handlers use the progressFlower, requestURL and ipAddress it assigns.
		bindViews();
		forgot_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap inflates a fresh dialog, and alertDialog is reassigned below so that
				// send dismisses the current one.
				AlertDialog.Builder builder = new AlertDialog.Builder(SocialLoginActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View dialogLayout = inflater.inflate(R.layout.forgot_password_alert, null);
				builder.setView(dialogLayout);
				final EditText num = (EditText) dialogLayout.findViewById(R.id.alert_mobile);
				Button send = (Button) dialogLayout.findViewById(R.id.btn_send);
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The request is built before validation but is sent only when the trimmed
						// text is exactly 10 characters; only the length is checked, so "98765"
						// sets an error and keeps the dialog open.
						UserName = num.getText().toString().trim();
						JSONObject json = new JSONObject();
						try {
							json.put("MethodName", "GetForgotPassword");
							json.put("UserID", UserName);

							params = new HashMap<String, String>();
							params.put("Request", json.toString());
						}catch (JSONException e) {
							e.printStackTrace();
						}
						if(UserName.length() == 10){
							progressFlower.show();
							// The dialog closes before the request goes out; the getForgot branch
							// shows the result as a snackbar.
							alertDialog.dismiss();
							execute(Request.Method.POST, requestURL,params, "getForgot");
						}else {
							num.setError("Enter a Valid Mobile number");
						}
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
		// Local Login
		customSigninButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Trimmed before validation; validateMobile reads this UserName field, while
				// validatePassword reads the EditText directly.
				UserName = mobileEditText.getText().toString().trim();
                Pass = passwordEditText.getText().toString().trim();
                // The && short-circuits, so a bad mobile shows only its own error and the password
                // is not checked.
                if (validateMobile() && validatePassword()) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("MethodName", "GetLoginDetails");
                        json.put("UserID", UserName);
                        json.put("Password", Pass);
						// With Android's JSONObject, putting a null value removes the key, so the
						// request carries no IPAddress when none was found.
						json.put("IPAddress", ipAddress);
						json.put("AppType", "B2C");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

					// A new map for each login, separate from the params field used by forgot
					// password.
					HashMap<String, String> LoginRequest = new HashMap<>();
					LoginRequest.put("Request", json.toString());
					progressFlower.show();
					execute(Request.Method.POST, requestURL,LoginRequest, "getLogin");
                }

			}
		});

		// Invoke Signup Action
		customSignupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent registerIntent = new Intent(SocialLoginActivity.this, SignupActivity.class);
				// NEW_TASK with CLEAR_TASK opens signup in a cleared task, and finish closes this
				// screen, so back from signup does not return here.
				registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(registerIntent);
				finish();
			}
		});

	}

	/**
	 * Rejects only empty field text and sets an error on the field when it does; it checks the raw
	 * text, not the trimmed Pass.
	 */
	private boolean validatePassword() {
		if (!TextUtils.isEmpty(passwordEditText.getText().toString())) {
			return true;
		} else {
			passwordEditText.setError("Enter a Valid Password");
			return false;
		}
	}

    /**
     * Callers must assign UserName first. isGlobalPhoneNumber accepts an optional leading plus
     * followed by digits, dots or dashes, so "+919876543210" passes and anything with letters
     * fails.
     */
    private boolean validateMobile() {
        if (!TextUtils.isEmpty(UserName) && PhoneNumberUtils.isGlobalPhoneNumber(UserName)) {
            return true;
        } else {
            mobileEditText.setError("Enter a Valid Mobile");
			return false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports only a lost connection, by calling onNetworkConnectionChanged with false;
		// nothing is shown when connected.
		if (!ConnectivityReceiver.isConnected())
			onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
	}

	private void bindViews() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Must come before the getSupportActionBar calls below, which depend on this toolbar being
		// set as the action bar.
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The up arrow closes the screen directly, without the exit prompt used by
				// onBackPressed.
				finish();
			}
		});
		// One spinner shared by every request: shown before each execute and dismissed in both
		// result handlers.
		progressFlower = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait...").setMaxProgress(100);
		progressFlower.setProgress(90);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		prefManager = new PrefManager(this);

		facebookLoginButton = (Button) findViewById(R.id.facebook_login_button);
		googleLoginButton = (Button) findViewById(R.id.google_login_button);
		customSigninButton = (Button) findViewById(R.id.custom_signin_button);
		customSignupButton = (TextView) findViewById(R.id.custom_signup_button);

		mobileEditText = (EditText) findViewById(R.id.mobile_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
		forgot_password = (TextView) findViewById(R.id.forgot_password);
		requestURL = AppController.domainName;
		// Read once during setup; a later change of network does not update it.
		ipAddress = getMobileIPAddress();

		AppLogo = (ImageView) findViewById(R.id.company_icon);
		// Loads the logo URL held in PrefManager, which SplashScreen stores after a successful
		// GetCompanyLogo reply.
		Glide.with(this).load(prefManager.getKeyComLogo()).into(AppLogo);

		// Without the permission, setDeviceImei waits for onRequestPermissionsResult; with it, it
		// runs now.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
		else
			setDeviceImei();

		// Takes a SHA digest of each signing certificate of the named package and logs it
		// Base64-encoded; if that package is not installed, the exception is only printed.
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.erechargebyteb2c",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("Key Hash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Reads regId only to log it, defaulting to empty when nothing is stored.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
		String regId = pref.getString("regId", "");
		Log.e("FCM ID",regId);
	}

	@SuppressLint("HardwareIds")
	private void setDeviceImei() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			return;
		imei_number = "123";
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs only for this request code when the first result is a grant; a denial shows
        // nothing.
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            setDeviceImei();
	}

    @Override
    public void onResponseHandler(String response, String Status) {
        Log.d("Response String",response);
		// The spinner closes before parsing, so it also goes away when parsing throws.
		progressFlower.dismiss();
		// A new PrefManager replaces the one from bindViews before any details are saved.
		prefManager = new PrefManager(SocialLoginActivity.this);

        // Status is the tag that was passed to execute; a tag with no matching case does nothing.
        switch (Status) {
            case "getLogin":
                try {
                    // Expects an array whose first object holds the result. A non-array reply or a
                    // missing key throws JSONException, which is only printed and leaves the user
                    // on this screen with no message.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // Success is the string "0"; any other value shows the server's "Error
                    // Description" text.
                    if (jsonObject.getString("Status").equals("0")) {
                        // The login name and password saved here are the typed UserName and Pass,
                        // not values from the reply, followed by this device's IP and imei_number.
                        prefManager.createUserDetail(jsonObject.getString("FirstName"),
                                jsonObject.getString("Mobile"),
                                jsonObject.getString("PackageID"),
                                jsonObject.getString("MemberID"),
                                jsonObject.getString("Email"),
                                jsonObject.getString("LastName"),
                                jsonObject.getString("Address"),
                                UserName, Pass,
                                jsonObject.getString("DateOfBirth"),
                                ipAddress,
                                imei_number);

                        Toast.makeText(SocialLoginActivity.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                        Intent intentLogin = new Intent(SocialLoginActivity.this, MainActivity.class);
						// Clearing the task means pressing back in MainActivity does not return to
						// this login screen.
						intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intentLogin);
                        finish();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
				}
                break;
            case "getForgot":
                try {
                    JSONArray jsonArray1 = new JSONArray(response);
                    JSONObject object = jsonArray1.getJSONObject(0);
                    // Read with getInt here, so both a numeric 0 and the string "0" count as
                    // success.
                    int status = object.getInt("Status");
                    if (status == 0) {
                        Snackbar.make(findViewById(R.id.toolbar), object.getString("Message"), Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), object.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
					}
					break;
                // Same success path as getLogin, except the saved login name and password come
                // from the reply's Mobile and Password fields.
                case "getFacebookLogin":
                try {
                    JSONArray jsonArray2 = new JSONArray(response);
                    JSONObject lap = jsonArray2.getJSONObject(0);
                    if (lap.getString("Status").equals("0")) {
                        prefManager.createUserDetail(lap.getString("FirstName"),
                                lap.getString("Mobile"),
                                lap.getString("PackageID"),
                                lap.getString("MemberID"),
                                lap.getString("Email"),
                                lap.getString("LastName"),
                                lap.getString("Address"),
                                lap.getString("Mobile"),
                                lap.getString("Password"),
                                lap.getString("DateOfBirth"),
                                ipAddress,
                                imei_number);
                        Toast.makeText(SocialLoginActivity.this, "Login Successfully", Toast.LENGTH_SHORT).show();
                        Intent intent2 = new Intent(SocialLoginActivity.this, MainActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent2);
                        finish();
                    } else {

                        // On failure, opens signup with the uid, fname and email fields as extras;
                        // this screen is not finished on this path.
                        Intent intent = new Intent(SocialLoginActivity.this, SignupActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("id", uid);
                        intent.putExtra("fname", fname);
                        intent.putExtra("email", email);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    }
                    break;
        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String Status) {
		progressFlower.dismiss();
        // The toast shows the tag, for example "getLogin", rather than the error text; the Volley
        // error is only logged.
        Toast.makeText(SocialLoginActivity.this, Status, Toast.LENGTH_SHORT).show();
		Log.e(TAG, "onErrorResponseHandler: " + error.toString());
		}

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

		// Acts only on disconnection, with a long snackbar on the toolbar whose text is recoloured
		// white.
		if (!isConnected) {
			Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
			View sbView = snackbar.getView();
			TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
			snackbar.show();
		}
	}

	/**
	 * Walks every network interface and each of its addresses, and returns the first IPv4 address
	 * that is not loopback, so interface order decides the result when several exist. Returns null
	 * when no such address exists or the interfaces cannot be listed.
	 */
	public String getMobileIPAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						String ip = inetAddress.getHostAddress();
						return ip;
				}
			}
		}
		} catch (SocketException ex) {
			Log.e("IP Address", "Exception in Get IP Address: " + ex.toString());
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.loginmenu, menu);
		// The inflated menu is kept in the menu field, and returning true lets it show.
		this.menu = menu;
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation first: Yes runs the normal back handling and finishes, No
		// only closes the dialog.
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("Are you sure?")
				.setContentText("You want to Exit!")
				.setConfirmText("Yes,Exit!")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// The call is qualified with the outer class because this is an anonymous
						// listener; calling onBackPressed() here would open the prompt again.
						SocialLoginActivity.super.onBackPressed();
						finish();
					}
				})
				.setCancelButton("No,Thanks", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				})
				.show();
	}
}
