/*
 * Shows a bottom-anchored update prompt with a version label and release notes, an update button
 * and a close icon. The caller passes version_id, version_content and is_forced_update as
 * arguments and may register an UpdateCallback. onUpdate fires from the update button, and
 * onDismissed fires whenever the dialog is dismissed. A forced update hides the close icon and
 * makes the fragment non-cancelable. Closing or cancelling the dialog stores the isStart
 * preference as true.
 */
package cn.com.solrito.app.fragments.HomeDialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.tinker.AppContextLike;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    private int backgroundColor = 0x330000;

    private TextView updateButton;
    private TextView contentText;
    private TextView versionText;
    private ImageView closeImage;

    private UpdateCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_style01);

        // setCancelable() receives true unless is_forced_update is set. With no arguments, setCancelable() is not called.
        if (getArguments() != null) {
            setCancelable(!getArguments().getBoolean("is_forced_update", false));
        }
    }

    /**
     * 弹窗内容
     */
    @Override
    public View onCreateView(LayoutInflater inflaterF, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches never close the dialog. The fragment-level cancelable flag set in
        // onCreate is applied to the dialog later by DialogFragment, so whether the back key
        // cancels still follows is_forced_update.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        View view = inflaterF.inflate(R.layout.update_hint_layout2, container);
        Bundle bundle = getArguments();

        updateButton = (TextView) view.findViewById(R.id.update_button);
        contentText = (TextView) view.findViewById(R.id.content);
        versionText = (TextView) view.findViewById(R.id.version_id);
        closeImage = (ImageView) view.findViewById(R.id.close_image);
        updateButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // With no arguments, the texts stay as they are in the layout and the close icon stays
        // visible.
        if (bundle != null) {
            versionText.setText(bundle.getString("version_id"));
            contentText.setText(bundle.getString("version_content"));
            // getBoolean defaults to false here, so a missing flag leaves the close icon shown.
            closeImage.setVisibility(bundle.getBoolean("is_forced_update") ? View.GONE : View.VISIBLE);
        }

        return view;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dim amount is set in onStart, once the dialog window is in place. A value of 0.7
        // darkens the content behind the dialog heavily.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.7f;
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.close_image) {
            // "isStart" is stored as true before dismiss(), matching what onCancel stores.
            PreferenceUtils.putBoolean(AppContextLike.getAppContextLike().getApplication(), "isStart", true);
            dismiss();
        } else if (v.getId() == R.id.update_button) {
            // AppUpdater sets the callback before showing the dialog. A dialog restored after its
            // activity was recreated has none: it closes, and the new activity asks again.
            if (callback != null)
                callback.onUpdate();
            else
                dismiss();
        }
    }

    /**
     * 弹窗关闭时回调
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismissed runs before super.onDismiss, whatever path led here: the close icon, the
        // dismiss() used when no callback exists, or a cancel.
        if (callback != null)
            callback.onDismissed();
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back-key cancel records isStart the same way the close icon does. The dismissal that
        // follows then reaches onDismiss and the callback.
        PreferenceUtils.putBoolean(AppContextLike.getAppContextLike().getApplication(), "isStart", true);
        super.onCancel(dialog);
    }

    /**
     * When a callback is set, the update button does not dismiss the dialog, so onUpdate decides
     * what happens next.
     */
    public interface UpdateCallback {
        void onUpdate();
        void onDismissed();
    }
}
