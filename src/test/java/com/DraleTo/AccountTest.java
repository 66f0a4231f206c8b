/*
 * Drives the login, sign-up and account screens in Robolectric against the backend that AppTest
 * starts. Each step is checked by what the user would see (snackbars, toasts, field errors,
 * dialogs), by which activity starts next, and by what PrefManager stored. Several tests confirm
 * the outcome by calling the backend directly through backendCall. The backend's data lasts for
 * the whole class, so the password test uses its own member and leaves MEMBER's credentials intact
 * for the other tests.
 */
package com.DraleTo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.DraleTo.Activity.ChangePassword;
import com.DraleTo.Activity.ChangePin;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.Activity.SignupActivity;
import com.DraleTo.Activity.SignupRegistrationVerify;
import com.DraleTo.Activity.SocialLoginActivity;
import com.DraleTo.Activity.SplashScreen;
import com.DraleTo.OfflineRecharge.OfflineModeActivity;
import com.DraleTo.Utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline start, log in, forgot password, sign up, password, PIN, logout. */
public class AccountTest extends AppTest {

    /**
     * Reads the same preferences file the app writes; JUnit makes a new instance and Robolectric a
     * new application for each test, so no session carries over from an earlier test.
     */
    private final PrefManager session = new PrefManager(RuntimeEnvironment.getApplication());

