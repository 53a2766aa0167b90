/*
 * A single callback that takes the bytes read so far, the total, and a finished flag.
 */
package cn.com.solrito.common.http;

/**
 * Reports how much of a downloaded body has been read.
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
