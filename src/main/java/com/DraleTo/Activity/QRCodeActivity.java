/*
 * Renders the member's own QR code. onCreate reads the stored mobile and shows it as text. It then
 * puts it, with the app name, into a small JSON object, Base64-encodes that object's UTF-8 bytes,
 * and draws the result as a 600×600 QR bitmap with ZXing's BarcodeEncoder. bindViews must run
 * first so the image and text views exist.
 */
package com.DraleTo.Activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.DraleTo.R;
import com.DraleTo.Utils.PrefManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the member's QR code: Base64 of {"ComapyName": app name, "Mobile": member's mobile},
 * the form MainActivity's scanner decodes to open FundTransferActivity.
 */
public class QRCodeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView qrImage;
    private TextView mobileText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        bindViews();

        String mobile = new PrefManager(getApplicationContext()).getUserDetails().get("mobile");
        mobileText.setText(mobile);
        try {
            JSONObject qrObj = new JSONObject();
            qrObj.put("ComapyName", getString(R.string.app_name));
            qrObj.put("Mobile", mobile);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, and those
            // characters become part of the QR content.
            String content = Base64.encodeToString(qrObj.toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            // The size is in pixels. If building the JSON or encoding throws, the exception is
            // only printed and the image stays empty while the mobile text still shows.
            qrImage.setImageBitmap(new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, 600, 600));
        } catch (JSONException | WriterException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setTitle("My QR Code");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        qrImage = findViewById(R.id.qr_image);
        mobileText = findViewById(R.id.qr_mobile);
    }
}
