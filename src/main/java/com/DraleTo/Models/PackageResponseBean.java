/*
 * Holds one package's ID, name and status as strings.
 */
package com.DraleTo.Models;

public class PackageResponseBean {
    /**
     * Package-private fields, visible to code in the same package as well as through the
     * accessors.
     */
    String PackageID, PackageName, Status;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPackageID() {
        return PackageID;
    }

    public void setPackageID(String packageID) {
        PackageID = packageID;
    }

    public String getPackageName() {
        return PackageName;
    }

    public void setPackageName(String packageName) {
        PackageName = packageName;
    }
}
