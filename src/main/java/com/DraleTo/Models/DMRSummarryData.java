/*
 * Holds the status, amounts, response and narration of one summary result, all as strings.
 */
package com.DraleTo.Models;

public class DMRSummarryData {
    private String Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * The surcharge, net and total amounts are stored separately, and this class never checks how
     * they relate to one another.
     */
    public String getSurchargeAmount() {
        return SurchargeAmount;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        SurchargeAmount = surchargeAmount;
    }

    public String getNetAmount() {
        return NetAmount;
    }

    public void setNetAmount(String netAmount) {
        NetAmount = netAmount;
    }

    public String getResponse() {
        return Response;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getNarration() {
        return Narration;
    }

    public void setNarration(String narration) {
        Narration = narration;
    }

    /**
     * The fields are declared between the methods, but each one is still a plain instance field.
     */
    private String SurchargeAmount;

    /**
     * Lists all six fields under a "ClassPojo" prefix; a field that was never set prints as
     * "null".
     */
    @Override
    public String toString() {
        return "ClassPojo [Status = " + Status + ", SurchargeAmount = " + SurchargeAmount + ", NetAmount = " + NetAmount + ", Response = " + Response + ", TotalAmount = " + TotalAmount + ", Narration = " + Narration + "]";
    }

    private String NetAmount;
    private String Response;
    private String TotalAmount;
    private String Narration;


}
