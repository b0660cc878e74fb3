/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws;

/**
 * Thrown when a request could not be sent or its answer could not be read (no connection, TLS
 * failure, unreadable body). The underlying cause, if any, is kept as the exception's cause.
 */
public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
