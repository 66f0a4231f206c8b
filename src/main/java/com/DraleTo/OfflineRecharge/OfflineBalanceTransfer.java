/*
 * Shows its own transfer form instead of the inherited recharge form, and reads the member mobile,
 * amount and transaction password on each tap. The checks run in the order mobile, password
 * length, amount. Only when all three pass is the text built from AppController.longcode and
 * passed to the inherited sendMessage with the sendMsg number.
 */
package com.DraleTo.OfflineRecharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Builds a wallet transfer request to another member and hands it to the device's messaging app.
 */
public class OfflineBalanceTransfer extends OfflineMobilePrepaid {
	private TextInputEditText editMobile, editAmt, editTPass;
	private Button btn_transfer;

	private String mobile, amount, tpass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated directly, without calling super.onCreateView, so none of the parent's prepaid
		// views or listeners are set up.
		View view = inflater.inflate(R.layout.offline_balance_transfer, container, false);

		editMobile = (TextInputEditText) view.findViewById(R.id.input_member_mobile);
		editAmt = (TextInputEditText) view.findViewById(R.id.input_transfer_amount);
		editTPass = (TextInputEditText) view.findViewById(R.id.input_transfer_tpass);
		btn_transfer = (Button) view.findViewById(R.id.balance_transfer);

		btn_transfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read fresh and trimmed on each tap, so surrounding spaces do not
				// count toward the four-character check.
				mobile = editMobile.getText().toString().trim();
				amount = editAmt.getText().toString().trim();
				tpass = editTPass.getText().toString().trim();

				// Each failed check stops the chain, so only the first problem found is reported.
				if (validateMobile(mobile, editMobile)) {
					// Only the length of the trimmed password is checked here, not its content,
					// and a wrong length shows a toast.
					if (tpass.length()==4) {
						if (validateAmount(amount, editAmt)) {
							// e.g. longcode + " TRANSFER 9876543210 100 1234"
							String msg = AppController.longcode + " TRANSFER " + mobile + " " + amount + " " + tpass;
							sendMessage(AppController.sendMsg, msg);
						}
					} else {
						Toast.makeText(getActivity(), "Enter 4 digit Transaction Password", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		return view;
	}
}
