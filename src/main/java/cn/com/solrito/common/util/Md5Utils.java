/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 uppercase hex digits. Returns null if MD5 or
 * UTF-8 is unavailable.
 */
package cn.com.solrito.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 *
 */
public class Md5Utils {
    /**
     * 计算md5值
     */
    public static String md5(String value) {
        String result = null;

        try {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null value throws NullPointerException here, and that exception is not caught.
            digest.update(value.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // toHexString drops leading zeros, so a byte such as 0x0A gives "a" and is padded
                // to "0a". This keeps every byte at exactly two characters.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & bytes[i]));
                }

            }
            // 标准的md5加密后的结果
            result = buffer.toString().toUpperCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {

        }

        return result;
    }
}
