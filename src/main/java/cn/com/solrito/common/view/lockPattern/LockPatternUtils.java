/*
 * Stores and checks a lock pattern. The cell list becomes a string of digits, that string is
 * hashed and hex-encoded, and only the hex text is kept under one key in the app's private
 * preferences. savePattern writes the key, and checkPattern hashes a candidate the same way and
 * compares it with the stored value. Every instance opens the same preferences file, so a pattern
 * saved through one instance is seen by the others.
 */
package cn.com.solrito.common.view.lockPattern;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the gesture lock: only a SHA-1 hash of the pattern is stored, in app-private preferences.
 */
public class LockPatternUtils {
    private static final String PREFS_NAME = "lock_pattern";
    private static final String KEY_PATTERN_HASH = "pattern_hash";

    private final SharedPreferences prefs;

    public LockPatternUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cells as digits, row * 3 + column each.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            // A null list gives the empty string, so it hashes like a pattern with no cells.
            return "";
        }
        StringBuilder builder = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Row 1, column 2 gives '0' + 5, the digit '5'; each cell maps to one of '0' to '8',
            // so the string has one character per cell and keeps the drawing order.
            builder.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
        }
        return builder.toString();
    }

    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(patternToString(pattern).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte into 0 to 255, so each byte gives
                // exactly two lowercase hex digits; the 20 SHA-1 bytes give 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked failures become unchecked exceptions, since the Java platform requires
            // SHA-1 and UTF-8 to be present.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        prefs.edit().putString(KEY_PATTERN_HASH, patternToHash(pattern)).apply();
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = prefs.getString(KEY_PATTERN_HASH, null);
        // With nothing stored, no pattern matches, not even an empty one.
        return stored != null && stored.equals(patternToHash(pattern));
    }

    /**
     * True when a pattern is stored.
     */
    public boolean isPatternSet() {
        return prefs.contains(KEY_PATTERN_HASH);
    }

    /**
     * Deletes the stored pattern.
     */
    public void clearPattern() {
        prefs.edit().remove(KEY_PATTERN_HASH).apply();
    }
}
