/*
 * Displays the current remitter's details as one multi-line text block. onCreateView reads each
 * value from the shared static AppController.remitterDetail and keeps copies in the fragment's
 * String fields. It joins them as "Label : value" lines separated by blank lines and sets the
 * result on a single TextView. The static object must be filled before this view is created, and
 * the text is not refreshed if it changes later.
 */
package com.DraleTo.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;

public class RemitterFragment extends Fragment {
    String address;
    String city;
    String consumeLimit;
    String kycstatus;
    String mobile;
    String name;
    String pincode;
    String remainingLimit;
    String remitterDetails;
    String state;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remitter, container, false);
        // This local TextView shadows the remitterDetails String field, which is why the field is
        // always written as this.remitterDetails below.
        TextView remitterDetails = (TextView) view.findViewById(R.id.remitterDetails);
        this.name = AppController.remitterDetail.getName();
        this.mobile = AppController.remitterDetail.getMobile();
        this.address = AppController.remitterDetail.getAddress();
        this.city = AppController.remitterDetail.getCity();
        this.state = AppController.remitterDetail.getState();
        this.pincode = AppController.remitterDetail.getPincode();
        this.kycstatus = AppController.remitterDetail.getKycstatus();
        this.consumeLimit = AppController.remitterDetail.getConsumedlimit();
        this.remainingLimit = AppController.remitterDetail.getRemaininglimit();
        // E.g. name "A" and mobile "9" start the text "Name : A\n\nMobile : 9\n\n…"; a null value
        // prints as "null" through string concatenation.
        this.remitterDetails = "Name : " + this.name + "\n\nMobile : " + this.mobile + "\n\nAddress : " + this.address + "\n\nPincode : " + this.pincode + "\n\nCity : " + this.city + "\n\nState : " + this.state + "\n\nKycstatus : " + this.kycstatus + "\n\nConsume Limit : " + this.consumeLimit + "\n\nRemaining Limit : " + this.remainingLimit;
        remitterDetails.setText(this.remitterDetails);

        return view;
    }
}
