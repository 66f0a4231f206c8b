package com.DraleTo.OfflineRecharge;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleTo.R;
import com.DraleTo.Utils.CustomEditText;

/**
 * The prepaid form and request with the DTH operators. The number is the subscriber's customer ID,
 * so there is no country code and no contact pick.
 */
public class OfflineDTH extends OfflineMobilePrepaid {

	public OfflineDTH() {
		// As in OfflineMobilePrepaid: index 0 is the placeholder and operCode[i] belongs to
		// operatorName[i + 1].
		operatorName = new String[]{"Select Operator", "Airtel Digital TV", "Big TV", "Dish TV", "Sun Direct",
				"Tata Sky", "Videocon D2H"};
		operCode = new String[]{"ADT","BTV","DTV","SDT","TTV","VTV"};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = super.onCreateView(inflater, container, savedInstanceState);
		view.findViewById(R.id.country_code).setVisibility(View.GONE);

		CustomEditText customerId = (CustomEditText) view.findViewById(R.id.input_mobile_number);
		customerId.setHint("Customer ID");
		// Customer IDs may be longer than the layout's ten-digit mobile limit.
		customerId.setFilters(new InputFilter[0]);
		// Without the contact icon there is nothing to tap, so the contact pick never opens.
		customerId.setCompoundDrawables(null, null, null, null);
		return view;
	}
}
