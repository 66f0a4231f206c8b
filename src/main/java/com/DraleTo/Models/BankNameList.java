/*
 * Holds a bank's display name and numeric master ID.
 */
package com.DraleTo.Models;

public class BankNameList {

    private String bankName;
    private int masterID;

    /**
     * Writes the same masterID that getMasterID reads.
     */
    public void setBankMasterId(int masID) {
        this.masterID = masID;
    }

    public int getMasterID() {
        return masterID;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    private String operatorDesc;
}
