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

import com.DraleTo.Activity.BroadBandActivity;
import com.DraleTo.Activity.ElectricityActivity;
import com.DraleTo.Activity.LandlineActivity;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.Controller.AppController;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 11 and 15 (landline, electricity, broadband) and the rules of bill fetch and payment. */
public class BillsTest extends AppTest {

    @Test // Job 11
    public void electricityBillIsFetchedThenPaidFromTheWallet() throws Exception {
        loggedIn();
        double before = balance();
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        AlertDialog bill = fetchBill(screen, R.id.electricity_provider, "Metro State Electricity", "100200300");
        assertTrue(message(bill).contains("Bill Amount : 845.00"));
        press(bill);
        assertEquals("845.00", text(screen, R.id.input_bill_amount));

        screen.findViewById(R.id.electricityrecharge).performClick();
        press(shownAlert()); // wallet, the dialog's default choice
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 845.00 for 100200300 successful"));
        assertEquals(before - 845, balance(), 0.001);
    }

    @Test // Job 10
    public void landlineBillIsPaidStraightFromTheWallet() throws Exception {
        loggedIn();
        payDirectly(openTile("Landline", LandlineActivity.class), "City Landline", "01140000001");
    }

    @Test // Job 15
    public void broadbandBillIsPaidStraightFromTheWallet() throws Exception {
        loggedIn();
        payDirectly(openTile("Broadband", BroadBandActivity.class), "FiberNet Broadband", "FB5500");
    }

    @Test // Jobs 11-14: bill fetch rule
    public void unknownNumberShowsTheErrorDescriptionAndFillsNoAmount() throws Exception {
        loggedIn();
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        AlertDialog reply = fetchBill(screen, R.id.electricity_provider, "Green Power Electricity", "999999");
        assertEquals("No bill due for 999999 with operator GPE", message(reply));
        press(reply);
        assertEquals("", text(screen, R.id.input_bill_amount));
    }

    @Test // Jobs 11-14: field checks that stop a request
    public void noOperatorOrEmptyConsumerNumberSendsNothing() throws Exception {
        loggedIn();
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        MaterialSpinner operators = screen.findViewById(R.id.electricity_provider);
        waitFor(() -> operators.getItems() != null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.browse_fetchBill).performClick();
        assertEquals("Select Electricity Operator", waitForSnackbar(screen));

        pick(operators, "Metro State Electricity");
        screen.findViewById(R.id.browse_fetchBill).performClick();
        assertEquals("Enter Consumer Account (CA) Number", error(screen, R.id.input_consumer_number));
        ((TextView) screen.findViewById(R.id.input_bill_amount)).setText("100");
        screen.findViewById(R.id.electricityrecharge).performClick();
        assertEquals("Enter Consumer Account (CA) Number", error(screen, R.id.input_consumer_number));
        assertEquals("no progress or payment dialog", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test // Jobs 11-14: wallet against balance
    public void billAboveTheBalanceIsRefusedFromTheWallet() throws Exception {
        loggedIn();
        double before = balance();
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        press(fetchBill(screen, R.id.electricity_provider, "Green Power Electricity", "400500600"));
        screen.findViewById(R.id.electricityrecharge).performClick();
        int dialogs = ShadowDialog.getShownDialogs().size();
        press(shownAlert()); // wallet
        assertEquals("Recharge Amount 1290.50 is greater than account balance amount " + before,
                ShadowToast.getTextOfLatestToast());
        assertEquals("no progress dialog: nothing sent", dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(screen.isFinishing());
        assertEquals(before, balance(), 0.001);
    }

    private void payDirectly(BroadBandActivity screen, String operator, String number) throws Exception {
        double before = balance();
        pick(screen.findViewById(R.id.operator_name), operator);
        ((TextView) screen.findViewById(R.id.input_broadband_number)).setText(number);
        ((TextView) screen.findViewById(R.id.input_amount)).setText("40");
        screen.findViewById(R.id.datacardrecharge).performClick();
        assertNull("no payment choice", shownAlert());
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 40.00 for " + number + " successful"));
        assertEquals(before - 40, balance(), 0.001);
    }

    // ---- shared with GasWaterInsuranceTest ----

    /** Opens the home screen of the member logged in, taps the service tile named tile, and opens the screen it starts. */
    static <T extends Activity> T openTile(String tile, Class<T> screen) throws Exception {
        String balance = "\u20B9 " + backendCall("GetBalance").getJSONObject(0).getString("Balance");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> balance.equals(text(home, R.id.txt_balance)) && home.findViewById(R.id.recharge_list_item) != null);
        RecyclerView grid = home.findViewById(R.id.recharge_list_item);
        int position = AppController.serviceNameFinal.indexOf(tile);
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        float x = (item.getLeft() + item.getRight()) / 2f;
        float y = (Math.max(item.getTop(), 0) + Math.min(item.getBottom(), grid.getHeight())) / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent started = nextActivity(home);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Chooses an item as a tap in the spinner's open list does: setSelectedIndex would not call the screen's
     * listener. The open list leaves out the selected item, so rows after it sit one place higher.
     */
    static void pick(MaterialSpinner spinner, String item) {
        waitFor(() -> spinner.getItems() != null);
        int index = spinner.getItems().indexOf(item);
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, row, row);
        assertEquals(item, spinner.getText().toString());
    }

    /** Picks the operator, types the number, taps Fetch Bill and answers the dialog that shows the reply. */
    static AlertDialog fetchBill(Activity screen, int spinnerId, String operator, String number) {
        pick(screen.findViewById(spinnerId), operator);
        ((TextView) screen.findViewById(R.id.input_consumer_number)).setText(number);
        screen.findViewById(R.id.browse_fetchBill).performClick();
        waitFor(() -> shownAlert() != null);
        return shownAlert();
    }

    /** The AlertDialog on show, or null (the progress HUD is a plain Dialog). */
    static AlertDialog shownAlert() {
        AlertDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                shown = (AlertDialog) dialog;
            }
        }
        return shown;
    }

    /** Taps the dialog's positive button (the dialog hands the click to the main looper). */
    static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((TextView) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
