/*
 * Static helpers used across the app. They cover input checks for phone numbers and URLs, day
 * counting from a date string, and a tap throttle whose state lives in the static lastClickTime.
 * Others mask phone and card numbers, clean up HTML, and limit an EditText to two decimals. A
 * dialog steers the user to identity verification or bank card binding based on the AccountManager
 * user, and another helper reads one contact's phone numbers from the contacts provider. The
 * helpers are independent, except that isValidMobile delegates to isValidPhone and the two dialog
 * methods share their layout and logic.
 */
package cn.com.solrito.app.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.AddBankCardActivity;
import cn.com.solrito.app.IdverificationActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.fragments.webview.ContractDialogFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    public static int MODE_NONE = 0;
    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;
    public static int MODE_THIRD = 3;

    public static boolean isValidPhone(String mobile) {
        // matches needs the whole string to fit: exactly 11 digits, starting with 1, with a second
        // digit of 3, 4, 5, 7 or 8; e.g. "13812345678" passes, while "16812345678" and
        // "1381234567" fail.
        if (TextUtils.isEmpty(mobile))
            return false;
        else
            return mobile.matches("[1][34578]\\d{9}");
    }




    public static String formatCurrentDate(String pattern) {
        // A new formatter is built on every call with the default locale and time zone; an invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        java.util.Date currentTime = new java.util.Date();//得到当前系统时间
        return sdf.format(currentTime);
    }

    /**
     * 用来计算距离今天一共有几天 ,今天为第一天
     * @param dateStr  格式为 MM/dd/yyyy HH:mm:ss 的日期
     */
    public static int daysUntil(String dateStr) {
        long day = 0;
        SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            Date date = simpleDate.parse(dateStr);
            Date newdate = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            long time2 = cal.getTimeInMillis();
            cal.setTime(newdate);
            long time1 = cal.getTimeInMillis();
            // Dividing by the milliseconds in a day truncates toward zero, and the final +1 makes
            // today day one. A date 36 hours ahead gives 1+1=2; 12 hours ahead or 12 hours past
            // both give 0+1=1; 36 hours past gives -1+1=0.
            long between_days = (time2 - time1) / (1000 * 3600 * 24);
            day = between_days;

        } catch (ParseException e) {
            // On a parse failure day stays 0, so the method returns 1.
            e.printStackTrace();
        }
        // Converts the long through its decimal string; a value outside the int range would throw
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(day)) +1;
    }


    /**
     * 防止快速点击.
     */


    private static int DOUBLE_CLICK_INTERVAL = 1000;
    public static long lastClickTime;

    public static boolean isDoubleClick() {

        boolean isClick2;
        long currentTime = System.currentTimeMillis();
        // Returns true when this call comes within 1000 ms of the previous one. The very first
        // call compares against 0 and returns false.
        isClick2 = (currentTime - lastClickTime) > DOUBLE_CLICK_INTERVAL ? false : true;
        // The time is updated even on a rejected tap, so taps every 500 ms keep returning true;
        // being static, this one timestamp is shared by every caller in the app.
        lastClickTime = currentTime;
        return isClick2;
    }

    public static boolean isValidMobile(String mobile) {
        return isValidPhone(mobile);
    }

    public static String normalizeHtmlFontSize(String html) {
        // replaceAll treats each first argument as a regular expression, so the dots in "22.0pt"
        // and "14.0pt" match any character.
        html = html.replaceAll("font-size:22.0pt", "font-size:12px");
        html = html.replaceAll("font-size:14.0pt", "font-size:12px");
        html = html.replaceAll("line-height:150%;", "");
        html = html.replaceAll("font-family:华文仿宋;", "");
        html = html.replaceAll("line-height:150%;", "");
        return html;
    }

    /**
     * The payment-password icon is marked when a password is set, and the real-name icon is marked
     * when the user is verified and has no bank cards. In that same case "next" opens
     * AddBankCardActivity; otherwise it opens IdverificationActivity.
     */
    public static Dialog showIdVerifyDialog(final Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.idverify_hintdialogview, null);
        final ImageView rechargePwdImage = (ImageView) dialogView.findViewById(R.id.set_recharge_pwd_image);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);
        ImageView realNameImage = (ImageView)dialogView.findViewById(R.id.set_verifyrealname_image);
        ImageView bindBankCardImage = (ImageView) dialogView.findViewById(R.id.set_bindbankcard_image);
        TextView next = (TextView) dialogView.findViewById(R.id.next);
        final User user = AccountManager.getInstance().getUser();
        if (user.hasSetPaymentPassword) {
            rechargePwdImage.setImageResource(R.mipmap.jym_chosen_icon0);
        }
        if (user.verified && user.bankCardsCount == 0) {
            realNameImage.setImageResource(R.mipmap.jym_chosen_icon0);
        }
        // The dialog is created before the listeners, which close over it so that either button
        // can dismiss it.
        final Dialog dialog = DialogHelper.showViewDialogWithScale(activity, dialogView, 0.0f);

        next.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (user.verified && user.bankCardsCount == 0) {
                    activity.startActivity(new Intent(activity, AddBankCardActivity.class));
                }else {
                    activity.startActivity(new Intent(activity, IdverificationActivity.class));
                }

            }
        });


        close.setOnClickListener(new View.OnClickListener() {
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
     * Behaves like showIdVerifyDialog, but reports true to the callback after "next" starts the
     * chosen activity; closing the dialog reports nothing.
     */
    public static Dialog showIdVerifyDialogWithCallback(final Activity activity, final BaseCallback<Boolean> callback) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.idverify_hintdialogview, null);
        final ImageView rechargePwdImage = (ImageView) dialogView.findViewById(R.id.set_recharge_pwd_image);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close_dialog);
        ImageView realNameImage = (ImageView)dialogView.findViewById(R.id.set_verifyrealname_image);
        ImageView bindBankCardImage = (ImageView) dialogView.findViewById(R.id.set_bindbankcard_image);
        TextView next = (TextView) dialogView.findViewById(R.id.next);
        final User user = AccountManager.getInstance().getUser();
        if (user.hasSetPaymentPassword) {
            rechargePwdImage.setImageResource(R.mipmap.jym_chosen_icon0);
        }
        if (user.verified && user.bankCardsCount == 0) {
            realNameImage.setImageResource(R.mipmap.jym_chosen_icon0);
        }
        final Dialog dialog = DialogHelper.showViewDialogWithScale(activity, dialogView, 0.0f);

        next.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (user.verified && user.bankCardsCount == 0) {
                    activity.startActivity(new Intent(activity, AddBankCardActivity.class));
                }else {
                    activity.startActivity(new Intent(activity, IdverificationActivity.class));
                }
                // Runs after startActivity, and callback is used without a null check, so it must
                // be non-null.
                callback.onResult(true);


            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        return dialog;

    }



    public static String maskPhoneNumber(String phone) {
        if ( phone!=null && !phone.isEmpty() ) {
            // Keeps the first three and the last four characters, e.g. "13812345678" becomes
            // "138****5678". Input shorter than four characters throws
            // StringIndexOutOfBoundsException.
            String START = phone.substring(0,3);
            String END = phone.substring(phone.length()-4);
            return START+"****"+END;
        }
        return "";
    }


    public static String lastFourDigits(String param) {  //获取掩码之后的四位
        // Throws if param is null or shorter than four characters.
        return param.substring(param.length()-4);
    }

    public static String maskBankCard(String bankCard) {
        // E.g. "6222020200112233" becomes "*** **** **** 2233", whatever the card's length.
        return "*** **** **** "+bankCard.substring(bankCard.length()-4 ,bankCard.length());
    }

    public static boolean isRealNameVerifiedAndPasswordSet() {
        User user = AccountManager.getInstance().getUser();
        // True only when both real-name verification and the payment password are done.
        if (user.verified && user.hasSetPaymentPassword) {
            return true;
        }else {
            return false;
        }

    }

    public static void limitDecimalInput(final EditText et) {
        // Three rules run on every change. Text is cut to two decimals, so "12.345" becomes
        // "12.34". A lone "." becomes "0.". A leading 0 not followed by "." collapses to "0", so
        // "05" becomes "0". Each setText fires the watcher again, so the rules re-run on the
        // corrected text.
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // The count of characters after the first dot; more than two triggers the cut
                    // to dot position + 3.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed string, so only text that is exactly "." is
                // prefixed.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    et.setText(s);
                    et.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // "0.5" is kept, while "00" or "07" are reduced to "0", and the early return
                    // skips any further checks.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et.setText(s.subSequence(0, 1));
                        et.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static boolean isUrl(String s) {
        if (s == null || "".equals(s.trim())) {
            return false;
        }
        return (s.startsWith("www") || s.startsWith("WWW")
                || s.startsWith("http") || s.startsWith("HTTP"));
    }


    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a contact.
     * Returns one item per non-empty phone number, each with the display name, or an empty list
     * when the contact has no number.
     */
    public static ArrayList<ContractDialogFragment.ContactItem> readPhoneContacts(Cursor cursor, Activity activity) {

        ArrayList<ContractDialogFragment.ContactItem> list = new ArrayList<>();
        ContractDialogFragment.ContactItem item;
        if (0 < cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) {
            // Query and loop for every phone number of the contact
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // The contact ID goes into the selection, so this one query returns every phone row of
            // that contact.
            Cursor phoneCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);

            if (phoneCursor.moveToFirst()) {
                while (!phoneCursor.isAfterLast()) {
                    int phoneColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    item = new ContractDialogFragment.ContactItem();
                    item.phone = phoneCursor.getString(phoneColumnIndex);

                    item.name = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    // Rows with an empty number are skipped, but the cursor still advances.
                    if (!TextUtils.isEmpty(item.phone)) {
                        list.add(item);
                    }
                    phoneCursor.moveToNext();
                }
                if (!phoneCursor.isClosed()) {
                    phoneCursor.close();
                }

            }

        }
        return list;
    }

}
