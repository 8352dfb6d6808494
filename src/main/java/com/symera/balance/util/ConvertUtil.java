package com.symera.balance.util;

import java.math.BigDecimal;

/**
 * km 和 mile之间的转换
 */

public class ConvertUtil {
    /**
     * Miles per kilometre; 10 km times this is about 6.21 mi.
     */
    static final double TOMILE = 0.62137119223733;

    /**
     * km  转换到  mile
     *
     * @param k k
     * @return m
     */
    public static String converterM(String k) {
        // Empty input comes back unchanged; anything else is rounded half-up to whole miles, so
        // "10" gives "6".
        if (!"".equals(k)) {
            Double m = Double.valueOf(k) * TOMILE;
            return String.valueOf(getHalfUp(m));
        }
        return k;
    }

    /**
     * mile  转换到  km
     *
     * @param m m
     * @return k
     */
    public static String converterK(String m) {
        if (!"".equals(m)) {
            Double k = Double.valueOf(m) / TOMILE;
            return String.valueOf(getHalfUp(k));
        }
        return m;
    }

    public static double convertDoubleM(double k) {
        // Scaling by 10 before rounding keeps one decimal: 5 km gives 31.07, which rounds to 31,
        // then 3.1 mi.
        double m = getHalfUp(k * TOMILE * 10);
        return m / 10.0;
    }

    /**
     * 四舍五入
     */
    public static int getHalfUp(Double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        return bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }
}
