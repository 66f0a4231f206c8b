/*
 * Holds one referral entry: the referred mobile number, email, points and date, all as strings.
 */
package com.DraleTo.Models;

public class ReferralHistoryModel {
    private String referralMobile;
    private String referralEmail;
    /**
     * The points value is a string, so any arithmetic on it needs parsing first.
     */
    private String referralPoint;
    /**
     * The date is kept as raw text with no format enforced.
     */
    private String date;

    public void setReferralMobile(String mobile) {
        this.referralMobile = mobile;
    }

    public String getReferralMobile() {
        return referralMobile;
    }

    public void setReferralEmail(String emailId) {
        this.referralEmail = emailId;
    }

    public String getReferralEmail() {
        return referralEmail;
    }

    public void setReferralPoint(String point) {
        this.referralPoint = point;
    }

    public String getReferralPoint() {
        return referralPoint;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }
}
