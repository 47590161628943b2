/*
 * Builds the "SYSTEM" report from three flat key/value string arrays: chosen Build fields named by
 * their system property keys, the package manager's feature list, and the parsed output of the
 * getprop command. The lambda turns them into JSON. DeviceReportSupport runs it in the background
 * and sends it only when the build version marker has changed. A getprop failure leaves that
 * section empty while the other two are still sent.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.io.IOUtil;
import com.taobao.tixel.tracking.model.android.SystemReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SystemReportSupport {
    /**
     * Matches lines shaped like "[key]: [value]", with group 1 the key and group 2 the value.
     * Lines without both closing brackets, such as the continuation lines of a multi-line value,
     * do not match.
     */
    static final Pattern PROPERTY_LINE_PATTERN = Pattern.compile("\\[([^]]*)\\]: *\\[([^]]*)\\]");

    private static String[] guardedGetSystemProperties()
        throws IOException
    {
        // Starting the process can throw IOException, which goes to the caller.
        final Process process = new ProcessBuilder("getprop").start();
        final ArrayList<String> keyValuePairs = new ArrayList<>();
        BufferedReader reader = null;
        try {
            final InputStream inputStream = process.getInputStream();

            // ISO-8859-1 maps every byte to one character, so no byte sequence makes decoding
            // fail.
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));

            for (String readerLine; null != (readerLine = reader.readLine()); ) {
                final Matcher matcher = PROPERTY_LINE_PATTERN.matcher(readerLine);
                if (matcher.find()) {
                    final String key = matcher.group(1);
                    final String value = matcher.group(2);
                    keyValuePairs.add(key);
                    keyValuePairs.add(value);
                }
            }
        } finally {
            // The finally block destroys the process and closes the reader even when reading
            // throws.
            process.destroy();
            IOUtil.safeClose(reader);
        }
        // Returns [key0, value0, key1, value1, ...] in getprop's output order.
        return keyValuePairs.toArray(new String[0]);
    }

    public static void sendSystemReportAsync(Context context, Tracker tracker) {
        DeviceReportSupport.sendReportIfChangedAsync(context, tracker, "SYSTEM", () -> {
            final SystemReport report = new SystemReport();

            {
                // Each Build value is stored under the matching system property name. Some values
                // come through a wrapper's getters instead of direct Build fields.
                final ArrayList<String> keyValuePairs = new ArrayList<>();
                keyValuePairs.add("ro.product.board");
                keyValuePairs.add(Build.BOARD);
                keyValuePairs.add("ro.product.name");
                keyValuePairs.add(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getPRODUCT());
                keyValuePairs.add("ro.product.device");
                keyValuePairs.add(Build.DEVICE);
                keyValuePairs.add("ro.hardware");
                keyValuePairs.add(Build.HARDWARE);

                keyValuePairs.add("ro.build.id");
                keyValuePairs.add(Build.ID);
                keyValuePairs.add("ro.build.display.id");
                keyValuePairs.add(Build.DISPLAY);
                keyValuePairs.add("ro.bootloader");
                keyValuePairs.add(Build.BOOTLOADER);

                keyValuePairs.add("ro.product.manufacturer");
                keyValuePairs.add(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMANUFACTURER());
                keyValuePairs.add("ro.product.brand");
                keyValuePairs.add(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getBRAND());
                keyValuePairs.add("ro.product.model");
                keyValuePairs.add(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL());

                final int sdkVersion = Build.VERSION.SDK_INT;

                // BASE_OS and SECURITY_PATCH exist only from API 23, so on older systems these
                // pairs are left out and the array is shorter.
                if (Build.VERSION_CODES.M <= sdkVersion) {
                    keyValuePairs.add("ro.build.version.base_os");
                    keyValuePairs.add(Build.VERSION.BASE_OS);
                }
                keyValuePairs.add("ro.build.version.codename");
                keyValuePairs.add(Build.VERSION.CODENAME);

                keyValuePairs.add("ro.build.version.incremental");
                keyValuePairs.add(Build.VERSION.INCREMENTAL);

                keyValuePairs.add("ro.build.version.release");
                keyValuePairs.add(com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE());

                keyValuePairs.add("ro.build.version.sdk");
                // The SDK level is stored as a decimal string, e.g. 28 becomes "28".
                keyValuePairs.add(sdkVersion + "");

                if (Build.VERSION_CODES.M <= sdkVersion) {
                    keyValuePairs.add("ro.build.version.security_patch");
                    keyValuePairs.add(Build.VERSION.SECURITY_PATCH);
                }
                report.systemProperties = keyValuePairs.toArray(new String[0]);
            }

            {
                final FeatureInfo[] systemFeatures = context.getPackageManager().getSystemAvailableFeatures();

                final ArrayList<String> keyValuePairs = new ArrayList<>();

                if (null != systemFeatures) {
                    for (FeatureInfo feature : systemFeatures) {
                        // A feature with a null name carries the OpenGL ES version in
                        // reqGlEsVersion, stored as a decimal integer; version 3.2 is 0x30002,
                        // which is 3 * 65536 + 2 = 196610, stored as "196610".
                        if (null == feature.name) {
                            keyValuePairs.add("ro.opengles.version");
                            keyValuePairs.add(feature.reqGlEsVersion + "");
                        } else {
                            keyValuePairs.add(feature.name);
                            // FeatureInfo.version exists only from API 24, so on older systems
                            // every named feature is recorded with "0".
                            keyValuePairs.add((Build.VERSION_CODES.N <= Build.VERSION.SDK_INT ? feature.version : 0) + "");
                        }
                    }
                }

                report.pmProperties = keyValuePairs.toArray(new String[0]);
            }

            // GetProp
            {
                // Any failure here, including a missing getprop command, leaves report.getprop
                // unset while the other sections are still sent.
                try {
                    report.getprop = guardedGetSystemProperties();
                } catch (Throwable ignoreError) {
                }
            }

            return JSON.toJSONString(report);
        });
    }
}
