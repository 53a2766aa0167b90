/*
 * Static helpers for progress dialogs, result alerts, toasts, modal dialogs and a press-feedback
 * touch listener, sharing state only through static weak-reference fields. Each show method first
 * dismisses the instance it tracks, then tracks the new one, so at most one progress fragment, one
 * SweetAlertDialog and one general dialog are held at a time. The pay, bind-card, recharge and
 * withdraw result methods do not create an alert: they rewrite the one opened by
 * showSweetAlertMessage, so that call must come first. Most dialog builders go through
 * showViewDialogWithScale, which tracks and shows the dialog, then fill in and wire the content
 * view.
 */
package cn.com.solrito.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solrito.common.R;
import cn.com.solrito.common.view.CustomDialog;
import cn.com.solrito.common.view.ProgressDialogFragment;
import cn.com.solrito.common.view.StyledDialog;
import cn.com.solrito.common.view.sweetAlert.SweetAlertDialog;
import cn.com.solrito.common.widget.CustomToast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 对话框工具
 */
public class DialogHelper {

    /**
     * Weak so a progress fragment left behind by a destroyed activity can still be collected; once
     * collected, get() returns null and the dismiss methods simply skip it.
     */
    private static WeakReference<DialogFragment> progressFragment;
    /**
     * Set only by showSweetAlertMessage and read by every result method, which reuse that alert
     * instead of creating one.
     */
    private static WeakReference<SweetAlertDialog> sweetAlertRef;
    /**
     * The dialog most recently shown through showViewDialogWithScale, showCustomDialog or
     * showSingleButtonDialog; dismissDialog closes only this one.
     */
    private static WeakReference<Dialog> dialogRef;
    /**
     * A cached platform toast that createToast reuses while it is still reachable, so a rapid
     * series of messages updates one toast instead of stacking several.
     */
    private static WeakReference<Toast> toastRef = null;
    private static WeakReference<CustomToast> customToastRef = null;
    /**
     * Matched exactly and case-sensitively against Build.MANUFACTURER in displayToast; a match
     * takes the platform Toast path even on Lollipop and later.
     */
    private static final String[] SPECIAL_MANUFACTURERS = new String[]{"Xiaomi"};

