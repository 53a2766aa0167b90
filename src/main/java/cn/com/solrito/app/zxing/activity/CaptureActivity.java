/*
 * initViews sets up a scanner view limited to QR codes and asks it for a single decode, whose
 * callback returns the text to the caller. onResume and onPause start and stop the scanner along
 * with the screen's lifecycle.
 */
package cn.com.solrito.app.zxing.activity;

import android.content.Intent;

import cn.com.solrito.app.R;
import cn.com.solrito.app.base.BaseActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Collections;
import java.util.List;

/**
 * QR code scanner. The first QR code read ends the screen with RESULT_OK and its text in the
 * extra "content"; back leaves it cancelled. Callers ask for the camera permission first.
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Key under which the scanned text is put in the result intent.
     */
    public static final String EXTRA_CONTENT = "content";

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_capture);
        titleBar.setTitle(R.string.capture_title);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_scanner);
        // Only QR codes are decoded; other barcode formats go unrecognised.
        barcodeView.getBarcodeView().setDecoderFactory(
                new DefaultDecoderFactory(Collections.singletonList(BarcodeFormat.QR_CODE)));
        barcodeView.setStatusText(getString(R.string.capture_hint));
        // decodeSingle delivers one result and then stops decoding, so the screen finishes only
        // once.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent data = new Intent();
                data.putExtra(EXTRA_CONTENT, result.getText());
                // The result is set before finish() so that the caller receives it.
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume() opens the camera preview, and pause() releases it while the screen is hidden.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
