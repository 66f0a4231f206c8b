/*
 * Holds one fund request record: both bank names, payment mode and proof, amount, cheque or DD
 * details, remark, request status and timestamp.
 */
package com.DraleTo.Models;

public class FundRequestHistoryList {
    private String fromBankName, toBankName;
    private String paymentMode, paymentProof;
    /**
     * Amount and both dates are kept as strings exactly as supplied, so no number or date parsing
     * or formatting happens here.
     */
    private String amount, chequeOrDDNumber, chequeDate, remark, requestStatus, dateTime;

    public void setFromBankName(String fb) {
        this.fromBankName = fb;
    }

    public String getFromBankName() {
        return fromBankName;
    }

    public void setToBankName(String tb) {
        this.toBankName = tb;
    }

    public String getToBankName() {
        return toBankName;
    }

    public void setPaymentMode(String pm) {
        this.paymentMode = pm;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    /**
     * The proof value is kept as an opaque string; this class does not load or check it.
     */
    public void setPaymentProof(String pp) {
        this.paymentProof = pp;
    }

    public String getPaymentProof() {
        return paymentProof;
    }

    public void setAmount(String am) {
        this.amount = am;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Holds one value whether the payment was by cheque or by DD; paymentMode is the field that
     * tells which.
     */
    public void setChequeOrDDNumber(String ch) {
        this.chequeOrDDNumber = ch;
    }

    public String getChequeOrDDNumber() {
        return chequeOrDDNumber;
    }

    public void setChequeDate(String chd) {
        this.chequeDate = chd;
    }

    public String getChequeDate() {
        return chequeDate;
    }

    /**
     * The lowercase setremark writes the same field that getRemark reads.
     */
    public void setremark(String re) {
        this.remark = re;
    }

    public String getRemark() {
        return remark;
    }

    public void setRequestStatus(String rName) {
        this.requestStatus = rName;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public void setDateTime(String opD) {
        this.dateTime = opD;
    }

    public String getDateTime() {
        return dateTime;
    }
}
