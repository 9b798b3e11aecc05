package com.calravan.gravity.util;

import android.content.Context;
import android.webkit.CookieManager;

public class Utilities {

    /**
     * Time as "m:ss", or "h:mm:ss" from an hour on.
     */
    public String convertMilliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The played share, 0 to 100.
     */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        return (double) currentDuration / totalDuration * 100;
    }

    /**
     * The position in ms for a seek-bar value of 0 to 100.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
