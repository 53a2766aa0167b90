/*
 * Shows a loading dialog with no title bar or frame: an animated image plus one line of text.
 * onCreate runs first and applies the frameless style and, when arguments exist, the cancelable
 * flag. onCreateView then starts the frame animation and picks the message from the arguments.
 */
package cn.com.solrito.common.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.common.R;

/**
 * 系统加载进度条
 */
public class ProgressDialogFragment extends DialogFragment {

    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View v = inflater.inflate(R.layout.dialog_loading, container);
        ImageView loadingImg = (ImageView) v.findViewById(R.id.loading_process_dialog_progressBar);
        // The image's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImg.getBackground();
        animationDrawable.start();
        messageView = (TextView) v.findViewById(R.id.txtv_loading_text);
        // There are three outcomes. If arguments hold "data", that text is shown. If arguments
        // exist without "data", a fixed fallback text is shown. If there are no arguments, the
        // R.string.loading resource is shown.
        if (getArguments() != null) {
            String text = getArguments().getString("data");
            if (text == null) {
                text = "猫猫正在努力，请稍后...";
            }
            messageView.setText(text);
        } else {
            messageView.setText(R.string.loading);
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // "isout" is read only when arguments exist and defaults to false; it is passed to setCancelable()
        // unchanged.
        if(getArguments() != null){
            boolean isout = getArguments().getBoolean("isout", false);
            setCancelable(isout);
        }

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ProgressDialogTheme);
    }
}
