package cn.com.solrito.app.widget;

import android.text.InputFilter;
import android.text.Spanned;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * A numeric input filter that allows user to
 * enter integer values in the range min to max.
 */
public class LongRangeInputFilter implements InputFilter {
    private long minValue;
    private long maxValue;

    public LongRangeInputFilter(String min, String max) {
        minValue = NumberUtils.toLong(min);
        maxValue = NumberUtils.toLong(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Remove the string out of destination that is to be replaced
        try {
            // Same after-edit text as DoubleRangeInputFilter; a NumberFormatException, including
            // on empty text, rejects the edit.
            String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            // Add the new string in
            newVal = newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length());
            long input = NumberUtils.toLong(newVal);
            if (isInRange(minValue, maxValue, input))
                return null;
        } catch (NumberFormatException nfe) {

        }
        return "";
    }

    private boolean isInRange(long a, long b, long c) {
        // Bounds may be given in either order; both ends are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
