/*
 * Mutable holder for one remitter with a getter and setter per field. It does no conversion or
 * validation: each field reads null until its setter is called, and each setter overwrites the
 * previous value.
 */
package com.DraleTo.Models;

/**
 * Money transfer remitter details, all kept as strings, including the pincode and the limits.
 */
public class RemitterDetail {
    private String name;
    private String mobile;
    private String address;
    private String city;
    private String state;
    private String pincode;
    /**
     * The KYC status text is stored as given, and this class gives its values no meaning.
     */
    private String kycstatus;
    /**
     * The consumed and remaining limits are set separately and neither is derived from the other.
     * Parse them before doing arithmetic.
     */
    private String consumedlimit;
    private String remaininglimit;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPincode() {
        return pincode;
    }

    public void setKycstatus(String kycstatus) {
        this.kycstatus = kycstatus;
    }

    public String getKycstatus() {
        return kycstatus;
    }

    public void setConsumedlimit(String consumedlimit) {
        this.consumedlimit = consumedlimit;
    }

    public String getConsumedlimit() {
        return consumedlimit;
    }

    public void setRemaininglimit(String remaininglimit) {
        this.remaininglimit = remaininglimit;
    }

    public String getRemaininglimit() {
        return remaininglimit;
    }
}
