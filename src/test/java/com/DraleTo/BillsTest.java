/*
 * Drives the landline, electricity and broadband screens through helpers inherited from AppTest,
 * checking what a bill fetch puts in the amount field, which field checks stop a request, and how
 * a wallet payment changes the balance. Each test starts logged in, opens its screen from a home
 * tile, and compares a balance read before the payment with one read after it. fetchBill is shared
 * with GasWaterInsuranceTest and returns the reply dialog still showing, so the caller can read
 * its message before pressing it.
 */
package com.DraleTo;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.DraleTo.Activity.BroadBandActivity;
import com.DraleTo.Activity.ElectricityActivity;
import com.DraleTo.Activity.LandlineActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Landline, electricity and broadband, and the rules of bill fetch and payment. */
public class BillsTest extends AppTest {

    /**
     * Runs before every test in this class, so each test opens its screen from the state loggedIn
     * sets up.
     */
    @Before
    public void logIn() {
        loggedIn();
    }

    @Test
    public void electricityBillIsFetchedThenPaidFromTheWallet() throws Exception {
        // Read before the screen opens, so the last check can subtract exactly the amount paid:
        // before minus 845 here.
        double before = balance();
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        AlertDialog bill = fetchBill(screen, R.id.electricity_provider, "Metro State Electricity", "100200300");
        // The message is read while the dialog is still up, and the amount field is checked only
        // after the dialog is pressed.
        assertTrue(message(bill).contains("Bill Amount : 845.00"));
        press(bill);
        assertEquals("845.00", text(screen, R.id.input_bill_amount));

        screen.findViewById(R.id.electricityrecharge).performClick();
        press(shownAlert()); // wallet, the dialog's default choice
        // The payment reply arrives asynchronously, so the toast and the balance are read only
        // after the activity has finished.
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 845.00 for 100200300 successful"));
        // Doubles are compared with a 0.001 tolerance, which absorbs rounding in values such as
        // 1290.50.
        assertEquals(before - 845, balance(), 0.001);
    }

    @Test
    public void landlineBillIsPaidStraightFromTheWallet() throws Exception {
        // payDirectly takes a BroadBandActivity, so this call compiles only because
        // LandlineActivity is assignable to it and shares its operator, number and amount field
        // ids.
        payDirectly(openTile("Landline", LandlineActivity.class), "City Landline", "01140000001");
    }

    @Test
    public void broadbandBillIsPaidStraightFromTheWallet() throws Exception {
        payDirectly(openTile("Broadband", BroadBandActivity.class), "FiberNet Broadband", "FB5500");
    }

    @Test // Bill fetch rule
    public void unknownNumberShowsTheErrorDescriptionAndFillsNoAmount() throws Exception {
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        AlertDialog reply = fetchBill(screen, R.id.electricity_provider, "Green Power Electricity", "999999");
        // The reply's error text is shown as it came, including the operator's code rather than
        // its display name.
        assertEquals("No bill due for 999999 with operator GPE", message(reply));
        press(reply);
        // After an error reply the amount field stays empty instead of holding a stale or zero
        // value.
        assertEquals("", text(screen, R.id.input_bill_amount));
    }

    @Test // Field checks that stop a request
    public void noOperatorOrEmptyConsumerNumberSendsNothing() throws Exception {
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        // Waits until the spinner has its items, so the first click exercises the missing-operator
        // check and not a spinner that is still loading.
        waitFor(() -> ((MaterialSpinner) screen.findViewById(R.id.electricity_provider)).getItems() != null);
        // A snapshot of the dialog count; any progress or payment dialog opened by a request would
        // raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.browse_fetchBill).performClick();
        assertEquals("Select Electricity Operator", waitForSnackbar(screen));

        choose(screen, R.id.electricity_provider, "Metro State Electricity");
        screen.findViewById(R.id.browse_fetchBill).performClick();
        assertEquals("Enter Consumer Account (CA) Number", error(screen, R.id.input_consumer_number));
        // With an amount typed, the pay button is also stopped by the empty consumer number, so
        // that check guards both buttons.
        type(screen, R.id.input_bill_amount, "100");
        screen.findViewById(R.id.electricityrecharge).performClick();
        assertEquals("Enter Consumer Account (CA) Number", error(screen, R.id.input_consumer_number));
        assertEquals("no progress or payment dialog", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test // Wallet against balance
    public void billAboveTheBalanceIsRefusedFromTheWallet() throws Exception {
        double before = balance();
        ElectricityActivity screen = openTile("Electricity", ElectricityActivity.class);
        press(fetchBill(screen, R.id.electricity_provider, "Green Power Electricity", "400500600"));
        screen.findViewById(R.id.electricityrecharge).performClick();
        // Counted after the payment-choice dialog is already showing, so only a later progress
        // dialog could change the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        press(shownAlert()); // wallet
        // before is concatenated as a double, so a balance of 1000.0 would make the text end in
        // "1000.0" rather than "1000.00".
        assertEquals("Recharge Amount 1290.50 is greater than account balance amount " + before,
                ShadowToast.getTextOfLatestToast());
        assertEquals("no progress dialog: nothing sent", dialogs, ShadowDialog.getShownDialogs().size());
        // A refused payment leaves the screen open and the balance unchanged.
        assertFalse(screen.isFinishing());
        assertEquals(before, balance(), 0.001);
    }

    private void payDirectly(BroadBandActivity screen, String operator, String number) throws Exception {
        double before = balance();
        choose(screen, R.id.operator_name, operator);
        type(screen, R.id.input_broadband_number, number);
        type(screen, R.id.input_amount, "40");
        screen.findViewById(R.id.datacardrecharge).performClick();
        // No payment-choice dialog appears, so for these screens the pay button sends the request
        // straight away; the typed "40" comes back as "40.00" in the toast.
        assertNull("no payment choice", shownAlert());
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 40.00 for " + number + " successful"));
        assertEquals(before - 40, balance(), 0.001);
    }

    /** Picks the operator, types the number, taps Fetch Bill and answers the reply's dialog (GasWaterInsuranceTest too). */
    static AlertDialog fetchBill(Activity screen, int spinnerId, String operator, String number) {
        choose(screen, spinnerId, operator);
        type(screen, R.id.input_consumer_number, number);
        screen.findViewById(R.id.browse_fetchBill).performClick();
        // The fetch reply arrives asynchronously; the dialog is returned unpressed so the caller
        // can read its message first.
        waitFor(() -> shownAlert() != null);
        return shownAlert();
    }
}
