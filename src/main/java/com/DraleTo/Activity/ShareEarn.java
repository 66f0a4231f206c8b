/*
 * Shows the signed-in member's stored mobile number as a referral id and lets them send an
 * invitation text naming it through any app that accepts plain text. A second button opens the
 * referral history screen. bindViews must run before the id is read, because it creates the
 * PrefManager that supplies it.
 */
package com.DraleTo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.R;
import com.DraleTo.Utils.PrefManager;

/**
 * Refer friends: shows the member's referral id (the mobile), shares an invitation naming it and
 * opens the referral history.
 */
public class ShareEarn extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtReferralId;
    private Button btnShare, btnHistory;
    private PrefManager prefManager;
    /**
     * Read once in onCreate and reused by the share text, so the invitation always names the same
     * id that is on screen.
     */
    private String referralId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_earn);
        bindViews();

        // Taken from the "mobile" entry of the saved user details, so the referral id and the
        // mobile number are the same value.
        referralId = prefManager.getUserDetails().get("mobile");
        txtReferralId.setText(referralId);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, "Join me on " + getString(R.string.app_name) + " for mobile, DTH and data-card recharges and bill payments. Sign up with my referral ID " + referralId + " and earn referral points.");
                // Wrapping the intent in a chooser asks the user to pick a sharing app each time
                // instead of using a saved default.
                startActivity(Intent.createChooser(share, "Invite via"));
            }
        });

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen on top of this one, so back returns here.
                startActivity(new Intent(ShareEarn.this, RefferalHistory.class));
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Created here so that onCreate can read the referral id right after bindViews returns.
        prefManager = new PrefManager(getApplicationContext());
        txtReferralId = (TextView) findViewById(R.id.referral_id);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnHistory = (Button) findViewById(R.id.btn_referral_history);
    }
}
