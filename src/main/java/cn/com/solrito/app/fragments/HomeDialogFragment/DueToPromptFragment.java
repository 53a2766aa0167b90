/*
 * Shows a bottom-anchored dialog telling the user how many coupons and red packets will expire
 * soon. The two counts come from the ARGUMENT_FIRST and ARGUMENT_TWO arguments. onCreateView hides
 * the line whose count is zero, gives a line shown alone extra margins, and fills both lines with
 * HTML-coloured text. Tapping a line opens MyCouponListActivity or MyRedPacketsActivity.
 * getArguments() is read without a null check, so the caller must supply an arguments Bundle.
 */
package cn.com.solrito.app.fragments.HomeDialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.MyCouponListActivity;
import cn.com.solrito.app.MyRedPacketsActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.HtmlUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DueToPromptFragment extends DialogFragment implements View.OnClickListener {

    private TextView couponsText;
    private TextView redPacketsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style01);
    }

    @Override
    public View onCreateView(LayoutInflater inflaterF, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);

        View view = inflaterF.inflate(R.layout.fragment_due_to_prompt, container);
        couponsText = (TextView) view.findViewById(R.id.coupons_text);
        redPacketsText = (TextView) view.findViewById(R.id.red_packages_text);

        // getInt returns 0 for a missing key, so an absent count behaves like zero and its line is
        // hidden.
        int couponsInt = getArguments().getInt("ARGUMENT_FIRST");
        int redPacketsInt = getArguments().getInt("ARGUMENT_TWO");

        // When exactly one count is non-zero, that line gets a 20dp top margin and a 35dp bottom
        // margin, converted to pixels. For example, coupons 0 and packets 3 pads the red-packet
        // line. If both counts are non-zero, or both are zero, the layout's own margins stay.
        if(couponsInt == 0 && redPacketsInt > 0) {
            LinearLayout.LayoutParams redPacketsTextLayoutParams = (LinearLayout.LayoutParams) redPacketsText.getLayoutParams();
            redPacketsTextLayoutParams.setMargins(0, (int) DensityUtils.dpToPx(getActivity(), 20f), 0, (int) DensityUtils.dpToPx(getActivity(), 35f));
        }else if(couponsInt > 0 && redPacketsInt == 0) {
            LinearLayout.LayoutParams couponsTextLayoutParams = (LinearLayout.LayoutParams) couponsText.getLayoutParams();
            couponsTextLayoutParams.setMargins(0, (int) DensityUtils.dpToPx(getActivity(), 20f), 0, (int) DensityUtils.dpToPx(getActivity(), 35f));
        }

        // A count of 0 makes its line GONE, so the line takes no space. If both counts are 0,
        // neither line is shown.
        couponsText.setVisibility(getArguments().getInt("ARGUMENT_FIRST") == 0 ? View.GONE : View.VISIBLE);
        redPacketsText.setVisibility(getArguments().getInt("ARGUMENT_TWO") == 0 ? View.GONE : View.VISIBLE);

        // Only the count and its unit sit inside the orange font tag. Text is set even on a line
        // that is hidden.
        couponsText.setText(HtmlUtils.fromHtml("您有<font color=\"#f06e28\">" + getArguments().getInt("ARGUMENT_FIRST") + "张礼券</font>即将到期，请尽快使用！"));
        redPacketsText.setText(HtmlUtils.fromHtml("您有<font color=\"#f06e28\">" + getArguments().getInt("ARGUMENT_TWO") + "个红包</font>即将到期，请尽快使用！"));

        couponsText.setOnClickListener(this);
        redPacketsText.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A click that CommonUtils.isDoubleClick() flags starts nothing. Starting an activity does
        // not dismiss this dialog.
        if(CommonUtils.isDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.coupons_text:
                startActivity(new Intent(getActivity(), MyCouponListActivity.class));
                break;
            case R.id.red_packages_text:
                startActivity(new Intent(getActivity(), MyRedPacketsActivity.class));
                break;
            default:
                break;
        }
    }
}
