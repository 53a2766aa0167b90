/*
 * An input filter that accepts an edit only when the resulting text parses as a double within the
 * constructor's bounds. Text beginning with "00" is refused. Unparseable text is refused too.
 */
package cn.com.solrito.app.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class DoubleRangeInputFilter implements InputFilter {
    private double minValue;
    private double maxValue;


    public DoubleRangeInputFilter(String min, String max) {
        minValue = Double.parseDouble(min);
        maxValue = Double.parseDouble(max);
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        //过滤没用的东西
        String newVal = null;
        try {
            // The proposed text is built by removing dest between dstart and dend and inserting
            // all of source at dstart. For example, dest "12" with "5" inserted at 1 gives "152".
            newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            newVal = newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length());
            if (!TextUtils.isEmpty(newVal) && newVal.startsWith("00")) {
                return "";
            } else {
                double input = Double.parseDouble(newVal);
                // Returning null keeps the edit. Returning "" drops the inserted text.
                return isInRange(minValue, maxValue, input) ? null : "";
            }
        } catch (NumberFormatException nfe) {

        }
        return "";
    }

    private boolean isInRange(double a, double b, double c) {
        // The bounds may come in either order. Min 10 and max 1 accept 1 through 10.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
