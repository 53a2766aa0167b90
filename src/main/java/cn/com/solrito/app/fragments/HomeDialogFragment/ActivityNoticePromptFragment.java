/*
 * Shows the fragment_act_notice_prompt layout as a full-width dialog pinned to the top of the
 * screen, which the back key or a touch outside can close. onCreate applies the dialog_style170718
 * theme before the dialog exists, and onCreateView then adjusts the dialog's window before it
 * inflates the layout.
 */
package cn.com.solrito.app.fragments.HomeDialogFragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.solrito.app.R;

public class ActivityNoticePromptFragment extends DialogFragment{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before DialogFragment creates the dialog, or the theme is not
        // applied.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style170718);
    }

    @Override
    public View onCreateView(LayoutInflater inflaterF, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.TOP);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // On API 19 and up, the translucent-navigation flag is ORed into the existing flags so the
        // other flags are kept. The attributes are then written back with setAttributes so the
        // change takes effect.
        if (Build.VERSION.SDK_INT >= 19) {
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

            params.flags |= bits;
            getDialog().getWindow().setAttributes(params);
        }

        View view = inflaterF.inflate(R.layout.fragment_act_notice_prompt, container);
        return view;
    }
}
