package com.DraleTo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.DraleTo.Activity.MainActivity;
import com.DraleTo.Controller.AppController;
import com.DraleTo.Utils.PrefManager;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BackendStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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

    /** Lets the test's snackbars time out: the library's SnackbarManager, shared by all tests, shows one at a time. */
    @After
    public void letSnackbarsTimeOut() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** Stores the seeded member's session, as a login does. */
    protected static void loggedIn() {
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetail("Ravi", MEMBER, "1", "1001",
                "ravi@example.com", "Kumar", "Delhi", MEMBER, PASSWORD, "01-01-1990", "127.0.0.1", "123");
    }

    /** Stores another seeded member's session: its mobile and password, package 1, no name or address. */
    protected static void loggedIn(String mobile, String password) {
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetail("", mobile, "1", "", "", "", "", mobile,
                password, "", "127.0.0.1", "123");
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

    /** Opens MainActivity on the stored session and waits for its tabs, home grid, circles and the backend's balance. */
    protected static MainActivity mainScreen() {
        Map<String, String> session = new PrefManager(RuntimeEnvironment.getApplication()).getUserDetails();
        String balance;
        try {
            balance = "\u20B9 " + backendCall("GetBalance", "UserID", session.get("userId"), "Password",
                    session.get("password")).getJSONObject(0).getString("Balance");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AppController.circleList.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.fragment_container);
        waitFor(() -> tabs.getAdapter() != null && main.findViewById(R.id.recharge_list_item) != null
                && AppController.circleList.size() > 1 && balance.equals(text(main, R.id.txt_balance)));
        return main;
    }

    /** Taps the named home grid tile as a finger does (touch down and up) and answers the intent it started. */
    protected static Intent tapHomeTile(MainActivity main, String tile) {
        RecyclerView grid = main.findViewById(R.id.recharge_list_item);
        int position = AppController.serviceNameFinal.indexOf(tile);
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (Math.max(item.getTop(), 0) + Math.min(item.getBottom(), grid.getHeight())) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return nextActivity(main);
    }

    /** Opens the main screen, taps the named home tile and sets up the screen it starts, checked to be of that class. */
    protected static <T extends Activity> T openTile(String tile, Class<T> screen) {
        return open(screen, tapHomeTile(mainScreen(), tile));
    }

    /** Shows the Wallet tab, taps its tile at the position and answers the intent it started. */
    protected static Intent walletTile(MainActivity main, int position) {
        return tabTile(main, R.id.action_wallet, R.id.wallet_list_item, position);
    }

    /** Shows the Profile tab, taps its tile at the position and answers the intent it started (null if none). */
    protected static Intent profileTile(MainActivity main, int position) {
        return tabTile(main, R.id.action_profile, R.id.wallet_list_Profile, position);
    }

    private static Intent tabTile(MainActivity main, int tab, int list, int position) {
        waitFor(() -> ((ViewPager) main.findViewById(R.id.fragment_container)).getAdapter() != null);
        main.findViewById(tab).performClick();
        waitFor(() -> main.findViewById(list) != null);
        RecyclerView tiles = main.findViewById(list);
        tiles.scrollToPosition(position);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(position) != null);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextActivity(main);
    }

    /** The next activity the screen started, checked to be of the given class. */
    protected static Intent started(Activity from, Class<?> screen) {
        Intent intent = nextActivity(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sets up the screen the intent starts, checked to be of that class. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Chooses the spinner's item as a tap in its open list does (setSelectedIndex would call no listener). */
    protected static void choose(Activity screen, int spinnerId, String item) {
        MaterialSpinner spinner = screen.findViewById(spinnerId);
        waitFor(() -> spinner.getItems() != null);
        int index = spinner.getItems().indexOf(item);
        spinner.expand();
        // The open list leaves out the selected item, so the rows after it sit one place up.
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, row, row);
        assertEquals(index, spinner.getSelectedIndex());
        assertEquals(item, spinner.getText().toString());
    }

    /** The androidx AlertDialog on show, or null (the progress HUD is a plain Dialog). */
    protected static AlertDialog shownAlert() {
        AlertDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                shown = (AlertDialog) dialog;
            }
        }
        return shown;
    }

    /** Taps the dialog's positive button and runs the main looper, where the dialog hands the click. */
    protected static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The message the dialog shows. */
    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Types the text into the screen's text field. */
    protected static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** Types the text into the text field below the view. */
    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The text the screen's view shows. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text the view below the parent shows. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The error the screen's text field shows, or null. */
    protected static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
