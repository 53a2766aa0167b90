/*
 * Shows the current nickname from the "DATA_VALUE" argument in an editable field and, when the
 * confirm text is tapped, validates the entry and hands the new name to a caller-supplied
 * BaseCallback. onCreateView reads the arguments into originalName, and onClick later compares
 * against it to decide whether anything changed. setCallback has to be called before the confirm
 * tap for a result to be delivered; without a callback the dialog still closes.
 */
package cn.com.solrito.app.fragments.ModifyNameDialogFragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.app.R;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ModifyNameDialogFragment extends DialogFragment implements View.OnClickListener {
    private BaseCallback<String> callback;
    private String originalName;
    private ClearEditText nickNameEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog is built, because setStyle has no effect once the
        // dialog already exists.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.HomeDialogTheme);
    }
    public void setCallback(BaseCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        View view = inflater.inflate(R.layout.fragment_modify_name_dialog, container);
        view.findViewById(R.id.sure_text).setOnClickListener(this);
        nickNameEdit = (ClearEditText) view.findViewById(R.id.nick_name_edit);
        // getArguments() must be non-null here; a missing "DATA_VALUE" shows an empty field and
        // leaves originalName null, so any non-empty entry later counts as changed.
        originalName = getArguments().getString("DATA_VALUE");
        nickNameEdit.setText(originalName == null ? "" : originalName);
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
        // Returns before any validation when CommonUtils.isDoubleClick() is true, so a repeated
        // tap cannot deliver the callback twice.
        if (CommonUtils.isDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.sure_text:
                if (TextUtils.isEmpty(nickNameEdit.getText())) {
                    DialogHelper.showToast(getActivity(), "昵称不能为空！");
                } else if (nickNameEdit.getText().length()<2) {
                    DialogHelper.showToast(getActivity(), "昵称不能少于2个字符！");
                } else if (nickNameEdit.getText().toString().equals(originalName)) {
                    dismiss();
                } else {
                    // Dismissed before the callback runs, so the dialog is already closing when
                    // the caller reacts to the new name.
                    dismiss();
                    if (callback != null) {
                        callback.onResult(nickNameEdit.getText().toString().trim());
                    }
                }
                break;
        }
    }
}
