/*
 * Runs mobile, data-card and postpaid recharges from the home grid through to the wallet balance
 * or the payment gateway hand-off. open logs in, taps a tile and waits for the operator spinner to
 * be filled. fill sets operator, circle, number and amount, in that order. recharge presses
 * Recharge and checks one radio button in the payment dialog, wallet or gateway, before
 * confirming. Balances are read before and after, so debits, cashback and refusals show as exact
 * differences within 0.001.
 */
package com.DraleTo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Activity.DatacardActivity;
import com.DraleTo.Activity.MobileActivity;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.PayUmoneyPaymentGateway.RechargeStatus;
import com.DraleTo.Tabview.TariffPlan;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mobile and data card recharges from the home grid, promo codes, the gateway. */
public class RechargeTest extends AppTest {

    // Prepaid from the grid; browse plans hands a plan's amount back; the wallet recharge debits it.
    @Test
    public void prepaidPlanAmountIsRechargedFromWallet() throws Exception {
        Activity mobile = open("Prepaid", MobileActivity.class);
        // The spinner's first item is the "Select Operator" prompt, followed by the prepaid
        // operators only.
        assertEquals(Arrays.asList("Select Operator", "Skyline Mobile", "Nova Telecom"), operators(mobile).getItems());
        choose(mobile, R.id.operator_name, "Skyline Mobile");
        choose(mobile, R.id.circule_name, "Delhi NCR");
        mobile.findViewById(R.id.tariffplan).performClick();
        Intent planIntent = started(mobile, TariffPlan.class);
        // The operator code and the circle code are joined and checked in one comparison.
        assertEquals("SM 5", planIntent.getStringExtra("operatorCode") + " " + planIntent.getIntExtra("circleCode", 0));

        TariffPlan plans = Robolectric.buildActivity(TariffPlan.class, planIntent).setup().get();
        RecyclerView list = plans.findViewById(R.id.recharge_history_list);
        // More than one row must exist so that the second child can be tapped.
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick(); // the first tab, FTT: Rs 10, 20, ...
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        shadowOf(mobile).receiveResult(planIntent, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("20", text(mobile, R.id.input_amount));

        double before = balance();
        type(mobile, R.id.input_datacard_number, "9876500002");
        // radioCreditBalance chooses payment from the wallet balance.
        recharge(mobile, R.id.radioCreditBalance);
        waitFor(mobile::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 20.00 for 9876500002 successful"));
        assertEquals(before - 20, balance(), 0.001);
    }

    // Data card recharge from the wallet.
    @Test
    public void dataCardRechargeFromWallet() throws Exception {
        Activity card = open("Data Card", DatacardActivity.class);
        double before = balance();
        fill(card, "Skyline Data Card", "Karnataka", "8800112233", "249");
        recharge(card, R.id.radioCreditBalance);
        waitFor(card::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Recharge of Rs 249.00 for 8800112233 successful"));
        assertEquals(before - 249, balance(), 0.001);
    }

    // An inactive promo code is refused, an active one applied; its cashback is credited with the recharge.
    @Test
    public void promoCodeRefusedOrApplied() throws Exception {
        Activity card = open("Data Card", DatacardActivity.class);
        type(card, R.id.promo_code, "SUMMER50");
        card.findViewById(R.id.promo_check).performClick();
        assertEquals("Promo code SUMMER50 is not valid", waitForSnackbar(card));
        type(card, R.id.promo_code, "CASH10");
        card.findViewById(R.id.promo_check).performClick();
        // Polls for the applied message itself, since a snackbar was already shown for the refused
        // code.
        waitFor(() -> snackbarText(card).equals("Promo code CASH10 applied: 10% cashback up to Rs 50 on this recharge"));
        double before = balance();
        fill(card, "Skyline Data Card", "Karnataka", "8800112235", "249");
        recharge(card, R.id.radioCreditBalance);
        waitFor(card::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("cashback of Rs 24.90 added to your wallet"));
        // The cashback is 10% of 249, which is 24.90 and under the Rs 50 cap, so the wallet moves
        // by -249 + 24.90 = -224.10.
        assertEquals(before - 249 + 24.90, balance(), 0.001);
    }

    // The gateway checkout answers unpaid; the status screen says so and nothing is recharged.
    @Test
    public void unpaidGatewayRechargeRechargesNothing() throws Exception {
        Activity mobile = open("Postpaid", MobileActivity.class);
        double before = balance();
        fill(mobile, "Skyline Postpaid", "Delhi NCR", "9876500003", "300");
        // radioMakePayment sends the recharge to the gateway, so the screen finishes and starts
        // PayUMoneySDKActivity.
        recharge(mobile, R.id.radioMakePayment);
        waitFor(mobile::isFinishing);
        Intent payIntent = started(mobile, PayUMoneySDKActivity.class);
        HashMap<?, ?> map = (HashMap<?, ?>) payIntent.getSerializableExtra("map");
        assertEquals("302.00", map.get("amount")); // with Skyline Postpaid's surcharge of Rs 2
        Activity pay = Robolectric.buildActivity(PayUMoneySDKActivity.class, payIntent).setup().get();
        // The gateway screen starts a checkout activity. Answering that with RESULT_CANCELED and
        // no data makes it start RechargeStatus with the same transaction id.
        shadowOf(pay).receiveResult(nextActivity(pay), Activity.RESULT_CANCELED, null);
        Intent statusIntent = started(pay, RechargeStatus.class);
        assertEquals(map.get("transId"), statusIntent.getStringExtra("transaction_id"));

        Activity status = Robolectric.buildActivity(RechargeStatus.class, statusIntent).setup().get();
        waitFor(() -> text(status, R.id.trans_status).endsWith("was not received; nothing was recharged"));
        // The unpaid checkout left the wallet balance unchanged.
        assertEquals(before, balance(), 0.001);
    }

    // Rules: postpaid lists service type 2; empty number, no operator, no circle, no amount or one that is no number
    // stop before the payment dialog.
    @Test
    public void fieldChecksStopTheRecharge() {
        Activity mobile = open("Postpaid", MobileActivity.class);
        assertEquals(Arrays.asList("Select Operator", "Skyline Postpaid", "Nova Postpaid"), operators(mobile).getItems());
        // MobileActivity uses the same datacardrecharge button and number field. Each click stops
        // at the first failing check, in this order: number, operator, circle, amount.
        View recharge = mobile.findViewById(R.id.datacardrecharge);
        recharge.performClick();
        assertEquals("Enter Valid Data Card number", error(mobile, R.id.input_datacard_number));
        type(mobile, R.id.input_datacard_number, "9876500004");
        recharge.performClick();
        assertEquals("Select Operator Name", waitForSnackbar(mobile));
        choose(mobile, R.id.operator_name, "Nova Postpaid");
        recharge.performClick();
        waitFor(() -> "Select Circle Name".equals(snackbarText(mobile)));
        choose(mobile, R.id.circule_name, "Maharashtra");
        recharge.performClick();
        assertEquals("Amount can't be blank", error(mobile, R.id.input_amount));
        // "." is not blank, but it is no number. The click must open no AlertDialog; a null latest
        // dialog also passes, since instanceof is false for null.
        type(mobile, R.id.input_amount, ".");
        recharge.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // Rule: a wallet recharge above the balance is refused on the phone; nothing is sent or debited.
    @Test
    public void walletRechargeAboveBalanceIsRefused() throws Exception {
        Activity card = open("Data Card", DatacardActivity.class);
        double before = balance();
        fill(card, "Skyline Data Card", "Delhi NCR", "8800112234", "5000");
        recharge(card, R.id.radioCreditBalance);
        // before is joined with Double.toString, so a balance of 1000 reads "1000.0"; the app's
        // toast must print it the same way.
        assertEquals("Recharge Amount 5000 is greater than account balance amount " + before, ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        assertEquals(before, balance(), 0.001);
    }

    /** Opens the screen behind the home tile and waits for its operators. */
    private static Activity open(String tile, Class<? extends Activity> screen) {
        // Logs in again on each call, so a test can open a screen without its own login step.
        loggedIn();
        Activity activity = openTile(tile, screen);
        // getItems() stays null until the operators have loaded.
        waitFor(() -> operators(activity).getItems() != null);
        return activity;
    }

    private static MaterialSpinner operators(Activity screen) {
        return screen.findViewById(R.id.operator_name);
    }

    private static void fill(Activity screen, String operator, String circle, String number, String amount) {
        choose(screen, R.id.operator_name, operator);
        choose(screen, R.id.circule_name, circle);
        type(screen, R.id.input_datacard_number, number);
        type(screen, R.id.input_amount, amount);
    }

    /** Presses Recharge, picks the way to pay in the payment dialog and presses Done. */
    private static void recharge(Activity screen, int radio) {
        // The click must open the payment dialog, because the latest dialog is cast to
        // AlertDialog; press then confirms the chosen radio button.
        screen.findViewById(R.id.datacardrecharge).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        press(dialog);
    }
}
