/*
 * Reads the ads setting from the "ads_session" shared preferences and builds a banner view into a
 * given LinearLayout. getSessionAdsObj is read first, and its provider decides which builder runs.
 * The content screen test expects "ADMOB" to give an AdView with the stored unit id and "STARTAPP"
 * to give a Banner.
 */
package com.calravan.gravity.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.sdk.ads.banner.Banner;

/**
 * Reads the session's ads setting and puts the provider's banner on a screen.
 */
public class AdsAssistants {

    public static final String PREFS_ADS = "ads_session";
    public static final String KEY_CURRENT_ACTIVATED_ADS = "current_activated_ads";
    public static final String KEY_ADS_ADMOB_BANNER = "ads_admob_banner";

    private Context context;

    public AdsAssistants(Context context) {
        this.context = context;
    }

    /**
     * The setting that the session holds, or null when it holds none.
     */
    public AdsObj getSessionAdsObj() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_ADS, Context.MODE_PRIVATE);
        String provider = prefs.getString(KEY_CURRENT_ACTIVATED_ADS, null);
        // Without a provider key there are no ads at all, even if a unit id is stored. A stored
        // provider with no unit id gives an AdsObj whose unit id is null.
        if (provider == null) {
            return null;
        }
        return new AdsObj(provider, prefs.getString(KEY_ADS_ADMOB_BANNER, null));
    }

    public void createAdmobBanner(LinearLayout adLinear, String unitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        // The unit id is passed through as given; a null from the session setting reaches the view
        // unchanged.
        adView.setAdUnitId(unitId);
        adLinear.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void createStartAppBanner(LinearLayout adLinear) {
        adLinear.addView(new Banner(context));
    }
}
