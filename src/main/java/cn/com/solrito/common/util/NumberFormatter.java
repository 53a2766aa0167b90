/*
 * Formats money for display as grouped two-decimal strings and converts yuan to whole cents.
 * formatFen divides through BigDecimalMath before formatting.
 */
package cn.com.solrito.common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 用于对数字格式化
 *
 */
public class NumberFormatter {
    /**
     * 保留两位小数，单位是元，但不四舍五入
     */
    public static String formatMoney(double money) {
        DecimalFormat df = new DecimalFormat("###,##0.00");
        df.setMaximumFractionDigits(2);
        // FLOOR rounds toward negative infinity: 1234.567 gives "1,234.56", and -1.001 gives
        // "-1.01".
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(money);
    }

    /**
     * 保留两位小数，单位是分，不四舍五入
     */
    public static String formatFen(double fen) {
        // The division rounds down at 10 places before going back to double. Example: 12345 fen
        // gives 123.45 and then "123.45".
        double yuan = BigDecimalMath.divideDefault(fen, 100).doubleValue();

        return formatMoney(yuan);
    }

    /**
     * 先四舍五入到小数点后三位，再截取到小数点后两位
     */
    public static String formatTruncated(double num) {
        DecimalFormat df = new DecimalFormat("0.000");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String roundedString = df.format(num);
        int dot = roundedString.indexOf(".");// 返回小数点的位置，如果没有小数点，则返回-1
        if (dot == -1) {
            return roundedString;
        }
        // Keeping two digits after the dot truncates the three-place result. Example: 2.9996
        // rounds to "3.000" and is cut to "3.00".
        roundedString = roundedString.substring(0, dot + 3);
        return roundedString;
    }

    /**
     * 将以元为单位的浮点数转换成分（long）
     */
    public static long toCents(Double num) {
        // The small offset lifts values whose double form sits just below the cent, such as 0.29 ×
        // 100 = 28.999999999999996, before the cast truncates. Example: 0.29 gives 29. A null num
        // throws NullPointerException on unboxing.
        long cents = (long) ((num + 0.000001) * 100);
        return cents;
    }


}
