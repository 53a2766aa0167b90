/*
 * A TextWatcher drives the formatting: beforeTextChanged notes when a deletion removes exactly one
 * separator, and afterTextChanged calls format. format strips every separator, re-inserts one
 * between the groups of pattern and puts the cursor back after the same number of content
 * characters. The formatting flag makes the watcher ignore format's own replace. setPattern and
 * setSeparator reformat the current text at once.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that groups what the user types with a separator (default " "), for example pattern
 * {3, 4, 4} turns "12345678901" into "123 4567 8901". Deleting a separator deletes the character
 * before it too.
 */
public class XEditText extends EditText {

    /**
     * Group lengths in order; characters past their sum all stay in the last group, so {3, 4, 4}
     * with 12 digits ends in a 5-character group.
     */
    private int[] pattern;
    private String separator = " ";
    private boolean formatting;
    private int deletedSeparatorAt = -1;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only a pure deletion (after == 0) of exactly the separator text is recorded;
                // typing or pasting never sets it.
                if (!formatting && after == 0 && count == separator.length() && count > 0
                        && s.subSequence(start, start + count).toString().equals(separator)) {
                    deletedSeparatorAt = start;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!formatting) {
                    format(s);
                }
            }
        });
    }

    public void setPattern(int[] pattern) {
        this.pattern = pattern;
        format(getText());
    }

    public void setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
        format(getText());
    }

    private void format(Editable s) {
        if (pattern == null || separator.isEmpty() || s == null) {
            deletedSeparatorAt = -1;
            return;
        }
        String text = s.toString();
        int cursor = getSelectionEnd();
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        // Turns deleting a separator into deleting the character before it: in "123 4567" removing
        // the space gives "1234567", index 2 goes, leaving "124567", later "124 567" with the
        // cursor after "12".
        if (deletedSeparatorAt > 0 && deletedSeparatorAt <= text.length()) {
            int index = deletedSeparatorAt - 1;
            text = text.substring(0, index) + text.substring(index + 1);
            cursor = index;
        }
        deletedSeparatorAt = -1;
        // The cursor is kept as a count of content characters before it, since separators move
        // when the text is regrouped.
        int contentBefore = text.substring(0, Math.min(cursor, text.length())).replace(separator, "").length();
        String raw = text.replace(separator, "");

        StringBuilder formatted = new StringBuilder();
        int index = 0;
        for (int group = 0; group < pattern.length && index < raw.length(); group++) {
            int end = Math.min(index + pattern[group], raw.length());
            if (group > 0) {
                formatted.append(separator);
            }
            formatted.append(raw, index, end);
            index = end;
        }
        formatted.append(raw.substring(index));
        String result = formatted.toString();

        int selection = 0;
        int counted = 0;
        // Walks the result until that many content characters are passed, skipping separators:
        // typing "1234" with {3, 4, 4} gives "123 4" and selection 5.
        while (counted < contentBefore && selection < result.length()) {
            if (result.startsWith(separator, selection)) {
                selection += separator.length();
            } else {
                selection++;
                counted++;
            }
        }
        if (!result.equals(s.toString())) {
            // Set around the replace because the replace fires the watcher again; without it
            // format would recurse.
            formatting = true;
            s.replace(0, s.length(), result);
            formatting = false;
        }
        if (selection <= length()) {
            setSelection(selection);
        }
    }
}
