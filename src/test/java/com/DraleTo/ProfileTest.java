/*
 * Checks the money-transfer logins from the home grid and the screens behind the Profile tab's
 * tiles. Each test opens one screen from the intent a tile fires and compares what it shows with
 * backend data. The @Before logs the member in, so every test starts signed in. The history
 * screens share searchFrom, which types dates in the pickers' d/M/yyyy form, presses Done and
 * waits for a new adapter. rowWith lays a list out tall enough that its rows exist before they are
 * searched.
 */
package com.DraleTo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Activity.ContactUs;
import com.DraleTo.Activity.DMRLogin;
import com.DraleTo.Activity.FaqActivity;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.Activity.ProfileSetting;
import com.DraleTo.Activity.RaiseDisputeActivity;
import com.DraleTo.Activity.RaiseDisputeSummary;
import com.DraleTo.Activity.RedeemPointHistory;
import com.DraleTo.Activity.RedeemPointRequest;
import com.DraleTo.Activity.RefferalHistory;
import com.DraleTo.Activity.ShareEarn;
import com.DraleTo.Controller.AppController;
import com.DraleTo.dmt_2.Activity.Dmt2Login;
import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money transfer from the home grid and the Profile tab's screens. */
public class ProfileTest extends AppTest {

    @Before
    public void logIn() {
        loggedIn();
    }

    // Home tile "Money Transfer": an unknown remitter is refused, a known one shown; tile 21 opens it too.
    @Test
    public void moneyTransferShowsRemitterOrRefusesUnknownMobile() {
        MainActivity main = mainScreen();
        // tapHomeTile yields the intent the tile fired, and open builds the DMR login screen from
        // it.
        DMRLogin dmr = open(DMRLogin.class, tapHomeTile(main, "Money Transfer"));
        type(dmr, R.id.input_remitter_mobile, "9000000009");
        dmr.findViewById(R.id.btn_remitter_login).performClick();
        assertEquals("Remitter 9000000009 is not registered", waitForSnackbar(dmr));

        type(dmr, R.id.input_remitter_mobile, MEMBER);
        dmr.findViewById(R.id.btn_remitter_login).performClick();
        // The remitter details view is looked up until it exists, since it is only found after a
        // successful login.
        waitFor(() -> dmr.findViewById(R.id.remitterDetails) != null);
        String details = text(dmr, R.id.remitterDetails);
        assertTrue(details, details.startsWith("Name : Ravi Kumar\n\nMobile : 9876543210"));
        assertTrue(details, details.contains("Kycstatus : Verified") && details.endsWith("Remaining Limit : 20000.00"));

        // The "Money Transfer 2" tile must open Dmt2Login, which is identified by its action bar
        // title.
        assertEquals("Money Transfer 2", open(Dmt2Login.class, tapHomeTile(main, "Money Transfer 2")).getSupportActionBar().getTitle());
    }

    // Another member's transaction is refused; the member's own one is raised (RESULT_OK).
    @Test
    public void disputeIsRaisedOnlyOnOwnTransaction() throws Exception {
        // profileTile picks a Profile tile by position: 0 is the dispute form, 1 the profile, 2
        // the dispute history, and so on.
        RaiseDisputeActivity dispute = open(RaiseDisputeActivity.class, profileTile(mainScreen(), 0));
        type(dispute, R.id.input_transaction_id, "TX1005");
        type(dispute, R.id.input_message, "Amount debited twice");
        dispute.findViewById(R.id.btn_raise_dispute).performClick();
        assertEquals("Transaction TX1005 is not one of yours", waitForSnackbar(dispute));
        // A refused dispute leaves the form open, so the member can correct the transaction id.
        assertFalse(dispute.isFinishing());

        type(dispute, R.id.input_transaction_id, "RC1004");
        dispute.findViewById(R.id.btn_raise_dispute).performClick();
        waitFor(dispute::isFinishing);
        assertEquals("Dispute raised for transaction RC1004", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(dispute).getResultCode());
        // The backend's dispute summary must hold RC1004 but not TX1005, which shows the refused
        // request stored nothing.
        String disputes = backendCall("GetDisputeSummarry").toString();
        assertTrue(disputes.contains("RC1004") && !disputes.contains("TX1005"));
    }

