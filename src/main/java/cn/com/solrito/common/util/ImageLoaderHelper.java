/*
 * Configures Universal Image Loader once and shows images through it with shared display options.
 * init builds the configuration and hands it to the loader from getLoader. The displayImage
 * overloads then load a URL into an ImageView, either with default options and a listener or with
 * one placeholder resource for the loading, empty and failed states.
 */
package cn.com.solrito.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载Helper
 */
public class ImageLoaderHelper {

    private static boolean initialized = false;
    private static com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    /**
     * Stores the result of ImageLoader.getInstance() in a static field on the first call.
     */
    public static com.nostra13.universalimageloader.core.ImageLoader getLoader() {
        // ImageLoader.getInstance() is itself a singleton, so a race here only stores the same
        // instance twice.
        if (imageLoader == null) {
            synchronized (ImageLoaderHelper.class) {
                imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            }
        }
        return imageLoader;
    }

    /**
     * Must run before either displayImage: those read the imageLoader field directly rather than
     * through getLoader, so the field is null until getLoader or init has set it.
     */
    public static void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        // LIFO runs the newest request first, which suits lists where the rows just scrolled into
        // view matter most.
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        config.diskCacheSize(50 * 1024 * 1024);
        config.memoryCacheSize(10 * 1024 * 1024);
        // A 10 MB LRU memory cache is set explicitly, alongside a 50 MB disk cache.
        config.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(10 * 1024 * 1024));
        getLoader().init(config.build());
    }

    public static void displayImage(String url, ImageView imageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageView, getDefaultOptions(), listener);
    }

    public static void displayImage(String url, ImageView imageView, final int defResId) {
        imageLoader.displayImage(url, imageView, getOptions(defResId));
    }

    public static com.nostra13.universalimageloader.core.DisplayImageOptions getDefaultOptions() {
        // RGB_565 stores two bytes per pixel and keeps no alpha. resetViewBeforeLoading clears a
        // recycled view's old image, and EXACTLY scales the decoded image to the target size.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).considerExifParams(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    public static com.nostra13.universalimageloader.core.DisplayImageOptions getOptions(int defResId) {
        // Uses the same caching and pixel format, and shows defResId while loading, for an empty
        // URI and on failure. It does not apply EXIF rotation or EXACTLY scaling.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).showImageOnLoading(defResId).showImageForEmptyUri(defResId)
                .showImageOnFail(defResId).build();
        return options;
    }
}
