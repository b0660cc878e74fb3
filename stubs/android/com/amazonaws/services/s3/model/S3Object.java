/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws.services.s3.model;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * An object read from a bucket. Its content has already been read in full, so the stream needs
 * no closing and holds no connection.
 */
public class S3Object {
    private final String bucketName;
    private final String key;
    private final byte[] content;

    public S3Object(String bucketName, String key, byte[] content) {
        this.bucketName = bucketName;
        this.key = key;
        this.content = content;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public InputStream getObjectContent() {
        return new ByteArrayInputStream(content);
    }
}
