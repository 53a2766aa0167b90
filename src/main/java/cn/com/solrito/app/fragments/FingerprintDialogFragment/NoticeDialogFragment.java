/*
 * Shows a two-button notice dialog whose title and button labels come from the arguments bundle
 * under titleTag, leftTag and rightTag. The host sets a NoticeListener and supplies the bundle
 * before showing it. Each button click dismisses the dialog and forwards to onLeftClick or
 * onRightClick. Back, outside touch and cancel are all blocked, so only the buttons end the
 * dialog.
 */
package cn.com.solrito.app.fragments.FingerprintDialogFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NoticeDialogFragment extends DialogFragment {

    /**
     * Both callbacks run only after the button handler has called dismissAllowingStateLoss(), and only if a listener was
     * set.
     */
    public interface NoticeListener {
        void onLeftClick();
        void onRightClick();
    }

    /**
     * These are argument keys, and all three strings are read in onCreateView. getString returns
     * null for any key that is missing.
     */
    public static String titleTag = "TITLE_TAG";
    public static String leftTag = "LEFT_TAG";
    public static String rightTag = "RIGHT_TAG";

    private NoticeListener listener;


    private TextView statusView;

    private TextView leftButton;
    private TextView rightButton;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained so the listener set through setListener survives configuration
        // changes.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is the back key, and consuming it keeps the dialog open.
                if (keyCode == 4) {
                    return true;
                }
                return false;
            }
        });

        View v = inflater.inflate(R.layout.notice_finger_layout, container, false);

        leftButton = (TextView) v.findViewById(R.id.left_button);
        rightButton = (TextView) v.findViewById(R.id.right_button);
        statusView = (TextView) v.findViewById(R.id.fingerprint_status);

        // The bundle must be non-null, so arguments have to be set before the dialog is shown.
        Bundle bundle = this.getArguments();
        statusView.setText(bundle.getString(titleTag));
        leftButton.setText(bundle.getString(leftTag));
        rightButton.setText(bundle.getString(rightTag));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO agent before the dialog handles it.
                VdsAgent.onClick(this, view);
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onLeftClick();

            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onRightClick();

            }
        });

        return v;
    }

}
