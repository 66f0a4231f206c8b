package com.DraleTo.Utils;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * Fragments that talk to the backend: execute sends params as form fields; the reply comes back
 * with its tag, an error without one.
 */
public abstract class BaseFragment extends Fragment {

    public void execute(int method, String url, HashMap<String, String> params, final String tag) {
        BaseActivity.send(method, url, params, tag, response -> onResponseHandler(response, tag), this::onErrorResponseHandler);
    }

    public abstract void onResponseHandler(String response, String tag);

    public abstract void onErrorResponseHandler(VolleyError error);
}
