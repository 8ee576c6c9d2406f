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
    public static double roundDown(double v, int s) {
        // Truncates toward zero: roundDown(1.19, 1) is 1.1 and roundDown(-1.19, 1) is -1.1.
        BigDecimal b1 = BigDecimal.valueOf(v);
        return b1.setScale(s, RoundingMode.DOWN).doubleValue();
    }
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
