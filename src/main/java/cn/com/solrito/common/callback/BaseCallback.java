package cn.com.solrito.common.callback;

/**
 * Universal callback interface
 *
 * @param <T> type of result.
 */
public interface BaseCallback<T> {

    /**
     * On success.
     *
     * @param result the result.
     */
    void onResult(T result);

    /**
     * On failure.
     *
     * @param message the message.
     */
    void onError(String message);

}
