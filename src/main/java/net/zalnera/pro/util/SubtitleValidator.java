/*
 * Validates a subtitle URL asynchronously. The request is built on the calling thread and sent
 * through one shared OkHttp client. On success, at most the first MAX_BYTES of the body are read
 * and tested for format markers. Every path ends in exactly one callback call.
 */
package net.zalnera.pro.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the start of a subtitle URL and tells whether it holds a subtitle: WebVTT, SubRip
 * (SRT) or SubStation Alpha (SSA/ASS). The callback runs on an OkHttp thread, except for a missing
 * or malformed URL, which is answered at once on the calling thread.
 */
public class SubtitleValidator {
    /**
     * Only the first 64 KiB is read. Markers beyond that point are not seen, and the rest of the
     * body is never downloaded.
     */
    private static final int MAX_BYTES = 64 * 1024;
    /**
     * Matches an SRT cue timing line such as 00:01:02,500 --> 00:01:05,000. A dot is also accepted
     * before the milliseconds.
     */
    private static final Pattern SRT_TIMING = Pattern.compile(
            "\\d{1,2}:\\d{2}:\\d{2}[,.]\\d{1,3}\\s*-->\\s*\\d{1,2}:\\d{2}:\\d{2}[,.]\\d{1,3}");
    /**
     * One client is shared by all calls, so connections and threads are pooled. The ten-second
     * limits bound how long a slow server can delay the answer.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    public interface SubtitleValidationCallback {
        void onValidationComplete(boolean isValid);

        void onValidationError(String errorMessage);
    }

    /**
     * A missing URL is not valid. A non-2xx answer or content that is not a subtitle is reported
     * through onValidationComplete(false); network errors and malformed URLs through
     * onValidationError.
     */
    public static void validateSubtitleContent(String url, String userAgent, final SubtitleValidationCallback callback) {
        // Blank text and the "null" or "notSet" sentinels also count as a missing URL.
        if (!TextValidation.nullCheck(url)) {
            callback.onValidationComplete(false);
            return;
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for text that is not an http or
            // https URL; this is caught below.
            Request.Builder builder = new Request.Builder().url(url.trim());
            if (userAgent != null) {
                builder.header("User-Agent", userAgent);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            callback.onValidationError("Invalid subtitle URL: " + e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onValidationError(e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, which releases the connection
                // even when reading stops early.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        callback.onValidationComplete(false);
                        return;
                    }
                    callback.onValidationComplete(isSubtitle(readStart(body)));
                } catch (IOException e) {
                    callback.onValidationError(e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        });
    }

    /**
     * Decoded as ISO-8859-1: the markers looked for are ASCII, and this keeps them intact whatever
     * encoding (UTF-8, Windows-1256) the subtitle text uses.
     */
    private static String readStart(ResponseBody body) throws IOException {
        byte[] buffer = new byte[MAX_BYTES];
        int total = 0;
        InputStream input = body.byteStream();
        int read;
        // read may return fewer bytes than asked for, so the loop runs until the buffer is full or
        // the stream ends. An empty body gives an empty string.
        while (total < MAX_BYTES && (read = input.read(buffer, total, MAX_BYTES - total)) != -1) {
            total += read;
        }
        return new String(buffer, 0, total, StandardCharsets.ISO_8859_1);
    }

    private static boolean isSubtitle(String content) {
        // These three characters are the UTF-8 byte order mark as decoded by ISO-8859-1. Stripping
        // them lets a file with a BOM still start with WEBVTT.
        String text = content.startsWith("\u00EF\u00BB\u00BF") ? content.substring(3) : content;
        text = text.trim();
        // WebVTT must open the file. SSA/ASS is recognized by its section header anywhere in the
        // sample, and SRT by any cue timing line.
        return text.startsWith("WEBVTT")
                || text.contains("[Script Info]")
                || SRT_TIMING.matcher(text).find();
    }
}
