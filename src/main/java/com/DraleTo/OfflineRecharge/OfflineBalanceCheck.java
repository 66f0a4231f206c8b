/*
 * Reuses the offline transactions page unchanged, except for the button label and the command word
 * it supplies.
 */
package com.DraleTo.OfflineRecharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.DraleTo.R;

/**
 * The last-transactions page asking for the balance instead.
 */
public class OfflineBalanceCheck extends OfflineTransactions {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The parent inflates the page first, so the button already exists when its label is
		// replaced.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((Button) view.findViewById(R.id.transactions)).setText("Check Balance");
		return view;
	}

	/**
	 * Supplies "BAL" in place of the parent's command word.
	 */
	@Override
	protected String command(){
		return "BAL";
	}
}
