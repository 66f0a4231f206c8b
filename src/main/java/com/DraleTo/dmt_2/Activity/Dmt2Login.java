package com.DraleTo.dmt_2.Activity;

import android.os.Bundle;

import com.DraleTo.Activity.DMRLogin;

/**
 * Remitter login of the second money-transfer service: the same screen and request as DMRLogin
 * under its own title.
 */
public class Dmt2Login extends DMRLogin {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Money Transfer 2");
    }
}
