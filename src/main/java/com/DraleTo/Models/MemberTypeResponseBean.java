/*
 * Pairs a member type's name with its ID, both as strings.
 */
package com.DraleTo.Models;

public class MemberTypeResponseBean {

    /**
     * Package-private, so other classes in the Models package can read these fields directly,
     * bypassing the accessors.
     */
    String Membertypename, memberTypeId;

    public String getMembertypename() {
        return Membertypename;
    }

    public void setMembertypename(String membertypename) {
        Membertypename = membertypename;
    }

    public String getMemberTypeId() {
        return memberTypeId;
    }

    public void setMemberTypeId(String memberTypeId) {
        this.memberTypeId = memberTypeId;
    }
}
