/*
 * Adds and subtracts doubles through BigDecimals built from their Double.toString text. For
 * example, add(0.1, 0.2) returns 0.3 rather than 0.30000000000000004.
 */
package com.syvaria.brick.utils;

import java.math.BigDecimal;

/**
 * Exact decimal sums and differences of doubles (weights, prices).
 */
public class BigDecimalUtils {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }
}
