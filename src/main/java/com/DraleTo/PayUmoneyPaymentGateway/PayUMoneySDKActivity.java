/*
 * Starts a PayUmoney SDK checkout for a recharge. It reads a serialized map from the launching
 * intent, computes a SHA-512 hex hash over the key, transaction id, amount, product info, first
 * name, email and salt, and passes the payment parameters and that hash to the SDK to open its
 * checkout page. onCreate must call bindView before building the hash, because both the hash and
 * the builder read the fields bindView fills. When the SDK returns through onActivityResult, the
 * activity forwards the same map, amount and transaction id to RechargeStatus and finishes,
 * whatever the result.
 */
package com.DraleTo.PayUmoneyPaymentGateway;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class PayUMoneySDKActivity extends AppCompatActivity{

   String key = "YOUR_MERCHANT_KEY";
   String merchantID = "YOUR_MERCHANT_ID";
    String salt = "YOUR_MERCHANT_SALT";

    String base_url = "https://secure.payu.in";

    /**
     * Filled only by bindView from the intent map. With no map they stay null, and string
     * concatenation then puts the text "null" into the hash sequence.
     */
    private String txnid,email,firstname,mPhone,type,userid,operator,circle;
    private String mHash;
    /**
     * Rendered through Double.toString both in the hash sequence and in String.valueOf for the
     * builder, so an amount of 10 becomes "10.0" in both places and the two stay identical.
     */
    private double amount;
    private HashMap<String,String> map;
    private String mAction = "";
    private String productinfo = "Mobile Recharge";
    private String profile_code,mServiceProvider = "payu_paisa";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_umoney_sdk);

        bindView();
        try {

            // The txnid, amount text, product name, first name and email here are the same values
            // the builder sends below, and the run of empty fields lines up with the empty udf
            // values. A change to any of these values must be made in both places.
            String hashSequence = key+ "|"
                    + txnid+ "|"
                    + amount + "|"
                    + productinfo + "|"
                    + firstname + "|"
                    + email + "|||||||||||"
                    +salt;

            String hash = hashCal("SHA-512", hashSequence);

            PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
            // Both the success and the failure URL point to the same return address.
            builder.setAmount(String.valueOf(amount))
                    .setTxnId(txnid)
                    .setPhone(mPhone)
                    .setProductName(productinfo)
                    .setFirstName(firstname)
                    .setEmail(email)
                    .setsUrl(AppController.pg_Return)
                    .setfUrl(AppController.pg_Return)
                    .setUdf1("")
                    .setUdf2("")
                    .setUdf3("")
                    .setUdf4("")
                    .setUdf5("")
                    .setUdf6("")
                    .setUdf7("")
                    .setUdf8("")
                    .setUdf9("")
                    .setUdf10("")
                    .setIsDebug(false) // Integration environment - true (Debug)/ false(Production)
                    .setKey(key)
                    .setMerchantId(merchantID);

            // The hash is attached to the built parameter object rather than set through the
            // builder. The flow call starts the SDK checkout, whose result comes back to
            // onActivityResult.
            PayUmoneySdkInitializer.PaymentParam paymentParam = builder.build();
            // set the hash
            paymentParam.setMerchantHash(hash);
            // Invoke the following function to open the checkout page.
            PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, this, R.style.AppTheme_default, true);

        } catch (Exception e) {
            // Any failure while building the parameters is only printed, so the activity stays on
            // its layout and no checkout opens.
            e.printStackTrace();
        }

    }

    private void bindView() {

        // Unchecked cast: the "map" extra must be a HashMap of strings. Because bindView runs
        // outside onCreate's try, a missing or non-numeric "amount" entry makes parseDouble throw
        // and the activity fails to start.
        map = (HashMap<String, String>) getIntent().getSerializableExtra("map");

        if (map != null) {
            amount = Double.parseDouble(map.get("amount"));
            txnid = map.get("transId");
            userid = map.get("userid");
            mPhone = map.get("mobileno");
            type = map.get("type");
            email = map.get("Email");
            firstname = map.get("name");
            profile_code = map.get("profile_code");
            operator = map.get("optr");
            circle = map.get("circle");
        }
    }

    /**
     * Hashes the platform-default-charset bytes of str with the named algorithm and returns
     * lowercase hex, two characters per byte, so SHA-512 gives 128 characters. An unknown
     * algorithm name returns an empty string.
     */
    public static String hashCal(String type,String str){
        byte[] hashSequence = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try{
            MessageDigest algorithm = MessageDigest.getInstance(type);
            algorithm.reset();
            algorithm.update(hashSequence);
            byte messageDigest[] = algorithm.digest();


            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes "ff",
                // and byte 10 becomes "a", which is padded to "0a".
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                if (hex.length() == 1) hexString.append("0");
                hexString.append(hex);
            }

        }catch (NoSuchAlgorithmException nsae){
            nsae.printStackTrace();
        }
        return hexString.toString();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MainActivity","requestCode "+requestCode + " resultcode " +resultCode);
        // The transaction response is read only for the payment request code with RESULT_OK and
        // non-null data. jumpApplication runs for every result, including cancellation.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
            TransactionResponse transactionResponse = data.getParcelableExtra( PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
        }

        jumpApplication();
    }

    private void jumpApplication() {

        // Passes amount as a double, which RechargeStatus reads with getDouble, so its type must
        // stay double. The map carries the "mobileno", "optr", "circle" and "type" entries that
        // RechargeStatus reads.
        Intent intent = new Intent(this, RechargeStatus.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("map",map);
        intent.putExtra("amount",amount);
        intent.putExtra("transaction_id",txnid);
        startActivity(intent);
        finish();
    }
}
