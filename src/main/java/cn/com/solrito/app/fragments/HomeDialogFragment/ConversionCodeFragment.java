/*
 * Lets the user redeem an exchange code. The typed code is checked locally, then sent through
 * ActivityApi.exchangeCodeRedPacket while a progress dialog is shown. onCreateView stores the
 * input field and makes this fragment the click listener of four views. onClick routes those
 * clicks: three of the views close the dialog and one starts the exchange. Both server callbacks
 * check isAdded() before they touch the activity, because the reply can arrive after the fragment
 * has been removed.
 */
package cn.com.solrito.app.fragments.HomeDialogFragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ConversionCodeFragment extends DialogFragment implements View.OnClickListener {

    //兑换码
    private EditText codeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.HomeDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The window background is replaced with a semi-transparent black overlay instead of the
        // theme's background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        View view = inflater.inflate(R.layout.fragment_conversion_code, container);
        codeInput = (EditText) view.findViewById(R.id.et_conversion_code);
        view.findViewById(R.id.txt_convert).setOnClickListener(this);
        view.findViewById(R.id.image_close).setOnClickListener(this);
        // code_main_layout and click_view close the dialog just like image_close, so tapping the
        // surrounding area dismisses it.
        view.findViewById(R.id.code_main_layout).setOnClickListener(this);
        view.findViewById(R.id.click_view).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent.onClick runs first, so it sees every click, including the ones the double-click
        // check then drops.
        VdsAgent.onClick(this, v);
        // When CommonUtils.isDoubleClick() returns true, the whole click is dropped and no branch
        // runs.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.code_main_layout:
                case R.id.image_close:
                case R.id.click_view:
                    dismissAllowingStateLoss();
                    break;
                case R.id.txt_convert:
                    // Surrounding whitespace is trimmed before the checks, so input made only of
                    // spaces counts as empty.
                    String inputText = codeInput.getText().toString().trim();
                    if (inputText.isEmpty()) {
                        DialogHelper.showToast(getActivity(), "请输入兑换码");
                    } else {
                        // Only the length is checked locally. For example, "AB1" (3 characters) is
                        // rejected here, while "ABCD" is sent on and the server decides whether it
                        // is valid.
                        if (inputText.length() < 4) {
                            DialogHelper.showToast(getActivity(), "兑换码格式不正确");
                        } else {
                            //兑换按钮点击
                            Analytics.onEvent(getActivity(), "doExchangeCode");
                            // The progress dialog is added through this fragment's child fragment
                            // manager. Each callback closes it with
                            // DialogHelper.dismissProgressDialog(getActivity()).
                            DialogHelper.showProgressInTransaction(getChildFragmentManager().beginTransaction(), getString(R.string.loading));
                            // Both outcomes close the progress dialog shown above, but only when
                            // isAdded() is true. Otherwise it is not dismissed here.
                            ActivityApi.getInstance().exchangeCodeRedPacket(inputText, new BaseCallback<ArrayList<CouponResponse>>() {
                                @Override
                                public void onResult(ArrayList<CouponResponse> couponResponses) {
                                    if (ConversionCodeFragment.this.isAdded()) {
                                        DialogHelper.dismissProgressDialog(getActivity());
                                        // The returned coupon list is not read; success only shows
                                        // a toast and then closes this dialog.
                                        DialogHelper.showToast(getActivity(), "兑换成功");
                                        ConversionCodeFragment.this.dismissAllowingStateLoss();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    if (ConversionCodeFragment.this.isAdded()) {
                                        DialogHelper.dismissProgressDialog(getActivity());
                                        // The server's error text is shown as it is. Unlike
                                        // success, dismissAllowingStateLoss() is not called, so the entered code stays in
                                        // place.
                                        DialogHelper.showToast(getActivity(), error);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }
}
