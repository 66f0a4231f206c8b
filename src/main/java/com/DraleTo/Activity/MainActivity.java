/*
 * Runs the app's home screen: a toolbar with the wallet balance and a QR shortcut, a banner
 * slider, and a three-page pager tied to a bottom navigation bar. On creation it reads the stored
 * credentials, then chains POST requests through the inherited execute method, each tagged with a
 * request type that comes back to onResponseHandler or onErrorHandler: operators, then active
 * services, then circles, with the banner request sent alongside. Parsed results are written into
 * static collections on AppController. Every resume refreshes the balance and asks the Play store
 * about an immediate update, whose progress returns through an install-state listener and
 * onActivityResult. The params field is rebuilt by each request builder just before its execute
 * call.
 */
package com.DraleTo.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Controller.AppController;
import com.DraleTo.Dialogs.DialogUtils;
import com.DraleTo.Fragments.Payment_recharge_Fragment;
import com.DraleTo.Fragments.ProfileFragment;
import com.DraleTo.Fragments.WalletFragment;
import com.DraleTo.Models.BannerModel;
import com.DraleTo.Models.CircleList;
import com.DraleTo.Models.OperatorList;
import com.DraleTo.Models.ServiceTypeList;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.DraleTo.Utils.BaseActivity;
import com.DraleTo.Utils.PrefManager;
import com.DraleTo.Utils.Utility;
import com.DraleTo.slider_new.MainSliderAdapter;
import com.DraleTo.slider_new.PicassoImageLoadingService;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

/**
 * Registered with AppController as the connectivity listener in onResume; the response and error
 * callbacks it overrides dispatch on the tag strings this class passes to execute.
 */
public class MainActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener  {

    private BottomNavigationView navigation;
    public static final String PREFS_NAME = "LoginPrefs";
    private TextView txt_balance;
    private Toolbar toolbar;
    private FloatingActionButton fb_help_support;
    private ImageView img_qrCode;
    private PrefManager prefManager;
    /**
     * Body of the next request: a single "Request" key whose value is the JSON payload as a
     * string; each builder replaces it before calling execute.
     */
    private HashMap<String, String> params;
    private JSONObject serviceParams;
    private JSONArray arr;
    private JSONObject obj;
    private JSONObject balanceParam;
    private JSONObject circleParameter;
    private String requestURL;
    private ProgressDialog dialog;
    private KProgressHUD hud;
    private String userName;
    /**
     * Read from PrefManager in bindViews and placed in every request payload, so they must be
     * loaded before any request is built.
     */
    private String userMobile, UserID, Password, packageId, balanceAmt;
    private Menu menu;
    private ArrayList<ServiceTypeList> serviceList = new ArrayList<>();
    private ArrayList<String> serviceTypeName = new ArrayList<>();
    private ArrayList<String> serviceTypeId = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    ViewPager viewPager;
    private ArrayList<String> serviceName = new ArrayList<>();
    private ArrayList<Integer> serviceIcon = new ArrayList<>();
    MenuItem prevMenuItem;

    private TextView headerCusMobile, headerCusName;
    /**
     * A result with this request code makes the activity restart itself in onActivityResult.
     */
    private static int CODE = 1;
    /**
     * Request code passed to startUpdateFlowForResult, matched in onActivityResult to report the
     * update outcome.
     */
    private static final int MY_REQUEST_CODE = 121;
    private String TAG = "UpdateTag";
    private InstallStateUpdatedListener installStateUpdatedListener;
    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers the image loader with the slider library before the slider in this layout is
        // used.
        Slider.init(new PicassoImageLoadingService(this));
        // Must run before getOperatory: it sets the credentials, request URL and progress HUD that
        // the request builders use.
        bindViews();

       // First update check; onResume runs another through checkUpdateAgain, so the first launch
       // checks twice.
       callUpdateAvailable();
        getOperatory();

