/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws.services.s3.model;

import com.amazonaws.AmazonClientException;

/**
 * The service answered with an error: the HTTP status and the error code from the XML error body
 * (for example "AccessDenied", "NoSuchKey", "RequestTimeTooSkewed").
 */
public class AmazonS3Exception extends AmazonClientException {
    private final int statusCode;
    private final String errorCode;

    public AmazonS3Exception(String message, int statusCode, String errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
