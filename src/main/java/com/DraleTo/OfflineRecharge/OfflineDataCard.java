package com.DraleTo.OfflineRecharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleTo.R;
import com.DraleTo.Utils.CustomEditText;

/**
 * The prepaid form and request with the data card operators; the number is the data card's SIM
 * number, so the contact pick stays.
 */
public class OfflineDataCard extends OfflineMobilePrepaid {

	public OfflineDataCard() {
		// As in OfflineMobilePrepaid: index 0 is the placeholder and operCode[i] belongs to
		// operatorName[i + 1].
		operatorName = new String[]{"Select Operator", "Aircel", "Airtel", "BSNL", "Idea", "MTNL", "MTS",
				"Reliance", "Tata Photon", "Vodafone"};
		operCode = new String[]{"ACD","ATD","BSD","IDD","MTD","MTSD","RCD","TPD","VFD"};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((CustomEditText) view.findViewById(R.id.input_mobile_number)).setHint("Datacard Number");
		return view;
	}
}
