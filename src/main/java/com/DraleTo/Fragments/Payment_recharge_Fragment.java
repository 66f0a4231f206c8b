/*
 * Shows a four-column grid of the services held in AppController and opens the matching screen
 * when a cell is tapped. onCreateView also writes the app's versionName into a label. The three
 * AppController lists are parallel: names and icons feed the adapter, and the type id at the same
 * position picks the destination, so the lists must share order and length. Each tap parses the
 * type id as an integer and compares it against a fixed set of values. Id 10 and unknown ids show
 * a message instead of navigating.
 */
package com.DraleTo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleTo.Activity.BroadBandActivity;
import com.DraleTo.Activity.DMRLogin;
import com.DraleTo.Activity.DTHActivity;
import com.DraleTo.Activity.DatacardActivity;
import com.DraleTo.Activity.ElectricityActivity;
import com.DraleTo.Activity.GASActivity;
import com.DraleTo.Activity.InsuranceActivity;
import com.DraleTo.Activity.LandlineActivity;
import com.DraleTo.Activity.MainActivity;
import com.DraleTo.Activity.MobileActivity;
import com.DraleTo.Activity.WaterActivity;
import com.DraleTo.Adapter.RechargeListAdapter;
import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Utils.GridSpacingItemDecoration;
import com.DraleTo.Utils.RecyclerTouchListener;
import com.DraleTo.dmt_2.Activity.Dmt2Login;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class Payment_recharge_Fragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Context context;
    private RecyclerView rechargeRecyclerView;



    private TextView txtVersionCode;
    /**
     * Reused by most branches of the tap handler; the branches for ids 1 and 2 build a local
     * intent instead.
     */
    private Intent rechargeIntent;
    /**
     * These start empty and are then replaced in onCreateView by the AppController lists
     * themselves rather than copies, so later changes to those lists also show up here.
     */
    private ArrayList<String> serviceTypeId = new ArrayList<>();
    private ArrayList<String> serviceName = new ArrayList<>();
    private ArrayList<Integer> serviceIcon = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View vi = inflater.inflate(R.layout.fragment_payment_recharge_, container, false);
        context=getActivity();
        rechargeRecyclerView = (RecyclerView) vi.findViewById(R.id.recharge_list_item);
        txtVersionCode = (TextView) vi.findViewById(R.id.versionCode);
        try {
            // versionName comes from the package manager; if the package lookup fails, the label
            // keeps its layout text.
            String verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            txtVersionCode.setText("Version : "+verCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The adapter gets only names and icons; serviceTypeId stays in this fragment to map a
        // tapped position back to a service.
        serviceName = AppController.serviceNameFinal;
        serviceIcon = AppController.serviceIconFinal;
        serviceTypeId = AppController.serviceTypeId;
        RechargeListAdapter rechargeListAdapter = new RechargeListAdapter(serviceName,  serviceIcon);

        // Four columns, matching the first argument given to the spacing decoration.
        rechargeRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        rechargeRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 5, true));
        rechargeRecyclerView.setAdapter(rechargeListAdapter);

        // Taps are detected by a touch listener on the whole list rather than by the adapter, and
        // the position it reports indexes serviceTypeId. Integer.parseInt throws
        // NumberFormatException for a non-numeric id, and nothing here catches it.
        rechargeRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(context, rechargeRecyclerView, new MainActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                // Ids 1 and 2 both open MobileActivity and differ only in the plan extra. For
                // example, a tapped cell whose id is "2" opens it with plan set to "post".
                if (Integer.parseInt(serviceTypeId.get(position)) == 1) {
                    Intent i = new Intent(context, MobileActivity.class);
                    i.putExtra("plan", "pre");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 2) {
                    Intent i = new Intent(context, MobileActivity.class);
                    i.putExtra("plan", "post");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 3) {
                    // Ids 3 and 4 open the same DatacardActivity with no extra, so that screen
                    // cannot tell them apart from this intent.
                    rechargeIntent = new Intent(context, DatacardActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 4) {
                    rechargeIntent = new Intent(context, DatacardActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 5) {
                    rechargeIntent = new Intent(context, DTHActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 6) {
                    rechargeIntent = new Intent(context, LandlineActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 7) {
                    rechargeIntent = new Intent(context, ElectricityActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 8) {
                    rechargeIntent = new Intent(context, GASActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 9) {
                    rechargeIntent = new Intent(context, InsuranceActivity.class);
                    rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 10) {
                    // Id 10 stays on this screen, and the snackbar is anchored to the tapped cell.
                    Snackbar.make(view, "Coming Soon!", Snackbar.LENGTH_LONG).show();
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 11) {
                    rechargeIntent = new Intent(context, DMRLogin.class);
                    // Ids 11, 12, 17 and 21 use addFlags with both CLEAR_TOP and CLEAR_TASK,
                    // whereas the earlier branches set CLEAR_TASK alone.
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 12) {
                    rechargeIntent = new Intent(context, WaterActivity.class);
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (Integer.parseInt(serviceTypeId.get(position)) == 17) {
                    rechargeIntent = new Intent(context, BroadBandActivity.class);
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else if (Integer.parseInt(serviceTypeId.get(position)) == 21) {
                    rechargeIntent = new Intent(context, Dmt2Login.class);
                    rechargeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(rechargeIntent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    // Ids not listed, such as 13 to 16 or 18 to 20, fall through to this toast.
                    // The toast names the grid position, not the id.
                    Toast.makeText(context, "click " + position, Toast.LENGTH_SHORT).show();
                }
            }

            }));

        return vi;
    }
}
