package com.DraleTo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.DraleTo.Controller.AppController;
import com.DraleTo.Utils.PrefManager;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.BackendStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in for each test class, the app pointed at it, and
 * helpers to wait for replies and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MEMBER = "9876543210";
    protected static final String PASSWORD = "pass123";
    protected static BackendStub backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        AppController.setDomain("http://127.0.0.1:" + backend.port());
    }

    /** Stores the seeded member's session, as a login does. */
    protected void loggedIn() {
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetail("Ravi", MEMBER, "1", "1001",
                "ravi@example.com", "Kumar", "Delhi", MEMBER, PASSWORD, "01-01-1990", "127.0.0.1", "123");
    }

    /** Runs the main looper until the condition holds (replies arrive there), for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static boolean toastShows(String text) {
        return ShadowToast.showedToast(text);
    }

    /** The text of the snackbar the screen shows, or null. */
    protected static String snackbarText(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the screen's snackbar and answers its text. */
    protected static String waitForSnackbar(Activity activity) {
        waitFor(() -> snackbarText(activity) != null);
        return snackbarText(activity);
    }

    /** The next activity the screen started. */
    protected static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asks the backend directly, as the app does: keyValues are the request's keys and values in turn. */
    protected static JSONArray backendCall(String method, String... keyValues) throws Exception {
        JSONObject request = new JSONObject().put("MethodName", method).put("UserID", MEMBER).put("Password", PASSWORD);
        for (int i = 0; i < keyValues.length; i += 2) {
            request.put(keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(AppController.domainName).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("Request=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONArray(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static double balance() throws Exception {
        return Double.parseDouble(backendCall("GetBalance").getJSONObject(0).getString("Balance"));
    }
}
