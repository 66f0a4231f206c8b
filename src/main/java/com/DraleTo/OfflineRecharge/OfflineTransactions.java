/*
 * Shows a single button that builds "<longcode> LAST" and opens it in the messaging app, addressed
 * to AppController.sendMsg. command supplies the request word, so a subclass can override it to
 * send a different request.
 */
package com.DraleTo.OfflineRecharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;

public class OfflineTransactions extends Fragment {
	private Button btn_trans;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.offline_last_trans, container, false);

		btn_trans = (Button) view.findViewById(R.id.transactions);

		btn_trans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String msg = AppController.longcode + " " + command();
				sendMessage(AppController.sendMsg, msg);
			}
		});
		return view;
	}

	/**
	 * The request word sent after the long code.
	 */
	protected String command(){
		return "LAST";
	}

	/**
	 * Opens a messaging composer with the recipient and text already filled in; the user still has
	 * to send the message.
	 */
	public void sendMessage(String number, String message){
		Uri uri = Uri.parse("smsto:" + number);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}
}
