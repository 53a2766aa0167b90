/*
 * Helpers for the app's cache subdirectories, for file trees and for images stored in zip
 * archives. deleteDirectory recurses depth-first through deleteFile and itself, and getDirSize
 * recurses the same way to add up file lengths. The two zip helpers open the archive, read one
 * entry through BitmapFactory and close the archive in a finally block. They return 0 or null
 * rather than throwing on I/O errors.
 */
package cn.com.solrito.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File utils.
 */
public class FileUtils {

    /**
     * Gets cache subdir.
     *
     * @param context Android context.
     * @param dirName Subdir name.
     * @return A non-null {@link File} representing a directory.
     */
    public static File getCacheSubdir(Context context, String dirName) {
        // The directory lives under the app-private cache dir, so the system may clear it when
        // storage runs low.
        File cacheDir = new File(context.getCacheDir() + "/" + dirName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * delete a directory
     */
    public static boolean deleteDirectory(String sPath) {
        // 如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (TextUtils.isEmpty(sPath)) {
            return false;
        }
        // A trailing separator is added so the path is always treated as a directory.
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        // 如果不存在或者不是目录就返回false
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                // The loop stops at the first child that cannot be removed. Earlier children stay
                // deleted, and the method returns false without removing this directory.
                flag = FileUtils.deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } // 删除子目录
            else {
                flag = FileUtils.deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * delete a file
     */
    public static boolean deleteFile(String sPath) {
        // Returns true when a regular file existed at the path and a delete was attempted. It
        // returns false for empty paths, directories and missing paths, so deleteDirectory routes
        // subdirectories elsewhere.
        boolean flag = false;
        if (TextUtils.isEmpty(sPath)) {
            return flag;
        }
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * Adds up the lengths of all files below dir, recursing into subdirectories. A null listing,
     * for a path that is not a directory or cannot be read, counts as 0.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        }
        return size;
    }

    /**
     * get specified image's height in a zip file.
     *
     * @param zipPath absolute zip file path
     * @param imgPath image path in zip file
     * @return image's height
     */
    public static int getImageHeight(String zipPath, String imgPath) {
        // Reads only the image header, so no pixel memory is used. Stays 0 if the archive or entry
        // is missing. BitmapFactory sets outHeight to -1 when the entry cannot be decoded.
        int height = 0;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            if (zipFile != null) {
                ZipEntry entry = zipFile.getEntry(imgPath);
                if (entry != null) {
                    // The stream is not closed on its own; closing the ZipFile in the finally
                    // block also closes it.
                    InputStream in = zipFile.getInputStream(entry);
                    if (in != null) {
                        BitmapFactory.decodeStream(in, null, opts);
                        height = opts.outHeight;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return height;
    }

    /**
     * Decodes the entry's full bitmap, using the same open, read and close steps as
     * getImageHeight. Returns null when the archive or entry is missing or the data cannot be
     * decoded.
     */
    public static Bitmap loadImageFromZip(String zipPath, String imgPath) {
        Bitmap bmp = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            if (zipFile != null) {
                ZipEntry entry = zipFile.getEntry(imgPath);
                if (entry != null) {
                    InputStream in = zipFile.getInputStream(entry);
                    if (in != null) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bmp;
    }
}
