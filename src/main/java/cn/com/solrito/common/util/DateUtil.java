/*
 * Converts date strings, mostly in the MM/dd/yyyy HH:mm:ss form, into other display patterns,
 * countdown text and millisecond offsets from the current time, and compares dates by calendar
 * day. Every SimpleDateFormat is created inside the method that uses it, so no formatter is shared
 * between calls, and parsing uses the default time zone and locale. On a parse failure most string
 * formatters hand back the input unchanged, while the boolean and numeric helpers fall back to
 * fixed values as noted per method. The timestamp helpers chain parseDate, formatDate and toDate,
 * and getMonthTitle builds on getPreviousMonthEndMillis.
 */
package cn.com.solrito.common.util;

import android.util.Log;

import org.apache.commons.lang3.time.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Returns true when the parsed time is at or before now; an unparseable string leaves result
     * at 0 and so also returns true.
     */
    public static boolean isBeforeNow(String dateStr) {
        // check the validity date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date;
        int result = 0;
        try {
            date = simpleDateFormat.parse(dateStr);
            result = date.compareTo(new Date());
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (result <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the time and reorders the fields into yyyy-MM-dd; an unparseable string is returned
     * exactly as given.
     */
    public static String formatToIsoDate(String dateTime) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        } else {
            return dateTime;
        }
    }

    /**
     * Same parse, output pattern and fallback as formatToIsoDate, so both give identical results
     * for any input.
     */
    public static String formatToIsoDayAlt(String dateTime) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(date);
        } else {
            return dateTime;
        }
    }

    /**
     * Like formatToIsoDate but joins the fields with slashes as yyyy/MM/dd; unparseable input
     * comes back unchanged.
     */
    public static String formatToSlashDate(String dateTime) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(date);
        } else {
            return dateTime;
        }
    }

    /**
     * Unlike the other countdown helpers this lets a ParseException reach the caller instead of
     * printing it.
     */
    public static String getCountdownText(String dateStr) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat mm_dd = new SimpleDateFormat("MM月dd日");
        Date date = format.parse(dateStr);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        // Positive while the target lies in the future; the day/hour/minute/second split below
        // works on whole seconds of this value.
        long elapsed = calendar2.getTimeInMillis() - new Date().getTime();
        // Worked example: 3,725,000 ms is 3725 s, giving day 0, hour 1, min 2, sec 5, which
        // renders as "01:02:05".
        long day = elapsed / 1000 / (60 * 60 * 24);
        long hour = (elapsed / 1000 - day * (24 * 60 * 60)) / (60 * 60);
        long min = (elapsed / 1000 - day * (24 * 60 * 60) - hour * (60 * 60)) / 60;
        long sec = elapsed / 1000 - day * (24 * 60 * 60) - hour * (60 * 60) - 60 * min;
        // A day count above zero needs at least 86,400,000 ms left; then the target's month and
        // day are shown instead of a clock.
        if (day > 0) {
            return mm_dd.format(date);
        } else {
            // All three fields are zero both at the exact moment and when less than one second
            // remains, since the seconds division truncates.
            if (hour == 0 && min == 0 && sec == 0) {
                return "立即购买";
            } else {
                String text = "";
                // Each field below 10 gets a leading zero so the text keeps the HH:mm:ss shape.
                if (hour < 10) {
                    text = "0" + hour;
                } else {
                    text += hour;
                }
                text += ":";
                if (min < 10) {
                    text += "0" + min;
                } else {
                    text += min;
                }
                text += ":";
                if (sec < 10) {
                    text += "0" + sec;
                } else {
                    text += sec;
                }
                return text;
            }
        }
    }

    /**
     * Same split as getCountdownText but without the day branch, so whole days vanish from the
     * text: 26 hours left gives day 1, hour 2 and renders "02:00:00".
     */
    public static String getCountdownClock(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        long elapsed = calendar2.getTimeInMillis() - new Date().getTime();
        long day = elapsed / 1000 / (60 * 60 * 24);
        long hour = (elapsed / 1000 - day * (24 * 60 * 60)) / (60 * 60);
        long min = (elapsed / 1000 - day * (24 * 60 * 60) - hour * (60 * 60)) / 60;
        long sec = elapsed / 1000 - day * (24 * 60 * 60) - hour * (60 * 60) - 60 * min;

        String text = "";
        if (hour < 10) {
            text = "0" + hour;
        } else {
            text += hour;
        }
        text += ":";
        if (min < 10) {
            text += "0" + min;
        } else {
            text += min;
        }
        text += ":";
        if (sec < 10) {
            text += "0" + sec;
        } else {
            text += sec;
        }
        return text;
    }

    /**
     * Returns a negative value for a time already past; a parse failure returns 0, which cannot be
     * told apart from a target at exactly now.
     */
    public static long getMillisUntil(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        long elapsed = calendar2.getTimeInMillis() - new Date().getTime();
        return elapsed;
    }

    /**
     * True only for a target strictly in the future and no more than 24 hours away; a parse
     * failure gives false.
     */
    public static boolean isWithinOneDay(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        long elapsed = calendar2.getTimeInMillis() - new Date().getTime();
        // Logs the raw difference on every call at error level under the "Time24" tag.
        Log.e("Time24", elapsed + "");
        // The limit 24*60*60*1000 equals 86,400,000 and fits in an int, so the product does not
        // overflow before being compared with the long.
        if (elapsed <= 24 * 60 * 60 * 1000 && elapsed > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps hours and minutes but drops seconds, producing yyyy-MM-dd HH:mm; unparseable input is
     * returned unchanged.
     */
    public static String formatToIsoMinute(String dateTime) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(date);
        } else {
            return dateTime;
        }
    }

    /**
     * Returns midnight on the last day of the month before the parsed one, or 0 when the string
     * cannot be parsed.
     */
    public static long getPreviousMonthEndMillis(String dateTime) {
        Date date = null;
        long ts = 0;
        try {
            // The commons-lang parser tries each pattern in the array in turn and throws
            // ParseException when none fits.
            date = DateUtils.parseDate(dateTime, new String[]{"MM/dd/yyyy HH:mm:ss"});
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Day 0 is outside the month, and the lenient Calendar rolls it back to the previous
            // month's last day, so a time in April becomes March 31st.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // Milliseconds are not reset here, but a value parsed from this pattern already has
            // none, so the result lands on a whole second.
            ts = calendar.getTimeInMillis();
        }
        return ts;
    }

    /**
     * Parses with the caller's pattern; a string that does not match surfaces as the
     * ParseException declared here.
     */
    public static long getTimeMillis(String dateTime, String pattern) throws ParseException {
        Date date = parseDate(dateTime, pattern);
        return date == null ? 0 : DateUtil.toMillis(date);
    }

    public static Date parseDate(String source, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(source);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /**
     * Formatting the round-tripped Date with the same pattern gives the same text as formatting
     * the timestamp directly.
     */
    public static String formatMillis(long timestamp, String pattern) throws ParseException {
        return formatDate(toDate(timestamp, pattern), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Round-trips through the pattern so any field the pattern omits is reset; with "yyyy-MM-dd"
     * the result is local midnight of that day.
     */
    public static Date toDate(long timestamp, String pattern) throws ParseException {
        return parseDate(formatDate(new Date(timestamp), pattern), pattern);
    }

    public static String getMonthTitle(String dateTIme) {
        Calendar calendar = Calendar.getInstance();
        // An unparseable string makes getPreviousMonthEndMillis return 0, so the month is computed from
        // the epoch.
        calendar.setTimeInMillis(DateUtil.getPreviousMonthEndMillis(dateTIme));
        // Adding one month to the previous month's last day lands back in the source month, with
        // the day clamped as needed: a February input gives January 31st, then February 28th or
        // 29th, and the title shows month 02.
        calendar.add(Calendar.MONTH, 1);

        Date dtmp = calendar.getTime();
        SimpleDateFormat ym = new SimpleDateFormat("yyyy年MM月");
        String nextmm = ym.format(dtmp);

        return nextmm;
    }

    /**
     * Uses the device's current time and default zone for the year-month-day text.
     */
    public static String getCurrentDateChinese() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(date);
    }

    /**
     * Unlike the other formatters, an unparseable string yields an empty string rather than the
     * input.
     */
    public static String formatToChineseMonthDay(String dateTime) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            return sdf.format(date);
        } else {
            return "";
        }
    }

    /**
     * Rejects nulls with IllegalArgumentException instead of treating them as unequal.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameCalendarDay(cal1, cal2);
    }

    /**
     * Compares era, year and day of year, each read in its own Calendar's time zone, so two
     * instants match only when those three fields agree.
     */
    public static boolean isSameCalendarDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1
                .get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Compares against the current time in the default zone; a null date throws from isSameDay.
     */
    public static boolean isToday(Date date) {
        return isSameDay(date, Calendar.getInstance().getTime());
    }

    /**
     * An unparseable string gives false rather than throwing.
     */
    public static boolean isTodayString(String dateTime) {
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat1.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return DateUtil.isToday(date);
    }

    /**
     * An empty string returns "" without parsing; other unparseable input comes back unchanged,
     * and parsed input is reduced to yyyy-MM-dd.
     */
    public static String toDashDateOrSelf(String dateTime) {
        String fmt = "";
        if (dateTime.length() == 0) {
            fmt = "";
        } else {
            DateFormat f1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date srcDate;
            try {
                srcDate = f1.parse(dateTime);
            } catch (ParseException e) {
                return dateTime;
            }
            fmt = sdf.format(srcDate);
        }
        return fmt;
    }

    /**
     * Shorter strings come back untouched; longer ones are cut to their first ten characters, the
     * length of either MM/dd/yyyy or yyyy-MM-dd.
     */
    public static String normalizeDashDate(String dateTime) {
        String doneTxt = dateTime;
        if (dateTime.length() == 0) {
            doneTxt = "";
        } else if (dateTime.length() < 10) {
            doneTxt = dateTime;
        } else {
            doneTxt = dateTime.substring(0, 10);
            // Only slash-separated text is reparsed and reordered into yyyy-MM-dd; dash text, or
            // slash text that fails to parse, stays as the ten-character prefix.
            if (doneTxt.indexOf("/") > -1) {
                DateFormat f1 = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    Date srcDate = f1.parse(doneTxt);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    doneTxt = sdf.format(srcDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return doneTxt;
    }

    /**
     * Empty input gives ""; otherwise this matches formatToSlashDate, returning unparseable input
     * unchanged.
     */
    public static String formatToSlashDay(String dateTime) {
        String fmt = "";
        if (dateTime.length() == 0) {
            fmt = "";
        } else {
            DateFormat f1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date srcDate;
            try {
                srcDate = f1.parse(dateTime);
            } catch (ParseException e) {
                return dateTime;
            }
            fmt = sdf.format(srcDate);
        }
        return fmt;
    }

    /**
     * Writes the date with Chinese year, month and day suffixes and drops the time; unparseable
     * input comes back unchanged.
     */
    public static String formatToChineseDate(String dateTime) {
        String fmt = "";
        DateFormat f1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date srcDate;
        try {
            srcDate = f1.parse(dateTime);
        } catch (ParseException e) {
            return dateTime;
        }
        fmt = sdf.format(srcDate);
        return fmt;
    }

    /**
     * Keeps the full time of day and switches to dash-separated yyyy-MM-dd HH:mm:ss; unparseable
     * input comes back unchanged.
     */
    public static String formatToDateTime(String dateTime) {
        String fmt = "";
        DateFormat f1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date srcDate;
        try {
            srcDate = f1.parse(dateTime);
        } catch (ParseException e) {
            return dateTime;
        }
        fmt = sdf.format(srcDate);
        return fmt;
    }

    /**
     * Produces the same yyyy-MM-dd text and fallback as formatToIsoDate.
     */
    public static String toIsoDay(String dateTime) {
        String fmt = "";
        DateFormat f1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date srcDate;
        try {
            srcDate = f1.parse(dateTime);
        } catch (ParseException e) {
            return dateTime;
        }
        fmt = sdf.format(srcDate);
        return fmt;
    }

    /**
     * Chooses a pattern from which separators appear in the string, then parses from position 0;
     * this parse overload returns null rather than throwing when the text does not match.
     */
    public static Date parseAnyDate(String dateStr) {
        int ADPos = -1;
        SimpleDateFormat dateTimeFormat = null;
        ADPos = dateStr.indexOf("AD");
        dateStr = dateStr.trim();
        dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
        if (ADPos > -1) {
            dateStr = dateStr.substring(0, ADPos) + "公元" + dateStr.substring(ADPos + "AD".length());
            dateTimeFormat = new SimpleDateFormat("yyyy.MM.dd G 'at' hh:mm:ss z");
        }
        // The tests run in order and the first match wins: a dash without any space selects the
        // compact numeric pattern with a zone offset before the later dash checks are reached.
        if (dateStr.indexOf("-") > -1 && dateStr.indexOf(" ") < 0) {
            dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
        } else if (dateStr.indexOf("/") > -1 && dateStr.indexOf(" ") > -1) {
            dateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        } else if (dateStr.indexOf("-") > -1 && dateStr.indexOf(" ") > -1) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else if (dateStr.indexOf("/") > -1 && dateStr.indexOf("am") > -1 || dateStr.indexOf("pm") > -1) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a");
        } else if (dateStr.indexOf("-") > -1 && dateStr.indexOf("am") > -1 || dateStr.indexOf("pm") > -1) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a");
        } else if (dateStr.indexOf("-") > -1 && dateStr.indexOf("T") > -1) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-ddTHH:mm:ss");
        }
        // Returns null when the chosen pattern does not match the start of the string.
        Date time = dateTimeFormat.parse(dateStr, new ParsePosition(0));
        return time;
    }

    /**
     * Fields are not zero-padded, and Calendar.MONTH counts from 0, hence the +1: the fifth of
     * March prints as year-3-5.
     */
    public static String getTodayString() {
        Calendar now = Calendar.getInstance();

        int day = now.get(Calendar.DATE);
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        String dayString = year + "-" + month + "-" + day;
        return dayString;
    }

    /**
     * Builds the elapsed years, months and days between a fixed start date and now as Chinese
     * text; on a parse failure it returns "".
     */
    public static String getElapsedYearsMonthsDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String result = "";

        Date dateb;
        try {
            dateb = format.parse("2013-09-27");
            Date datee = new Date();

            Calendar cala = Calendar.getInstance();
            Calendar calb = Calendar.getInstance();

            cala.setTime(dateb);
            calb.setTime(datee);
            // Each raw field difference can be negative; the borrowing steps below move the
            // shortfall into the next larger unit.
            int day = calb.get(Calendar.DAY_OF_MONTH) - cala.get(Calendar.DAY_OF_MONTH);
            int month = calb.get(Calendar.MONTH) - cala.get(Calendar.MONTH);
            int year = calb.get(Calendar.YEAR) - cala.get(Calendar.YEAR);
            // if the final day less than initial day , the final month then
            // borrow one month as a compensation of day
            /*
             * if final month less than initial month then borrow a year
			 * compensation
			 */
            // if the final day less than initial day
            if (day < 0) {
                month--;
                int temp = calb.get(Calendar.DAY_OF_MONTH);
                calb.add(Calendar.MONTH, -1);
                // calb has just been moved back a month, so getActualMaximum reads that month's
                // length: today's day 10 with a 31-day previous month gives 10 + (31 - 27) = 14.
                day = temp + (calb.getActualMaximum(Calendar.DAY_OF_MONTH) - 27);
            }
            // if the final month less than initial moth
            if (month < 0) {
                // A negative month count borrows twelve months from the year, so -3 becomes 9 and
                // the year drops by one.
                month = month + 12;
                year--;
            }
            // The year is always printed; zero month or day parts are left out, so 2 years, 0
            // months and 14 days reads "2年14天".
            result = year + "年" + (month > 0 ? month + "个月" : "") + (day > 0 ? day + "天" : "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
}
