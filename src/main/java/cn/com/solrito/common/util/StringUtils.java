/*
 * String helpers for masking personal data, checking password rules and writing amounts in 亿 and 万
 * units.
 */
package cn.com.solrito.common.util;

import java.util.regex.Pattern;

public class StringUtils {
	
    private static final Pattern URL_PATTERN = Pattern.compile("^(https|http)://.*?$(net|com|.com.cn|org|me|)");
	
	/**
	 * Keeps only the first character, whatever the length: "Alice" gives "A**".
	 */
	public static String maskName(String name) {
		if (name != null && !name.isEmpty()) {
			String first = name.substring(0, 1);
			return first + "**";
		} else {
			return "";
		}
	}

	/**
	 * A null or empty name throws here.
	 */
	public static String firstChar( String name) {
		return name.substring(0, 1);

	}

	public static String maskPhone(String phone) {
		if (phone != null && !phone.isEmpty()) {
			// Masks the middle four digits of every run of eleven digits: "12345678901" gives
			// "123****8901". Strings without such a run come back unchanged.
			return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		} else {
			return "";
		}
	}

	public static boolean isInvalidPassword(String pwd) {
		// Returns true when the password is not 8–18 characters long, has no digit, or has no
		// letter or listed symbol. Example: "abcd1234" passes, so this returns false.
		final String RexUrl = "^(?![^a-zA-Z~!@#$%^&*_]+$)(?!\\D+$).{8,18}$";

		return !(pwd.matches(RexUrl));
	}

	public static boolean isValidPassword(String pwd) {
		// Allows only letters, digits and the listed symbols, 6–18 characters long.
		final String RexUrl = "^[a-zA-Z\\d~!@#$%^&*_]{6,18}$";

		return pwd.matches(RexUrl);
	}

	/**
	 * format an amount with 亿 and 万 units.
	 *
	 * @param mixed
	 *            8888 16888 99999888 888889999
	 */
	public static String formatChineseAmount(long mixed) {
		// Example: 888889999 splits into 8, 8888 and 9999, giving "8亿8888万9999". Parts are not
		// zero-padded, so 100000005 gives "1亿5" and 10000 gives "1万0".
		int part1 = (int) (mixed / 100000000);
		int part2 = (int) (mixed % 100000000 / 10000);
		int part3 = (int) (mixed % 100000000 % 10000);

		if (part1 == 0) {
			if (part2 == 0) {
				return "" + part3;
			} else {
				return part2 + "万" + part3;
			}
		}
		if (part2 == 0) {
			return part1 + "亿" + part3;
		} else {
			return part1 + "亿" + part2 + "万" + part3;
		}
	}
}