    @Test // Offline, the splash screen offers offline mode
    public void offlineSplashOffersOfflineMode() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        assertEquals("Device Not ! Connected to Internet", waitForSnackbar(splash));
        // snackbar_action is the material library's id for the snackbar's action button.
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        started(splash, OfflineModeActivity.class);
    }

    @Test
    public void goodLoginStoresSessionAndOpensMainScreen() throws Exception {
        SocialLoginActivity login = loginScreen(MEMBER, PASSWORD);
        waitFor(() -> ShadowToast.showedToast("Login Successfully"));
        started(login, MainActivity.class);
        assertTrue(session.isLoggedIn());
        assertEquals(MEMBER, session.getUserDetails().get("userId"));
        assertTrue("the IPv4 address of one of the machine's interfaces",
                localIpv4().contains(session.getUserDetails().get("ipAddress")));
    }

    @Test // An empty or non-numeric mobile or an empty password sends nothing
    public void loginFieldChecksStopTheRequest() {
        // Pairs of mobile and password: an empty mobile, a non-numeric mobile and an empty
        // password.
        String[][] cases = {{"", PASSWORD}, {"mobile-no", PASSWORD}, {MEMBER, ""}};
        for (String[] input : cases) {
            SocialLoginActivity login = loginScreen(input[0], input[1]);
            // The empty-password case expects the error on the password field, and the other two
            // on the mobile field.
            assertNotNull(error(login, input[1].isEmpty() ? R.id.password_edittext : R.id.mobile_edittext));
            // This holds on every pass only because no dialog has been shown anywhere in this
            // test; a dialog from an earlier pass would still be the latest one.
            assertNull("no request is sent", ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void wrongPasswordShowsTheBackendsError() {
        SocialLoginActivity login = loginScreen(MEMBER, "wrong");
        assertEquals("Invalid mobile number or password", waitForSnackbar(login));
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void backOnLoginAsksBeforeExiting() {
        SocialLoginActivity login = Robolectric.setupActivity(SocialLoginActivity.class);
        login.onBackPressed();
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ask.getTitleText());
        // The screen stays open until the confirm button is pressed.
        assertFalse(login.isFinishing());
        ask.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordShowsTheBackendsMessage() {
        SocialLoginActivity login = Robolectric.setupActivity(SocialLoginActivity.class);
        login.findViewById(R.id.forgot_password).performClick();
        // The forgot-password link opens a dialog with its own mobile field and send button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_mobile)).setText(MEMBER);
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("Your password has been sent to " + MEMBER, waitForSnackbar(login));
    }

    @Test // Sign up, a wrong OTP, resend, then the right OTP logs the new member in
    public void signUpVerifiesTheOtpAndLogsIn() {
        String mobile = "9000000001";
        SocialLoginActivity login = Robolectric.setupActivity(SocialLoginActivity.class);
        login.findViewById(R.id.custom_signup_button).performClick();
        SignupActivity signup = open(SignupActivity.class, nextActivity(login));
        type(signup, R.id.input_name, "Neha Gupta");
        type(signup, R.id.input_mobile, mobile);
        type(signup, R.id.input_email, "neha@example.com");
        type(signup, R.id.input_password, "neha123");
        // Standard output is captured so that lastOtp can read the OTP the backend prints;
        // autoflush puts each line into the buffer at once.
        ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(backendLog, true));
        try {
            signup.findViewById(R.id.btn_signup).performClick();
            waitFor(() -> ShadowToast.showedToast("OTP sent to " + mobile));
            Intent verifyIntent = started(signup, SignupRegistrationVerify.class);
            assertEquals(mobile, verifyIntent.getStringExtra("userMobile"));
            assertEquals("neha123", verifyIntent.getStringExtra("userPass"));
            SignupRegistrationVerify verify = open(SignupRegistrationVerify.class, verifyIntent);

            // Five digits, while the OTPs that lastOtp finds have six, so this code is expected to
            // be refused.
            type(verify, R.id.input_otp, "12345");
            verify.findViewById(R.id.signup).performClick();
            waitFor(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));

            verify.findViewById(R.id.resendOtp).performClick();
            // The "OTP sent" toast has already been shown once, so showedToast would hold at once;
            // comparing against the latest toast waits for the new one.
            waitFor(() -> ("OTP sent to " + mobile).equals(ShadowToast.getTextOfLatestToast()));

            type(verify, R.id.input_otp, lastOtp(backendLog.toString(), mobile));
            verify.findViewById(R.id.signup).performClick();
            waitFor(() -> "Login Successfully".equals(ShadowToast.getTextOfLatestToast()));
            // assertEquals compares the whole flags value, so any extra flag also fails.
            assertEquals("the sign-up screens leave the back stack",
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    started(verify, MainActivity.class).getFlags());
            assertEquals(mobile, session.getUserDetails().get("userId"));
        } finally {
            // Restored in finally so that a failed step does not leave later tests writing into
            // the buffer.
            System.setOut(out);
        }
    }

    @Test // A wrong old password is refused; the right one changes it and ends the session
    public void changePasswordNeedsTheOldPasswordAndEndsTheSession() throws Exception {
        // Uses a member other than MEMBER, because the backend keeps the new password for the rest
        // of the class and the other tests log in as MEMBER.
        String member = "9876543211";
        loggedIn(member, "pass456");
        // Profile tile 6 opens ChangePassword, tile 7 opens ChangePin, and tile 10 asks to log
        // out.
        ChangePassword screen = open(ChangePassword.class, profileTile(mainScreen(), 6));
        type(screen, R.id.input_oldpassword, "nope");
        type(screen, R.id.input_newpass, "fresh789");
        type(screen, R.id.input_confirmpass, "fresh789");
        screen.findViewById(R.id.btn_changePass).performClick();
        assertEquals("The old password is wrong", waitForSnackbar(screen));

        type(screen, R.id.input_oldpassword, "pass456");
        screen.findViewById(R.id.btn_changePass).performClick();
        waitFor(() -> ShadowToast.showedToast("Password changed; please log in again"));
        assertFalse(session.isLoggedIn());
        started(screen, SocialLoginActivity.class);
        // backendCall's default UserID and Password are replaced by these pairs because
        // JSONObject.put overwrites a key; Status "0" means accepted and "1" means refused.
        assertEquals("0", backendCall("GetLoginDetails", "UserID", member, "Password", "fresh789")
                .getJSONObject(0).getString("Status"));
        assertEquals("1", backendCall("GetLoginDetails", "UserID", member, "Password", "pass456")
                .getJSONObject(0).getString("Status"));
    }

    @Test // A wrong old PIN is refused; the right one changes it
    public void changePinNeedsTheOldPin() throws Exception {
        loggedIn();
        ChangePin screen = open(ChangePin.class, profileTile(mainScreen(), 7));
        type(screen, R.id.input_oldpin, "1111");
        type(screen, R.id.input_newpin, "5678");
        type(screen, R.id.input_confirmpin, "5678");
        screen.findViewById(R.id.btn_changePin).performClick();
        assertEquals("The old PIN is wrong", waitForSnackbar(screen));

        type(screen, R.id.input_oldpin, "1234");
        screen.findViewById(R.id.btn_changePin).performClick();
        waitFor(() -> ShadowToast.showedToast("PIN changed"));
        assertTrue(screen.isFinishing());
        // Passing 5678 as the old PIN shows that the change was stored; the call runs as MEMBER
        // with PASSWORD.
        assertEquals("0", backendCall("ChangeMyPIN", "OldPIN", "5678", "NewPIN", "5678")
                .getJSONObject(0).getString("Status"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        loggedIn();
        MainActivity main = mainScreen();
        // The tap only opens the confirmation dialog, and profileTile has already taken any
        // intent, so the intent that started() reads comes from pressing the positive button.
        profileTile(main, 10);
        press((AlertDialog) ShadowDialog.getLatestDialog());
        assertFalse(session.isLoggedIn());
        started(main, SocialLoginActivity.class);
    }

    private SocialLoginActivity loginScreen(String mobile, String password) {
        SocialLoginActivity login = Robolectric.setupActivity(SocialLoginActivity.class);
        // Both fields are typed before the click, and the screen is returned without waiting, so
        // callers wait for the reply themselves.
        type(login, R.id.mobile_edittext, mobile);
        type(login, R.id.password_edittext, password);
        login.findViewById(R.id.custom_signin_button).performClick();
        return login;
    }

    /** The machine's non-loopback IPv4 addresses, or only null when it has none. */
    private static List<String> localIpv4() throws SocketException {
        List<String> found = new ArrayList<>();
        for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(network.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    found.add(address.getHostAddress());
                }
            }
        }
        // A list holding only null, rather than an empty list, lets the caller's contains check
        // pass when the app also stored null.
        return found.isEmpty() ? Collections.singletonList(null) : found;
    }

    /** The OTP the backend last sent to the mobile, read from its log (it goes only there, as an SMS). */
    private static String lastOtp(String log, String mobile) {
        // The mobiles passed here are all digits, so inserting one into the pattern adds no regex
        // syntax.
        Matcher m = Pattern.compile("SMS to " + mobile + ": your registration OTP is (\\d{6})").matcher(log);
        String otp = null;
        // Loops to the last match, so after a resend the most recent OTP is the one returned.
        while (m.find()) {
            otp = m.group(1);
        }
        assertNotNull("OTP in the backend's log", otp);
        return otp;
    }
}
