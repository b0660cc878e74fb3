/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws.services.s3.model;

/**
 * Request to set the versioning status of a bucket.
 */
public class SetBucketVersioningConfigurationRequest {
    private final String bucketName;
    private final BucketVersioningConfiguration versioningConfiguration;

    public SetBucketVersioningConfigurationRequest(String bucketName, BucketVersioningConfiguration configuration) {
        this.bucketName = bucketName;
        this.versioningConfiguration = configuration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public BucketVersioningConfiguration getVersioningConfiguration() {
        return versioningConfiguration;
    }
}
