/*
 * Holds one tariff plan: numeric ID, circle and operator IDs, amount, talktime, validity, short
 * and long descriptions, and type.
 */
package com.DraleTo.Models;

public class TariffPlanList {
    /**
     * Only this ID is an int, defaulting to 0; every other field is a string that defaults to
     * null.
     */
    private int id;
    /**
     * Circle and operator IDs are strings here, unlike the int IDs in CircleList and OperatorList.
     */
    private String circleID;
    private String operatorID;
    /**
     * Amount, talktime and validity are stored as text, so no unit or numeric check is made.
     */
    private String rechargeAmount;
    private String rechargeTalktime;
    private String rechargeValidity;
    private String shortDesc;
    private String longDesc;
    private String rechargeType;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
    /**
     * Writes circleID, which getCircleId returns.
     */
    public void setCircleId(String cID) {
        this.circleID = cID;
    }
    public String getCircleId() {
        return circleID;
    }
    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }
    public String getOperatorID() {
        return operatorID;
    }
    public void setRechargeAmount(String rchAmmount) {
        this.rechargeAmount = rchAmmount;
    }
    public String getRechargeAmount() {
        return rechargeAmount;
    }
    public void setRechargeTalktime(String rechargeTalktime) {
        this.rechargeTalktime = rechargeTalktime;
    }
    public String getRechargeTalktime() {
        return rechargeTalktime;
    }
    public void setRechargeValidity(String rchValidity) {
        this.rechargeValidity = rchValidity;
    }
    public String getRechargeValidity() {
        return rechargeValidity;
    }
    /**
     * The short and long description accessors carry a Recharge prefix but work on shortDesc and
     * longDesc.
     */
    public void setRechargeShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }
    public String getRechargeShortDesc() {
        return shortDesc;
    }
    public void setRechargeLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }
    public String getRechargeLongDesc() {
        return longDesc;
    }
    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }
    public String getRechargeType() {
        return rechargeType;
    }
}
