/*
 * Parses a JSON array reply, received as a string extra, into one flat list of offer and price
 * pairs and shows them in a ListView. Tapping a row returns that row's price to the calling
 * activity as a result and closes the screen. Parsing happens once in onCreate, after bindViews
 * has found the list. The same offers list backs both the adapter and the click handler, so a row
 * position indexes straight into it.
 */
package com.DraleTo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.Models.RofferResponseBean;
import com.DraleTo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the R-offers of the GetRoffer reply passed in the "response" extra. A tapped offer's Price
 * goes back as "Recharge Amount".
 */
public class RofferActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ListView listView;
    /**
     * Flat list of the offers from every reply entry whose Status is "0". The adapter and the
     * click listener share it, so row i in the ListView is offers.get(i).
     */
    private List<RofferResponseBean.DescriptionBean> offers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roffer);
        // Must run first, because the adapter and click listener below are attached to the
        // listView it looks up.
        bindViews();
        try {
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("response"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                RofferResponseBean bean = new RofferResponseBean();
                bean.setStatus(jsonObject.getString("Status"));
                // Entries with any other status add nothing, so a reply made only of such entries
                // leaves the list empty.
                if (bean.getStatus().equals("0")) {
                    List<RofferResponseBean.DescriptionBean> description = new ArrayList<>();
                    JSONArray descArray = jsonObject.getJSONArray("Description");
                    for (int j = 0; j < descArray.length(); j++) {
                        RofferResponseBean.DescriptionBean offer = new RofferResponseBean.DescriptionBean();
                        offer.setOffer(descArray.getJSONObject(j).getString("Offer"));
                        offer.setPrice(descArray.getJSONObject(j).getString("Price"));
                        description.add(offer);
                    }
                    bean.setDescription(description);
                    // Offers are appended in reply order: two successful entries with 3 and 2
                    // offers give 5 rows, with the first entry's three on top.
                    offers.addAll(bean.getDescription());
                }
            }
        } catch (JSONException e) {
            // A malformed reply or a missing key stops parsing at that point, and offers already
            // added stay listed.
            e.printStackTrace();
        }
        listView.setAdapter(new ArrayAdapter<RofferResponseBean.DescriptionBean>(this, R.layout.row_roffer, offers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the ListView supplies one and inflates row_roffer
                // only otherwise.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_roffer, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.txtOffer)).setText(getItem(position).getOffer());
                ((TextView) convertView.findViewById(R.id.txtPrice)).setText("₹ " + getItem(position).getPrice());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The price string goes back as parsed, without the "₹ " prefix shown in the row.
                intent.putExtra("Recharge Amount", offers.get(position).getPrice());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so no amount is returned to the caller.
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("R-Offers");
        listView = (ListView) findViewById(R.id.roffer_list);
    }
}
