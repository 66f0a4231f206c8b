/*
 * Tests the offline mode screen, whose tabs build request text and start an SMS compose intent to
 * AppController.sendMsg instead of calling the backend. Each test opens OfflineModeActivity fresh
 * and finds a tab's root view by matching the exact fragment class among the fragment manager's
 * fragments. It fills the form through fillPrepaid or fillTransfer, taps send and checks the
 * ACTION_SENDTO intent's address and sms_body. The contacts test installs the Contacts provider
 * below so that a picked contact resolves to a fixed number, and shows the pick being applied once
 * the READ_CONTACTS result arrives.
 */
package com.DraleTo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Controller.AppController;
import com.DraleTo.OfflineRecharge.OfflineBalanceCheck;
import com.DraleTo.OfflineRecharge.OfflineBalanceTransfer;
import com.DraleTo.OfflineRecharge.OfflineModeActivity;
import com.DraleTo.OfflineRecharge.OfflineMobilePrepaid;
import com.DraleTo.Utils.CustomEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Offline mode's tabs compose SMS requests to AppController.sendMsg. */
public class OfflineTest extends AppTest {
    /**
     * Set anew before each test, so no tab state carries between tests.
     */
    private OfflineModeActivity offline;

    @Before
    public void openOfflineMode() {
        offline = Robolectric.setupActivity(OfflineModeActivity.class);
    }

    // Seven tabs; the prepaid form composes "<longcode> <code> <number> <amount> <tpass>".
    @Test
    public void prepaidTabComposesRechargeSms() {
        ViewPager pager = offline.findViewById(R.id.viewpager);
        // Seven pages, from "Mobile Prepaid" first to "Last 5 Transactions" at index 6.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Mobile Prepaid", pager.getAdapter().getPageTitle(0));
        assertEquals("Last 5 Transactions", pager.getAdapter().getPageTitle(6));

        View prepaid = tab(OfflineMobilePrepaid.class);
        fillPrepaid(prepaid, "1234");
        prepaid.findViewById(R.id.mobilerecharge).performClick();
        // The operator at spinner index 2 contributes the code "AT"; the tokens follow the order
        // number, amount, then transaction password.
        assertSms(AppController.longcode + " AT 9876543211 100 1234");
    }

    // The balance check tab asks "<longcode> BAL".
    @Test
    public void balanceCheckTabComposesBalanceSms() {
        tab(OfflineBalanceCheck.class).findViewById(R.id.transactions).performClick();
        assertSms(AppController.longcode + " BAL");
    }

    // The balance transfer tab composes "<longcode> TRANSFER <mobile> <amount> <tpass>".
    @Test
    public void balanceTransferTabComposesTransferSms() {
        View transfer = tab(OfflineBalanceTransfer.class);
        fillTransfer(transfer, "1234");
        transfer.findViewById(R.id.balance_transfer).performClick();
        assertSms(AppController.longcode + " TRANSFER 9876543211 250 1234");
    }

    // A transaction password shorter than four digits stops the SMS on both forms.
    @Test
    public void shortTransactionPasswordStopsSms() {
        View prepaid = tab(OfflineMobilePrepaid.class);
        fillPrepaid(prepaid, "123");
        prepaid.findViewById(R.id.mobilerecharge).performClick();
        assertEquals("Enter 4 digit Transaction Password", ShadowToast.getTextOfLatestToast());

        // Clears the first toast so the second check cannot pass on it.
        ShadowToast.reset();
        View transfer = tab(OfflineBalanceTransfer.class);
        fillTransfer(transfer, "123");
        transfer.findViewById(R.id.balance_transfer).performClick();
        assertEquals("Enter 4 digit Transaction Password", ShadowToast.getTextOfLatestToast());
        // No SMS intent was started for either form.
        assertNull(nextActivity(offline));
    }

    // A contact picked before the contacts permission is granted fills the number once it is granted.
    @Test
    public void contactPickedBeforeThePermissionFillsTheNumberOnceGranted() {
        // Registers Contacts under the contacts authority, so the screen's contact queries reach
        // it instead of a real provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        CustomEditText number = tab(OfflineMobilePrepaid.class).findViewById(R.id.input_mobile_number);
        // An ACTION_UP at x = width - 1, y = 1 touches the field's right edge, which here starts
        // the contact pick.
        number.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, number.getWidth() - 1, 1, 0));
        ShadowActivity screen = shadowOf(offline);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        // Hands back contact 7 as if the picker returned it, before the permission is granted.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        shadowOf(offline.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission result is delivered by calling the handler directly with the last
        // requested code, after the grant has been recorded.
        offline.onRequestPermissionsResult(screen.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // "+91 98765-43210" fills the field as "9876543210", without the country code, space or
        // hyphen.
        assertEquals("9876543210", number.getText().toString());
    }

    /** The device's contacts: contact 7 has the one number "+91 98765-43210". */
    public static class Contacts extends ContentProvider {
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Paths under /contacts get a contact row with id 7 and a phone flag of "1"; any other
            // path gets one data1 row with the number, whatever the selection.
            boolean contact = uri.getPath().startsWith("/contacts");
            MatrixCursor rows = new MatrixCursor(contact ? new String[]{"_id", "has_phone_number"} : new String[]{"data1"});
            rows.addRow(contact ? new Object[]{"7", "1"} : new Object[]{"+91 98765-43210"});
            return rows;
        }
        /**
         * Returning true lets the provider load; the write methods change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The view of the tab showing exactly this fragment class. */
    private View tab(Class<? extends Fragment> page) {
        for (Fragment fragment : offline.getSupportFragmentManager().getFragments()) {
            // Exact class equality, so a subclass of the requested fragment would not match.
            if (fragment.getClass() == page) {
                return fragment.getView();
            }
        }
        // Fails the test when no fragment of that class is attached.
        throw new AssertionError("no tab " + page.getSimpleName());
    }

    private static void fillPrepaid(View form, String tpass) {
        type(form, R.id.input_mobile_number, "9876543211");
        ((MaterialSpinner) form.findViewById(R.id.operator_name)).setSelectedIndex(2);
        type(form, R.id.input_amount, "100");
        type(form, R.id.input_tpass, tpass);
    }

    private static void fillTransfer(View form, String tpass) {
        type(form, R.id.input_member_mobile, "9876543211");
        type(form, R.id.input_transfer_amount, "250");
        type(form, R.id.input_transfer_tpass, tpass);
    }

    private void assertSms(String body) {
        // The next started activity must be the SMS compose intent: smsto: with the configured
        // number and the text in "sms_body".
        Intent sms = nextActivity(offline);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + AppController.sendMsg, sms.getDataString());
        assertEquals(body, sms.getStringExtra("sms_body"));
    }
}
