package com.DraleTo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.DraleTo.Activity.AddMoneyInWallet;
import com.DraleTo.Activity.FundTransferActivity;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.PayUmoneyPaymentGateway.PayUMoneySDKActivity;
import com.DraleTo.PayUmoneyPaymentGateway.RechargeStatus;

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

/** Jobs 19 and 20: transfer fund and add money, from the Wallet tab. */
public class WalletMoneyTest extends AppTest {
    private static final String OTHER = "9876543211";

    @Test // Job 19; back on the main screen the new balance shows, with no other message
    public void transferMovesMoneyToTheOtherMember() throws Exception {
        double mine = balance();
        double theirs = otherBalance();
        loggedIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent transferIntent = MainWalletTest.tapWalletTile(main.get(), 0);
        FundTransferActivity transfer = Robolectric.buildActivity(FundTransferActivity.class, transferIntent)
                .setup().get();
        transfer(transfer, OTHER, "100");
        waitFor(transfer::isFinishing);
        String done = "Rs 100.00 transferred to Priya (" + OTHER + ")";
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertEquals(mine - 100, balance(), 0.001);
        assertEquals(theirs + 100, otherBalance(), 0.001);

        main.pause();
        shadowOf(main.get()).receiveResult(transferIntent, shadowOf(transfer).getResultCode(), null);
        main.resume();
        TextView shown = main.get().findViewById(R.id.txt_balance);
        waitFor(() -> shown.getText().toString().equals(String.format(Locale.US, "\u20B9 %.2f", mine - 100)));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test // Job 19: the field checks stop a request, and the backend refuses more than the balance
    public void transferChecksFieldsAndBalance() throws Exception {
        double mine = balance();
        FundTransferActivity transfer = Robolectric.buildActivity(FundTransferActivity.class,
                walletTile(0)).setup().get();
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        transfer(transfer, "987654321", "100");
        assertEquals("Enter Valid Mobile Number", ((TextView) transfer.findViewById(R.id.input_mobile)).getError());
        transfer(transfer, OTHER, "");
        assertEquals("Amount can't be blank", ((TextView) transfer.findViewById(R.id.input_amount)).getError());
        assertSame(lastDialog, ShadowDialog.getLatestDialog());

        transfer(transfer, OTHER, String.valueOf(mine + 1));
        assertEquals("Insufficient wallet balance", waitForSnackbar(transfer));
        assertFalse(transfer.isFinishing());
        assertEquals(mine, balance(), 0.001);
    }

    @Test // Job 20: the gateway stand-in answers unpaid, so nothing is credited
    public void addMoneyThroughUnpaidGatewayCreditsNothing() throws Exception {
        double before = balance();
        AddMoneyInWallet addMoney = Robolectric.buildActivity(AddMoneyInWallet.class, walletTile(1)).setup().get();
        ((TextView) addMoney.findViewById(R.id.input_amount)).setText("250");
        addMoney.findViewById(R.id.btn_add_money).performClick();
        waitFor(addMoney::isFinishing);
        Intent gatewayIntent = nextActivity(addMoney);
        assertEquals(PayUMoneySDKActivity.class.getName(), gatewayIntent.getComponent().getClassName());
        HashMap<?, ?> map = (HashMap<?, ?>) gatewayIntent.getSerializableExtra("map");
        assertEquals("wallet", map.get("type"));
        assertEquals("250.00", map.get("amount"));

        PayUMoneySDKActivity gateway = Robolectric.buildActivity(PayUMoneySDKActivity.class, gatewayIntent).setup().get();
        Intent checkout = nextActivity(gateway);
        shadowOf(gateway).receiveResult(checkout, Activity.RESULT_CANCELED, null);
        Intent statusIntent = nextActivity(gateway);
        assertEquals(RechargeStatus.class.getName(), statusIntent.getComponent().getClassName());
        assertEquals(map, statusIntent.getSerializableExtra("map"));
        assertEquals(map.get("transId"), statusIntent.getStringExtra("transaction_id"));

        RechargeStatus status = Robolectric.buildActivity(RechargeStatus.class, statusIntent).setup().get();
        TextView statusText = status.findViewById(R.id.trans_status);
        waitFor(() -> statusText.getText().toString().contains("was not received"));
        assertEquals(before, balance(), 0.001);
    }

    /** Opens the main screen with the stored session and taps a Wallet tab tile. */
    private Intent walletTile(int position) {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return MainWalletTest.tapWalletTile(main, position);
    }

    private static void transfer(Activity screen, String mobile, String amount) {
        ((TextView) screen.findViewById(R.id.input_mobile)).setText(mobile);
        ((TextView) screen.findViewById(R.id.input_amount)).setText(amount);
        screen.findViewById(R.id.btn_transfer).performClick();
    }

    private static double otherBalance() throws Exception {
        return Double.parseDouble(backendCall("GetBalance", "UserID", OTHER, "Password", "pass456")
                .getJSONObject(0).getString("Balance"));
    }
}
