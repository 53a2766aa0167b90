/*
 * Builds the whole share sheet in code in the constructor: a title, a row of four labelled
 * coloured ovals, a divider and a cancel row. The window is then made transparent, full width and
 * anchored to the bottom. An item tap dismisses the sheet and then passes the item's index to the
 * listener. Cancel and outside taps only dismiss.
 */
package cn.com.solrito.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom share sheet: 0 WeChat friends, 1 WeChat Moments, 2 Sina Weibo, 3 QQ, and cancel.
 * Picking an item closes the sheet and reports its index.
 */
public class CustomDialog extends Dialog {

    public interface CustomDialogListener {
        void onItemClick(int position);
    }

    /**
     * Parallel to COLORS. Each entry's index is the position reported to the listener, so
     * reordering changes what callers receive.
     */
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "新浪微博", "QQ"};
    private static final int[] COLORS = {0xff51c332, 0xff51c332, 0xffe6162d, 0xff12b7f5};

    /**
     * May be null; clicks then only close the sheet.
     */
    private final CustomDialogListener listener;

    /**
     * The boolean is passed by DialogHelper as false; the sheet does not use it.
     */
    public CustomDialog(Activity activity, CustomDialogListener listener, boolean flag) {
        super(activity);
        this.listener = listener;
        // This has to come before setContentView, because requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        TextView title = new TextView(activity);
        title.setText("分享到");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setTextColor(0xff333333);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, (int) (14 * density), 0, (int) (6 * density));
        root.addView(title);

        LinearLayout items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.HORIZONTAL);
        items.setPadding(0, (int) (10 * density), 0, (int) (16 * density));
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(activity);
            item.setText(LABELS[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.setTextColor(0xff666666);
            item.setGravity(Gravity.CENTER);
            // Each icon is a plain coloured oval, not an image.
            GradientDrawable icon = new GradientDrawable();
            icon.setShape(GradientDrawable.OVAL);
            icon.setColor(COLORS[i]);
            int iconSize = (int) (48 * density);
            // setCompoundDrawables needs explicit bounds; here they are 48dp square.
            icon.setBounds(0, 0, iconSize, iconSize);
            item.setCompoundDrawables(null, icon, null, null);
            item.setCompoundDrawablePadding((int) (8 * density));
            // A final copy of the loop index for the listener to capture.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the sheet is already closing when the listener runs,
                    // even if the listener opens another screen.
                    dismiss();
                    if (CustomDialog.this.listener != null) {
                        CustomDialog.this.listener.onItemClick(position);
                    }
                }
            });
            // Width 0 with weight 1 gives each of the four items a quarter of the row.
            items.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(items);

        View divider = new View(activity);
        divider.setBackgroundColor(0xffeeeeee);
        // The height is one dp cast down to whole pixels, which is 1px at density 1.5.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) density));

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(0xff333333);
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener receives nothing.
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so the white root
            // reaches the screen edges.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Tapping outside also dismisses without calling the listener.
        setCanceledOnTouchOutside(true);
    }
}
