/*
 * Refuses typing another "0" when the field holds exactly "0".
 */
package cn.com.solrito.app.widget;

import android.text.InputFilter;
import android.text.Spanned;

public class LeadingZeroInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The check compares only the whole texts, so "0" pasted into "10" passes.
        if (dest.toString().equals("0") && source.toString().equals("0")) {
            return "";
        }
        return null;
    }

}
