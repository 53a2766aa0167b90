/*
 * Turns failed Retrofit calls into one user-facing error string passed to a BaseCallback's
 * onError. Thrown network exceptions go through handleNetworkError, which maps the exception type
 * to a fixed message. HTTP error responses go through handleHttpError, which dispatches on the
 * status code and decodes the error body into an APIError through the shared ApiClient Retrofit
 * instance. A 401 also logs the account out and posts an EventToLogin on the default EventBus,
 * even when no callback is given.
 */
package cn.com.solrito.app.net;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.events.EventToLogin;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.http.APIError;
import cn.com.solrito.common.http.ApiClient;

import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Annotation;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

public class ApiErrorHandler {

    public static APIError parseApiError(Response<?> response) {
        // Uses the same converter Retrofit uses for success bodies, so the error body must be in
        // the format APIError is mapped from.
        Converter<ResponseBody, APIError> converter =
                ApiClient.getRetrofit().responseBodyConverter(APIError.class, new Annotation[0]);
        APIError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            // Any decode failure yields an empty APIError rather than null, so callers always get
            // an object back.
            error = new APIError();
        }

        return error;
    }

    public static void handleNetworkError(BaseCallback callback, Throwable throwable) {
        if (callback == null) {
            return;
        }
        // The checks run in order, so the first matching exception type decides the message; a
        // null throwable matches none of them and ends with the empty message.
        if (throwable instanceof UnknownHostException || throwable instanceof NoRouteToHostException) {
            callback.onError("网络连接异常，请检查是否打开网络");
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) {
            callback.onError("连接超时,请稍候重试");
        } else if (throwable != null && throwable instanceof SSLHandshakeException) {
            callback.onError("网络请求失败");
        } else if (throwable != null && throwable.getMessage() != null) {
            callback.onError(throwable.getMessage());
        } else {
            callback.onError("");
        }
    }

    private static void handleUnauthorized(BaseCallback callback) {
        // The expiry message is sent only while the user still counts as authenticated, so a
        // repeated 401 after logout stays silent; logout and the login event happen on every call.
        if (callback != null && AccountManager.getInstance().isAuthenticated()) {
            callback.onError("认证已过期，请重新登录");
        }

        AccountManager.getInstance().logout();
        EventBus.getDefault().post(new EventToLogin());
    }

    private static void handleServerError(BaseCallback callback) {
        if (callback != null) {
            callback.onError("网络请求异常，请稍后再试");
        }
    }

    private static void handleBadRequest(BaseCallback callback, Response response) {
        if (callback != null) {
            APIError apiError = parseApiError(response);
            String msg = apiError.message;
            // Keeps only the text between the first and second colon, with <br> turned into
            // commas; e.g. "E01:bad<br>amount" gives "bad,amount". For "code:" split drops the
            // trailing empty part, so "code" is sent.
            if (msg.contains(":")) {
                String[] split = msg.split(":");
                if (split.length >= 2) {
                    String s = split[1];
                    if (s.contains("<br>")) {
                        s = s.replace("<br>",",");
                    }
                    callback.onError(s);
                } else {
                    callback.onError(split[0]);
                }
            } else {
                callback.onError(msg);
            }

        }
    }

    public static void handleHttpError(BaseCallback callback, Response response) {
        // Only 400, 401 and 500 have their own handlers; any other code sends the message decoded
        // from the error body.
        if (response.code() == 400) {
            handleBadRequest(callback, response);
        } else if (response.code() == 401) {
            handleUnauthorized(callback);
        } else if (response.code() == 500) {
            handleServerError(callback);
        } else {
            if (callback != null) {
                APIError apiError = parseApiError(response);
                callback.onError(apiError != null ? apiError.message : response.message());
            }
        }
    }
}