    // The profile shows the stored member.
    @Test
    public void profileShowsStoredMember() {
        ProfileSetting profile = open(ProfileSetting.class, profileTile(mainScreen(), 1));
        assertEquals("Ravi Kumar", text(profile, R.id.profile_name));
        // Mobile, email, address and date of birth are joined with spaces and checked in one
        // assertion.
        assertEquals(MEMBER + " ravi@example.com Delhi 01-01-1990", text(profile, R.id.profile_mobile) + " "
                + text(profile, R.id.profile_email) + " " + text(profile, R.id.profile_address) + " " + text(profile, R.id.profile_dob));
    }

    // The dispute history lists the seeded resolved dispute.
    @Test
    public void disputeHistoryListsMembersDisputes() {
        RaiseDisputeSummary summary = open(RaiseDisputeSummary.class, profileTile(mainScreen(), 2));
        RecyclerView list = summary.findViewById(R.id.dispute_list);
        // The adapter is set only after the backend answers, so rows cannot be searched before
        // that.
        waitFor(() -> list.getAdapter() != null);
        View row = rowWith(list, R.id.dispute_trans_id, "RC1002");
        assertEquals("Resolved", text(row, R.id.dispute_status));
        assertEquals("Operator confirmed the recharge", text(row, R.id.dispute_remark));
    }

    // Refer friends shows the referral id, shares it and opens the referral history.
    @Test
    public void referFriendsSharesReferralIdAndListsReferrals() {
        ShareEarn share = open(ShareEarn.class, profileTile(mainScreen(), 3));
        assertEquals(MEMBER, text(share, R.id.referral_id));
        share.findViewById(R.id.btn_share).performClick();
        // The share button fires a chooser whose EXTRA_INTENT holds the ACTION_SEND intent
        // carrying the referral text.
        Intent chooser = nextActivity(share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, chooser.getAction() + " " + send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("referral ID " + MEMBER));

        share.findViewById(R.id.btn_referral_history).performClick();
        RefferalHistory history = open(RefferalHistory.class, nextActivity(share));
        View row = rowWith(searchFrom(history, 3), R.id.row_referral_mobile, "Mobile : 9876543211");
        assertEquals("Points : 50", text(row, R.id.row_referral_point));
    }

    // Below the minimum or above the points left is refused without a request; 100 points credit Rs 50.
    @Test
    public void redeemPointsWithinLimitsCreditsWallet() throws Exception {
        double before = balance();
        RedeemPointRequest redeem = open(RedeemPointRequest.class, profileTile(mainScreen(), 4));
        waitFor(() -> text(redeem, R.id.referralPoints).startsWith("Earnings Points: "));
        assertEquals("Minimum Redeem Point: 100", text(redeem, R.id.minRedeemPoints));
        assertEquals("You Get RS. 50.00 Rupees Every 100 Points Redeem", text(redeem, R.id.pointsInRupee));
        // The points left are cut from the label after its prefix; for example, "Earnings Points:
        // 340" gives "340".
        String points = text(redeem, R.id.referralPoints).substring("Earnings Points: ".length());
        // 99 sits just under the minimum of 100, and points + 1 is one over what is left; both
        // must give the same toast. The toast is reset first so each check reads its own attempt.
        for (String refused : new String[]{"99", String.valueOf(Integer.parseInt(points) + 1)}) {
            ShadowToast.reset();
            type(redeem, R.id.input_redeem_point, refused);
            redeem.findViewById(R.id.redeemPoints).performClick();
            assertEquals("Minimum Redeem Point 100 Your Earning Points " + points, ShadowToast.getTextOfLatestToast());
        }
        // Neither refused amount changed the wallet balance.
        assertEquals(before, balance(), 0.001);

        type(redeem, R.id.input_redeem_point, "100");
        redeem.findViewById(R.id.redeemPoints).performClick();
        waitFor(redeem::isFinishing);
        assertEquals("100 points redeemed: Rs 50.00 added to your wallet", ShadowToast.getTextOfLatestToast());
        // 100 points at Rs 50 per 100 points credit exactly 50.
        assertEquals(before + 50, balance(), 0.001);
    }

