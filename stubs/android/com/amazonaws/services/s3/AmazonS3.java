/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;

/**
 * The S3 calls the project makes.
 */
public interface AmazonS3 {

    /** Sets the service address ("host" or "scheme://host[:port]"; without a scheme https is used). */
    void setEndpoint(String endpoint);

    void setBucketVersioningConfiguration(SetBucketVersioningConfigurationRequest request);

    S3Object getObject(GetObjectRequest request);
}
