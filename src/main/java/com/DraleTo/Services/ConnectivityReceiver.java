/*
 * Receives connectivity broadcasts. On each one it asks the connectivity service whether any
 * network is up and passes the answer to the single static listener, if one is set. isConnected
 * can also be called directly, but only after AppController has been created, because it reaches
 * the service through the application instance.
 */
package com.DraleTo.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.DraleTo.Controller.AppController;

/**
 * Told of every connectivity change; hands it to the screen that AppController last registered.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Only one listener is held at a time. While it is null, broadcasts still arrive but are
     * dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent arg1) {
        if (connectivityReceiverListener != null) {
            // The broadcast intent is ignored and the state is read again, so the value reflects
            // the network at delivery time.
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connecting network counts as connected. With no active network the result is false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