    // The redeem history lists the seeded redeem of yesterday; searching again replaces the list.
    @Test
    public void redeemHistoryListsRedeems() throws Exception {
        RedeemPointHistory history = open(RedeemPointHistory.class, profileTile(mainScreen(), 5));
        // Searching twice makes searchFrom wait for the second search's adapter to replace the
        // first's.
        searchFrom(history, 2);
        RecyclerView list = searchFrom(history, 2);
        View row = rowWith(list, R.id.row_redeem_amount, "Amount : 50.00");
        assertEquals("Redeem Points : 100", text(row, R.id.row_redeem_point));
        // The row count must equal the backend's entries for the same two-day window, sent in the
        // same date form.
        String from = pickerDate(LocalDate.now().minusDays(2)), to = pickerDate(LocalDate.now());
        assertEquals(backendCall("GetRedeemHistory", "DateFrom", from, "DateTo", to).length(), list.getAdapter().getItemCount());
    }

    // After two searches, a scroll to the list's end asks for the next page once
    @Test
    public void historySearchedTwiceAsksOncePerPage() {
        // The same paging rule is checked on both history screens.
        for (Class<? extends Activity> screen : List.of(RedeemPointHistory.class, RefferalHistory.class)) {
            Activity history = Robolectric.buildActivity(screen).setup().get();
            searchFrom(history, 3);
            RecyclerView list = searchFrom(history, 3);
            list.layout(0, 0, 1000, 10); // shorter than its row, so that it scrolls
            int[] asked = {0};
            // Counts only REQUEST_QUEUED events on the app's Volley queue. The listener is
            // attached just around the scroll, so only the scroll's requests are counted.
            RequestQueue.RequestEventListener counter = (request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    asked[0]++;
                }
            };
            AppController.getInstance().getRequestQueue().addRequestEventListener(counter);
            list.scrollBy(0, 1000);
            AppController.getInstance().getRequestQueue().removeRequestEventListener(counter);
            assertEquals(screen.getSimpleName(), 1, asked[0]);
            // Waits until the next-page spinner hides, so the page request has ended before the
            // next screen is tried.
            waitFor(() -> history.findViewById(R.id.pbPaginationProgress).getVisibility() == View.GONE);
        }
    }

    // The FAQ shows the questions, each followed by its answer.
    @Test
    public void faqShowsQuestions() {
        FaqActivity faq = open(FaqActivity.class, profileTile(mainScreen(), 8));
        LinearLayout list = faq.findViewById(R.id.faq_list);
        String[] questions = faq.getResources().getStringArray(R.array.faq_questions);
        // Each question is followed by its answer view, so the layout holds twice as many children
        // as there are questions.
        assertEquals(questions.length * 2, list.getChildCount());
        assertEquals(questions[0], ((TextView) list.getChildAt(0)).getText().toString());
    }

    // Contact us shows the company details from the backend.
    @Test
    public void contactUsShowsCompanyDetails() {
        ContactUs contact = open(ContactUs.class, profileTile(mainScreen(), 9));
        // The company details arrive from the backend, so the name is polled before the other
        // fields are read.
        waitFor(() -> text(contact, R.id.company_name).equals("Sample Recharge Services"));
        assertEquals("9800000000 support@example.com 12 Market Road, New Delhi 110001", text(contact, R.id.mobile_number)
                + " " + text(contact, R.id.email_id) + " " + text(contact, R.id.address));
    }

    /** Sets the dates from the given days ago to today, as the date pickers write them, and searches. */
    private static RecyclerView searchFrom(Activity history, int daysAgo) {
        // First waits for the screen's own initial result, either a snackbar or an adapter. It
        // keeps that adapter, and after Done waits for a different adapter instance, so a search
        // must set a new adapter to end the wait.
        RecyclerView list = history.findViewById(R.id.recharge_history_list);
        waitFor(() -> snackbarText(history) != null || list.getAdapter() != null);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        type(history, R.id.from_date, pickerDate(LocalDate.now().minusDays(daysAgo)));
        type(history, R.id.to_date, pickerDate(LocalDate.now()));
        history.findViewById(R.id.done).performClick();
        waitFor(() -> list.getAdapter() != shown);
        return list;
    }

    /**
     * Fields are not zero-padded: day 5 of month 3 gives "5/3/" followed by the four-digit year.
     */
    private static String pickerDate(LocalDate day) {
        return day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear();
    }

    /** The list's row whose view shows the text. */
    private static View rowWith(RecyclerView list, int id, String shown) {
        // Measuring and laying the list out at 1000 by 5000 pixels makes the RecyclerView bind its
        // rows. Without this it may have no children. Rows beyond that height are not searched,
        // and the AssertionError follows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), id).equals(shown)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + shown);
    }
}
