/*
 * Collects unrelated static helpers: one-decimal rounding, bitmap saving and JPEG encoding, a
 * channel picked from the Wi-Fi MAC address, manifest meta-data lookup, counting calendar days
 * between two instants, and a plain HTTP GET. No method touches the class's static fields, so the
 * helpers share no state. Most of them absorb failures: they print or log them, then return null,
 * nothing, or a marker string instead of throwing.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public final class CommonUtils {

    static long lastTimestamp = 0;
    static boolean flag = false;
    static Map<String, String> cache = new HashMap<String, String>();

    public static float roundFloat(final float src) {
        // Going through Float.toString keeps the decimal digits as printed, so 2.45f becomes
        // "2.45" and rounds half-up to 2.5, while 2.44f gives 2.4.
        return (new BigDecimal(Float.toString(src))).divide(new BigDecimal("1"),
                1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static void logDebug(final String msg) {
        Log.v("debug", msg);
    }

    public static void saveBitmapAsPng(final Bitmap bm,
                                       final String dir, final String realFilename) {
        saveBitmap(bm, dir, realFilename, Bitmap.CompressFormat.PNG);
    }

    public static void saveBitmap(final Bitmap bm, final String dir,
                                  final String realFilename, final Bitmap.CompressFormat format) {
        // Missing parent folders are created, then any existing file of that name is overwritten.
        // The quality of 50 matters only for lossy formats such as JPEG, since PNG ignores it. An
        // IOException is printed and the method returns normally.
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File f = new File(folder, realFilename);
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(format, 50, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void noOp() {
    }

    public enum Channel {
        A_CHANNEL("0"),
        B_CHANNEL("1"),
        C_CHANNEL("2"),
        D_CHANNEL("3"),
        E_CHANNEL("4");

        public String code;

        Channel(String code) {
            this.code = code;
        }
    }

    public static Channel getChannel(Context mContext) {
        WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        String mac = "";

        if (null != wifiInfo
                && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            // Colons are stripped and letters upper-cased, so only hex digits remain.
            mac = wifiInfo.getMacAddress().replaceAll(":", "").trim().toUpperCase();
        }
        Channel channel = null;

        // 以MAC地址最后一位十六进制数决定渠道
        int hashCode = 0;
        if (!TextUtils.isEmpty(mac)) {
            // Only the last hex digit counts, giving 0 to 15; parseInt throws if that character is
            // not a hex digit. With no MAC address the value stays 0.
            hashCode = Integer.parseInt(mac.substring(mac.length() - 1), 16);
        }

        // Value mod 5 is always 0 to 4, so every value maps to a channel: a MAC ending in B gives
        // 11 % 5 = 1, which is B_CHANNEL, and no MAC at all gives A_CHANNEL.
        switch (hashCode % Channel.values().length) {
            case 0:
                channel = Channel.A_CHANNEL;
                break;
            case 1:
                channel = Channel.B_CHANNEL;
                break;
            case 2:
                channel = Channel.C_CHANNEL;
                break;
            case 3:
                channel = Channel.D_CHANNEL;
                break;
            case 4:
                channel = Channel.E_CHANNEL;
                break;
        }

        return channel;
    }

    public static String getMetaDataString(final Context context, final String key) {
        // Returns null when context is null, the package can't be found, the manifest has no
        // meta-data, or the key is absent or not a string.
        String value = null;
        if (null != context) {
            try {
                final ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                final Bundle bundle = null != ai ? ai.metaData : null;
                if (null != bundle) {
                    value = bundle.getString(key);
                }
            } catch (final PackageManager.NameNotFoundException e) {
                // Nothing to do.
            }
        }
        return value;
    }

    public static int daysBetween(final long start, final long end) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        final int startDay = calendar.get(Calendar.DAY_OF_YEAR);
        final int startYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(end);
        // The count starts from the day-of-year difference. For example, start on day 365 of a
        // 365-day year and end on day 1 of the next: 1 - 365 = -364, then the first loop adds 365,
        // giving 1. This counts calendar days crossed, not 24-hour spans, so late evening to next
        // morning also gives 1.
        int days = calendar.get(Calendar.DAY_OF_YEAR) - startDay;
        // Across a new year, each year between adds (or, going back, takes) its own length.
        while (calendar.get(Calendar.YEAR) > startYear) {
            calendar.add(Calendar.YEAR, -1);
            days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        // When end lies in an earlier year than start, this loop subtracts, and the result comes
        // out negative.
        while (calendar.get(Calendar.YEAR) < startYear) {
            days -= calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.YEAR, 1);
        }
        return days;
    }

    public static InputStream bitmapToStream(final Bitmap bm) {
        if (null == bm) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Encodes at JPEG quality 100 and holds the whole encoded image in memory; JPEG keeps no
        // transparency.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    public static String httpGet(String url) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        try {
            java.net.URL url2 = new java.net.URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) url2
                    .openConnection();
            InputStreamReader in = new InputStreamReader(urlConn
                    .getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            // readLine drops line breaks, so a multi-line body comes back joined on one line.
            while ((inputLine = buffer.readLine()) != null) {
                sb.append(inputLine);
            }
            in.close();
            urlConn.disconnect();
        } catch (Exception e) {
            Log.d("debug", "getHttpData error == " + e);
            // Any failure discards partial data and returns the literal marker text instead of
            // null, so callers receive it as ordinary content.
            sb.setLength(0);
            sb.append("getHttpData error");
        }
        return sb.toString();
    }

}
