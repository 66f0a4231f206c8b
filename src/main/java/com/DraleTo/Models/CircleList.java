/*
 * Holds one circle's numeric ID, name and code.
 */
package com.DraleTo.Models;

public class CircleList {
    private int circleID;
    private String circleName;

    public void setCircleID(int circleID) {
        this.circleID = circleID;
    }

    public int getCircleID() {
        return circleID;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getCircleCode() {
        return circleCode;
    }

    /**
     * Declared after its accessors but is still an ordinary instance field, null until
     * setCircleCode runs.
     */
    private String circleCode;
}
