/*
 * Starts a vendor payment for a recharge and opens the vendor's checkout page in the Webview
 * activity. The five-argument constructor stores the amount, transaction id, context, operator and
 * circle, and then loads user details, a timestamp and the return URL. sendAtom sends a GET to the
 * vendor endpoint with these as query parameters and parses the XML reply. From the reply's url
 * element and its token, tempTxnId, txnStage and ttype params it builds a checkout URL, opens
 * Webview with that URL and a recharge map, and finishes the calling activity. Only the
 * five-argument constructor fills any fields, so sendAtom depends on it. The request runs on
 * Volley's shared queue, with a progress HUD shown until a reply or an error arrives.
 */
package com.DraleTo.PaymentGateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.DraleTo.Activity.MobileActivity;
import com.DraleTo.Controller.AppController;
import com.DraleTo.R;
import com.DraleTo.Utils.PrefManager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PaymentGateway {

    /**
     * Filled from the XML reply. They are not reset between RESPONSE elements, so a param missing
     * from a later element keeps the earlier value, or null.
     */
    private String VenderURL, xmltoken, xmltempTxnId, xmltxnStage, xmlttype;
    private KProgressHUD hud;
    String netAmount, transId;
    private String date, returnUrl;
    private String customerName, Email, mobile;
    Context context;
    private String operatorName, circleName, UserID;
    private String xmlURL;
    PrefManager prefManager;
    /**
     * Per-attempt socket timeout in milliseconds, used with Volley's default retry count and
     * backoff multiplier.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 25000;

    public PaymentGateway(MobileActivity mobileActivity, String netAmount, String transId) {

    }

    public PaymentGateway(Context context, String netAmount, String transId, String sOperator, String sCircle) {

        this.netAmount = netAmount;
        this.transId = transId;
        this.context = context;
        this.operatorName = sOperator;
        this.circleName = sCircle;
        // Runs after context is assigned because PrefManager and the HUD are both built from it.
        bindViews();
    }

    private void bindViews() {
        prefManager = new PrefManager(context);
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        // User details are read under the keys "userId", "email", "firstName" and "mobile".
        HashMap<String, String> map = prefManager.getUserDetails();
        UserID = map.get("userId");
        Email = map.get("email");
        customerName = map.get("firstName");
        mobile = map.get("mobile");
        // The date and return URL are fixed at construction, so each sendAtom call on this
        // instance reuses the construction-time timestamp.
        date = getDate();
        returnUrl = getReturnUrl();
    }

    public void sendAtom() {
        hud.show();
        // Login, password and product id come from string resources. Name, email, mobile and
        // return URL are URI-encoded, but amount, transaction id and date are inserted as they
        // are.
        VenderURL = "https://payment.atomtech.in/paynetz/epi/fts?login=" + context.getString(R.string.atomLogin) + "&pass=" + context.getString(R.string.atomPassword) + "&ttype=NBFundTransfer&prodid=" + context.getString(R.string.atomProductId) + "&amt="
                + netAmount + "&txncurr=INR&txnscamt=0&clientcode=007&txnid=" + transId + "&date=" + date
                + "&custacc=1234567890&udf1=" + Uri.encode(customerName) + "&udf2=" + Uri.encode(Email) + "&udf3=" + Uri.encode(mobile) + "&udf4=India&ru=" + Uri.encode(returnUrl);
        // Uri.encode already turns spaces into %20, so this mainly affects the unencoded parts,
        // such as the space between the day and the time in the date.
        VenderURL = VenderURL.replace(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.GET, VenderURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", "response String " + response);
                        hud.dismiss();
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // The reply is parsed into a DOM with entity reference expansion turned
                        // off. A parse failure is printed and the handler returns without
                        // navigating, and the HUD has already been dismissed by then.
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder;
                        Document doc = null;
                        try {
                            builder = factory.newDocumentBuilder();
                            InputSource is = new InputSource();
                            is.setCharacterStream(new StringReader(response));
                            doc = builder.parse(is);
                            doc.getDocumentElement().normalize();
                        } catch (ParserConfigurationException | IOException e) {
                            e.printStackTrace();
                            return;
                        } catch (SAXException e) {
                            e.printStackTrace();
                            return;
                        }
                        // getElementsByTagName returns only elements, so the node-type check
                        // always passes. A Webview is started once for each RESPONSE element, and
                        // a reply with none only logs the count.
                        NodeList nList2 = doc.getElementsByTagName("RESPONSE");

                        for (int temp = 0; temp < nList2.getLength(); temp++) {
                            Node nNode2 = nList2.item(temp);
                            if (nNode2.getNodeType() == Node.ELEMENT_NODE) {
                                Element eElement = (Element) nNode2;

                                // Expects the first url element to have a text child. If it is
                                // missing, item(0) returns null and the chained calls throw inside
                                // the listener.
                                xmlURL = eElement.getElementsByTagName("url").item(0).getChildNodes().item(0).getNodeValue();
                                NodeList paramList = eElement.getElementsByTagName("param");
                                for (int i = 0; i < paramList.getLength(); i++){
                                    // Params are matched by their "name" attribute and unknown
                                    // names are skipped. A param without that attribute makes the
                                    // switch throw on a null string.
                                    switch (paramList.item(i).getAttributes().getNamedItem("name").getNodeValue()) {
                                        case "token":
                                            xmltoken = paramList.item(i).getChildNodes().item(0).getNodeValue();
                                            break;
                                        case "tempTxnId":
                                            xmltempTxnId = paramList.item(i).getChildNodes().item(0).getNodeValue();
                                            break;
                                        case "txnStage":
                                            xmltxnStage = paramList.item(i).getChildNodes().item(0).getNodeValue();
                                            break;
                                        case "ttype":
                                            xmlttype = paramList.item(i).getChildNodes().item(0).getNodeValue();
                                            break;
                                    }

                                }
                            }

                            // The result has the form url?ttype=…&tempTxnId=…&token=…&txnStage=…,
                            // with the values not encoded and only spaces replaced by %20.
                            String url = xmlURL + "?ttype=" + xmlttype + "&tempTxnId=" + xmltempTxnId + "&token=" + xmltoken + "&txnStage=" + xmltxnStage;
                            url = url.replace(" ", "%20");

                            // This map uses the keys "mobile" and "tranid", not the "mobileno" and
                            // "transId" that PayUMoneySDKActivity reads, so the two flows' maps
                            // are not interchangeable.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("userid", UserID);
                            map.put("mobile", mobile);
                            map.put("optr", operatorName);
                            map.put("circle", circleName);
                            map.put("type", "Recharge");
                            map.put("amount", netAmount);
                            map.put("tranid", transId);
                            map.put("url", url);

                            // The map and the same values as separate extras both go to Webview.
                            // The context is cast to Activity for finish, so the constructor must
                            // receive an Activity or the cast throws.
                            Intent intent=new Intent(context, Webview.class);
                            intent.putExtra("map",map);
                            intent.putExtra("userid",UserID);
                            intent.putExtra("amount",netAmount);
                            intent.putExtra("tranid",transId);
                            intent.putExtra("url",url);
                            context.startActivity(intent);
                            ((Activity)context).finish();
                        }
                        Log.d("Node List Length", String.valueOf(nList2.getLength()));

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hud.dismiss();
                        // Only a toast is shown here. No retry happens beyond what Volley's retry
                        // policy does.
                        Toast.makeText(context, "Payment could not be started, please try again", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, "Json_object_request");
    }

    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        // Current time in the default locale and time zone, formatted day/month/year with a
        // 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(calendar.getTime());
        return formattedDate;
    }

    private String getReturnUrl() {
        // Domain resource plus the return page path ending in "?". sendAtom URI-encodes the whole
        // string as the ru parameter.
        String returnUrl = context.getString(R.string.domainName) + "/api/pg_return.aspx?";
        return returnUrl;
    }
}
