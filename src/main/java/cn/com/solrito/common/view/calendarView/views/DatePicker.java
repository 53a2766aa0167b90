/*
 * Draws a month grid from year and month alone, Sunday in the first column, and marks the days
 * held in signedDays. updateSignedDays rebuilds that set from the transaction records whenever the
 * data or the month changes. The measured height follows the number of week rows the month needs,
 * so setYearMonth asks for layout again. Taps are not resolved to a day.
 */
package cn.com.solrito.common.view.calendarView.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.com.solrito.app.bean.httpResponse.TransactionRecordRewardResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Sign-in calendar of one month: the month title, the week days and the day grid. Days with a
 * sign-in record get a white disc, today a white ring, and fixed-date festivals a small label.
 * A tap anywhere on it tells the listener, which opens the month's reward summary.
 */
public class DatePicker extends View {

    public interface OnDateSignedListener {
        void onDateSigned();
    }

    /**
     * Column headers from Sunday to Saturday, matching offset = DAY_OF_WEEK - 1 where
     * Calendar.SUNDAY is 1.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Tried in this order; the first that parses wins.
     */
    private static final String[] DATE_FORMATS = {"MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Days of the month (1-31) that have a record in the shown year and month only.
     */
    private final Set<Integer> signedDays = new HashSet<Integer>();
    private ArrayList<TransactionRecordRewardResponse> transactionData;
    private OnDateSignedListener onDateSignedListener;
    private int year;
    private int month;
    private boolean festivalDisplay;
    private boolean todayDisplay;
    private float downX;
    private float downY;

    public DatePicker(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
    }

    /**
     * month is 1-12.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        updateSignedDays();
        // Another month can need 4, 5 or 6 rows, which changes the measured height.
        requestLayout();
        invalidate();
    }

    public void setFestivalDisplay(boolean festivalDisplay) {
        this.festivalDisplay = festivalDisplay;
        invalidate();
    }

    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        invalidate();
    }

    public void setTransactionData(ArrayList<TransactionRecordRewardResponse> transactionData) {
        this.transactionData = transactionData;
        updateSignedDays();
        invalidate();
    }

    public void setOnDateSignedListener(OnDateSignedListener listener) {
        onDateSignedListener = listener;
    }

    /**
     * Records that are null, have no time or have a time no format parses are skipped, and those
     * outside the shown month are ignored.
     */
    private void updateSignedDays() {
        signedDays.clear();
        if (transactionData == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        for (TransactionRecordRewardResponse record : transactionData) {
            Date date = record == null ? null : parseDate(record.transactionTime);
            if (date != null) {
                // Date parts are read in the device's default time zone, the same zone the formats
                // parse in.
                calendar.setTime(date);
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) + 1 == month) {
                    signedDays.add(calendar.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
    }

    private static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String format : DATE_FORMATS) {
            try {
                // parse(String) accepts a leading match, so text after a matching prefix is
                // ignored; a failure falls through to the next format.
                return new SimpleDateFormat(format, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    private static String festival(int month, int day) {
        // Packs month and day into one key, month * 100 + day, unique because a day is below 100;
        // only fixed-date festivals are listed and any other day gives null.
        switch (month * 100 + day) {
            case 101:
                return "元旦";
            case 214:
                return "情人节";
            case 308:
                return "妇女节";
            case 501:
                return "劳动节";
            case 601:
                return "儿童节";
            case 1001:
                return "国庆节";
            case 1225:
                return "圣诞节";
            default:
                return null;
        }
    }

    private Calendar firstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() resets the time fields so only year, month and day 1 are set; month - 1 converts
        // to Calendar's 0-based month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar;
    }

    private int rowCount() {
        Calendar first = firstDayOfMonth();
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Ceiling of (leading blanks + days) / 7: a 31-day month starting on Saturday has offset 6
        // and needs (6 + 31 + 6) / 7 = 6 rows; a 28-day month starting on Sunday needs 4.
        return (offset + days + 6) / 7;
    }

    private float titleHeight() {
        return 44 * density;
    }

    private float weekHeight() {
        return 28 * density;
    }

    private float rowHeight() {
        return 44 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Title, week-day strip and rows plus 8 dp at the bottom: 6 rows take 44 + 28 + 6 * 44 + 8
        // = 344 dp.
        int height = (int) (titleHeight() + weekHeight() + rowHeight() * rowCount() + 8 * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        paint.setTextSize(17 * density);
        canvas.drawText(year + "年" + month + "月", getWidth() / 2f, titleHeight() * 0.65f, paint);

        paint.setTextSize(13 * density);
        paint.setColor(0xccffffff);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK_DAYS[i], cellWidth * i + cellWidth / 2f, titleHeight() + weekHeight() * 0.65f, paint);
        }

        Calendar first = firstDayOfMonth();
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar now = Calendar.getInstance();
        // The today ring is shown only when the grid is the current month, since the day number
        // alone would match in every month.
        boolean currentMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        int today = now.get(Calendar.DAY_OF_MONTH);
        // Disc radius is 0.38 of the smaller cell side: a 700 px wide view at density 2 has cells
        // of 100 x 88, so the radius is about 33.4 px.
        float radius = Math.min(cellWidth, rowHeight()) * 0.38f;
        float top = titleHeight() + weekHeight();
        for (int day = 1; day <= days; day++) {
            // Position in the grid counting the blank cells before day 1: the column is index % 7,
            // the row index / 7.
            int index = offset + day - 1;
            float cx = cellWidth * (index % 7) + cellWidth / 2f;
            float cy = top + rowHeight() * (index / 7) + rowHeight() / 2f;
            boolean signed = signedDays.contains(day);
            if (signed) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffffffff);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            if (todayDisplay && currentMonth && day == today) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * density);
                paint.setColor(0xffffffff);
                // The ring sits 2 dp outside the disc so both show on a signed today.
                canvas.drawCircle(cx, cy, radius + 2 * density, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(signed ? 0xffff4a4a : 0xffffffff);
            String label = festivalDisplay ? festival(month, day) : null;
            if (label == null) {
                paint.setTextSize(15 * density);
                // Without a label the number is lowered 5 dp to sit about centred on cy; with one,
                // the number's baseline is cy and the label's is 11 dp lower.
                canvas.drawText(String.valueOf(day), cx, cy + 5 * density, paint);
            } else {
                paint.setTextSize(14 * density);
                canvas.drawText(String.valueOf(day), cx, cy, paint);
                paint.setTextSize(9 * density);
                canvas.drawText(label, cx, cy + 11 * density, paint);
            }
        }
    }

    /**
     * Handles taps itself, as the caller makes the view non-clickable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is consumed and remembered so the up can be checked against the touch
                // slop; a drag does not count as a tap.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                        && onDateSignedListener != null) {
                    onDateSignedListener.onDateSigned();
                }
                return true;
            default:
                return true;
        }
    }
}
