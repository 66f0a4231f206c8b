/*
 * Fetches and pays gas, water and insurance bills, each test logging in for itself and using
 * BillsTest.fetchBill for the shared fetch steps. Gas and water pay from the wallet and check the
 * toast and the drop in balance. The water test also idles the main looper for a set time while
 * the choice dialog is open, to show that nothing is sent before the choice is pressed. The
 * insurance test sets a birth date through the date picker, picks the make-payment option and
 * checks the amount that the started PayUMoneySDKActivity intent carries.
 */
package com.DraleTo;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.DraleTo.Activity.GASActivity;
import com.DraleTo.Activity.InsuranceActivity;
import com.DraleTo.Activity.WaterActivity;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static com.DraleTo.BillsTest.fetchBill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gas, insurance and water bills, fetched and paid (its own class: their bills outrun one balance). */
public class GasWaterInsuranceTest extends AppTest {

    @Test
    public void gasBillIsFetchedThenPaidFromTheWallet() throws Exception {
        loggedIn();
        double before = balance();
        GASActivity screen = openTile("Gas", GASActivity.class);
        // The gas form has a bill number field besides the consumer number, and it is filled
        // before the fetch.
        type(screen, R.id.input_bill_no, "BG-7");
        press(fetchBill(screen, R.id.gas_provider, "Urban Gas", "700800"));
        assertEquals("610.00", text(screen, R.id.input_bill_amount));
        screen.findViewById(R.id.btn_gas).performClick();
        press(shownAlert()); // wallet
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 610.00 for 700800 successful"));
        assertEquals(before - 610, balance(), 0.001);
    }

    @Test // Proceed sends nothing before the dialog's choice
    public void waterBillIsPaidOnlyOnceTheWalletIsChosen() throws Exception {
        loggedIn();
        double before = balance();
        WaterActivity screen = openTile("Water", WaterActivity.class);
        press(fetchBill(screen, R.id.water_provider, "City Water Board", "W778899"));
        assertEquals("320.00", text(screen, R.id.input_bill_amount));
        screen.findViewById(R.id.waterrecharge).performClick();
        AlertDialog choice = shownAlert();
        // For 1.5 seconds of wall-clock time, each idle runs whatever is queued on the main
        // thread, so a reply from a request sent early would be delivered and shown within the
        // window.
        long end = System.currentTimeMillis() + 1500; // time enough for a stray request's reply
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
        }
        // No toast, no snackbar and an unchanged balance together show that opening the choice
        // dialog sent nothing.
        assertNull("no reply before Done", ShadowToast.getTextOfLatestToast());
        assertNull("no reply before Done", snackbarText(screen));
        assertEquals(before, balance(), 0.001);

        // The dialog captured before the wait is pressed, choosing its default wallet option.
        press(choice);
        waitFor(screen::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 320.00 for W778899 successful"));
        assertEquals(before - 320, balance(), 0.001);
    }

    @Test // The premium is above the wallet balance, so it goes to the payment gateway
    public void insuranceBillIsFetchedWithTheBirthDateThenSentToTheGateway() throws Exception {
        loggedIn();
        InsuranceActivity screen = openTile("Insurance", InsuranceActivity.class);
        screen.findViewById(R.id.input_dob).performClick();
        // Lets the date picker's fragment transaction run so findFragmentByTag can see it.
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("datepicker");
        // Month arguments are zero-based, so this asks whether the first day of 1960 is
        // selectable.
        assertFalse(picker.isOutOfRange(1960, 0, 1)); // a holder born before 1985
        // Month 7 is August in zero-based months, so the field reads "15-8-1990": the day, then
        // the month plus one, then the year, without zero padding.
        picker.onDayOfMonthSelected(1990, 7, 15);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("15-8-1990", text(screen, R.id.input_dob));

        AlertDialog bill = fetchBill(screen, R.id.insurance_provider, "SureLife Insurance", "POL123456");
        assertTrue(message(bill).contains("Bill Number : PR-2025-04"));
        press(bill);
        assertEquals("2400.00", text(screen, R.id.input_policy_amount));
        screen.findViewById(R.id.btn_insurance).performClick();
        AlertDialog choice = shownAlert();
        // Switches the dialog from its default wallet choice to the payment gateway before
        // pressing it.
        choice.findViewById(R.id.radioMakePayment).performClick();
        press(choice);
        waitFor(screen::isFinishing);
        Intent gateway = started(screen, PayUMoneySDKActivity.class);
        // The 2400.00 premium plus the 2 surcharge gives "2402.00", stored as a string under
        // "amount" in the serializable "map" extra.
        assertEquals("2402.00", ((HashMap<?, ?>) gateway.getSerializableExtra("map")).get("amount")); // with the 2 surcharge
    }
}
