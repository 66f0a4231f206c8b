/*
 * Holds one transaction summary row: amount, transaction ID, type, narration, balance and
 * timestamp, all as strings.
 */
package com.DraleTo.Models;

public class TransactionSummarryList {
    private String amount;
    private String transID;
    /**
     * The type is a free string; this class does not restrict its values.
     */
    private String transType;
    private String narration;
    /**
     * The balance is held as given text, and nothing here ties it to the amount field.
     */
    private String balance;
    private String dateTime;

    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getAmount() {
        return amount;
    }

    public void setTransID(String tId) {
        this.transID = tId;
    }
    public String getTransID() {
        return transID;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }
    public String getTransType() {
        return transType;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
    public String getNarration() {
        return narration;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getBalance() {
        return balance;
    }

    public void setDateTime(String dT) {
        this.dateTime = dT;
    }
    public String getDateTime() {
        return dateTime;
    }

}
