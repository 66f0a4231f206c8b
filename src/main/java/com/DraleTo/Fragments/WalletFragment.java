/*
 * Shows a three-column grid of five wallet actions and opens the matching screen when one is
 * tapped. The two parallel arrays feed WalletItemAdapter, and its click callback passes back a
 * position that a chain of branches turns into an activity launch or a barcode scan. The scan is
 * set up by callScanFragment, and its result comes back through onActivityResult. That method
 * forwards any scanned text to FundTransferActivity and passes other results to the superclass.
 */
package com.DraleTo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Activity.AddMoneyInWallet;
import com.DraleTo.Activity.FundTransferActivity;
import com.DraleTo.Activity.RechargeHistory;
import com.DraleTo.Activity.TransactionHistory;
import com.DraleTo.Adapter.WalletItemAdapter;
import com.DraleTo.R;
import com.DraleTo.Utils.BaseFragment;
import com.DraleTo.Utils.GridSpacingItemDecoration;
import com.android.volley.VolleyError;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class WalletFragment extends BaseFragment {
    /**
     * Request code for the fund transfer launch; the literal 01 is simply the int 1.
     */
    private static int CODE = 01;
    private RecyclerView walletRecyclerView;

    private Context context;
    private Intent rechargeIntent;
    /**
     * Index i here pairs with Walletname[i], and that order fixes which tap position triggers
     * which branch in OnItemClick, so reorder both arrays and the branches together.
     */
    private int[] Walletimg = {R.drawable.fund_transfer_icon, R.drawable.add_money_icon, R.drawable.scan_qr_code, R.drawable.transaction_history_icon, R.drawable.recharge_history_icon};
    /**
     * Five labels give adapter positions 0 to 4, which are exactly the positions the click
     * branches handle.
     */
    private String[] Walletname = {"Transfer Fund", "Add Money", "Scan QR", "Transaction Summary", "Recharge History"};

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public WalletFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor and never
        // given a Bundle, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        walletRecyclerView = view.findViewById(R.id.wallet_list_item);
        // The host activity serves as the Context for every Intent and Toast built in the click
        // callback.
        context = getActivity();

        // The adapter receives both arrays plus a listener that gets back the tapped cell's
        // position.
        final WalletItemAdapter adapter = new WalletItemAdapter(Walletname, Walletimg, new WalletItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {

                // Example: tapping the third cell gives position 2, which starts the barcode scan
                // instead of opening an activity.
                if (position == 0) {
                    rechargeIntent = new Intent(context, FundTransferActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Only this launch passes a request code; since it is not the scanner's code,
                    // the integrator's parser yields null for its result and onActivityResult
                    // hands it to super.
                    startActivityForResult(rechargeIntent, CODE);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                } else if (position == 1) {
                    rechargeIntent = new Intent(context, AddMoneyInWallet.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                } else if (position == 2) {
                    // The slide transition below is applied right after the scanner activity is
                    // requested.
                    callScanFragment();
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                } else if (position == 3) {
                    rechargeIntent = new Intent(context, TransactionHistory.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                } else if (position == 4) {
                    rechargeIntent = new Intent(context, RechargeHistory.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                } else {
                    // Reached only if the adapter reports more than five positions; it just shows
                    // the position number.
                    Toast.makeText(context, "click " + position, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // With three columns, the five items fill one row of three and a second row of two.
        walletRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // Uses the same column count of 3 as the layout manager above, with zero spacing.
        walletRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, true));

        walletRecyclerView.setAdapter(adapter);

        return view;
    }


    /**
     * Configures the ZXing integrator to accept every barcode format, use camera 0, stay silent,
     * keep orientation free and skip saving the barcode image. It then starts the scan, and
     * because the integrator is built on the host activity, that activity launches the scanner.
     */
    private void callScanFragment() {

        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt("Scan a barcode");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setOrientationLocked(false);
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null when the request code is not the scanner's, which lets unrelated results
        // fall through to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents means the scan ended without a code, for example because the user
            // backed out.
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                Intent scaningIntent = new Intent(getActivity(), FundTransferActivity.class);
                // The scanned text travels to FundTransferActivity under the extra key "content".
                scaningIntent.putExtra("content", result.getContents());
                startActivity(scaningIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onResponseHandler(String what, String key) {

    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {

    }

    public interface OnFragmentInteractionListener {
         void onFragmentInteraction(Uri uri);
    }
}
