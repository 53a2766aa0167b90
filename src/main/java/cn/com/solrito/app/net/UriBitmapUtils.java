/*
 * Loads an image Uri through the content resolver into a Bitmap, wraps it in a Drawable, and sets
 * it as a view background, choosing the setter by SDK level.
 */
package cn.com.solrito.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

public class UriBitmapUtils {

    /**
     * 将Uri类型的图片转为Bitmap
     */
    public static Bitmap decodeUriToBitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {

            // Decodes the full-size image; any exception is printed and null is returned.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 将Uri转为Drawable
     */
    public static Drawable uriToDrawable(Context context, Uri uri) {
        // A null bitmap still produces a BitmapDrawable here rather than an exception.
        return new BitmapDrawable(context.getResources(), decodeUriToBitmap(context, uri));
    }

    /**
     * 将收到的Uri类型的图片设置为view的background
     */
    public static void setBackgroundFromUri(View view, Context context, Uri uri) {
        // setBackground exists only from API 16, Jelly Bean; older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(uriToDrawable(context,uri));
        } else {
            view.setBackgroundDrawable(uriToDrawable(context, uri));
        }
    }
}
