/*
 * Shows the account menu as a three-column grid of icon tiles and turns a tap on a tile into a
 * screen change, or, for the last tile, into a logout confirmation. onCreateView inflates the
 * layout and calls bindView, which caches the activity context, a PrefManager and the
 * RecyclerView. It then builds a ProfileItemAdapter from the parallel label and icon arrays plus a
 * click callback that receives the tile position. The callback maps positions 0 to 9 to activities
 * and position 10 to a dialog whose "yes" button clears the session and opens the login screen.
 * Dispatch goes by position only, so the two arrays and the if-chain must keep the same order.
 */
package com.DraleTo.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Activity.ChangePassword;
import com.DraleTo.Activity.ChangePin;
import com.DraleTo.Activity.ContactUs;
import com.DraleTo.Activity.FaqActivity;
import com.DraleTo.Activity.ProfileSetting;
import com.DraleTo.Activity.RaiseDisputeActivity;
import com.DraleTo.Activity.RaiseDisputeSummary;
import com.DraleTo.Activity.RedeemPointHistory;
import com.DraleTo.Activity.RedeemPointRequest;
import com.DraleTo.Activity.ShareEarn;
import com.DraleTo.Activity.SocialLoginActivity;
import com.DraleTo.Adapter.ProfileItemAdapter;
import com.DraleTo.R;
import com.DraleTo.Utils.GridSpacingItemDecoration;
import com.DraleTo.Utils.PrefManager;

public class ProfileFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private Context context;
    private PrefManager prefManager;

    private RecyclerView profileRecyclerView;
    /**
     * Reused by most menu branches; after a tap it holds the intent of the last screen launched
     * from this menu.
     */
    private Intent rechargeIntent;

    /**
     * Request code passed with the Dispute Settlement launch, the only entry started for a result.
     */
    private static int CODE=1;

    /**
     * Tile icons; index i pairs with ProfileName[i], and both arrays hold 11 entries.
     */
    private int[] Profilimg = {R.drawable.disputsettlement_icon, R.drawable.profile_icon, R.drawable.disput_history_icon, R.drawable.refer_friends_icon, R.drawable.redeem_point_request_icon, R.drawable.redeem_point_history, R.drawable.password_icon, R.drawable.change_pin_icon,
            R.drawable.faq_icon, R.drawable.ic_support, R.drawable.logout_icon};
    /**
     * Tile labels in click-handler order, e.g. index 10 "Logout" is the entry that opens the
     * confirmation dialog.
     */
    private String[] ProfileName = {"Dispute Settlement", "Profile", "Dispute History", "Refer Friends", "Redeem Point Request","Redeem Point History","Change Password","Change Pin", "FAQ", "Contact Us","Logout"};


    public ProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        bindView(view);

        ProfileItemAdapter profileItemAdapter = new ProfileItemAdapter(ProfileName, Profilimg, new ProfileItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Position 0 uses startActivityForResult with CODE, so the started activity's
                // result is delivered back to this fragment; the other entries use plain
                // startActivity.
                if (position == 0) {
                    rechargeIntent = new Intent(context, RaiseDisputeActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivityForResult(rechargeIntent,CODE);
                    // Called right after starting the activity so the slide animations apply to
                    // this transition instead of the default one.
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                } else if (position == 1) {
                    Intent in = new Intent(context, ProfileSetting.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 2) {
                    rechargeIntent = new Intent(context, RaiseDisputeSummary.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 3) {
                    rechargeIntent = new Intent(context, ShareEarn.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 4) {
                    rechargeIntent = new Intent(context, RedeemPointRequest.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 5) {
                    rechargeIntent = new Intent(context, RedeemPointHistory.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 6) {
                    rechargeIntent = new Intent(context, ChangePassword.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 7) {
                    rechargeIntent = new Intent(context, ChangePin.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }
                else if (position == 8) {
                    rechargeIntent = new Intent(context, FaqActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }else if (position == 9) {
                    rechargeIntent = new Intent(context, ContactUs.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
                }else if (position==10){

                    // The confirmation dialog is built on the activity context cached in bindView.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setMessage("Are you sure? You want to Logout");

                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The stored session is cleared before the login screen is started.
                            prefManager.clearSession();
                            Intent i = new Intent(context, SocialLoginActivity.class);
                            // With CLEAR_TOP and SINGLE_TOP, if the login activity is already in
                            // the task, the activities above it are removed and the existing
                            // instance receives this intent instead of a new one being created.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            startActivity(i);
                            // Finishing the host activity keeps Back from returning to this menu
                            // after logout.
                            getActivity().finish();
                            Toast.makeText(context, "Yes,Logout!", Toast.LENGTH_LONG).show();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only shows a toast; the dialog closes on the button press
                            // and the session is left untouched.
                            Toast.makeText(context, "No,Thanks!", Toast.LENGTH_LONG).show();
                        }
                    });
                    AlertDialog alert =builder.create();

                    alert.show();
                }

                else
                    Toast.makeText(context, "click " + position, Toast.LENGTH_SHORT).show();
            }
        });


        // Three columns for 11 tiles give four rows, and the last row holds only Contact Us and
        // Logout (positions 9 and 10).
        profileRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        profileRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, true));
        profileRecyclerView.setAdapter(profileItemAdapter);

        return view;
    }

    /**
     * Called from onCreateView while the fragment is attached, so getActivity() returns the host
     * here.
     */
    private void bindView(View view) {
        context = getActivity();
        prefManager=new PrefManager(context);
        profileRecyclerView = (RecyclerView) view.findViewById(R.id.wallet_list_Profile);
    }


}
