package com.DraleTo.Models;

/**
 * Active service entry: the numeric service type id and its display name.
 */
public class ServiceTypeList {
    private int serviceTypeID;
    private String serviceTypeName;

    public void setServiceTypeID(int serviceTypeID) {
        this.serviceTypeID = serviceTypeID;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }
}
