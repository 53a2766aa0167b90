package cn.com.solrito.common.util;

import java.math.BigDecimal;

/**
 * Arithmetic goes through Double.toString, so 0.1 stays exactly 0.1 instead of the long binary
 * expansion that new BigDecimal(0.1) gives.
 */
public class BigDecimalMath {
    /**
     * Ensuring accuracy of sum
     *
     * @param v1 double
     * @param v2 double
     * @return the sum of v1 and v2, of type BigDecimal
     */
    public static BigDecimal add2(double v1, double v2) {
        // NaN or infinite input throws NumberFormatException, because their text is not a decimal
        // number.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2);
    }

    /**
     * Ensuring accuracy of difference
     *
     * @param v1 double
     * @param v2 double
     * @return the difference of v1 minus v2, of type BigDecimal
     */
    public static BigDecimal subtract2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2);
    }

    /**
     * Ensuring accuracy of product
     *
     * @param v1 double
     * @param v2 double
     * @return the product of v1 and v2
     */
    public static BigDecimal multiply2(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2);
    }

    /**
     * Ensuring accuracy of quotient
     *
     * @param v1 double
     * @param v2 double
     * @return the quotient of v1 divide v2, of type BigDecimal
     */
    public static BigDecimal divideDefault(double v1, double v2) {
        // Ten decimal places, truncated: 1/3 gives 0.3333333333.
        return divide2(v1, v2, 10);
    }

    /**
     * Ensuring accuracy of quotient, rounded towards zero
     *
     * @param v1    double
     * @param v2    double
     * @param scale int
     * @return the quotient of v1 divide v2 with scale
     */
    public static BigDecimal divide2(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // ROUND_DOWN truncates toward zero, so 2/3 at scale 2 gives 0.66. A zero divisor throws
        // ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_DOWN);
    }
}