    /**
     * Does nothing for a null or finishing activity; otherwise shows the R.string.loading text
     * through showProgressDialogWithMessage.
     */
    public static void showProgressDialog(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            showProgressDialogWithMessage(activity, activity.getString(R.string.loading));
        }
    }

    /**
     * Makes the button clickable again and restores the loginbtnstyle background; the view must
     * not be null.
     */
    public static void enableLoginButton(TextView bt_confirm1) {
        bt_confirm1.setClickable(true);
        bt_confirm1.setBackgroundResource(R.drawable.loginbtnstyle);
    }

    /**
     * Adds the progress fragment with a transaction instead of calling show(), and tracks it in
     * progressFragment so a later dismiss call can find it.
     */
    public static void showProgressDialogWithMessage(FragmentActivity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            // Closing any tracked progress fragment first keeps a single spinner on screen and
            // stops the old one being orphaned when progressFragment is overwritten below.
            dismissProgressDialog(activity);
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            Bundle bd = new Bundle();
            // An empty or null message leaves the "data" key absent rather than storing an empty
            // string.
            if (!TextUtils.isEmpty(message)) {
                bd.putString("data", message);
            }
            progressDialogFragment.setArguments(bd);
            // The reference is stored before the commit, so a dismiss call made right after this
            // method already sees the new fragment.
            progressFragment = new WeakReference<DialogFragment>(progressDialogFragment);
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(progressDialogFragment, progressDialogFragment.getClass().getSimpleName());
            // commitAllowingStateLoss avoids the exception that commit() throws after
            // onSaveInstanceState; the add can then be lost if the activity state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Works on a transaction the caller has begun, and commits it here together with any
     * operations the caller already queued, so the caller must not commit it again.
     */
    public static void showProgressInTransaction(FragmentTransaction ft, String message) {
        // Unlike the activity variant there is no activity check, so the tracked fragment is
        // dismissed in every case.
        dismissCurrentProgressDialog();
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bd = new Bundle();
        if (!TextUtils.isEmpty(message)) {
            bd.putString("data", message);
        }
        progressDialogFragment.setArguments(bd);
        progressFragment = new WeakReference<DialogFragment>(progressDialogFragment);
        ft.add(progressDialogFragment, progressDialogFragment.getClass().getSimpleName());
        ft.commitAllowingStateLoss();
    }

    /**
     * The tracked fragment is left alone while the activity is null or finishing, so
     * progressFragment stays set in that case.
     */
    public static void dismissProgressDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (progressFragment != null && progressFragment.get() != null) {
                try {
                    progressFragment.get().dismiss();
                } catch (Exception e) {
                    // The return inside catch still runs the finally block, so a dismiss that
                    // throws still clears the reference and the next show starts fresh.
                    return;
                } finally {
                    progressFragment.clear();
                    progressFragment = null;
                }
            }
        }
    }

    /**
     * Same dismissal as dismissProgressDialog, minus the activity guard; used where only a
     * transaction is at hand.
     */
    public static void dismissCurrentProgressDialog() {
        if (progressFragment != null && progressFragment.get() != null) {
            try {
                progressFragment.get().dismiss();
            } catch (Exception e) {
                return;
            } finally {
                progressFragment.clear();
                progressFragment = null;
            }
        }
    }

    /**
     * Shows an alert with message as its title and an empty content line.
     */
    public static void showSweetAlert(Activity activity, String message) {
        showSweetAlertMessage(activity, message, null);
    }

    /**
     * The third argument goes into the alert's content text, not its button; null becomes an empty
     * string. The title is message.
     */
    public static void showSweetAlertMessage(Activity activity, String message, String confirmText) {
        if (activity != null && !activity.isFinishing()) {
            dismissSweetAlert(activity);
            SweetAlertDialog dialog = new SweetAlertDialog(activity, 5);
            sweetAlertRef = new WeakReference<SweetAlertDialog>(dialog);
            // setContentText is always called, so a reused layout never keeps content from an
            // earlier alert.
            if (confirmText == null) {
                dialog.setContentText("");
            } else {
                dialog.setContentText(confirmText);
            }
            // Not cancelable, so the back key cannot close the alert; it stays until a result
            // method's confirm action or dismissSweetAlert closes it.
            dialog.setCancelable(false);
            dialog.setTitleText(message).show();
        }
    }

    /**
     * sweetAlert结果提示
     */
    public static void showPayResult(int type, boolean hasCoupon,
                                     SweetAlertDialog.OnSweetClickListener confirmClickListener) {
        // Does nothing unless showSweetAlertMessage ran before and its alert has not been
        // collected or dismissed through dismissSweetAlert.
        if (sweetAlertRef != null) {
            SweetAlertDialog sweetAlertDialog = sweetAlertRef.get();
            if (sweetAlertDialog != null) {
                // resetViews runs before the texts are set, so values from an earlier state are
                // not carried into the new one.
                sweetAlertDialog.resetViews();
                // A null listener keeps whatever confirm listener the alert already had, rather
                // than clearing it.
                if (confirmClickListener != null) {
                    sweetAlertDialog.setConfirmClickListener(confirmClickListener);
                }
                // The type selects the title and button text and is passed on unchanged to
                // changeAlertType. A type outside 1, 2, 3 and 6 to 10 only resets the views and
                // sets the listener; for example, type 4 leaves the alert with its previous title.
                if (2 == type) {
                    sweetAlertDialog.setTitleText("充值成功!").setConfirmText("确定").changeAlertType(type);
                } else if (3 == type) {
                    sweetAlertDialog.setTitleText("充值超时!").setConfirmText("确定").changeAlertType(type);
                } else if (10 == type) {
                    sweetAlertDialog.setTitleText("申购成功,资产配置中").setConfirmText("查看详情").changeAlertType(type);
                    // The coupon line is added only for types 10 and 9 and only when hasCoupon is
                    // true; other types ignore the flag.
                    if (hasCoupon) {
                        sweetAlertDialog.setExtraText(HtmlUtils.fromHtml("恭喜您获得一张  <font color=\"#ff6612\">定期加息券</font>"));
                    }
                } else if (9 == type) {
                    sweetAlertDialog.setTitleText("购买成功").setConfirmText("查看资金流水").changeAlertType(type);
                    if (hasCoupon) {
                        sweetAlertDialog.setExtraText(HtmlUtils.fromHtml("恭喜您获得一张  <font color=\"#ff6612\">定期加息券</font>"));
                    }
                } else if (1 == type) {
                    sweetAlertDialog.setTitleText("充值失败!").setConfirmText("确定").changeAlertType(type);
                } else if (7 == type) {
                    sweetAlertDialog.setTitleText("绑卡超时!").setConfirmText("确定").changeAlertType(type);
                } else if (6 == type) {
                    sweetAlertDialog.setTitleText("绑卡成功!").setConfirmText("确定").changeAlertType(type);
                } else if (8 == type) {
                    sweetAlertDialog.setTitleText("绑卡失败!").setConfirmText("确定").changeAlertType(type);
                }
            }
        }
    }

    /**
     * Set buy product result
     */
    public static void showPayResultWithMessage(int type, String message, boolean hasCoupon,
                                                SweetAlertDialog.OnSweetClickListener confirmClickListener) {
        // Same branches as showPayResult, except that type 10 takes its title from message instead
        // of a fixed string.
        if (sweetAlertRef != null) {
            SweetAlertDialog sweetAlertDialog = sweetAlertRef.get();
            if (sweetAlertDialog != null) {
                sweetAlertDialog.resetViews();
                if (confirmClickListener != null) {
                    sweetAlertDialog.setConfirmClickListener(confirmClickListener);
                }
                if (2 == type) {
                    sweetAlertDialog.setTitleText("充值成功!").setConfirmText("确定").changeAlertType(type);
                } else if (3 == type) {
                    sweetAlertDialog.setTitleText("充值超时!").setConfirmText("确定").changeAlertType(type);
                } else if (10 == type) {
                    // An empty message yields an empty title here; message is dereferenced only in
                    // this branch.
                    sweetAlertDialog.setTitleText((message.isEmpty() ? "" : message)).setConfirmText("查看详情").changeAlertType(type);
                    if (hasCoupon) {
                        sweetAlertDialog.setExtraText(HtmlUtils.fromHtml("恭喜您获得一张  <font color=\"#ff6612\">定期加息券</font>"));
                    }
                } else if (9 == type) {
                    sweetAlertDialog.setTitleText("购买成功").setConfirmText("查看资金流水").changeAlertType(type);
                    if (hasCoupon) {
                        sweetAlertDialog.setExtraText(HtmlUtils.fromHtml("恭喜您获得一张  <font color=\"#ff6612\">定期加息券</font>"));
                    }
                } else if (1 == type) {
                    sweetAlertDialog.setTitleText("充值失败!").setConfirmText("确定").changeAlertType(type);
                } else if (7 == type) {
                    sweetAlertDialog.setTitleText("绑卡超时!").setConfirmText("确定").changeAlertType(type);
                } else if (6 == type) {
                    sweetAlertDialog.setTitleText("绑卡成功!").setConfirmText("确定").changeAlertType(type);
                } else if (8 == type) {
                    sweetAlertDialog.setTitleText("绑卡失败!").setConfirmText("确定").changeAlertType(type);
                }
            }
        }
    }

    /**
     * Reads sweetAlertRef without a null check, and unlike the pay result methods it does not call
     * resetViews, so texts from the earlier state remain unless a branch overwrites them.
     */
    public static void showBindCardResult(int type, String message,
                                          final SweetAlertDialog.OnSweetClickListener confirmClickListener) {

        final SweetAlertDialog sweetAlertDialog = sweetAlertRef.get();
        if (sweetAlertDialog != null) {

            if (confirmClickListener != null) {
                // The caller's listener is wrapped so the alert is dismissed before it runs; the
                // alert passed to onClick is the one that was clicked.
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        confirmClickListener.onClick(sweetAlertDialog);
                    }
                });
            }
            if (2 == type) {
                sweetAlertDialog.setTitleText("充值成功!").setConfirmText("确定").changeAlertType(type);
            } else if (3 == type) {
                // Types 3 and 1 clear the title and show the caller's message as content; types 2,
                // 6, 7 and 8 set only fixed titles and leave the content as it was.
                sweetAlertDialog.setTitleText("").setContentText(message).setConfirmText("确定").changeAlertType(type);
            } else if (1 == type) {
                sweetAlertDialog.setTitleText("").setContentText(message).setConfirmText("确定").changeAlertType(type);
            } else if (8 == type) {
                sweetAlertDialog.setTitleText("绑卡失败!").setConfirmText("确定").changeAlertType(type);
            } else if (6 == type) {
                sweetAlertDialog.setTitleText("绑卡成功!").setConfirmText("确定").changeAlertType(type);
            } else if (7 == type) {
                sweetAlertDialog.setTitleText("绑卡超时!").setConfirmText("确定").changeAlertType(type);
            }
        }

    }

    /**
     * Set recharge result
     */
    public static void showRechargeResult(int type, String message,
                                          final SweetAlertDialog.OnSweetClickListener confirmClickListener) {
        // Like showBindCardResult this reads sweetAlertRef without a null check and does not reset
        // views, but the listener is set as given, not wrapped in a dismiss.
        SweetAlertDialog sweetAlertDialog = sweetAlertRef.get();
        if (sweetAlertDialog != null) {
            if (confirmClickListener != null) {
                sweetAlertDialog.setConfirmClickListener(confirmClickListener);
            }
            // Type 3 sets a fixed failure title plus the caller's message as content; type 1
            // clears the title and shows only the message. Types 6 to 8 reuse the bind-card
            // titles.
            if (2 == type) {
                sweetAlertDialog.setTitleText("充值成功!").setConfirmText("确定").changeAlertType(type);
            } else if (3 == type) {
                sweetAlertDialog.setTitleText("充值失败!").setContentText(message).setConfirmText("确定").changeAlertType(type);
            } else if (1 == type) {
                sweetAlertDialog.setTitleText("").setConfirmText("确定").setContentText(message).changeAlertType(type);
            } else if (8 == type) {
                sweetAlertDialog.setTitleText("绑卡失败!").setConfirmText("确定").changeAlertType(type);
            } else if (6 == type) {
                sweetAlertDialog.setTitleText("绑卡成功!").setConfirmText("确定").changeAlertType(type);
            } else if (7 == type) {
                sweetAlertDialog.setTitleText("绑卡超时!").setConfirmText("确定").changeAlertType(type);
            }
        }
    }

    /**
     * Set withdraw result
     */
    public static void showWithdrawResult(int type, String message,
                                          final SweetAlertDialog.OnSweetClickListener confirmClickListener) {

        // This expects sweetAlertRef to still be set. Only types 1, 2 and 3 change the alert.
        SweetAlertDialog sweetAlertDialog = sweetAlertRef.get();
        if (sweetAlertDialog != null) {
            if (confirmClickListener != null) {
                sweetAlertDialog.setConfirmClickListener(confirmClickListener);
            }
            if (2 == type) {
                // Type 2 uses the caller's message as the title; the other two branches use either
                // an empty title or a fixed one.
                sweetAlertDialog.setTitleText(message).setConfirmText("确定").changeAlertType(type);
            } else if (1 == type) {
                sweetAlertDialog.setTitleText("").setConfirmText("确定").setContentText(message).changeAlertType(type);
            } else if (3 == type) {
                sweetAlertDialog.setTitleText("提现!").setConfirmText("确定").changeAlertType(type);
            }
        }
    }

    /**
     * Mirrors dismissProgressDialog for the alert: nothing happens while the activity is
     * finishing, and a throwing dismiss still clears sweetAlertRef through the finally block.
     */
    public static void dismissSweetAlert(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (sweetAlertRef != null && sweetAlertRef.get() != null) {
                try {
                    sweetAlertRef.get().dismiss();
                } catch (Exception e) {
                    return;
                } finally {
                    sweetAlertRef.clear();
                    sweetAlertRef = null;
                }
            }
        }
    }


    /* ---- Toast ------ */

    public static void showFragmentToast(Fragment fragment, String message) {
        // Uses the fragment's activity as context; if the fragment is detached that is null and
        // displayToast returns without showing anything.
        showToastOfDuration(fragment.getActivity(), message, Toast.LENGTH_SHORT);
    }

    /**
     * Asks for Gravity.CENTER. See createToast and displayCustomToast for when that gravity is
     * applied.
     */
    public static void showCenteredToast(Context context, String message) {
        showCenteredToastOfDuration(context, message, Toast.LENGTH_SHORT);
    }

    private static void showCenteredToastOfDuration(Context context, String message, int duration) {
        displayToast(context, message, duration, Gravity.CENTER);
    }

    public static void showToast(Context context, String message) {
        showToastOfDuration(context, message, Toast.LENGTH_SHORT);
    }


    public static void showToastResource(Context context, int resourceId) {
        showToastOfDuration(context, context.getString(resourceId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String message) {
        showToastOfDuration(context, message, Toast.LENGTH_LONG);
    }


    /**
     * Gravity 0 means keep the toast's current gravity, which is not necessarily the default; see
     * createToast.
     */
    private static void showToastOfDuration(Context context, String message, int duration) {
        displayToast(context, message, duration, 0);

    }

    /**
     * Every public toast method ends here, and all share one cached toast per path.
     */
    private static void displayToast(Context context, String message, int duration, int gravity) {
        // An empty message or a null context returns silently, so callers may pass unchecked
        // values.
        if (TextUtils.isEmpty(message) || context == null) {
            return;
        }
        // The list is copied into a fresh List on each call and compared by equals, so "xiaomi" in
        // lower case would not match.
        if (Arrays.asList(SPECIAL_MANUFACTURERS).contains(Build.MANUFACTURER)) {
            Toast toast = createToast(context, message, duration, gravity);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, devices outside SPECIAL_MANUFACTURERS use CustomToast; older
            // versions and the listed manufacturers use the platform Toast from createToast.
            CustomToast toast = displayCustomToast(context, message, duration, gravity);
            toast.show();
        } else {
            Toast toast = createToast(context, message, duration, gravity);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }


    /**
     * Returns the cached CustomToast updated in place, or creates one when none is reachable.
     */
    private static CustomToast displayCustomToast(Context context, String message, int duration, int gravity) {
        // Only LENGTH_LONG is kept; any other value, such as 5000 for five seconds, becomes
        // LENGTH_SHORT.
        int durationInt = (Toast.LENGTH_LONG == duration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        CustomToast toast;
        // A newly made toast gets no setGravity call, so the first centered request after creation
        // shows with the default position; gravity is applied only on the reuse path.
        if (customToastRef == null || customToastRef.get() == null) {
            toast = CustomToast.make(context, message, durationInt);
            customToastRef = new WeakReference<CustomToast>(toast);
        } else {
            // Reusing the cached instance calls reset before the new text, gravity and duration
            // are set.
            toast = customToastRef.get();
            toast.reset();
            toast.setText(message);
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.setDuration(durationInt);
        }
        return toast;
    }

    /**
     * The lint suppression is needed because the toast is returned unshown; displayToast shows it
     * through VdsAgent.showToast.
     */
    @SuppressLint("ShowToast")
    private static Toast createToast(Context context, String message, int duration, int gravity) {
        Toast toast;
        // A new toast is built with the context of this call, and reuse keeps that first context.
        // Gravity is not applied at creation.
        if (toastRef == null || toastRef.get() == null) {
            toast = Toast.makeText(context, message, duration);
            toastRef = new WeakReference<Toast>(toast);
        } else {
            // Gravity is never reset on reuse. For example, showCenteredToast on a reused toast
            // sets CENTER, and a later showToast passes 0 and skips setGravity, so that toast also
            // appears centered.
            toast = toastRef.get();
            toast.setText(message);
            // Zero is the value for "leave unchanged", because showToastOfDuration passes 0 and
            // Gravity.NO_GRAVITY is also 0.
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.setDuration(duration);
        }
        return toast;

    }

    /**
     * Untitled confirm dialog with default button labels and no cancel action; the cancel button
     * still closes the dialog.
     */
    public static Dialog showConfirmDialog(Activity activity, String message, final View.OnClickListener onClickListener) {
        return showTwoButtonDialog(activity, null, message, null, onClickListener, null, null);
    }

    public static Dialog showConfirmDialogWithTitle(Activity activity, String title, String message, final View.OnClickListener onClickListener) {
        return showTwoButtonDialog(activity, title, message, null, onClickListener, null, null);
    }

    /**
     * Builds the shared layout_confirm view, shows it through showViewDialogWithScale and then
     * fills it in. Because the dialog is already visible, the views update in place.
     */
    public static Dialog showTwoButtonDialog(final Activity activity, String title, String message, String buttonLabel,
                                             final View.OnClickListener onConfirmListener, String cancelLabel, final View.OnClickListener onCancelListener) {
        // showViewDialogWithScale dismisses the tracked dialog again, and that second call finds
        // the reference already null and does nothing.
        dismissDialog(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.layout_confirm, null);
        // Scale 1.0 is one of the presets and becomes 0.8235294 in showViewDialogWithScale.
        final Dialog dialog = showViewDialogWithScale(activity, dialogContent, 1.0F);
        TextView titleView = (TextView) dialogContent.findViewById(R.id.tv_confirm_title);
        TextView messageView = (TextView) dialogContent.findViewById(R.id.tv_confirm_msg);
        Button cancelButton = (Button) dialogContent.findViewById(R.id.btn_confirm_left);
        Button confirmButton = (Button) dialogContent.findViewById(R.id.btn_confirm_right);
        LinearLayout viewLayout = (LinearLayout) dialogContent.findViewById(R.id.layout_msg);
        // Only null hides the title. An empty string keeps the title view visible with no text,
        // and still uses the 30 dp margin and white background below.
        titleView.setText(title == null ? "" : title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        // The vertical margin around the message is 50 dp without a title and 30 dp with one,
        // converted to pixels by DensityUtils.dpToPx.
        int padding = (int) DensityUtils.dpToPx(activity, title == null ? 50 : 30);
        layoutParams.setMargins(0, padding, 0, padding);
        messageView.setLayoutParams(layoutParams);
        // The untitled case uses the rounded background_corner3 drawable; with a title the message
        // area is plain white.
        if (title == null) {
            viewLayout.setBackgroundResource(R.drawable.background_corner3);
        } else {
            viewLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
        }
        messageView.setText(message);
        // Null or empty labels fall back to R.string.cancel and R.string.ok.
        cancelButton.setText(TextUtils.isEmpty(cancelLabel) ? activity.getString(R.string.cancel) : cancelLabel);
        confirmButton.setText(TextUtils.isEmpty(buttonLabel) ? activity.getString(R.string.ok) : buttonLabel);


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is closed before the caller's listener runs, so that listener may
                // open another dialog without it being closed right afterwards.
                dialog.dismiss();
                if (onCancelListener != null) {
                    onCancelListener.onClick(v);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both buttons dismiss the dialog itself, not dialogRef, so they work even while
                // the activity is finishing.
                dialog.dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(v);
                }
            }
        });
        return dialog;
    }


    /**
     * 显示交易密码对话框
     */
    public static Dialog showTradePasswordDialog(final Activity activity, String money, final View.OnClickListener onCheckListener) {
        // Does not call dismissDialog itself; showViewDialog does that, and it also tracks and
        // shows the new dialog.
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.layout_trade_password, null);
        final Dialog dialog = showViewDialog(activity, dialogContent);
        View closeView = dialogContent.findViewById(R.id.close_image);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dialog.dismiss();

            }
        });

        // The same listener serves the submit button and the forgot-password link, so it must tell
        // them apart by v.getId(). Without a listener both views have no click action and only the
        // close icon works.
        if (onCheckListener != null) {
            View tradeBtn = dialogContent.findViewById(R.id.trade_btn);
            tradeBtn.setOnClickListener(onCheckListener);
            View findPwd = dialogContent.findViewById(R.id.forgetrechargepwd);
            findPwd.setOnClickListener(onCheckListener);
        }

        TextView moneyView = (TextView) dialogContent.findViewById(R.id.trade_money);

        moneyView.setText(money);

        return dialog;
    }

    /**
     * Same guard and clean-up as dismissProgressDialog: a finishing activity leaves dialogRef
     * untouched, and a throwing dismiss still clears it.
     */
    public static void dismissDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (dialogRef != null && dialogRef.get() != null) {

                try {
                    dialogRef.get().dismiss();
                } catch (Exception e) {
                    return;
                } finally {
                    dialogRef.clear();
                    dialogRef = null;
                }
            }
        }
    }

    /**
     * 显示自定义对话框
     */
    public static Dialog showCustomDialog(final Activity activity, final CustomDialog.CustomDialogListener customDialogListener) {
        // The custom dialog replaces whatever dialogRef held, so a later dismissDialog closes this
        // one.
        dismissDialog(activity);
        Dialog customDialog = new CustomDialog(activity, customDialogListener, false);
        dialogRef = new WeakReference<Dialog>(customDialog);
        if (!(customDialog instanceof Dialog)) {
            customDialog.show();
        } else {
            VdsAgent.showDialog((Dialog) customDialog);
        }
        return customDialog;
    }


    /**
     * 显示用户协议对话框
     */
    public static Dialog showUserAgreementDialog(final Activity activity, String dialogTitle, String url) {
        // The dialog is already shown by showViewDialog before the WebView is set up; the page
        // loads into the visible dialog.
        dismissDialog(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.layout_user_agreement, null);
        final Dialog dialog = showViewDialog(activity, dialogContent);
        View closeView = dialogContent.findViewById(R.id.close_image);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dialog.dismiss();

            }
        });
        TextView titleView = (TextView) dialogContent.findViewById(R.id.dialog_title_text);

        titleView.setText(dialogTitle);
        WebView contentView = (WebView) dialogContent.findViewById(R.id.content);
        // Keeps the scrollbar inside the content area, so it does not take width from the page.
        contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = contentView.getSettings();
        // SINGLE_COLUMN tries to lay the page out to fit the dialog width; all other WebView
        // settings keep their defaults.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 加载网页
        contentView.loadUrl(url);
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((Dialog) dialog);
        }
        return dialog;
    }

    /**
     * An empty phone number leaves the text from the layout as it is; otherwise the number is put
     * into the prompt sentence.
     */
    public static Dialog showPhoneAuthDialog(final Activity activity, String ceilPhone) {
        dismissDialog(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.phoneauthenticate_layout, null);

        TextView yiLian_ceilPhone = (TextView) dialogContent.findViewById(R.id.yiLian_ceilPhone);

        if (!TextUtils.isEmpty(ceilPhone)) {
            yiLian_ceilPhone.setText("稍后您将接到银联" + ceilPhone
                    + "来电的认证电话，请按提示完成操作。认证结果会稍有延迟，请耐心等待");
        }

        final Dialog dialog = showViewDialog(activity, dialogContent);
        View closeView = dialogContent.findViewById(R.id.close_image);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dialog.dismiss();
                // Closing this dialog also finishes the host activity, so there is no way back to
                // the screen behind it.
                activity.finish();

            }
        });
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((Dialog) dialog);
        }
        return dialog;
    }

    /**
     * 每日签到领取奖励
     */
    public static Dialog showDaySignInDialog(final Activity activity, String signInNum, long moneyAmmount) {
        // The content is filled before showViewDialog makes it visible, and both the close icon
        // and the finish button only dismiss the dialog.
        dismissDialog(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.daysign_in_layout, null);
        ImageView closeView = (ImageView) dialogContent.findViewById(R.id.close_image);
        TextView signInView1 = (TextView) dialogContent.findViewById(R.id.text_hint1);
        signInView1.setText(signInNum);
        TextView signInMoney = (TextView) dialogContent.findViewById(R.id.signin_money);
        // The amount is a long and is shown through NumberFormatter.formatFen, not as a raw
        // number.
        signInMoney.setText(NumberFormatter.formatFen(moneyAmmount));
        final Dialog dialog = showViewDialog(activity, dialogContent);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dialog.dismiss();

            }
        });
        TextView finishView = (TextView) dialogContent.findViewById(R.id.finish_btn);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();

            }
        });
        return dialog;

    }

    /**
     * Unlike showDaySignInDialog, the finish button here does not dismiss the dialog:
     * onClickListener must close it or move on, and it must not be null.
     */
    public static Dialog showDaySignInDialogWithAction(final Activity activity, String signInNum, final int actionType, final View.OnClickListener onClickListener) {

        dismissDialog(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.daysign2_in_layout, null);
        TextView finishView = (TextView) dialogContent.findViewById(R.id.finish_btn);
        ImageView closeView = (ImageView) dialogContent.findViewById(R.id.close_image);
        TextView signInView1 = (TextView) dialogContent.findViewById(R.id.text_hint1);
        signInView1.setText(signInNum);
        // actionType 1 gives a plain confirm label; any other value gives an invest label.
        if (actionType == 1) {
            finishView.setText("确定");
        } else {
            finishView.setText("我要投资");
        }
        // The cast holds because showViewDialogWithScale always builds a StyledDialog.
        final StyledDialog dialog = (StyledDialog) showViewDialog(activity, dialogContent);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                dialog.dismiss();

            }
        });
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onClickListener.onClick(v);

            }
        });
        // showViewDialogWithScale already set this animation style, so this call sets it again to
        // the same value.
        dialog.setAnimStyle(R.style.myDialogAnim1);
        return dialog;

    }

    /**
     * 显示VIEW对话框
     */
    public static Dialog showViewDialog(final Activity activity, View dialogContent) {
        // Scale 0 selects the 0.875 preset.
        return showViewDialogWithScale(activity, dialogContent, 0.0F);
    }

    /**
     * 显示VIEW对话框
     */
    public static Dialog showViewDialogWithScale(final Activity activity, View dialogContent, float scale) {
        // Scales 0, 1 and 2 are tested with exact float comparison and replaced by presets. Any
        // other value is passed on as given, so 0.5 stays 0.5 and 1.0001 is not mapped.
        dismissDialog(activity);
        // 0、1、2 映射为预设比例
        if (scale == 0) {
            scale = 0.875F;
        } else if (scale == 1f) {
            scale = 0.8235294F;
        } else if (scale == 2f) {
            scale = 0.75268817F;
        }
        // The dialog is built, tracked, styled and shown here; no caller shows it itself (a second
        // show from showUserAgreementDialog or showPhoneAuthDialog changes nothing).
        final StyledDialog dialog = new StyledDialog(activity, dialogContent, R.style.menuDialog, scale);
        dialogRef = new WeakReference<Dialog>(dialog);
        // Touching outside does not close the dialog, but the back key does, because it stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setAnimStyle(R.style.myDialogAnim1);
        VdsAgent.showDialog(dialog);

        return dialog;
    }

    /**
     * Fixed title and confirm label; the listener runs after the dialog is dismissed.
     */
    public static Dialog showPromptDialog(final Activity activity, String message, final View.OnClickListener onClickListener) {
        return showSingleButtonDialog(activity, "提示", message, "确定", onClickListener);
    }

    /**
     * A null label falls back to R.string.ok, and a null listener makes the button only close the
     * dialog.
     */
    public static Dialog showPromptDialogNoAction(final Activity activity, String message) {
        return showSingleButtonDialog(activity, "提示", message, null, null);
    }

    /**
     * Shown after a red packet has been sent on to WeChat.
     */
    public static Dialog showSharePrompt(final Activity activity) {
        // Single-button prompt with a fixed message and no follow-up action.
        return showPromptDialogNoAction(activity, "红包已发出，快去微信分享给好友吧！");
    }


    /**
     * Reuses layout_confirm with the left button hidden, leaving the right one as the only action.
     */
    public static Dialog showSingleButtonDialog(final Activity activity, String title, String message, String buttonLabel, final View.OnClickListener onClickListener) {
        dismissDialog(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.layout_confirm, null);
        // The dialog is shown and tracked inside this call, so the assignment on the next line
        // stores the same dialog again.
        final Dialog dialog = showViewDialogWithScale(activity, dialogContent, 1.0F);
        dialogRef = new WeakReference<Dialog>(dialog);
        TextView titleView = (TextView) dialogContent.findViewById(R.id.tv_confirm_title);
        TextView messageView = (TextView) dialogContent.findViewById(R.id.tv_confirm_msg);
        Button cancelButton = (Button) dialogContent.findViewById(R.id.btn_confirm_left);
        Button confirmButton = (Button) dialogContent.findViewById(R.id.btn_confirm_right);
        // A null or empty title falls back to R.string.notice, so this dialog always shows a
        // title.
        titleView.setText(TextUtils.isEmpty(title) ? activity.getString(R.string.notice) : title);
        messageView.setText(message);
        applyPressEffect(confirmButton);
        // GONE removes the cancel button from the layout, and confirmButton takes the
        // single-button background below.
        cancelButton.setVisibility(View.GONE);
        confirmButton.setBackgroundResource(R.drawable.shape_corners_sign_sure1);
        confirmButton.setText(TextUtils.isEmpty(buttonLabel) ? activity.getString(R.string.ok) : buttonLabel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses through dialogRef, not the local dialog, so a click does nothing while
                // the activity is finishing. It then calls the listener, if there is one.
                dismissDialog(activity);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * Null-safe. It tints with R.color.tc3, using the view's own context.
     */
    public static void applyPressEffect(View view) {
        if (view != null) {
            view.setOnTouchListener(createPressEffectListener(R.color.tc3, view.getContext()));
        }
    }

    /**
     * The listener never consumes the event, so click listeners on the same view still fire after
     * the tint is applied.
     */
    public static View.OnTouchListener createPressEffectListener(final int color, final Context context) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN does anything; UP and CANCEL are ignored because the delayed
                // task below clears the tint by itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        applyFilter(v, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returning false passes the touch on to the view's normal handling, including its
                // click listener.
                return false;
            }

            // With isDown true it tints the chosen drawable with MULTIPLY and schedules a call
            // with isDown false 120 ms later, which clears the filter.
            private void applyFilter(final View view, boolean isDown) {
                Drawable drawable = null;
                if (view instanceof ImageView) {
                    drawable = ((ImageView) view).getDrawable();
                } else if (view instanceof TextView) {
                    // getCompoundDrawables returns left, top, right and bottom, and the first
                    // non-null one is tinted; a Button with no compound drawable falls through to
                    // its background.
                    TextView textView = (TextView) view;
                    Drawable[] drawables = textView.getCompoundDrawables();
                    for (int i = 0; i < drawables.length; i++) {
                        if (drawables[i] != null) {
                            drawable = drawables[i];
                            break;
                        }
                    }
                }
                // The background is the fallback for every view type, including an ImageView that
                // has no image.
                if (drawable == null) {
                    drawable = view.getBackground();
                }
                if (drawable != null) {
                    if (isDown) {
                        drawable.setColorFilter(context.getResources().getColor(color), PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        // The clear is timed, not tied to the finger lifting, so a long press
                        // shows the tint for only 120 ms.
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                applyFilter(view, false);
                            }
                        }, 120);
                    } else {
                        // clearColorFilter removes any filter on the drawable, not just this one,
                        // so a tint set elsewhere on the same drawable is lost as well.
                        drawable.clearColorFilter();
                        view.invalidate();
                    }
                }
            }
        };
    }

}
