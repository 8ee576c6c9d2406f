/*
 * Static helpers for decimal truncation and blank-string checks.
 */
package com.velsavex.advertise;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数学工具类
 */
public final class MathUtils {
    /**
     * 向下截断到指定小数位
     */
    public static double roundDown(double value, int scale) {
        // Truncates toward zero: 2.789 at scale 2 gives 2.78, and -2.789 gives -2.78.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.DOWN).doubleValue();
    }
    public static boolean isBlank(String str) {
        // True for null, empty or whitespace-only text.
        return str == null || str.trim().isEmpty();
    }
}
