/*
 * Billing stand-in for the PayUmoney SDK (not served by any registry): the checkout screen. It takes no payment:
 * it answers unpaid (RESULT_CANCELED) and closes.
 */
package com.payumoney.sdkui.ui;

import android.app.Activity;
import android.os.Bundle;

public class PayUmoneyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
