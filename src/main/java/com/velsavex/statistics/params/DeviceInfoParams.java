/*
 * Fills a parameter map with device, OS, screen, locale and package facts read from the Android
 * Build constants and the given Context. apply mutates the map it receives and returns that same
 * map. It also copies the locale country into the static StatisticsUtils.country field. SdkParams
 * reads that field, so the value SdkParams sees depends on this apply having run first.
 */
package com.velsavex.statistics.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velsavex.statistics.params.processor.AbstractParamsProcessor;
import com.velsavex.statistics.util.StatisticsUtils;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DeviceInfoParams extends AbstractParamsProcessor {
    private final Context context;

    public DeviceInfoParams(Context context) {
        this.context = context;
    }

    //应用的build-code
    private int getVersionCode() {
        try {
            // Flag 0 requests no extra package details; versionCode is the integer build code, and
            // the -1 returned below marks a failed lookup.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private String getPackageName() {
        return context.getPackageName();
    }

    public static String getDeviceName() {
        // String.valueOf turns a null Build field into the text "null" instead of storing null.
        return String.valueOf(Build.DEVICE);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isEmulator() {
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String fp = Build.FINGERPRINT;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String product = Build.PRODUCT;

        // Any single match is enough: a fingerprint starting with "generic" or "unknown", a known
        // SDK model name, a Genymotion manufacturer, a brand and a device that both start with
        // "generic", or the google_sdk product. A "generic" brand together with an ordinary device
        // name does not match the brand rule.
        boolean emulator = fp.startsWith("generic") ||
                fp.startsWith("unknown") ||
                model.contains("google_sdk") ||
                model.contains("Emulator") ||
                model.contains("Android SDK built for x86") ||
                manufacturer.contains("Genymotion") ||
                (brand.startsWith("generic") && device.startsWith("generic")) ||
                "google_sdk".equals(product);
        return emulator;
    }

    @Override
    public Map<String, Object> apply(Map<String, Object> Params) {
        Params.put("pkg", getPackageName());
        Params.put("os", "Android");
        Params.put("app_version_code", getVersionCode());
        Params.put("os_version", getSdkVersion());
        Params.put("device", getDeviceName());
        Params.put("device_manufactory", String.valueOf(Build.MANUFACTURER));//制造商
        Params.put("device_model", String.valueOf(Build.MODEL));
        Params.put("device_brand", String.valueOf(Build.BRAND));//设备品牌
        Params.put("device_product", String.valueOf(Build.PRODUCT));
        Params.put("screen_width", context.getResources().getDisplayMetrics().widthPixels);//屏幕像素宽
        Params.put("screen_height", context.getResources().getDisplayMetrics().heightPixels);
        // Configuration.locale is the app's resource locale, which can differ from
        // Locale.getDefault used for the locale key below.
        Params.put("language", context.getResources().getConfiguration().locale.getLanguage());//语言
        Params.put("os_version_release", String.valueOf(Build.VERSION.RELEASE));//版本号 6.0
        Params.put("country", context.getResources().getConfiguration().locale.getCountry());//国家码
        // Read back from the map so the static field holds the same text; a locale with no country
        // gives an empty string rather than null.
        StatisticsUtils.country = String.valueOf(Params.get("country"));//国家码
        Params.put("build_id", String.valueOf(Build.ID));//版本号
        Params.put("timezone", TimeZone.getDefault().getID());//时区
        Params.put("locale", Locale.getDefault().toString());
        // The key is added only on emulators, always with the value "true"; on other devices
        // device_info is left out entirely.
        if (isEmulator()) {
            Params.put("device_info", String.valueOf(isEmulator()));
        }
        return Params;
    }
}
