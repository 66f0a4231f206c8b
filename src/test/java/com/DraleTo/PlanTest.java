/*
 * Drives the DTH screen and the two tariff-plan screens, checking that customer info, R-offer
 * prices and plan amounts reach the amount field. Each test starts the child screen from the
 * intent the parent fired and reads the child's result code. It then hands the child's result
 * intent back to the parent with receiveResult, because the two activities are built separately.
 * tabList reaches through the ViewPager's FragmentPagerAdapter to a tab fragment's list, so that
 * fragment's view must exist before it is called.
 */
package com.DraleTo;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.DraleTo.Activity.DTHActivity;
import com.DraleTo.Activity.RofferActivity;
import com.DraleTo.Tabview.TariffPlan;
import com.DraleTo.Tabview.TariffPlanDTH;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** DTH customer info, R-offers, DTH plans, and the plan lists' rules. */
public class PlanTest extends AppTest {

    // Customer info shows in the card; an R-offer's price comes back as the amount.
    @Test
    public void dthCustomerInfoAndROfferPrice() {
        loggedIn();
        Activity dth = openTile("DTH", DTHActivity.class);
        choose(dth, R.id.operator_name, "Starbeam DTH");
        type(dth, R.id.input_dth_number, "1122334455");
        dth.findViewById(R.id.txtCustomerDeatil).performClick();
        waitFor(() -> text(dth, R.id.txtCustomerInfo).startsWith("Customer Name: Ravi Kumar\nBalance: ₹ 120.00"));

        dth.findViewById(R.id.txt_r_offer).performClick();
        // Polls until the click has recorded an activity start, so that started() below has an
        // intent to read.
        waitFor(() -> shadowOf(dth).peekNextStartedActivity() != null);
        Intent offerIntent = started(dth, RofferActivity.class);
        Activity offers = Robolectric.buildActivity(RofferActivity.class, offerIntent).setup().get();
        ListView list = offers.findViewById(R.id.roffer_list);
        // Two offers are listed; the second one, at position 1, is checked and then tapped.
        assertEquals(2, list.getCount());
        assertEquals("₹ 199", text(list.getChildAt(1), R.id.txtPrice));
        // The tapped offer's price shows as "₹ 199" and must come back as "199", without the rupee
        // sign.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(offers).getResultCode());
        // Delivers the offer screen's result intent to the DTH screen, as if the offer screen had
        // returned.
        shadowOf(dth).receiveResult(offerIntent, Activity.RESULT_OK, shadowOf(offers).getResultIntent());
        assertEquals("199", text(dth, R.id.input_amount));
    }

    // The DTH plan link opens TariffPlanDTH; its tabs load from the plan service; a tap hands the amount back.
    @Test
    public void dthPlanAmountComesBack() {
        loggedIn();
        Activity dth = openTile("DTH", DTHActivity.class);
        choose(dth, R.id.operator_name, "Starbeam DTH");
        choose(dth, R.id.circule_name, "Delhi NCR");
        dth.findViewById(R.id.tariffplan).performClick();
        Intent planIntent = started(dth, TariffPlanDTH.class);
        assertEquals(5, planIntent.getIntExtra("circleCode", 0)); // Delhi NCR's circle code, not its id 1

        TariffPlanDTH plans = Robolectric.buildActivity(TariffPlanDTH.class, planIntent).setup().get();
        // Both tabs must have drawn their rows, two on the first and one on the second, before any
        // row is read.
        waitFor(() -> tabList(plans, 0).getChildCount() == 2 && tabList(plans, 1).getChildCount() == 1);
        assertEquals("Rs. 49", text(tabList(plans, 1).getChildAt(0), R.id.row_plan_amount)); // Add-ons
        RecyclerView list = tabList(plans, 0);
        assertEquals("Rs. 399", text(list.getChildAt(1), R.id.row_plan_amount));
        // Tapping the second row, Rs. 399, finishes the plan screen with RESULT_OK; the amount
        // field then gets "399", without the "Rs. " prefix.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        shadowOf(dth).receiveResult(planIntent, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("399", text(dth, R.id.input_amount));
    }

    // Rules: each FullTalktime tab keeps only its recharge type's plans, also when its view is built again;
    // a tap hands that plan's amount back.
    @Test
    public void planTabsKeepTheirRechargeTypeAndHandBackTheTappedAmount() {
        // Builds TariffPlan directly with the extras the prepaid screen sends for Skyline Mobile
        // in Delhi NCR.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TariffPlan.class)
                .putExtra("operatorCode", "SM").putExtra("circleCode", 5);
        TariffPlan plans = Robolectric.buildActivity(TariffPlan.class, intent).setup().get();
        SmartTabLayout tabs = plans.findViewById(R.id.tabs);
        // The tab strip fills only after the plans load, so the test waits for the third tab.
        waitFor(() -> tabs.getTabAt(2) != null);
        // Each row gives a tab's title, its plan count and its first row's amount; for example,
        // DATA has 5 plans and starts at Rs. 19.
        String[][] expected = {{"FTT", "4", "Rs. 10"}, {"TUP", "3", "Rs. 149"}, {"DATA", "5", "Rs. 19"}};
        RecyclerView list = null;
        for (int tab = 0; tab < 3; tab++) {
            tabs.getTabAt(tab).performClick();
            // Idling the main looper lets the pager switch to the clicked tab and lay out its
            // fragment before the list is read.
            shadowOf(getMainLooper()).idle();
            list = tabList(plans, tab);
            assertEquals(expected[tab][0], ((TextView) tabs.getTabAt(tab)).getText().toString());
            // The adapter's item count includes rows that are not laid out, so it counts every
            // plan kept for the tab.
            assertEquals(Integer.parseInt(expected[tab][1]), list.getAdapter().getItemCount());
            assertEquals(expected[tab][2], text(list.getChildAt(0), R.id.row_plan_amount));
        }
        list.getChildAt(1).performClick(); // DATA: Rs 19, 48, ...
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        assertEquals("48", shadowOf(plans).getResultIntent().getStringExtra("Recharge Amount"));

        tabs.getTabAt(0).performClick(); // FTT's view, dropped two tabs away, is built again
        shadowOf(getMainLooper()).idle();
        // The rebuilt FTT list must again hold only its 4 plans, not every plan loaded.
        assertEquals(4, tabList(plans, 0).getAdapter().getItemCount());
    }

    /**
     * requireView throws IllegalStateException when the returned fragment has no view, so callers
     * idle the looper or wait before calling.
     */
    private static RecyclerView tabList(Activity plans, int tab) {
        ViewPager pager = plans.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.recharge_history_list);
    }
}
