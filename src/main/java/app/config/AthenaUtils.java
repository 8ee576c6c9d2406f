/*
 * Static helpers and shared process state: identity lookups (an athena id with a key-value
 * fallback, and a one-id per tid behind a shared ten-minute retry gate), network type and
 * connectivity checks, permission and installed-service checks, time-zone formatting, first-launch
 * detection, and foldable-screen state. detectHinge fills the screen fields by probing sensors and
 * reading the persisted screen type, and the getters read them later. Until detectHinge runs,
 * hasHinge stays false, so getScreenTypeCode reports "0" for any type other than FOLD or HINGE.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import base.sdk.athena.impl.config.store.GlobalConfig;
import base.sdk.core.app.AppContext;
import base.sdk.core.log.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class AthenaUtils {

    /**
     * Shared logger with the tag Athena; OneIdHelper, PriorityTask and TidChangeListener also log
     * through it.
     */
    public static Logger logger = new Logger.Builder()
            .setTag("Athena").setEnabled(true).setVerbose(false).build();

    /**
     * Null until it is set or resolved; getAthenaId maps null to an empty string.
     */
    private static volatile String athenaId;
    /**
     * Holds only non-empty one-ids keyed by tid, so a tid that is cached once is never queried
     * again.
     */
    private static final Map<String, String> oneIdCache = new ConcurrentHashMap<>();
    /**
     * Starts true and is only ever flipped to false, inside isFirstLaunch.
     */
    private static boolean firstLaunch = true;
    /**
     * Elapsed realtime of the last one-id query that came back empty, or 0 when a query may run at
     * once; one value is shared by all tids.
     */
    private static long lastQueryTime = 0L;
    public static boolean sdkEnabled = true;
    /**
     * "FOLD" and "HINGE" map to codes in getScreenTypeCode; detectHinge loads the value from the
     * store, or forces "0" when there is no hinge.
     */
    private static volatile String screenType = "";
    private static volatile String screenStatus = "";
    /**
     * A negative value means not set; getHingeAngle reports it as an empty string.
     */
    private static volatile float hingeAngle = -1F;
    /**
     * Written only by detectHinge, so it stays false until that runs.
     */
    private static volatile boolean hasHinge = false;

    public enum NetworkType {
        NETWORK_UNKNOWN, NETWORK_WIFI, NETWORK_2G, NETWORK_3G,
        NETWORK_4G, NETWORK_5G, NETWORK_ETHERNET
    }

    /**
     * Log a message framed by separator lines.
     *
     * @param message The banner message to log
     */
    public static void logBanner(String message) {
        // Everything goes out at error level as five lines: separator, blank, message, blank,
        // separator.
        Log.e("Athena", "------------------------------------------------------------");
        Log.e("Athena", "");
        Log.e("Athena", message);
        Log.e("Athena", "");
        Log.e("Athena", "------------------------------------------------------------");
    }

    /**
     * 返回athenaId，如果athenaId为null返回""
     *
     * @return athenaId
     */
    @NonNull
    public static String getAthenaId() {
        // Never triggers a lookup; resolveAthenaId is the call that fills this cache.
        return (athenaId == null) ? "" : athenaId;
    }

    /**
     * 获取athenaId.
     *
     * @return 可能返回 null 或 "", 此时调用者需要判空.
     */
    public static String resolveAthenaId() {
        // Only a null or empty cache triggers a lookup; once an id is non-empty it is reused for
        // the life of the process.
        if (TextUtils.isEmpty(athenaId)) {
            Context context = AppContext.getContext();
            // A failing client is logged and treated like an empty result, so the key-value store
            // fallback still runs.
            try {
                AthenaIdClient athenaIdClient = AthenaIdClient.get(context);
                athenaId = athenaIdClient.getAthenaId();
            } catch (Exception e) {
                logger.error(Log.getStackTraceString(e));
            }

            if (TextUtils.isEmpty(athenaId)) {
                // The stored value is cached even when it is empty, and an empty cache makes the
                // next call try both sources again.
                athenaId = KeyValueStore.get(context).getString("athena_id");
            }
        }

        return athenaId;
    }

    /**
     * 取前四位数字, 不大于 999 时返回 0.
     */
    public static int leadingDigits(long value) {
        // Any value up to 999, negatives included, yields 0, so the substring below always has at
        // least four digits to take.
        if (value <= 999) {
            return 0;
        }
        // Takes the first four decimal characters: 1234567 gives 1234, and 5000 gives 5000.
        return Integer.parseInt(String.valueOf(value).substring(0, 4));
    }

    /**
     * 是否为四位数.
     */
    public static boolean isFourDigitValue(long value) {
        // The range is inclusive, 1000 to 9999; 999 and 10000 both give false.
        return value > 999 && value <= 9999;
    }
    /**
     * 获取网络类型.
     */
    public static NetworkType getNetworkType(Context context) {
        final ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // The order decides the result: Wi-Fi wins over Ethernet, and both win over mobile, so a
        // device on Wi-Fi with mobile data active reports WIFI.
        try {
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                // A link that is still connecting already counts as Wi-Fi.
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.NETWORK_WIFI;
                }
            }
            networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return NetworkType.NETWORK_ETHERNET;
                }
            }
            // Only an available active network of mobile type is classified further; any other
            // type returns UNKNOWN.
            networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            return NetworkType.NETWORK_2G;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            return NetworkType.NETWORK_3G;
                        // IWLAN is grouped with LTE as 4G.
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return NetworkType.NETWORK_4G;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return NetworkType.NETWORK_5G;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            // For unlisted subtypes the subtype name decides, compared without
                            // case; a null name throws and the catch below turns it into UNKNOWN.
                            String subtypeName = networkInfo.getSubtypeName();
                            if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                    || subtypeName.equalsIgnoreCase("WCDMA")
                                    || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                return NetworkType.NETWORK_3G;
                            } else {
                                return NetworkType.NETWORK_UNKNOWN;
                            }
                    }
                } else {
                    return NetworkType.NETWORK_UNKNOWN;
                }
            } else {
                return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception ignored) {
            // Any exception during these lookups yields UNKNOWN instead of propagating.
            return NetworkType.NETWORK_UNKNOWN;
        }
    }

    /**
     * 判断网络是否连接.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        try {
            // From API 23 on, the active network counts as connected only with a Wi-Fi, cellular,
            // VPN or Ethernet transport; any other transport gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                if (network == null) {
                    return false;
                }
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities == null) {
                    return false;
                }

                return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            } else {
                // Before API 23, the connected flag of the active NetworkInfo decides.
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
        } catch (Exception ignored) {

        }

        // Reached only after an exception was swallowed.
        return false;
    }

    /**
     * 是否拥有指定权限. 定位权限对系统 uid 按清单声明判断.
     */
    public static boolean hasPermission(Context context, String name) {
        // Fine location takes a special path: an app running as the system uid only needs the
        // permission declared in its manifest.
        if ("android.permission.ACCESS_FINE_LOCATION".equals(name)) {
            try {
                PackageManager manager = context.getPackageManager();
                String packageName = context.getPackageName();
                PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // Any other uid, a missing permission list, or an exception here falls through to
                // the runtime check below.
                if (applicationInfo != null && applicationInfo.uid == Process.SYSTEM_UID && requestedPermissions != null) {
                    for (String requestedPermission : requestedPermissions) {
                        if (TextUtils.equals(requestedPermission, name)) {
                            return true;
                        }
                    }
                    // A system-uid app that does not declare the permission is refused without
                    // reaching the runtime check.
                    return false;
                }
            } catch (Exception ignored) {

            }
        }

        try {
            // Any exception counts as not granted.
            return context.checkCallingOrSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 通过tid获取oneId.
     */
    public static String getOneId(Context context, String tid) {
        // A cached tid returns at once, bypassing both the enabled check and the retry gate.
        if (oneIdCache.containsKey(tid)) {
            return oneIdCache.get(tid);
        }
        String result = "";

        try {
            // When the one-id manager is disabled, nothing is queried and an empty string comes
            // back.
            if (com.transsion.sdk.oneid.OneIdManager.isEnabled()) {
                final long now = SystemClock.elapsedRealtime();
                // After an empty result, queries for any tid wait 600000 ms of elapsed realtime.
                // For example, an empty result at 5000 ms allows the next query at 605000 ms.
                if (lastQueryTime == 0 || (now - lastQueryTime) >= 10 * 60 * 1000L) {
                    OneIdClient oneIdClient = OneIdClient.get(context);
                    result = oneIdClient.getOneId(tid);
                    // 获取到有效值.
                    if (!TextUtils.isEmpty(result)) {
                        // Only non-empty ids are cached, and a success reopens the gate so the
                        // next tid can query at once.
                        oneIdCache.put(tid, result);
                        // 重置获取时间.
                        lastQueryTime = 0L;
                        return result;
                    } else {
                        // 无有效值, 记录上次查询时间.
                        lastQueryTime = now;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Every path except a fresh success ends here with an empty string, including exceptions
        // and a closed gate.
        return "";
    }

    public static void setScreenType(String value) {
        // The field updates even when no context is available to persist it.
        screenType = value;
        Context context = AppContext.getContext();
        if (context != null) {
            // Persisted under the same key that detectHinge reads back.
            KeyValueStore.get(context).putString("_scr_type", screenType);
        }
    }

    /**
     * 获取屏幕类型 (FOLD/HINGE).
     */
    public static String getScreenType() {
        return screenType;
    }
    /**
     * 屏幕类型编码: FOLD 为 "1", HINGE 为 "2", 无铰链为 "0", 否则为 "".
     */
    public static String getScreenTypeCode() {
        // The comparisons are exact and case-sensitive, so "fold" falls through to the hinge test.
        if ("FOLD".equals(screenType)) {
            return "1";
        } else if ("HINGE".equals(screenType)) {
            return "2";
        } else {
            return hasHinge ? "" : "0";
        }
    }

    /**
     * 设置铰链角度.
     */
    public static void setHingeAngle(float hingeAngle) {
        // Any negative value marks the angle as unset again.
        AthenaUtils.hingeAngle = hingeAngle;
    }

    /**
     * 获取铰链角度, 未设置时返回 "".
     */
    public static String getHingeAngle() {
        if (hingeAngle < 0F) {
            return "";
        } else {
            // Formatted with Float's decimal form, so 90 becomes "90.0".
            return String.valueOf(hingeAngle);
        }
    }

    /**
     * 设置屏幕状态.
     */
    public static void setScreenStatus(String status) {
        screenStatus = status;
    }

    /**
     * 获取屏幕状态. 有铰链且角度为 0 时返回 "1".
     */
    public static String getScreenStatus() {
        // The comparison with 0 is exact, so an angle of 0.5 falls back to the stored status.
        if (hingeAngle == 0F && hasHinge) {
            return "1";
        }
        return screenStatus;
    }

    /**
     * 是否有铰链(合页).
     */
    public static boolean hasHinge() {
        return hasHinge;
    }

    public static boolean isFoldOrHinge() {
        // Read from GlobalConfig, independent of the sensor-based hasHinge flag.
        return GlobalConfig.isFold() || GlobalConfig.isHinge();
    }

    public static void setAthenaId(String athenaId) {
        // Overwrites the cache used by getAthenaId and resolveAthenaId; a null or empty value
        // makes resolveAthenaId look up again.
        AthenaUtils.athenaId = athenaId;
    }

    /**
     * 是否为第一次启动.
     */
    public static boolean isFirstLaunch(Context context) {
        // Once a check finds a marker, the flag stays false for the rest of the process and later
        // calls skip the store and the file.
        try {
            if (firstLaunch) {
                // A non-empty stored marker or an existing global config file means the app ran
                // before; this method only reads them and never writes either.
                String firstLaunchSp = KeyValueStore.get(context).getString("first_launch");
                if (!TextUtils.isEmpty(firstLaunchSp)) {
                    firstLaunch = false;
                } else {
                    final File file = new File(context.getFilesDir() + File.separator + GlobalConfig.configDir, "global.cfg");
                    if (file.exists()) {
                        firstLaunch = false;
                    }
                }
            }
        } catch (Exception e) {
            // On error the current flag is returned, which is still true if no earlier call
            // cleared it.
            logger.error(Log.getStackTraceString(e));
        }
        return firstLaunch;
    }

    /**
     * 获取系统时区.
     */
    public static String getTimeZoneOffset() {
        try {
            // The raw offset leaves out daylight saving; milliseconds are converted to whole
            // minutes.
            int offset = TimeZone.getDefault().getRawOffset() / 60000;
            char sign = '+';
            // A raw offset of -18000000 ms is -300 minutes, which gives "GMT-05:00"; 19800000 ms
            // is 330 minutes, which gives "GMT+05:30".
            if (offset < 0) {
                sign = '-';
                offset = -offset;
            }
            // A capacity of 9 matches the fixed length of GMT+hh:mm.
            StringBuilder builder = new StringBuilder(9);
            builder.append("GMT").append(sign);
            appendZeroPadded(builder, 2, offset / 60).append(':');
            appendZeroPadded(builder, 2, offset % 60);
            return builder.toString();
        } catch (Throwable e) {
            logger.error(Log.getStackTraceString(e));
        }
        // Reached only when formatting threw.
        return "";
    }

    private static StringBuilder appendZeroPadded(StringBuilder builder, int length,
                                                  int value) {
        // Pads with leading zeros up to length but never truncates: length 2 with 5 gives "05",
        // while 123 stays "123".
        String digits = Integer.toString(value);
        for (int i = 0; i < length - digits.length(); ++i) {
            builder.append('0');
        }
        return builder.append(digits);
    }

    /**
     * 是否安装了数据服务.
     */
    public static boolean hasDataService(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            // A missing package throws; the exception is logged and the method returns false.
            PackageInfo packageInfo = manager.getPackageInfo("com.hoffnung", PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // Presence of the package alone is not enough; one of its providers must have
                    // this exact authority.
                    if ("com.transsion.dataservice.provider".equals(provider.authority)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logger.error(Log.getStackTraceString(e));
        }
        return false;
    }

    public static String zeroPad(int value) {
        // 7 gives "07", and 12 gives "12".
        return (value >= 10 ? "" : "0") + value;
    }

    /**
     * 检测是否有铰链传感器, 并读取保存的屏幕类型.
     */
    public static void detectHinge(Context context) {
        final SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // The hinge-angle sensor type needs API 30 or later, so earlier versions and a missing
        // sensor service both mean no hinge.
        if (manager == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            hasHinge = false;
        } else {
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            if (sensor == null) {
                // When the default lookup finds nothing, all sensors are scanned for a hinge
                // string type.
                List<Sensor> sensorList = manager.getSensorList(Sensor.TYPE_ALL);
                for (int i = 0; i < sensorList.size(); i++) {
                    Sensor s = sensorList.get(i);
                    // Only an exact string-type match counts, and the first match ends the scan.
                    if (s.getStringType().equals("android.sensor.hinge") || s.getStringType().equals("android.sensor.hinge_angle")) {
                        sensor = s;
                        break;
                    }
                }
            }
            hasHinge = (sensor != null);
        }

        KeyValueStore keyValueStore = KeyValueStore.get(context);

        if (keyValueStore != null) {
            // The stored type replaces whatever was in memory, hinged device or not.
            screenType = keyValueStore.getString("_scr_type");
        }

        // This runs after the store read, so a device without a hinge always ends with type and
        // status "0", whatever was saved.
        if (!hasHinge) {
            screenStatus = "0";
            screenType = "0";
        }
    }
}
