/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws.services.s3.model;

/**
 * A bucket's versioning status ("Enabled" or "Suspended").
 */
public class BucketVersioningConfiguration {
    private final String status;

    public BucketVersioningConfiguration(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
