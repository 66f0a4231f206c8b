/*
 * Billing stand-in for the PayUmoney SDK (not served by any registry): the payment parameters the app builds.
 * No payment is ever taken; see PayUmoneyFlowManager.
 */
package com.payumoney.core;

public class PayUmoneySdkInitializer {

    public static class PaymentParam {

        /** The stand-in takes no payment, so the hash is not checked. */
        public void setMerchantHash(String merchantHash) {
        }

        /**
         * Unlike the SDK's builder, which keeps these values for the payment, every setter here
         * discards its argument, and build gives an empty PaymentParam.
         */
        public static class Builder {
            public Builder setAmount(String amount) { return this; }
            public Builder setTxnId(String txnId) { return this; }
            public Builder setPhone(String phone) { return this; }
            public Builder setProductName(String productName) { return this; }
            public Builder setFirstName(String firstName) { return this; }
            public Builder setEmail(String email) { return this; }
            public Builder setsUrl(String sUrl) { return this; }
            public Builder setfUrl(String fUrl) { return this; }
            public Builder setUdf1(String udf) { return this; }
            public Builder setUdf2(String udf) { return this; }
            public Builder setUdf3(String udf) { return this; }
            public Builder setUdf4(String udf) { return this; }
            public Builder setUdf5(String udf) { return this; }
            public Builder setUdf6(String udf) { return this; }
            public Builder setUdf7(String udf) { return this; }
            public Builder setUdf8(String udf) { return this; }
            public Builder setUdf9(String udf) { return this; }
            public Builder setUdf10(String udf) { return this; }
            public Builder setIsDebug(boolean debug) { return this; }
            public Builder setKey(String key) { return this; }
            public Builder setMerchantId(String merchantId) { return this; }

            public PaymentParam build() {
                return new PaymentParam();
            }
        }
    }
}
