/*
 * Shows the user's invite QR code in a full-screen dialog with a translucent dark background. It
 * reads the encoded content and the invite code from the arguments. The code is sized to three
 * quarters of the shorter screen side, and the invite code is shown as text below it, with a save
 * bar at the bottom. Saving writes the bitmap as a PNG to external storage, asks the media scanner
 * to index it, shows a toast and closes. A tap elsewhere on the layout also closes. The bitmap is
 * created in onCreateView, used by saveBarcodeToFile and recycled in onDestroyView.
 */
package cn.com.solrito.app.fragments.InviteFriendsFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.net.QrCodeUtils;
import cn.com.solrito.common.util.DialogHelper;

import com.google.zxing.WriterException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BarcodeFragment extends DialogFragment {


    /**
     * inviteCode is only shown as text; barCode is the content that is encoded into the QR image.
     */
    private String inviteCode;
    /**
     * This stays null when encoding fails; the view and save code both check it and then skip the
     * QR parts.
     */
    private Bitmap barcodeBitmap;
    private String barCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with a no-title full-screen theme so the
        // dialog covers the screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        // getArguments() must be non-null here or this throws; a missing key gives a null string
        // for the encoder or the label.
        barCode=getArguments().getString("BAR_CODE_KEY");
        inviteCode=getArguments().getString("INVITE_CODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The alpha byte AA makes the black window background partly see-through, so the screen
        // behind stays faintly visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA000000")));
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // The shorter side is used so the square fits in both orientations; for example 1080x1920
        // gives 1080, then 1080 * 3 / 4 = 810 px.
        int barcodeSize = width < height ? width : height;
        // Multiplying before dividing keeps integer precision; dividing first would truncate 3/4
        // to 0.
        barcodeSize = barcodeSize * 3 / 4;
        try {
            barcodeBitmap = QrCodeUtils.createQrCode(barCode, barcodeSize, getActivity(), R.mipmap.barcode_logo);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        RelativeLayout layout = new RelativeLayout(getActivity());
        if (barcodeBitmap != null) {

            ImageView barcodeView = new ImageView(layout.getContext());
            // The id is set so the invite text below can anchor to this view with
            // RelativeLayout.BELOW.
            barcodeView.setId(R.id.restart_preview);
            // A clickable view uses up its own taps, so tapping the QR image does not reach the
            // layout listener that dismisses the dialog.
            barcodeView.setClickable(true);
            // CENTER draws the bitmap without scaling, and it already fills the barcodeSize
            // square, because it was created at that size.
            barcodeView.setScaleType(ImageView.ScaleType.CENTER);
            barcodeView.setBackgroundResource(R.drawable.barcode_round_cornner_bg);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(barcodeSize, barcodeSize);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(barcodeView, layoutParams);
            barcodeView.setImageBitmap(barcodeBitmap);

            TextView inviteTextView = new TextView(layout.getContext());
            inviteTextView.setTextColor(getResources().getColor(R.color.tc6));
            inviteTextView.setText("我的邀请码" + inviteCode);
            inviteTextView.setPadding(30, 30, 30, 30);
            inviteTextView.setTextSize(18);
            inviteTextView.setBackgroundResource(R.color.bc68);
            RelativeLayout.LayoutParams inviteLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            inviteLayoutParams.addRule(RelativeLayout.BELOW, R.id.restart_preview);
            inviteLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The invite label sits below the QR view with a 50 px top gap.
            inviteLayoutParams.setMargins(0, 50, 0, 0);
            layout.addView(inviteTextView, inviteLayoutParams);
        }

        TextView saveTextView = new TextView(layout.getContext());
        saveTextView.setGravity(Gravity.CENTER);
        saveTextView.setTextColor(getResources().getColor(R.color.white));
        saveTextView.setText("保存至手机");
        saveTextView.setPadding(0, 30, 0, 30);
        saveTextView.setTextSize(18);
        saveTextView.setBackgroundResource(R.color.bc40);
        RelativeLayout.LayoutParams saveLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        saveLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(saveTextView, saveLayoutParams);

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                saveBarcodeToFile();
            }
        });
        // A tap on any part of the layout that is not a clickable child closes the dialog; state
        // loss is allowed so it can close even after the state is saved.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissAllowingStateLoss();
            }
        });



        return layout;
    }

    /**
     * Writes the current bitmap to a fixed file name, so each save replaces the last one instead
     * of keeping one file per save.
     */
    private void saveBarcodeToFile()
    {
        if (barcodeBitmap!=null)
        {
            // Writes to <external storage>/solrito/Barcodes/inviteCode.png and replaces any
            // earlier copy; if the folder can neither be found nor created, nothing happens.
            String path=Environment.getExternalStorageDirectory().toString();
            File dir = new File(path,"solrito");
            File barcodeDir =new File(dir,"Barcodes");
            if(barcodeDir.exists()||barcodeDir.mkdirs()){
                File file = new File(barcodeDir, "inviteCode.png");
                // The old file is removed before a new stream is opened; the result of the delete
                // is ignored.
                if(file.exists()){
                    boolean delete = file.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so the quality argument 0 is ignored and the image is not
                    // degraded.
                    barcodeBitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, it returns with no toast and without closing
                    // the dialog; the finally block still runs.
                    return;
                } finally{
                    if(fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
                //通知系统图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //BroadCastIntent
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                getActivity().sendBroadcast(intent);
                DialogHelper.showToast(getActivity(), "已保存");
                // The dialog closes only after a save that got past opening the file.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling frees the pixel memory right away; the isRecycled check keeps it from running
        // twice, and onCreateView makes a new bitmap if the view is built again.
        if (barcodeBitmap!=null&&!barcodeBitmap.isRecycled())
        {
            barcodeBitmap.recycle();
        }
    }
}
