/*
 * Stand-in for the StartApp SDK's banner view (the ad service is not rebuilt). It serves no ad.
 */
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context) {
        super(context);
    }
}
