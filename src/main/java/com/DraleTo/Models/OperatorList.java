/*
 * Holds one operator's numeric ID, code, name, description and service ID.
 */
package com.DraleTo.Models;

public class OperatorList {
    private int operatorID;
    private String operatorCode;
    private String operatorName;
    private String operatorDesc;

    public void setOperatorID(int opId) {
        this.operatorID = opId;
    }

    public int getOperatorID() {
        return operatorID;
    }

    /**
     * Writes the operatorCode field that getOperatorCode returns.
     */
    public void setOeratorCode(String opCode) {
        this.operatorCode = opCode;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorName(String opName) {
        this.operatorName = opName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorDesc(String opD) {
        this.operatorDesc = opD;
    }

    public String getOperatorDesc() {
        return operatorDesc;
    }

    public int getServiceID() {
        return serviceID;
    }

    public void setServiceID(int serviceID) {
        this.serviceID = serviceID;
    }

    /**
     * Being an int, the service ID reads as 0 until setServiceID is called.
     */
    private int serviceID;
}
