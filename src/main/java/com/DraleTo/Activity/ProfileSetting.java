/*
 * Shows the member's profile from locally stored details. bindViews finds the views and creates
 * the PrefManager. onCreate then copies the stored first and last name, mobile, email, address and
 * date of birth into text views.
 */
package com.DraleTo.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.R;
import com.DraleTo.Utils.PrefManager;

import java.util.HashMap;

/**
 * Shows the stored member's details (no backend call).
 */
public class ProfileSetting extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txtName, txtMobile, txtEmail, txtAddress, txtDob;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setting);
        bindViews();

        // bindViews must run first, because it creates prefManager and finds every view used here.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        // Joins two stored values with a space. If either value is null, string concatenation
        // prints it as the text "null", e.g. "null Kumar".
        txtName.setText(userDetails.get("firstName") + " " + userDetails.get("lastName"));
        txtMobile.setText(userDetails.get("mobile"));
        txtEmail.setText(userDetails.get("email"));
        txtAddress.setText(userDetails.get("address"));
        txtDob.setText(userDetails.get("dateOfBirth"));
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

        // Uses the application context, so the PrefManager does not hold on to this activity.
        prefManager = new PrefManager(getApplicationContext());
        txtName = (TextView) findViewById(R.id.profile_name);
        txtMobile = (TextView) findViewById(R.id.profile_mobile);
        txtEmail = (TextView) findViewById(R.id.profile_email);
        txtAddress = (TextView) findViewById(R.id.profile_address);
        txtDob = (TextView) findViewById(R.id.profile_dob);
    }
}
