/*
 * Shows the fingerprint prompt as a dialog that can't be dismissed directly and turns the outcome
 * of a FingerprintAuthenticator into calls on a FingerprintListener. The host sets the listener,
 * crypto object and mode through setters and passes SHOW_GESTURE_KEY in the arguments.
 * onCreateView builds the authenticator from the context stored in onAttach, onResume starts
 * listening in FINGERPRINT mode, and onPause stops it. Success hands the crypto object to
 * onAuthenticate and an authentication error dismisses the dialog. The cancel and gesture buttons
 * dismiss it and notify the listener.
 */
package cn.com.solrito.app.fragments.FingerprintDialogFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * A dialog which uses fingerprint APIs to authenticate the user, optionally
 * offering a gesture password button, and closes itself if fingerprint is not available.
 */
public class FingerprintDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintAuthenticator.AuthCallback {

    public interface FingerprintListener {
        void onAuthenticate(FingerprintManager.CryptoObject cryptoObject);
        void onGesturePassword();
        void onCancel();
    }

    /**
     * This arguments key is read as a boolean in onCreateView. When it is true the gesture
     * password button is shown and wired, and otherwise the button is hidden.
     */
    public static String SHOW_GESTURE_KEY = "DATA_VALUE";

    /**
     * Only FINGERPRINT starts listening in onResume and sets the cancel text.
     * NEW_FINGERPRINT_ENROLLED leaves both alone.
     */
    public enum FingerprintMode {
        FINGERPRINT,
        NEW_FINGERPRINT_ENROLLED
    }

    private FingerprintAuthenticator authenticator;
    private FingerprintManager.CryptoObject cryptoObject;
    private Context context;
    private FingerprintListener listener;
    private FingerprintMode mode =
            FingerprintMode.FINGERPRINT;

    private TextView cancelButton;
    private TextView gesturePasswordButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the listener, crypto object and mode across configuration
        // changes, because they are set through setters and never saved to a bundle.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    public void setListener(FingerprintListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With the key listener below, the dialog can only close through its buttons or the
        // authentication result.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is the back key, and returning true consumes it.
                if(keyCode == 4)
                    return true;
                return false;
            }
        });

        View v = inflater.inflate(R.layout.fingerprint_layout, container, false);
        cancelButton = (TextView) v.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The dialog is dismissed before the listener is notified. With a null listener
                // the dialog just closes.
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onCancel();

            }
        });

        gesturePasswordButton = (TextView) v.findViewById(R.id.gesture_password_button);

        // getArguments() must be non-null here, and a missing key reads as false.
        if(getArguments().getBoolean(SHOW_GESTURE_KEY)) {
            gesturePasswordButton.setVisibility(View.VISIBLE);

            gesturePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    dismissAllowingStateLoss();
                    if (listener != null)
                        listener.onGesturePassword();

                }
            });
        } else {
            gesturePasswordButton.setVisibility(View.GONE);
        }

        // context is stored in onAttach, which runs before onCreateView.
        authenticator = new FingerprintAuthenticator(
                context.getSystemService(FingerprintManager.class),
                (ImageView) v.findViewById(R.id.fingerprint_icon),
                (TextView) v.findViewById(R.id.fingerprint_status),
                this);
        updateCancelText();
        // When no fingerprint is available, the dialog dismisses itself at once, before onResume
        // would start listening.
        if (!authenticator.isAvailable()) {
            onFingerprintUnavailable();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mode == FingerprintMode.FINGERPRINT && authenticator != null) {
            authenticator.startListening(cryptoObject);
        }
    }

    /**
     * This is read in onResume and updateCancelText, so it must be set before the view is created
     * to affect the button text.
     */
    public void setMode(FingerprintMode mode) {
        this.mode = mode;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping here ends the session while paused, and onResume starts a new one.
        authenticator.stopListening();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        context = activity;
    }

    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    /**
     * onFallback also reaches this after an authentication error, and the listener is not called
     * on this path.
     */
    private void onFingerprintUnavailable() {
        updateCancelText();
        authenticator.stopListening();
        dismissAllowingStateLoss();
    }

    private void updateCancelText() {
        switch (mode) {
            case FINGERPRINT:
                cancelButton.setText(R.string.cancel);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes the IME GO action and leaves every other action to default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            return true;
        }
        return false;
    }

    @Override
    public void onVerified() {
        // The crypto object passed on is the one given to setCryptoObject, which may be null.
        dismissAllowingStateLoss();

        if (listener != null)
            listener.onAuthenticate(cryptoObject);
    }

    @Override
    public void onFallback() {
        onFingerprintUnavailable();
    }

}
