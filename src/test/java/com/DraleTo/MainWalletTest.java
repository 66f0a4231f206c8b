/*
 * Checks the main screen and the wallet tab from a logged-in state: the balance, version and
 * service tiles, bottom-navigation paging, the double-back exit, the member's QR code, the scan
 * that opens fund transfer, and the transaction and recharge histories with their date-range rule
 * and paging. A scan is simulated by answering the scanner intent with Base64 JSON built by
 * qrContent. Histories are searched through searchDays, which writes both dates as dd/MM/yyyy and
 * taps the done button. One test points AppController at a closed local port to show that the tabs
 * still load without a backend.
 */
package com.DraleTo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Activity.DTHActivity;
import com.DraleTo.Activity.FundTransferActivity;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.Activity.QRCodeActivity;
import com.DraleTo.Activity.RechargeHistory;
import com.DraleTo.Activity.TransactionHistory;
import com.DraleTo.Controller.AppController;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, my QR code, scan QR and the wallet tab's histories. */
public class MainWalletTest extends AppTest {

    @Before
    public void logIn() {
        loggedIn();
    }

    @Test
    public void mainScreenShowsBalanceBannersServicesAndSwitchesTabs() {
        // serviceNameFinal is static and outlives one activity, so it is cleared first; the
        // equality check then sees only what this launch adds.
        AppController.serviceNameFinal.clear();
        MainActivity main = mainScreen();
        waitFor(() -> text(main, R.id.txt_balance).equals("\u20B9 1000.00"));
        assertEquals("Version : 1.0", text(main, R.id.versionCode));
        assertEquals(List.of("Prepaid", "Postpaid", "Data Card", "DTH", "Landline", "Electricity", "Gas", "Insurance",
                "More Services", "Money Transfer", "Water", "Broadband", "Money Transfer 2"), AppController.serviceNameFinal);
        // The 13 tiles in the list match the 13 names above.
        assertEquals(13, ((RecyclerView) main.findViewById(R.id.recharge_list_item)).getAdapter().getItemCount());

        // Each bottom-navigation action moves the pager: wallet to page 1, profile to page 2, home
        // back to page 0.
        ViewPager pager = main.findViewById(R.id.fragment_container);
        main.findViewById(R.id.action_wallet).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.action_profile).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.action_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test // With the backend out of reach the tabs still come up
    public void tabsComeUpWhenTheBackendIsOutOfReach() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes when the try block ends, so
        // the domain points at a port where connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppController.setDomain("http://127.0.0.1:" + closed.getLocalPort());
        }
        // The activity is set up directly rather than through mainScreen, since its requests
        // cannot reach the backend here.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.fragment_container);
        waitFor(() -> pager.getAdapter() != null);
        main.findViewById(R.id.action_profile).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test // Back exits only when pressed twice within two seconds
    public void backExitsOnlyWhenPressedTwiceQuickly() {
        MainActivity main = mainScreen();
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Advancing the looper clock by three seconds lets the two-second window lapse, so the
        // next press counts as a first press again and only the press right after it finishes the
        // activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test // The QR image holds what the scanner decodes
    public void qrIconOpensMyQrCode() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.img_get_qr).performClick();
        QRCodeActivity qr = open(QRCodeActivity.class, nextActivity(main));
        // The bitmap's ARGB pixels are copied into an int array of width times height and decoded
        // with ZXing's QRCodeReader, so the test checks the rendered image itself and not a stored
        // string.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int width = image.getWidth();
        int[] pixels = new int[width * image.getHeight()];
        image.getPixels(pixels, 0, width, 0, 0, width, image.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, image.getHeight(), pixels)))).getText();
        // The decoded text must equal the Base64 JSON for this app's name and the logged-in
        // member.
        assertEquals(qrContent(qr.getString(R.string.app_name), MEMBER), read);
        assertEquals(MEMBER, text(qr, R.id.qr_mobile));
    }

    @Test // A QR code of another company is refused
    public void scannedQrOpensFundTransferForItsMobile() throws Exception {
        MainActivity main = mainScreen();
        scan(main, qrContent(main.getString(R.string.app_name), "9876543211"));
        Intent transferIntent = started(main, FundTransferActivity.class);
        assertEquals("9876543211", transferIntent.getStringExtra("content"));
        // Building FundTransferActivity from the started intent shows that the "content" extra
        // fills the mobile field.
        Activity transfer = Robolectric.buildActivity(FundTransferActivity.class, transferIntent).setup().get();
        assertEquals("9876543211", text(transfer, R.id.input_mobile));

        // A company name other than the app's name gives a toast and starts no activity.
        scan(main, qrContent("Other Wallet", "9876543211"));
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity(main));
    }

    @Test // The 30-day range rule stops a request
    public void transactionSummaryListsRowsWithinThirtyDays() {
        TransactionHistory history = open(TransactionHistory.class, walletTile(mainScreen(), 3));
        RecyclerView list = history.findViewById(R.id.recharge_history_list);
        waitFor(() -> list.getAdapter() != null);
        // A 30-day range is accepted and lists this member's 4 rows.
        searchDays(history, 30);
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // A 31-day range is refused before any request: no dialog is left showing and a snackbar
        // states the rule.
        searchDays(history, 31);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Select Date difference 30 days ", waitForSnackbar(history));
    }

    @Test // A member with no rows sees the reply's error
    public void transactionSummaryWithoutRowsShowsError() {
        // Another member with no rows; the screen is built directly, and its reply's error begins
        // with "No records".
        loggedIn("9123456780", "amit789");
        TransactionHistory history = Robolectric.buildActivity(TransactionHistory.class).setup().get();
        assertTrue(waitForSnackbar(history).startsWith("No records"));
    }

    @Test // Repeat hands the row's number, circle, operator and amount to the recharge screen
    public void rechargeHistoryRepeatOpensTheRechargeScreen() {
        RechargeHistory history = open(RechargeHistory.class, walletTile(mainScreen(), 4));
        RecyclerView list = history.findViewById(R.id.recharge_history_list);
        // Waits until the first row's view holder is laid out, since its repeat button is clicked
        // next.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_history_repeat).performClick();
        Intent repeat = started(history, DTHActivity.class);
        // Circle and operator travel as strings taken from the row.
        assertEquals("19", repeat.getStringExtra("circle"));
        assertEquals("6", repeat.getStringExtra("operator"));
        DTHActivity dth = Robolectric.buildActivity(DTHActivity.class, repeat).setup().get();
        assertEquals("1122334455", text(dth, R.id.input_dth_number));
        assertEquals("51.00", text(dth, R.id.input_amount));
    }

    @Test // Scrolling to the end appends the next page, a page past the end keeps the rows, a search starts again
    public void rechargeHistoryPagesOnScroll() throws Exception {
        loggedIn("9876543211", "pass456");
        // Seeds 22 recharges for this member, each with its own GUID and a number from 9876500110
        // (i = 0) to 9876500131 (i = 21).
        for (int i = 0; i < 22; i++) {
            backendCall("RechargeRequest", "UserID", "9876543211", "Password", "pass456", "GUID", "page" + i,
                    "Number", "98765001" + (10 + i), "Amount", "10", "Operator", "1", "Circle", "1");
        }
        RechargeHistory history = Robolectric.buildActivity(RechargeHistory.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recharge_history_list);
        waitFor(() -> list.getAdapter() != null);
        searchDays(history, 30);
        // The first search returns a page of 20 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end loads the next page, which adds the remaining 2 rows for 22
        // in all.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        // A further scroll asks for a page past the end; the reply reports no records and the 22
        // rows already loaded stay in the list.
        list.scrollBy(0, 100000);
        assertTrue(waitForSnackbar(history).startsWith("No records"));
        assertEquals(22, list.getAdapter().getItemCount());
    }

    /** Scans a QR code from the Wallet tab: the scanner answers with these contents. */
    private static void scan(MainActivity main, String contents) {
        // Wallet tile 2 starts the ZXing scanner intent, checked by its action.
        Intent scanner = walletTile(main, 2);
        assertEquals(Intents.Scan.ACTION, scanner.getAction());
        // Delivers the scanner's answer to the main screen's activity result handling as if the
        // scan succeeded with these contents.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents));
    }

    /** What QRCodeActivity encodes. */
    private static String qrContent(String company, String mobile) throws Exception {
        // The key is spelled "ComapyName" as the QR screen uses it; Base64.DEFAULT wraps lines and
        // ends with a newline, so the comparison only holds with the same flag.
        String json = new JSONObject().put("ComapyName", company).put("Mobile", mobile).toString();
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** Sets the range from daysBack days ago to today and taps the search button. */
    private static void searchDays(Activity screen, int daysBack) {
        // Locale.US keeps the digits ASCII whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar day = Calendar.getInstance();
        type(screen, R.id.to_date, format.format(day.getTime()));
        // to_date is typed first, then the same Calendar moves back, so from_date is exactly
        // daysBack calendar days earlier.
        day.add(Calendar.DAY_OF_MONTH, -daysBack);
        type(screen, R.id.from_date, format.format(day.getTime()));
        screen.findViewById(R.id.done).performClick();
    }
}