        img_qrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, QRCodeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
            }
        });

    }

    Slider bannerSlider;
    ArrayList<String> banners;
    FragmentManager fragmentManager;
    /**
     * Creates and registers the install-state listener before asking for update info, so the
     * progress of a flow started by callUpdate is observed. DOWNLOADED shows an install prompt,
     * INSTALLED unregisters the listener and shows a toast, and any other state is only logged.
     */
    private void callUpdateAvailable(){
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                if (state.installStatus() == InstallStatus.DOWNLOADED){
                    popupSnackbarForCompleteUpdate();
                } else if (state.installStatus() == InstallStatus.INSTALLED){
                    if (appUpdateManager != null){
                        appUpdateManager.unregisterListener(installStateUpdatedListener);
                    }
                    Toast.makeText(MainActivity.this,"Updated Success",Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
                }
            }
        };

        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateUpdatedListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            callUpdate(appUpdateInfo);
        });
    }

    /**
     * Repeats the update query on resume with the manager created in callUpdateAvailable, so it
     * relies on onCreate having set appUpdateManager.
     */
    private void checkUpdateAgain(){
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            callUpdate(appUpdateInfo);
        });
    }



    /**
     * Starts an immediate update only when the store reports UPDATE_AVAILABLE and allows the
     * immediate type; the result returns to onActivityResult with MY_REQUEST_CODE. A failure to
     * send the intent is only printed.
     */
    private void callUpdate(AppUpdateInfo appUpdateInfo){
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)){
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                        IMMEDIATE, MainActivity.this, MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The indefinite snackbar stays until the user taps Install, which calls completeUpdate to
     * install the downloaded update.
     */
    private void popupSnackbarForCompleteUpdate(){
        Snackbar.make(findViewById(R.id.fragment_container), "New app is ready!", Snackbar.LENGTH_INDEFINITE)
                .setAction("Install", view -> {
                    if (appUpdateManager != null){
                        appUpdateManager.completeUpdate();
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.red))
                .show();
    }


    @SuppressLint("ResourceType")
    private void bindViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            dialog = DialogUtils.progressDialog(MainActivity.this, "Loading.....");
            img_qrCode = toolbar.findViewById(R.id.img_get_qr);
            prefManager = new PrefManager(getApplicationContext());
            requestURL = AppController.domainName;
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setMaxProgress(100);
            hud.setProgress(120);
            // The stored map is read by the keys userId, password, firstName, mobile and
            // packageId.
            HashMap<String, String> user1 = prefManager.getUserDetails();
            UserID = user1.get("userId");
            Password = user1.get("password");
            userName = user1.get("firstName");
            userMobile = user1.get("mobile");
            packageId = user1.get("packageId");

            txt_balance = toolbar.findViewById(R.id.txt_balance);

            bannerSlider = findViewById(R.id.banner_slider);
            // The banner request sends UserID and Password, so it is issued only after they are
            // read above.
            getBanner();

            fragmentManager = getSupportFragmentManager();

            navigation = (BottomNavigationView) findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            // The pager is the fragment_container view, the same view the update and service
            // snackbars anchor to.
            viewPager = findViewById(R.id.fragment_container);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a GetBanner payload of type "recharge" and shows the HUD; the reply is handled under
     * the "getBanner" tag.
     */
    private void getBanner() {
        try {
            JSONObject banners = new JSONObject();
            banners.put("MethodName", "GetBanner");
            banners.put("UserID", UserID);
            banners.put("Password", Password);
            banners.put("Type", "recharge");
            HashMap<String, String> bannerParam = new HashMap<>();
            bannerParam.put("Request", banners.toString());
            hud.show();
            execute(Request.Method.POST, AppController.domainName, bannerParam, "getBanner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the three navigation items to pager pages 0, 1 and 2 and returns true so the item shows
     * as selected; any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            fragmentManager.beginTransaction();
            switch (item.getItemId()) {
                case R.id.action_home:
                    viewPager.setCurrentItem(0);
                    return true;

                case R.id.action_wallet:
                    viewPager.setCurrentItem(1);
                    return true;

                case R.id.action_profile:
                    viewPager.setCurrentItem(2);
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);


    }


    /**
     * Writes the balance into the toolbar text, prefixed with the escaped currency symbol and a
     * space.
     */
    private void updateMenuTitles(String s) {
        try {
          txt_balance.setText("\u20B9 "+s);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onResponseHandler(String response, String requestType) {
        dialog.dismiss();
        hud.dismiss();

        Log.d("Response String balance", response);
        switch (requestType) {
            case "getActiveService":
                try {
                    arr = new JSONArray(response);
                    // These three lists are rebuilt from scratch on each response so the final
                    // copy below holds only this reply's matches.
                    serviceName.clear();
                    serviceIcon.clear();
                    serviceTypeId.clear();
                    Log.d("LogRequestResponseSer", response);
                    // Active service ids as strings, used for matching against the keys of
                    // AppController.serviceName.
                    List<String> sId = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            ServiceTypeList serviceTypeList = new ServiceTypeList();
                            serviceTypeList.setServiceTypeID(obj.getInt("ServiceTypeID"));
                            serviceTypeList.setServiceTypeName(obj.getString("ServiceTypeName"));
                            serviceList.add(serviceTypeList);
                            serviceTypeName.add(obj.getString("ServiceTypeName"));
                            sId.add(obj.getString("ServiceTypeID"));
                        } else {
                            Snackbar.make(findViewById(R.id.fragment_container), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    // For each active id, finds the same key in AppController.serviceName, then
                    // scans operators for the first that qualifies and adds that service's name,
                    // icon and id once. Example: ids ["1","10"] with operators of service ids 1
                    // and 2 give entries for "1" (first operator matches) and "10" (accepted at
                    // the first operator); with no operators loaded, no id is added.
                    for (int k = 0; k < sId.size(); k++) {
                        for (Map.Entry<String, String> stringStringEntry : AppController.serviceName.entrySet()) {
                            String key = stringStringEntry.getKey();
                            if (key.equals(sId.get(k))) {
                                String name = stringStringEntry.getValue();

                                for (int j = 0; j < AppController.operatorLists.size(); j++) {
                                    // An operator qualifies when its service id equals the active
                                    // id, or the active id is "10" or "21", and its operator name
                                    // is not already in serviceName.
                                    if ((sId.get(k).equals(String.valueOf(AppController.operatorLists.get(j).getServiceID())) || sId.get(k).equals("10") || sId.get(k).equals("21")) && !serviceName.contains(AppController.operatorLists.get(j).getOperatorName())) {
                                        serviceName.add(AppController.serviceName.get(key));
                                        serviceIcon.add(AppController.serviceIcon.get(key));
                                        serviceTypeId.add(sId.get(k));
                                        break;
                                    }

                                }
                                // Stops the key scan once the matching key has been handled,
                                // whether or not an operator qualified.
                                break;
                            }
                        }
                    }
                    // The AppController copies are replaced only when both lists are non-empty;
                    // otherwise the previous copies stay.
                    if ((serviceName != null & serviceIcon != null) && (serviceName.size() > 0 & serviceIcon.size() > 0)) {
                        AppController.serviceNameFinal.clear();
                        AppController.serviceIconFinal.clear();
                        AppController.serviceTypeId.clear();
                        AppController.serviceNameFinal.addAll(serviceName);
                        AppController.serviceIconFinal.addAll(serviceIcon);
                        AppController.serviceTypeId.addAll(serviceTypeId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The circles request is built only after active services are processed,
                    // continuing the chain started by getOperatory.
                    circleParameter = new JSONObject();
                    circleParameter.put("MethodName", "GetCircles");
                    circleParameter.put("UserID",UserID);
                    circleParameter.put("Password", Password);
                    params = new HashMap<>();
                    params.put("Request", circleParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The pager is created after the service lists on AppController are filled and
                // before the circles reply arrives.
                setPagerView();

                hud.show();
                execute(Request.Method.POST, requestURL, params, "getCircles");
                break;

            case "getCircles":
                try {
                    arr = new JSONArray(response);
                    // The placeholder at index 0 means circleList index i+1 names the same circle
                    // as circleListClass index i, since error rows go into neither list.
                    AppController.circleListClass.clear();
                    AppController.circleList.clear();
                    AppController.circleList.add("Select State");
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            CircleList vCircleList = new CircleList();
                            vCircleList.setCircleID(obj.getInt("CircleID"));
                            vCircleList.setCircleName(obj.getString("CircleName"));
                            vCircleList.setCircleCode(obj.getString("CircleCode"));
                            AppController.circleListClass.add(vCircleList);
                            AppController.circleList.add(obj.getString("CircleName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

                case "getBanner":
                    Log.d("GetBanner", response);
                    JSONObject bannList;
                    try {

                        // A fresh list per reply; only the URL produced by Utility.getURL for each
                        // row goes into the slider.
                        banners = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            bannList = jsonArray.getJSONObject(i);
                            if (bannList.getString("Status").equals("0")) {
                                BannerModel bannerModel = new BannerModel();
                                bannerModel.setBannerDescription(bannList.getString("BannerDescription"));
                                bannerModel.setBannerName(bannList.getString("BannerName"));
                                bannerModel.setNavigateURL(bannList.getString("NavigateURL"));
                                bannerModel.setBannerDescriptionAlignment(bannList.getString("BannerDescriptionAlignment"));
                                bannerModel.setBannerImageURL(bannList.getString("BannerImageURL"));
                                banners.add(Utility.getInstance().getURL(bannList.getString("BannerImageURL")));
                            } else {
                                Snackbar.make(findViewById(R.id.toolbar), bannList.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                                // Ends the loop at the first error row, keeping the URLs collected
                                // before it.
                                break;
                            }
                        }
                        // The adapter is set only when at least one URL was collected; slides
                        // advance every 5000 ms and loop.
                        if (banners != null & banners.size() > 0) {
                            MainSliderAdapter mainSliderAdapter = new MainSliderAdapter(banners);
                            bannerSlider.setAdapter(mainSliderAdapter);
                            bannerSlider.setInterval(5000);
                            bannerSlider.setLoopSlides(true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            case "getBalance":
                try {
                    // A Status "0" row updates the toolbar and AppController.walletAmount; any
                    // other status clears the session and opens SocialLoginActivity in a new,
                    // cleared task, finishing this screen.
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            balanceAmt = obj.getString("Balance");
                            updateMenuTitles(balanceAmt);
                            AppController.walletAmount = Double.parseDouble(balanceAmt);
                        } else {
                            prefManager.clearSession();
                            Toast.makeText(MainActivity.this, obj.getString("Error Description"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MainActivity.this, SocialLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getOperators":
                try {
                    arr = new JSONArray(response);
                    Log.d("LogRequestOpt", response);
                    // Operators are replaced wholesale; the JSON key SeviceTypeID is read as
                    // spelled.
                    AppController.operatorLists.clear();
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            OperatorList operatorList = new OperatorList();
                            operatorList.setOperatorID(obj.getInt("OperatorID"));
                            operatorList.setOeratorCode(obj.getString("OperatorCode"));
                            operatorList.setOperatorName(obj.getString("OperatorName"));
                            operatorList.setOperatorDesc(obj.getString("Description"));
                            operatorList.setServiceID(obj.getInt("SeviceTypeID"));

                            AppController.operatorLists.add(operatorList);
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                    // getServices runs whether parsing succeeds or throws, so the chain always
                    // moves on to active services.
                    getServices();
                } catch (JSONException ex) {
                    getServices();
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Attaches a new three-page adapter and keeps the bottom navigation's checked item in step
     * with swipes, then shows page 0.
     */
    private void setPagerView() {
        try {
            pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Unchecks the previously selected item, or item 0 before any page has been
                // selected, then checks and remembers the item at the new position.
                public void onPageSelected(int position) {
                    if (prevMenuItem != null) {
                        prevMenuItem.setChecked(false);
                    } else {
                        navigation.getMenu().getItem(0).setChecked(false);
                    }
                    Log.d("page", "onPageSelected: " + position);
                    navigation.getMenu().getItem(position).setChecked(true);
                    prevMenuItem = navigation.getMenu().getItem(position);

                }
            });

            viewPager.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getItem call builds a new fragment; FragmentStatePagerAdapter saves and restores the
     * state of pages that leave and return.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new Payment_recharge_Fragment();
            } else if (position == 1) {
                return new WalletFragment();
            } else if (position == 2) {
                return new ProfileFragment();
            }
            // Reached only for positions above 2, which a count of 3 never requests.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Puts a new Payment_recharge_Fragment directly into the container and selects navigation item
     * id 0.
     */
    private void replaceMainFrg() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, new Payment_recharge_Fragment());
        fragmentTransaction.commit();
        navigation.setSelectedItemId(0);
    }


    /**
     * First request of the chain; its reply is handled under "getOperators" and then triggers
     * getServices. The payload sends ServiceTypeID as 0.
     */
    private void getOperatory() {
        try {
            serviceParams = new JSONObject();
            serviceParams.put("UserID", UserID);
            serviceParams.put("Password", Password);
            serviceParams.put("ServiceTypeID", 0);
            serviceParams.put("MethodName", "GetOperators");
            params = new HashMap<>();
            params.put("Request", serviceParams.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, requestURL, params, "getOperators");
    }

    /**
     * Adds PackageID to the credentials so the reply is handled under "getActiveService"; a JSON
     * error here skips the request and the HUD.
     */
    private void getServices() {
        try {
            serviceParams = new JSONObject();
            serviceParams.put("MethodName", "GetActiveServices");
            serviceParams.put("UserID", UserID);
            serviceParams.put("Password", Password);
            serviceParams.put("PackageID", packageId);
            params = new HashMap<>();
            params.put("Request", serviceParams.toString());
            hud.show();
            execute(Request.Method.POST, requestURL, params, "getActiveService");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onErrorHandler(VolleyError error, String requestType) {
        dialog.dismiss();
        hud.dismiss();
        Snackbar.make(findViewById(R.id.ll_main), requestType, Snackbar.LENGTH_LONG).show();
        if (requestType.equals("getOperators") || requestType.equals("getActiveService"))
            setPagerView();

    }

    @Override
    protected void onDestroy() {
        // Detaches the install-state listener registered in callUpdateAvailable.
        appUpdateManager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each resume re-registers this activity as the connectivity listener and shows the
        // offline snackbar at once when already disconnected, then refreshes the balance and
        // repeats the update check.
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        // register connection status listener
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
        getBalance();
        checkUpdateAgain();
    }



    /**
     * Builds a GetBalance payload; the reply under "getBalance" updates the toolbar or ends the
     * session.
     */
    private void getBalance() {
        try {
            balanceParam = new JSONObject();
            balanceParam.put("MethodName", "GetBalance");
            balanceParam.put("UserID", UserID);
            balanceParam.put("Password", Password);
            params = new HashMap<>();
            params.put("Request", balanceParam.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, requestURL, params, "getBalance");
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /**
     * Branch order matters: CODE is checked first, then a scanner result, then the update code.
     * IntentIntegrator returns null for request codes other than its own, which lets
     * MY_REQUEST_CODE reach its branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (requestCode == CODE) {
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            finish();
        } else if (result != null) {
            // Null contents means the scan was left without a code.
            if (result.getContents() == null) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                try {
                    //Decode the Base64 scanner result
                    byte[] encryptionValue = Base64.decode(result.getContents(), Base64.DEFAULT);
                    //Turn the decoded bytes into a string
                    String actual = new String(encryptionValue, StandardCharsets.UTF_8);
                    //To convert the actual string in json object
                    JSONObject JsonOBJ = new JSONObject(actual);
                    // The decoded JSON must have a ComapyName field equal to the app_name string;
                    // its Mobile field is passed to FundTransferActivity as the "content" extra.
                    if (JsonOBJ.getString("ComapyName").equals(getString(R.string.app_name))) {
                        Intent intent1 = new Intent(getApplicationContext(), FundTransferActivity.class);
                        intent1.putExtra("content", JsonOBJ.getString("Mobile"));
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up);
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Invalid QR Code", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        }else if (requestCode == MY_REQUEST_CODE) {
            // Any result other than RESULT_OK is reported as a failed update flow.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this,"Update flow failed! Result code: ",Toast.LENGTH_SHORT).show();
            }else if (resultCode == RESULT_OK) {
                Toast.makeText(this,"App Updated",Toast.LENGTH_SHORT).show();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Callback for a click on a view at a given list position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }


}
