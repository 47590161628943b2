/*
 * Formats a millisecond duration as minutes and seconds, and an epoch time in milliseconds as text
 * using a caller-given date pattern.
 */
package com.taobao.taopai.business.share.imgpicker.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time format tools.
 */

public final class TimeUtils {
    @SuppressLint("DefaultLocale")
    public static String convertShowDuration(long duration) {
        // Whole minutes are taken first and the leftover seconds are found by removing them, so
        // 65000 ms gives 1 minute and 5 seconds, shown as " 1:05"; minutes are not capped at 59.
        long min = TimeUnit.MILLISECONDS.toMinutes(duration);
        long sec = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(min);
        return String.format("%2d", min) + ":" +
            ((sec < 10) ? ("0" + sec) : sec);
    }

    public static String timeFormat(long timeInMillis, String pattern) {
        // Zero or negative times give an empty string instead of a formatted date.
        if (timeInMillis <= 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeInMillis));
    }
}
