/*
 * Stand-in for the AWS Android SDK (com.amazonaws:aws-android-sdk-s3 / -core), which the package
 * registry this build uses does not serve. Written from the project's only caller
 * (SplashSuperActivity.AgustinArvanTask) and holding only the members it calls.
 */
package com.amazonaws.services.s3;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * S3 client for an S3-compatible service: path-style requests ({endpoint}/{bucket}/{key}) signed
 * with AWS Signature Version 4 for the client's region, sent with OkHttp on the calling thread.
 * The canonical path is OkHttp's encoded path, which matches the signature's encoding for keys
 * made of letters, digits and "-_.~/" (the caller's keys are). Errors the service answers with
 * become {@link AmazonS3Exception} (status and error code);
 * requests that cannot be sent or read become {@link AmazonClientException} with the cause kept.
 */
public class AmazonS3Client implements AmazonS3 {
    private static final String SERVICE = "s3";
    private static final String ALGORITHM = "AWS4-HMAC-SHA256";
    private static final MediaType XML = MediaType.get("application/xml");

    private final BasicAWSCredentials credentials;
    private final Region region;
    private final OkHttpClient httpClient = new OkHttpClient();
    private String endpoint = "https://s3.amazonaws.com";

    public AmazonS3Client(BasicAWSCredentials credentials, Region region) {
        this.credentials = credentials;
        this.region = region;
    }

    @Override
    public void setEndpoint(String endpoint) {
        String value = endpoint.trim();
        if (!value.contains("://")) {
            value = "https://" + value;
        }
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        this.endpoint = value;
    }

    @Override
    public void setBucketVersioningConfiguration(SetBucketVersioningConfigurationRequest request) {
        String body = "<VersioningConfiguration xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">"
                + "<Status>" + request.getVersioningConfiguration().getStatus() + "</Status>"
                + "</VersioningConfiguration>";
        execute("PUT", request.getBucketName(), null, "versioning", body.getBytes(StandardCharsets.UTF_8)).close();
    }

    @Override
    public S3Object getObject(GetObjectRequest request) {
        try (Response response = execute("GET", request.getBucketName(), request.getKey(), null, null)) {
            ResponseBody body = response.body();
            byte[] content = body == null ? new byte[0] : body.bytes();
            return new S3Object(request.getBucketName(), request.getKey(), content);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to read the object: " + e.getMessage(), e);
        }
    }

    /**
     * Sends one signed request and returns the successful response (open, for the caller to
     * close). subResource is a query parameter without value such as "versioning", or null.
     */
    private Response execute(String method, String bucket, String key, String subResource, byte[] payload) {
        HttpUrl base = HttpUrl.parse(endpoint);
        if (base == null) {
            throw new AmazonClientException("Invalid endpoint: " + endpoint);
        }
        HttpUrl.Builder urlBuilder = base.newBuilder().addPathSegment(bucket);
        if (key != null) {
            urlBuilder.addPathSegments(key);
        }
        if (subResource != null) {
            urlBuilder.addQueryParameter(subResource, "");
        }
        HttpUrl url = urlBuilder.build();

        byte[] body = payload == null ? new byte[0] : payload;
        Date now = new Date();
        String amzDate = format("yyyyMMdd'T'HHmmss'Z'", now);
        String dateStamp = format("yyyyMMdd", now);
        String payloadHash = hex(sha256(body));
        String host = hostHeader(url);

        String signedHeaders = "host;x-amz-content-sha256;x-amz-date";
        String canonicalRequest = method + "\n"
                + url.encodedPath() + "\n"
                + (subResource != null ? subResource + "=" : "") + "\n"
                + "host:" + host + "\n"
                + "x-amz-content-sha256:" + payloadHash + "\n"
                + "x-amz-date:" + amzDate + "\n"
                + "\n"
                + signedHeaders + "\n"
                + payloadHash;
        String scope = dateStamp + "/" + region.getName() + "/" + SERVICE + "/aws4_request";
        String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));

        byte[] signingKey = hmac(("AWS4" + credentials.getAWSSecretKey()).getBytes(StandardCharsets.UTF_8), dateStamp);
        signingKey = hmac(signingKey, region.getName());
        signingKey = hmac(signingKey, SERVICE);
        signingKey = hmac(signingKey, "aws4_request");
        String signature = hex(hmac(signingKey, stringToSign));

        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("x-amz-date", amzDate)
                .header("x-amz-content-sha256", payloadHash)
                .header("Authorization", ALGORITHM + " Credential=" + credentials.getAWSAccessKeyId() + "/" + scope
                        + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
        if (payload != null) {
            builder.header("Content-MD5", Base64.encodeToString(digest("MD5", body), Base64.NO_WRAP));
            builder.method(method, RequestBody.create(body, XML));
        } else {
            builder.method(method, null);
        }

        Response response;
        try {
            response = httpClient.newCall(builder.build()).execute();
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
        if (response.isSuccessful()) {
            return response;
        }
        String errorBody = "";
        try {
            ResponseBody responseBody = response.body();
            errorBody = responseBody == null ? "" : responseBody.string();
        } catch (IOException ignored) {
            // the status alone still describes the error
        } finally {
            response.close();
        }
        String errorCode = xmlValue(errorBody, "Code");
        String message = xmlValue(errorBody, "Message");
        throw new AmazonS3Exception(
                (message != null ? message : "HTTP " + response.code()) + " (Status Code: " + response.code()
                        + "; Error Code: " + errorCode + ")",
                response.code(),
                errorCode != null ? errorCode : String.valueOf(response.code()));
    }

    /** The Host header OkHttp sends: the host, plus the port when it is not the scheme's default. */
    private static String hostHeader(HttpUrl url) {
        return url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
    }

    private static String xmlValue(String xml, String tag) {
        Matcher matcher = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new AmazonClientException("Unable to compute " + algorithm + ": " + e.getMessage(), e);
        }
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AmazonClientException("Unable to sign the request: " + e.getMessage(), e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return builder.toString();
    }
}
