package com.DraleTo.Utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.DraleTo.Controller.AppController;

import org.json.JSONObject;

/**
 * Backend paths made absolute, and the dialog that shows a fetched bill.
 */
public class Utility {

    private static Utility instance;
    private DialoInterfaceClickListner dialogInterfaceClickListner;

    /** The dialog is shown on the activity handed to dialog_bill_fetchDetail. */
    public Utility(Context context) {
    }

    public static synchronized Utility getInstance() {
        if (instance == null) {
            instance = new Utility(null);
        }
        return instance;
    }

    /** A path the backend gives (such as "/images/logo.png") made absolute against its root. */
    public String getURL(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return AppController.rootUrl + (path.startsWith("/") ? "" : "/") + path;
    }

    public void setDialogInterfaceClickListner(DialoInterfaceClickListner listener) {
        dialogInterfaceClickListner = listener;
    }

    /** Shows the fetched bill; paying it hands its amount to the listener. An error reply shows its description. */
    public void dialog_bill_fetchDetail(JSONObject bill, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Bill Details");
        if ("0".equals(bill.optString("Status"))) {
            final String amount = bill.optString("BillAmount");
            builder.setMessage("Customer Name : " + bill.optString("CustomerName")
                    + "\nBill Number : " + bill.optString("BillNumber")
                    + "\nBill Date : " + bill.optString("BillDate")
                    + "\nDue Date : " + bill.optString("DueDate")
                    + "\nBill Amount : " + amount)
                    .setPositiveButton("Pay Bill", (dialog, which) -> {
                        if (dialogInterfaceClickListner != null) {
                            dialogInterfaceClickListner.onclick(true, amount);
                        }
                    })
                    .setNegativeButton("Cancel", null);
        } else {
            builder.setMessage(bill.optString("Error Description")).setPositiveButton("OK", null);
        }
        builder.show();
    }
}
