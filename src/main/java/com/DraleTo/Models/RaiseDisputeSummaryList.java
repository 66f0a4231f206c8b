/*
 * Holds one dispute entry: transaction ID, status, message, remark and timestamp.
 */
package com.DraleTo.Models;

public class RaiseDisputeSummaryList {


    private String transID;
    private String disputeStatus;
    private String disputeMessage;
    private String dateTime;
    private String disputeRemark;

    public void setTransID(String tId) {
        this.transID = tId;
    }

    public String getTransID() {
        return transID;
    }

    public void setDisputeStatus(String DS) {
        this.disputeStatus = DS;
    }

    public String getDisputeStatus() {
        return disputeStatus;
    }

    /**
     * setMessage and getMessage both work on the disputeMessage field.
     */
    public void setMessage(String disputeMessage) {
        this.disputeMessage = disputeMessage;
    }

    public String getMessage() {
        return disputeMessage;
    }

    public void setDisputeRemark(String remark) {
        this.disputeRemark = remark;
    }

    public String getDisputeRemark() {
        return disputeRemark;
    }

    public void setDateTime(String dT) {
        this.dateTime = dT;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Prints every field in quotes; disputeRemark appears under the label "balance", so read log
     * output with that mapping in mind.
     */
    @Override
    public String toString() {
        return "RaiseDisputeSummaryList{" +
                "transID='" + transID + '\'' +
                ", disputeStatus='" + disputeStatus + '\'' +
                ", disputeMessage='" + disputeMessage + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", balance='" + disputeRemark + '\'' +
                '}';
    }
}
