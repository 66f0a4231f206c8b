package com.DraleTo.Dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * A spinner dialog with the given message that the user cannot cancel. It is returned without
     * being shown.
     */
    public static ProgressDialog progressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
