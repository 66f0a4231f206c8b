package com.DraleTo.Utils;

import androidx.appcompat.app.AppCompatActivity;

import com.DraleTo.Controller.AppController;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Screens that talk to the backend: execute sends params as form fields, and the reply or the error
 * comes back with the tag the request was sent with.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void execute(int method, String url, HashMap<String, String> params, final String tag) {
        send(method, url, params, tag, response -> onResponseHandler(response, tag), error -> onErrorHandler(error, tag));
    }

    static void send(int method, String url, final HashMap<String, String> params, String tag,
                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A recharge or transfer must not be sent twice, so a slow reply is not retried.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorHandler(VolleyError error, String tag);
}
