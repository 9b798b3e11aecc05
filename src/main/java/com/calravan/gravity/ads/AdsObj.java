package com.calravan.gravity.ads;

/**
 * The ads setting of the session: the provider in use and the AdMob banner unit id.
 */
public class AdsObj {

    private String currentActivatedAds, adsAdmobBanner;

    public AdsObj(String currentActivatedAds, String adsAdmobBanner) {
        this.currentActivatedAds = currentActivatedAds;
        this.adsAdmobBanner = adsAdmobBanner;
    }

    public String getCurrentActivatedAds() {
        return currentActivatedAds;
    }

    public String getADS_ADMOB_BANNER() {
        return adsAdmobBanner;
    }
}
