package cn.com.solrito.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载Helper
 */
public class ImageLoaderHelper {

    private static boolean initialized = false;
    private static com.b.a.b.d_2 imageLoader;

    /**
     * Stores the result of d_2.a() in a static field on the first call.
     */
    public static com.b.a.b.d_2 getLoader() {
        if (imageLoader == null) {
            synchronized (ImageLoaderHelper.class) {
                imageLoader = com.b.a.b.d_2.a();
            }
        }
        return imageLoader;
    }

    /**
     * Call before either displayImage overload. They use the imageLoader field directly, and it
     * stays null until getLoader has run.
     */
    public static void init(Context context) {
        com.b.a.b.e_2.a_2 config = new com.b.a.b.e_2.a_2(context);
        config.a(com.b.a.b.a.g.LIFO);
        config.b(50 * 1024 * 1024);
        config.a(10 * 1024 * 1024);
        config.a(new com.b.a.a.b.a.b_2(10 * 1024 * 1024));
        getLoader().a(config.a());
    }

    public static void displayImage(String url, ImageView imageView, com.b.a.b.f.c_2 listener) {
        imageLoader.a(url, imageView, getDefaultOptions(), listener);
    }

    public static void displayImage(String url, ImageView imageView, final int defResId) {
        imageLoader.a(url, imageView, getOptions(defResId));
    }

    /**
     * A new options object is built on every call.
     */
    public static com.b.a.b.c_2 getDefaultOptions() {
        com.b.a.b.c_2 options = new com.b.a.b.c_2.a_2().b(true)
                .d(true)
                .a(Bitmap.Config.RGB_565).a(true).e(true).a(com.b.a.b.a.d_2.EXACTLY)
                .a();
        return options;
    }

    /**
     * defResId is passed to three builder setters.
     */
    public static com.b.a.b.c_2 getOptions(int defResId) {
        com.b.a.b.c_2 options = new com.b.a.b.c_2.a_2().b(true)
                .d(true)
                .a(Bitmap.Config.RGB_565).a(true).b(defResId).c(defResId)
                .d(defResId).a();
        return options;
    }
}
