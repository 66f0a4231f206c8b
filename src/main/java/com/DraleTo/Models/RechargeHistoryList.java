/*
 * Holds one recharge record: number, amount, operator and circle names and IDs, transaction and
 * reference IDs, status, timestamp and service type.
 */
package com.DraleTo.Models;

public class RechargeHistoryList {
    /**
     * All fields are package-private strings, default to null and are never parsed here.
     */
    String rechargeNumber;
    String rechargeAmount;
    String operatorName;
    String circleName;
    /**
     * The local transaction ID, the API transaction ID and the operator reference are three
     * separate strings; none is derived from another.
     */
    String TransID;
    String ApiTransID;
    String OperatorRef;
    String rechargeStatus;
    String DateTime;
    /**
     * The operator and circle IDs are strings here, while OperatorList and CircleList store their
     * IDs as int, so matching them needs a conversion.
     */
    String operatorId, circleId;

    String serviceTypeId;

    /**
     * The parameter name aside, the value is stored as rechargeNumber.
     */
    public void setRechargeNumber(String Mobileno) {
        this.rechargeNumber  = Mobileno;
    }

    public String getRechargeNumber() {
        return rechargeNumber;
    }

    public void setRechargeAmount(String amount) {
        this.rechargeAmount = amount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setOperatorName(String opName) {
        this.operatorName = opName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setCircleName(String cirName) {
        this.circleName = cirName;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setTransID(String tranID) {
        this.TransID = tranID;
    }

    public String getTransID() {
        return TransID;
    }

    /**
     * setAPITransID and getAPITransID both use the ApiTransID field.
     */
    public void setAPITransID(String apitranID) {
        this.ApiTransID = apitranID;
    }

    public String getAPITransID() {
        return ApiTransID;
    }

    public void setOperatorRef(String opRef) {
        this.OperatorRef = opRef;
    }

    public String getOperatorRef() {
        return OperatorRef;
    }

    public void setRechargeStatus(String tranStatus) {
        this.rechargeStatus = tranStatus;
    }

    public String getRechargeStatus() {
        return rechargeStatus;
    }

    public void setDateTime(String dT) {
        this.DateTime = dT;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }
}
