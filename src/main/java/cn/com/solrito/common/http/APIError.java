/*
 * Holds the message parsed from an error response; it stays null when the body has none.
 */
package cn.com.solrito.common.http;

/**
 * Error body of an unsuccessful response; only the message is read.
 */
public class APIError {
    public String message;

    public APIError() {
    }
}
