package com.huawei.hms.common;

/** STAND-IN for HMS's API failure (com.huawei.hms, not served here), with its status code. */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
