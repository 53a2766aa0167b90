/*
 * Encodes a Bitmap as lossless PNG into a byte array, optionally recycling the bitmap once its
 * pixels have been written out.
 */
package cn.com.solrito.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean canClean) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // Recycling happens only after compress has copied the pixels, so the caller must not draw
        // this bitmap again when canClean is true.
        if (canClean) {
            bitmap.recycle();
        }

        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }
}
