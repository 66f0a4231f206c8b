/*
 * Collects a mobile number, operator, transaction password and amount, and turns them into one
 * space-separated recharge text that opens, pre-filled, in the device's messaging app addressed to
 * AppController.sendMsg. The number can also be filled from a contact: tapping the field's right
 * drawable starts the contact picker, onActivityResult keeps the picked URI in contactData, and
 * getContact reads it either at once or, when READ_CONTACTS still has to be granted, from
 * onRequestPermissionsResult. Nothing is sent from here; the user still sends the message from the
 * messaging app.
 */
package com.DraleTo.OfflineRecharge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Utils.CustomEditText;
import com.DraleTo.Utils.DrawableClickListener;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;

public class OfflineMobilePrepaid extends Fragment {
	public static final int PICK_CONTACT=1;
	private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
	private static final int MY_PERMISSIONS_REQUEST_SEND_SMS =0;
	/**
	 * Holds the picked contact between onActivityResult and onRequestPermissionsResult, so the
	 * lookup can resume once the permission is granted.
	 */
	private Uri contactData;

	private TextInputEditText editAmt, editTPass;
	private CustomEditText mobileNumber;
	private TextView countryCode;

	private String mobile, amount, tpass, msg;

	private MaterialSpinner operator;
	private Button btn_recharge;

	/**
	 * Spinner index i (from 1) pairs with operCode[i-1], so both arrays must keep the same order;
	 * for example index 2 "Airtel" gives "AT".
	 */
	String[] operatorName ={"Select Operator", "Aircel", "Airtel", "BSNL 3G", "BSNL Recharge", "BSNL Special (STV)", "BSNL TopUp", "Idea",
			"Loop Mobile", "MTNL DELHI", "MTNL DELHI SPECIAL", "MTNL MUMBAI", "MTNL MUMBAI SPECIAL", "MTNL Top Up", "MTS", "Reliance CDMA",
			"Reliance GSM", "S Tel", "Tata Docomo", "Tata Docomo Special", "Tata Indicom", "Telenor", "Telenor Special", "Videocon",  "Videocon Special",
			"Virgin CDMA", "Virgin GSM", "Vodafone"};

	String[] operCode ={"AC","AT","BSG","BSV","BSS","BSNL","ID","LM","MD","MDS","MM","MMS","MTT","MTS","RC","RG","ST","TD","TDS","TI","UN","UNS",
			"VD","VDS","VC","VG","VF"};

	private ArrayList<String> operatorlist = new ArrayList<>();

	String SENT = "SMS_SENT";
	String DELIVERED = "SMS_DELIVERED";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.offline_mobile_layout, container, false);


		editAmt = (TextInputEditText) view.findViewById(R.id.input_amount);
		editTPass = (TextInputEditText) view.findViewById(R.id.input_tpass);
		operator = (MaterialSpinner) view.findViewById(R.id.operator_name);

		countryCode = (TextView) view.findViewById(R.id.country_code);
		mobileNumber = (CustomEditText) view.findViewById(R.id.input_mobile_number);

		btn_recharge = (Button) view.findViewById(R.id.mobilerecharge);


		Collections.addAll(operatorlist, operatorName);
		operator.setItems(operatorlist);

		btn_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Checks run in order (mobile, operator, 4-character password, amount) and the
				// first failure stops the rest; mobile and amount failures mark the field, the
				// other two show a toast.
				mobile = mobileNumber.getText().toString().trim();
				amount = editAmt.getText().toString().trim();
				tpass = editTPass.getText().toString().trim();
				int opname = operator.getSelectedIndex();

				if (validateMobile(mobile, mobileNumber)) {

					if (opname != 0) {

						// Only the length is checked, so any four characters pass, not just
						// digits.
						if(tpass.length()==4) {

							if (validateAmount(amount, editAmt)) {
								// operCode has no entry for the "Select Operator" item
								String code = operCode[opname-1];
								// With Airtel, mobile 9876543210, amount 100 and password 1234,
								// this gives "<longcode> AT 9876543210 100 1234".
								msg = AppController.longcode + " " + code + " " + mobile+ " "+amount + " "+tpass;
								sendMessage(AppController.sendMsg, msg);

							}
						} else {
							Toast.makeText(getActivity(), "Enter 4 digit Transaction Password", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getActivity(), "Select Operator", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Only a tap on the right-hand drawable opens the picker; taps on other positions are
		// ignored.
		mobileNumber.setDrawableClickListener(new DrawableClickListener() {
			public void onClick(DrawablePosition target) {
				switch (target) {
					case RIGHT:
						Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
						startActivityForResult(intent, PICK_CONTACT);
						break;
					default:
						break;
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		if (reqCode == PICK_CONTACT) {
			if (resultCode == Activity.RESULT_OK) {

				// The URI is saved before the permission check because requesting permission
				// returns through a separate callback that has no Intent.
				contactData=data.getData();
				if (ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_CONTACTS)
						!= PackageManager.PERMISSION_GRANTED) {

					// Request the Contacts permission.
					requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
							PERMISSIONS_REQUEST_READ_CONTACT);
				} else {
					getContact(contactData);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// PERMISSIONS_REQUEST_READ_CONTACT shares the value 1 with PICK_CONTACT, but the two
		// arrive through different callbacks. If permission is denied, the picked contact is
		// simply not read.
		if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT) {
			if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getContact(contactData);
				}
			}
		}
	}


	private void getContact(Uri contactData){
		// The contact URI gives the contact's id and HAS_PHONE_NUMBER flag, and the id is then
		// used to query the phone-data table.
		Cursor c =  getActivity().getContentResolver().query(contactData, null, null, null, null);

		if (c.moveToFirst()) {

			String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

			if (hasPhone.equalsIgnoreCase("1")) {
				Cursor phones =  getActivity().getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
				// Only the first phone row is used when a contact has several numbers.
				if (phones.moveToFirst()) {
					String cNumber = phones.getString(phones.getColumnIndex("data1"));
					// Removes every "+91", dash and space, so "+91 98765-43210" becomes
					// "9876543210"; other country prefixes stay as they are.
					String number1=cNumber.replace("+91","");
					String number2=number1.replace("-","");
					String finalNumber=number2.replace(" ","");
					mobileNumber.setText(finalNumber.trim());
				}
				phones.close();
			}
		}
		c.close();
	}

	public void sendMessage(String number, String message){
		// ACTION_SENDTO with an smsto: URI and an "sms_body" extra opens a messaging composer with
		// the recipient and text already filled in.
		Uri uri = Uri.parse("smsto:" + number);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}

	protected boolean validateAmount(String amount, TextInputEditText editAmt) {

		if (!TextUtils.isEmpty(amount)) {
			return true;
		} else {
			editAmt.setError("Amount can't be blank");
			return false;
		}
	}

	protected boolean validateMobile(String mobile, TextInputEditText mobileNumber) {

		// isGlobalPhoneNumber accepts dialable characters such as a leading "+", so a correct
		// length is not enforced.
		if (!(TextUtils.isEmpty(mobile)) && PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
			return true;
		} else {
			mobileNumber.setError("Not a Valid Mobile Number");
			return false;
		}
	}
}
