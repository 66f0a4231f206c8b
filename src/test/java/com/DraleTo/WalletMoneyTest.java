/*
 * Checks the two money screens behind the Wallet tab: fund transfer to another member, and adding
 * money through the payment gateway. Tests read backend balances before and after, so they assert
 * exact moves of money. The transfer test also reads the receiver's balance through a direct
 * GetBalance call with that member's login. The @Before logs in, and transfer types a mobile
 * number and an amount, then presses the transfer button.
 */
package com.DraleTo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.DraleTo.Activity.AddMoneyInWallet;
import com.DraleTo.Activity.FundTransferActivity;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.PayUmoneyPaymentGateway.RechargeStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Transfer fund and add money, from the Wallet tab. */
public class WalletMoneyTest extends AppTest {
    /**
     * The receiving member's mobile, used both on the transfer form and for the direct balance
     * read.
     */
    private static final String OTHER = "9876543211";

    @Before
    public void logIn() {
        loggedIn();
    }

    @Test // Back on the main screen the new balance shows, with no other message
    public void transferMovesMoneyToTheOtherMember() throws Exception {
        double mine = balance();
        double theirs = otherBalance();
        // The ActivityController is kept so that the main screen can be paused and resumed around
        // the transfer's result.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent transferIntent = walletTile(main.get(), 0);
        FundTransferActivity transfer = open(FundTransferActivity.class, transferIntent);
        transfer(transfer, OTHER, "100");
        waitFor(transfer::isFinishing);
        String done = "Rs 100.00 transferred to Priya (" + OTHER + ")";
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(mine - 100, balance(), 0.001);
        assertEquals(theirs + 100, otherBalance(), 0.001);

        // Pausing, delivering the result and resuming mimics a return from the transfer screen;
        // the main screen is expected to show the new balance afterwards.
        main.pause();
        shadowOf(main.get()).receiveResult(transferIntent, shadowOf(transfer).getResultCode(), null);
        main.resume();
        // Locale.US keeps a dot as the decimal mark; for example, 900 is expected as "₹ 900.00".
        waitFor(() -> text(main.get(), R.id.txt_balance).equals(String.format(Locale.US, "\u20B9 %.2f", mine - 100)));
        // The latest toast is still the transfer's, so the return added no message of its own.
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test // The field checks stop a request, and the backend refuses more than the balance
    public void transferChecksFieldsAndBalance() throws Exception {
        double mine = balance();
        FundTransferActivity transfer = open(FundTransferActivity.class, walletTile(mainScreen(), 0));
        // Keeps the latest dialog so the check below shows that neither field failure opened a new
        // one.
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        // Nine digits fail the mobile check before any request is made.
        transfer(transfer, "987654321", "100");
        assertEquals("Enter Valid Mobile Number", error(transfer, R.id.input_mobile));
        transfer(transfer, OTHER, "");
        assertEquals("Amount can't be blank", error(transfer, R.id.input_amount));
        assertSame(lastDialog, ShadowDialog.getLatestDialog());

        // mine + 1 passes the field checks; for example, 1000.5 becomes "1001.5". The backend then
        // refuses it.
        transfer(transfer, OTHER, String.valueOf(mine + 1));
        assertEquals("Insufficient wallet balance", waitForSnackbar(transfer));
        assertFalse(transfer.isFinishing());
        assertEquals(mine, balance(), 0.001);
    }

    @Test // The gateway stand-in answers unpaid, so nothing is credited
    public void addMoneyThroughUnpaidGatewayCreditsNothing() throws Exception {
        double before = balance();
        AddMoneyInWallet addMoney = open(AddMoneyInWallet.class, walletTile(mainScreen(), 1));
        type(addMoney, R.id.input_amount, "250");
        addMoney.findViewById(R.id.btn_add_money).performClick();
        waitFor(addMoney::isFinishing);
        // The add-money screen finishes and starts the gateway with a map whose type is "wallet"
        // and whose amount has two decimals, so "250" becomes "250.00".
        Intent gatewayIntent = started(addMoney, PayUMoneySDKActivity.class);
        HashMap<?, ?> map = (HashMap<?, ?>) gatewayIntent.getSerializableExtra("map");
        assertEquals("wallet", map.get("type"));
        assertEquals("250.00", map.get("amount"));

        PayUMoneySDKActivity gateway = Robolectric.buildActivity(PayUMoneySDKActivity.class, gatewayIntent).setup().get();
        Intent checkout = nextActivity(gateway);
        // A cancelled checkout with no data stands for an unpaid payment.
        shadowOf(gateway).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        Intent statusIntent = started(gateway, RechargeStatus.class);
        // The status screen receives the same map and transaction id that the gateway was given.
        assertEquals(map, statusIntent.getSerializableExtra("map"));
        assertEquals(map.get("transId"), statusIntent.getStringExtra("transaction_id"));

        RechargeStatus status = Robolectric.buildActivity(RechargeStatus.class, statusIntent).setup().get();
        waitFor(() -> text(status, R.id.trans_status).contains("was not received"));
        assertEquals(before, balance(), 0.001);
    }

    private static void transfer(Activity screen, String mobile, String amount) {
        type(screen, R.id.input_mobile, mobile);
        type(screen, R.id.input_amount, amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    private static double otherBalance() throws Exception {
        // Parses the "Balance" string of the first object in the GetBalance reply.
        return Double.parseDouble(backendCall("GetBalance", "UserID", OTHER, "Password", "pass456")
                .getJSONObject(0).getString("Balance"));
    }
}
