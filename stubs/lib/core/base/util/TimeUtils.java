package lib.core.base.util;

import java.util.TimeZone;

/**
 * Stand-in for the Athena core library's time helper (outside code, not to be had here): it keeps
 * the device's current offset from UTC. Only the members the SDK calls.
 */
public class TimeUtils {
    private static long utcOffsetMillis;

    public static void cacheUTCOffsetMillis() {
        utcOffsetMillis = TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }
}
