package com.DraleTo.Models;

/**
 * Redeem point history row. Points, amount and date are kept as the strings received.
 */
public class RedeemPointHistoryModel {
    private String redeemPoint;
    private String amount;
    private String date;

    public void setRedeemPoint(String redeemPoint) {
        this.redeemPoint = redeemPoint;
    }

    public String getRedeemPoint() {
        return redeemPoint;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
