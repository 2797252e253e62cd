/*
 * Static helpers that classify an HTTP status code by its range; the private constructor blocks
 * instantiation.
 */
package com.evnovik.myparish.http;

public final class Status {
    private Status() {

    }

    public static boolean isSuccessful(int statusCode) {
        // Half-open range: 200 and 299 pass, 300 does not.
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isClientError(int statusCode) {
        return statusCode >= 400 && statusCode < 500;
    }

    /**
     * Accepts 500 to 599.
     */
    public static boolean isServerError(int statusCode) {
        return statusCode >= 500 && statusCode < 600;
    }
}
