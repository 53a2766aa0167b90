/*
 * Builds the whole alert in code: a white rounded LinearLayout holding an IconView, three
 * TextViews and a confirm button, set as the dialog content at 280 dp wide. The setters are
 * chainable and show a text row only when it has text. changeAlertType decides whether the icon
 * and the button are shown and tells IconView which drawing to make. IconView keeps redrawing
 * itself only for the progress type, so switching away from that type stops the animation.
 */
package cn.com.solrito.common.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog with an icon for its type, a title, a content text, an optional extra line and a
 * confirm button. Types 0-5 are normal, error, success, warning, custom image and progress
 * (spinner, no button). The app's own types: 6 card bound, 9 purchase succeeded and 10
 * subscription succeeded look like success, 7 card binding timed out like warning and 8 card
 * binding failed like error. A progress alert is turned into a result with changeAlertType.
 */
public class SweetAlertDialog extends Dialog {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    public static final int BIND_CARD_SUCCESS_TYPE = 6;
    public static final int BIND_CARD_TIMEOUT_TYPE = 7;
    public static final int BIND_CARD_FAIL_TYPE = 8;
    public static final int BUY_SUCCESS_TYPE = 9;
    public static final int SUBSCRIBE_SUCCESS_TYPE = 10;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private final IconView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView extraView;
    private final TextView confirmButton;
    private OnSweetClickListener confirmClickListener;
    private int alertType;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        // This must run before setContentView; the title bar is dropped and the window background
        // made transparent, so only the rounded panel shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // All sizes below are dp multiplied by density; 20 dp of padding is 40 px at density 2.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * density);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xffffffff);
        background.setCornerRadius(6 * density);
        root.setBackgroundDrawable(background);

        iconView = new IconView(context);
        int iconSize = (int) (60 * density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.bottomMargin = (int) (10 * density);
        root.addView(iconView, iconParams);

        // The rows are added in this order, which is also their vertical order: title, content,
        // extra, then the button.
        titleView = addText(root, 19, 0xff575757);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        contentView = addText(root, 14, 0xff797979);
        extraView = addText(root, 14, 0xff797979);

        confirmButton = new TextView(context);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setGravity(Gravity.CENTER);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xffff6612);
        buttonBackground.setCornerRadius(4 * density);
        confirmButton.setBackgroundDrawable(buttonBackground);
        confirmButton.setPadding((int) (30 * density), (int) (8 * density), (int) (30 * density), (int) (8 * density));
        // This is the default label until setConfirmText replaces it.
        confirmButton.setText("确定");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = (int) (16 * density);
        root.addView(confirmButton, buttonParams);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button just dismisses the dialog; a listener replaces that,
                // so it must dismiss the dialog itself if the dialog should close.
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        // The width is fixed at 280 dp, and the height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        extraView.setVisibility(View.GONE);
        // The type is applied last, so the icon and the button already exist when their visibility
        // is set.
        changeAlertType(alertType);
    }

    private TextView addText(LinearLayout root, int sizeSp, int color) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        // Every text row starts hidden and appears only when its setter gets non-empty text.
        textView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (6 * getContext().getResources().getDisplayMetrics().density);
        root.addView(textView, params);
        return textView;
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        // Null or empty text hides the row, so it leaves no gap.
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * An extra line under the content, such as a styled coupon notice.
     */
    public SweetAlertDialog setExtraText(CharSequence text) {
        // Takes a CharSequence, so spans in the text keep their styling.
        extraView.setText(text);
        extraView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    /**
     * Stops the spinner and hides the extra line, before the alert is turned into a result.
     */
    public void resetViews() {
        // NORMAL_TYPE draws nothing, so the spinner's next frame draws nothing and stops asking
        // for more frames; the icon's visibility stays as it was until changeAlertType runs.
        iconView.setType(NORMAL_TYPE);
        extraView.setVisibility(View.GONE);
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        iconView.setType(alertType);
        // Normal and custom-image alerts show no icon; every other type, including any that
        // IconView does not draw, keeps the 60 dp space.
        iconView.setVisibility(alertType == NORMAL_TYPE || alertType == CUSTOM_IMAGE_TYPE ? View.GONE : View.VISIBLE);
        // A progress alert has no button until a later changeAlertType to another type shows it
        // again.
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    /**
     * Draws the icon of an alert type: a spinning arc, a check, a cross or an exclamation mark.
     */
    private static class IconView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private int type;

        IconView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setType(int type) {
            this.type = type;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Drawing fits the smaller side: a 60 px view gets a 4 px stroke and a radius of 26
            // px, so the stroke stays inside the bounds.
            float size = Math.min(getWidth(), getHeight());
            float stroke = size / 15f;
            paint.setStrokeWidth(stroke);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float radius = size / 2f - stroke;
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            switch (type) {
                case PROGRESS_TYPE:
                    paint.setColor(0xffff6612);
                    // The start angle makes one full turn per second of uptime; with 270 degrees
                    // drawn, a quarter-circle gap travels around.
                    float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
                    canvas.drawArc(oval, start, 270, false, paint);
                    // The spinner asks for the next frame while it can be seen.
                    if (isShown()) {
                        postInvalidateOnAnimation();
                    }
                    break;
                case SUCCESS_TYPE:
                case BIND_CARD_SUCCESS_TYPE:
                case BUY_SUCCESS_TYPE:
                case SUBSCRIBE_SUCCESS_TYPE:
                    paint.setColor(0xffa5dc86);
                    canvas.drawCircle(cx, cy, radius, paint);
                    // The check mark is two lines measured in radius units, so it scales with the
                    // view.
                    canvas.drawLine(cx - radius * 0.45f, cy, cx - radius * 0.1f, cy + radius * 0.35f, paint);
                    canvas.drawLine(cx - radius * 0.1f, cy + radius * 0.35f, cx + radius * 0.5f, cy - radius * 0.3f, paint);
                    break;
                case ERROR_TYPE:
                case BIND_CARD_FAIL_TYPE:
                    paint.setColor(0xfff27474);
                    canvas.drawCircle(cx, cy, radius, paint);
                    // The cross arms reach 40% of the radius from the centre along both diagonals.
                    float arm = radius * 0.4f;
                    canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
                    canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
                    break;
                case WARNING_TYPE:
                case BIND_CARD_TIMEOUT_TYPE:
                    paint.setColor(0xfff8bb86);
                    canvas.drawCircle(cx, cy, radius, paint);
                    canvas.drawLine(cx, cy - radius * 0.5f, cx, cy + radius * 0.15f, paint);
                    // The exclamation dot is a point drawn with the round stroke cap, so it shows
                    // as a circle as wide as the stroke.
                    canvas.drawPoint(cx, cy + radius * 0.45f, paint);
                    break;
                // Normal, custom-image and unknown types draw nothing.
                default:
                    break;
            }
        }
    }
}
