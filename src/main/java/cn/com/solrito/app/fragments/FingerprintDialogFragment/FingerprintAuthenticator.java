/*
 * Runs one fingerprint authentication session for a dialog and shows its progress in the icon and
 * status text it is given. The owner calls isAvailable, then startListening with an optional
 * crypto object, and stopListening when it pauses. The platform then calls back into the four
 * AuthenticationCallback overrides. Help and failure messages show as a warning that goes back to
 * the hint after 1.6 seconds. Success calls onVerified after 0.9 seconds, and an error calls
 * onFallback after 2 seconds, both through the AuthCallback.
 */
package cn.com.solrito.app.fragments.FingerprintDialogFragment;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;

public class FingerprintAuthenticator
        extends FingerprintManager.AuthenticationCallback {

    /**
     * The owner implements this to learn the outcome, and each method is called from a delayed
     * runnable posted on the icon view.
     */
    public interface AuthCallback {
        void onVerified();
        void onFallback();
    }

    private final ImageView icon;
    private final TextView statusText;

    private CancellationSignal cancellationSignal;
    /**
     * stopListening sets this and startListening clears it, so an error that arrives after a
     * deliberate cancel shows nothing and does not call onFallback.
     */
    private boolean cancelled;
    private final AuthCallback callback;
    private final FingerprintManager fingerprintManager;

    /**
     * Restores the hint colour, text and default icon. showStatus reposts it, so each new warning
     * restarts its 1600 ms timer, and success removes it so the success text is not overwritten.
     */
    private Runnable resetHintTask = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(statusText.getResources()
                    .getColor(R.color.hint_color,null));
            statusText.setText(statusText.getResources()
                    .getString(R.string.fingerprint_hint));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    FingerprintAuthenticator(FingerprintManager manager, ImageView icon,
                            TextView statusText, AuthCallback callback) {
        this.fingerprintManager = manager;
        this.icon = icon;
        this.statusText = statusText;
        this.callback = callback;
    }

    public boolean isAvailable() {
        return fingerprintManager.isHardwareDetected() &&
                fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Without hardware or an enrolled finger this returns without listening. A fresh
     * CancellationSignal is made for each session because a cancelled signal stays cancelled.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isAvailable()) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager
                .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    /**
     * Does nothing when no session is running, so a second call or a call before startListening
     * has no effect.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!cancelled) {
            showStatus(errString);
            icon.postDelayed(new Runnable() {
                @Override public void run() {
                    callback.onFallback();
                }
            }, 2000L);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        showStatus(helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        showStatus(icon.getResources()
                .getString(R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        statusText.removeCallbacks(resetHintTask);
        icon.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setTextColor(statusText.getResources()
                .getColor(R.color.success_color,null));
        statusText.setText(statusText.getResources()
                .getString(R.string.fingerprint_success));
        // onVerified is delayed by 900 ms so the success icon and text stay visible briefly before
        // the owner reacts.
        icon.postDelayed(new Runnable() {
            @Override public void run() {
                callback.onVerified();
            }
        }, 900L);
    }

    private void showStatus(CharSequence error) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setText(error);
        statusText.setTextColor(statusText.getResources()
                .getColor(R.color.warning_color,null));
        statusText.removeCallbacks(resetHintTask);
        statusText.postDelayed(resetHintTask, 1600L);
    }
}
