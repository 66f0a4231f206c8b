/*
 * Carries one banner's text, status, name, image URL, navigation URL and description alignment,
 * all kept as plain strings.
 */
package com.DraleTo.Models;

public class BannerModel {
    /**
     * None of these six fields is parsed or checked; each getter returns exactly what its setter
     * stored, or null if it was never set.
     */
    private String BannerDescription, Status, BannerName, BannerImageURL, NavigateURL, BannerDescriptionAlignment;

    public String getBannerDescription() {
        return BannerDescription;
    }

    public void setBannerDescription(String bannerDescription) {
        BannerDescription = bannerDescription;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }

    /**
     * The image address is stored as given; nothing here fetches it or checks that it is valid.
     */
    public String getBannerImageURL() {
        return BannerImageURL;
    }

    public void setBannerImageURL(String bannerImageURL) {
        BannerImageURL = bannerImageURL;
    }

    public String getNavigateURL() {
        return NavigateURL;
    }

    public void setNavigateURL(String navigateURL) {
        NavigateURL = navigateURL;
    }

    /**
     * The alignment is a free string, so it is up to callers to interpret its values.
     */
    public String getBannerDescriptionAlignment() {
        return BannerDescriptionAlignment;
    }

    public void setBannerDescriptionAlignment(String bannerDescriptionAlignment) {
        BannerDescriptionAlignment = bannerDescriptionAlignment;
    }
}
