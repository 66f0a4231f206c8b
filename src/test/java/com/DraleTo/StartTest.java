/*
 * Walks the launch flow. Four Next presses through the welcome slides start the splash screen.
 * Once its permissions are granted and its delay has run, the splash opens the social login
 * screen, whose visible texts are printed. A second test feeds the splash one permission result
 * with a denial and one empty result, and expects the alert each time with no move to another
 * screen. collectText walks the view tree depth-first, taking each visible TextView's text or,
 * when that is empty, its hint.
 */
package com.DraleTo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.DraleTo.Activity.SocialLoginActivity;
import com.DraleTo.Activity.SplashScreen;
import com.DraleTo.Activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's welcome slides, the splash screen, then the login screen. */
public class StartTest extends AppTest {

    @Test
    public void welcomeSlidesLeadThroughSplashToLogin() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // Four presses pass the slides; the last one starts the splash screen.
        for (int slide = 0; slide < 4; slide++) {
            welcome.findViewById(R.id.btn_next).performClick();
        }
        Intent splashIntent = started(welcome, SplashScreen.class);

        // The three permissions are granted before the splash starts, so it can move on instead of
        // stopping at a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup().get();
        waitFor(() -> text(splash, R.id.copy_right).contains("Copyright"));
        // Advances the main looper clock by 3 seconds so that the splash's delayed step runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        // What the screen the app reaches shows (README: starting the app).
        Activity login = open(SocialLoginActivity.class, nextActivity(splash));
        StringBuilder screen = new StringBuilder();
        collectText(login.getWindow().getDecorView(), screen);
        // Prints the login screen's texts for reading; nothing here is asserted.
        System.out.println("Screen reached: " + login.getClass().getSimpleName() + "\n" + screen);
    }

    @Test // a denied permission, or a cancelled request, shows the alert and leads nowhere
    public void splashStopsWhenAPermissionIsDenied() {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        waitFor(() -> text(splash, R.id.copy_right).contains("Copyright"));
        // Reuses the request the splash made at start, so the replies below carry its own request
        // code.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Only the second of the three permissions is denied.
        int[] oneDenied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, oneDenied);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clears the recorded alert so that the next assertion can only see one shown by the
        // second reply.
        ShadowAlertDialog.reset();
        splash.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Even after the delay has passed, the splash has not finished.
        assertFalse("the splash moves on to no screen", splash.isFinishing());
    }

    private static void collectText(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; a null hint becomes the string "null" here and
            // is dropped below.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!shown.isEmpty() && !shown.equals("null")) {
                out.append("  [").append(shown).append("]\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
