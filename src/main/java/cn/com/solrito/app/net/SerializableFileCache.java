/*
 * Stores Serializable objects as Java-serialized ".dat" files named by a string key, in one of two
 * directories under the app's storage. saveObject and readObject use the directory from
 * getCacheDirectory, and the "External" variants use getExternalCacheDirectory. A read finds an
 * object only if it builds the same path as the write: the same directory, the URL-encoded key and
 * the ".dat" suffix. removeObject deletes only from the first directory. Errors are printed and
 * swallowed, so saves fail silently and reads return null.
 */
package cn.com.solrito.app.net;

import android.annotation.SuppressLint;

import cn.com.solrito.app.tinker.AppContextLike;
import cn.com.solrito.common.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;

public class SerializableFileCache {


    /**
     * Writes ser to "<data dir>/<encoded key>.dat", replacing earlier content because
     * FileOutputStream truncates the file. The key is URL-encoded so characters such as "/" cannot
     * form subdirectories, for example "user/list" becomes "user%2Flist.dat".
     */
    public static void saveObject(Serializable ser, String file) {
        String path  = getCacheDirectory();
        File cacheDirectory = new File(path);
        // The result of mkdirs is ignored, so a failure shows up later as an IOException that is
        // only printed.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        File saveFile = new File(cacheDirectory, URLEncoder.encode(file) + ".dat");
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            ObjectOutputStream oos = null;
            try {
                FileOutputStream fos = new FileOutputStream(saveFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(ser);
            } finally {
                if (oos != null) {
                    oos.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works the same way as saveObject but uses getExternalCacheDirectory, so only
     * readObjectFromExternal finds the result.
     */
    public static void saveObjectToExternal(Serializable ser, String file) {
        String path  = getExternalCacheDirectory();
        File cacheDirectory = new File(path);
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }
        File saveFile = new File(cacheDirectory, URLEncoder.encode(file) + ".dat");
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            ObjectOutputStream oos = null;
            try {
                FileOutputStream fos = new FileOutputStream(saveFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(ser);
            } finally {
                if (oos != null) {
                    oos.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取File在缓存中的全路径
     *
     * @return String
     */
    @SuppressLint("SdCardPath")
    public static String getCacheDirectory() {
        String path;
        // Returns the application's data directory itself, not a subfolder, so saved files sit
        // beside the app's other top-level data folders.
        String cacheDir =  AppContextLike.getAppContextLike().getApplication().getApplicationInfo().dataDir;
        path = cacheDir;
        return path;
    }

    public static String getExternalCacheDirectory() {
        String path;
        // Points to a "files" subfolder under the app's cache directory, which is created only
        // when saveObjectToExternal runs mkdirs.
        String cacheDir =   AppContextLike.getAppContextLike().getApplication().getCacheDir()
                + "/files";
        path = cacheDir;
        return path;
    }

    public static Object readObject(String file) {
        // Returns null at once for keys that were never saved. The path must match the one
        // saveObject built, encoding included.
        if (new File(getCacheDirectory() + "/" + URLEncoder.encode(file) + ".dat").exists()) {
            ObjectInputStream inputStream = null;
            try {
                inputStream = new ObjectInputStream(new FileInputStream(getCacheDirectory() + "/" + URLEncoder.encode(file) + ".dat"));
                // The caller must cast the result, and a stored null and a missing file both come
                // back as null.
                return inputStream.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the same way as readObject but from the directory used by saveObjectToExternal.
     */
    public static Object readObjectFromExternal(String file) {
        if (new File(getExternalCacheDirectory() + "/" + URLEncoder.encode(file) + ".dat").exists()) {
            ObjectInputStream inputStream = null;
            try {
                inputStream = new ObjectInputStream(new FileInputStream(getExternalCacheDirectory() + "/" + URLEncoder.encode(file) + ".dat"));
                return inputStream.readObject();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Deletes only from the getCacheDirectory location, so entries written with
     * saveObjectToExternal stay. A missing key does nothing, since the result of delete is
     * ignored.
     */
    public static void removeObject(String file) {
        try {
            String path  = getCacheDirectory();
            File cacheDirectory = new File(path);
            File delFile = new File(cacheDirectory, URLEncoder.encode(file) + ".dat");
            if (delFile != null) {
                delFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
