/*
 * Billing stand-in for the PayUmoney SDK (not served by any registry): the result of a payment. The stand-in
 * never returns one, since it never takes a payment.
 */
package com.payumoney.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionResponse implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
