/*
 * Application subclass that, at start, derives every backend URL from the domainName string
 * resource, loads the offline SMS settings and registers a connectivity receiver. It lends out one
 * lazily created Volley queue through the static instance, so getInstance returns null until
 * onCreate has run. Screens share state through its static fields: the service id tables filled in
 * the static block, plus operator, circle and service lists and the remitter, which this class
 * only declares.
 */
package com.DraleTo.Controller;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.DraleTo.Models.CircleList;
import com.DraleTo.Models.OperatorList;
import com.DraleTo.Models.RemitterDetail;
import com.DraleTo.R;
import com.DraleTo.Services.ConnectivityReceiver;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application: one Volley queue for every request, the backend settings derived from the
 * domainName string resource, and the lists that the screens share.
 */
public class AppController extends Application {

    /**
     * This is the request tag used when addToRequestQueue gets an empty or null tag.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /** Backend root, and its API URL; billFetchUrl, planUrl and pg_Return sit beside it on the root. */
    public static String rootUrl;
    public static String domainName;
    public static String billFetchUrl;
    public static String planUrl;
    public static String pg_Return;
    public static boolean billFetchRequests = true;
    public static String pg_name = "PayUmoney";

    /** Offline mode: every SMS starts with longcode and goes to sendMsg. */
    public static String longcode;
    public static String sendMsg;

    public static double walletAmount;
    public static ArrayList<OperatorList> operatorLists = new ArrayList<>();
    public static ArrayList<String> circleList = new ArrayList<>();
    public static ArrayList<CircleList> circleListClass = new ArrayList<>();
    public static ArrayList<String> serviceNameFinal = new ArrayList<>();
    public static ArrayList<Integer> serviceIconFinal = new ArrayList<>();
    public static ArrayList<String> serviceTypeId = new ArrayList<>();
    public static RemitterDetail remitterDetail;

    /** Home grid tile name and icon for every service id that the grid routes. */
    public static Map<String, String> serviceName = new HashMap<>();
    /**
     * addService writes both maps together, so every id added below has both a name and an icon.
     */
    public static Map<String, Integer> serviceIcon = new HashMap<>();

    static {
        addService("1", "Prepaid", R.drawable.ic_mobile_prepaid);
        addService("2", "Postpaid", R.drawable.ic_mobile_postpaid);
        addService("3", "Data Card", R.drawable.ic_datacard);
        addService("4", "Data Card Postpaid", R.drawable.ic_datacard);
        addService("5", "DTH", R.drawable.ic_dth);
        addService("6", "Landline", R.drawable.ic_landline);
        addService("7", "Electricity", R.drawable.ic_electricity);
        addService("8", "Gas", R.drawable.ic_gas);
        addService("9", "Insurance", R.drawable.ic_insurance);
        addService("10", "More Services", R.drawable.ic_support);
        addService("11", "Money Transfer", R.drawable.ic_money_transfer);
        addService("12", "Water", R.drawable.ic_water);
        // The ids jump from 12 to 17 and 21. A lookup with any id not listed here returns null
        // from both maps.
        addService("17", "Broadband", R.drawable.ic_broadband);
        addService("21", "Money Transfer 2", R.drawable.ic_money_transfer);
    }

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    /**
     * Adding an id a second time overwrites its earlier name and icon.
     */
    private static void addService(String id, String name, int icon) {
        serviceName.put(id, name);
        serviceIcon.put(id, icon);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // setDomain runs first, so the URL fields are set before any screen builds a request.
        setDomain(getString(R.string.domainName));
        longcode = getString(R.string.longcode);
        sendMsg = getString(R.string.sendMsg);
        // The receiver is registered on the Application, so it stays registered for the life of
        // the process.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Points every backend URL at the given root, e.g. "http://127.0.0.1:8085". */
    public static void setDomain(String root) {
        rootUrl = root;
        domainName = root + "/api/request";
        billFetchUrl = root + "/api/billfetch";
        planUrl = root + "/api/plans";
        pg_Return = root + "/api/pg_return.aspx";
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use with the application context, so it does not hold on
        // to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a caller cancel its own requests as a group through the queue.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // This is a single static field, so only the last listener set is notified, and setting a
        // new screen replaces the old one.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
