/*
 * Renders text as a QR code bitmap with zxing, optionally overlaying a drawable in the centre.
 * createQrCode picks a character set, encodes to a bit matrix and paints dark modules grey on
 * white. It passes the result to addCenterLogo when a drawable id is given.
 */
package cn.com.solrito.app.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtils {

    /**
     * Returns null for null input or when zxing rejects the arguments with
     * IllegalArgumentException; a WriterException is passed on to the caller.
     */
    public static Bitmap createQrCode(String inputContent, int qrDim, Activity context, int drawableId) throws WriterException {
        Bitmap mBitmap = null;
        if (inputContent == null) {
            return mBitmap;
        }
        //设置编码类型
        // 配置参数
        String encoding = detectEncoding(inputContent);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // The highest error correction, so the code still reads with the centre logo over it.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        if (encoding != null) {
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        BitMatrix matrix = null;
        try {
            matrix = new MultiFormatWriter().encode(inputContent, BarcodeFormat.QR_CODE, qrDim, qrDim, hints);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return mBitmap;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        //下面这里按照二维码的算法，逐个生成二维码的图片，
        //两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            // Row-major layout: with width 200, the module at x=3, y=2 lands at index 403,
            // matching the stride passed to setPixels.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                boolean draw = matrix.get(x, y);
                pixels[offset + x] = draw ? 0xFF666666 : 0xFFFFFFFF;
            }
        }
        //生成二维码图片的格式，使用ARGB_8888
        mBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (drawableId > 0) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), drawableId);
            mBitmap = addCenterLogo(mBitmap, icon);
        }
        return mBitmap;
    }

    private static Bitmap addCenterLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        } else if (logo == null) {
            return bitmap;
        }

        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (bmpWidth == 0 || bmpHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return bitmap;
        }

        // Scales the logo to a fifth of the code's width: a 500 px code and a 200 px logo give
        // 0.5, so the logo is drawn 100 px wide; its height uses the same factor, keeping its
        // aspect.
        float scaleFactor = bmpWidth * 1.0f / 5 / logoWidth;

        Bitmap retBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(retBmp);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre keeps the logo, positioned centred in unscaled coordinates,
            // centred after scaling.
            canvas.scale(scaleFactor, scaleFactor, bmpWidth / 2, bmpHeight / 2);
            canvas.drawBitmap(logo, (bmpWidth - logoWidth) / 2, (bmpHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            retBmp = null;
            e.getStackTrace();
        }

        return retBmp;
    }

    /**
     * Returns UTF-8 as soon as a character is above 0xFF, otherwise null, including for an empty
     * string.
     */
    private static String detectEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
}
