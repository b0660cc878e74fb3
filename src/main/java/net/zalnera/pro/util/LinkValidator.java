/*
 * Checks download links by sending HTTP HEAD requests and keeps only the links that answer with a
 * success status. validateLinks and validateLinksSync both pass the list to validateAllAsync,
 * which shares one OkHttpClient across one background task per link. On success, a task fills in
 * the size from Content-Length and rewrites one host prefix before the link is kept. The static
 * userAgent set by validateLinks is read by every later request, including isLinkValid and
 * validateLinksSync, so each call to validateLinks replaces the agent for all of them.
 */
package net.zalnera.pro.util;

import android.util.Log;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.zalnera.pro.model.movie.MovieDownloadLinks;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LinkValidator {

    private static boolean flag;
    private static String userAgent;


    /**
     * Each limit is 5 seconds. Redirects are followed, so a link that redirects counts by the
     * status of its final response.
     */
    private static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    /**
     * Converts the byte count to whole megabytes with integer division. For example, 5,242,880
     * bytes gives 5, but 500,000 bytes gives 0 and leaves the existing size as it was. A missing
     * header, or one that is not numeric, also leaves the size unchanged.
     */
    private static void applyContentLength(MovieDownloadLinks link, Response response) {
        try {
            String header = response.header("Content-Length");
            if (header != null) {
                long bytes = Long.parseLong(header);
                int mb = (int) (bytes / (1024 * 1024));
                if (mb > 0) link.setSize(String.valueOf(mb));
            }
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Results keep the input order, and links that failed are dropped. allOf completes only after
     * every task has finished, so each join returns at once. Because each task catches its own
     * exceptions and returns null, a bad link cannot fail the whole batch.
     */
    private static CompletableFuture<List<MovieDownloadLinks>> validateAllAsync(List<MovieDownloadLinks> links1) {
        OkHttpClient client = buildClient();

        List<CompletableFuture<MovieDownloadLinks>> futures = links1.stream()
                .map((link) -> validateSingleLinkAsync(link, client))
                .collect(Collectors.toList());

        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply((v) -> futures.stream()
                        .map(CompletableFuture::join)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()));
    }

    /**
     * Runs on the common ForkJoinPool, since no executor is passed. It returns the same link
     * object, changed in place, or null for a rejected, failing or unreachable link; the caller
     * filters out the nulls.
     */
    private static CompletableFuture<MovieDownloadLinks> validateSingleLinkAsync(MovieDownloadLinks link, OkHttpClient client) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                if (!TextValidation.nullCheck(link.getLink())) return null;
                Log.d("emi", "validateSingleLinkAsync: " + link.getLink());
                // Reads the shared agent once, so the null check and the header use the same
                // value.
                String agent = userAgent;
                Request.Builder builder = (new Request.Builder()).url(link.getLink()).head();
                if (agent != null) builder.addHeader("User-Agent", agent);
                // try-with-resources closes the response, which frees the connection for the
                // shared client.
                try (Response response = client.newCall(builder.build()).execute()) {
                    if (response.isSuccessful()) {
                        applyContentLength(link, response);
                        Log.d("emi", "validateSingleLinkAsync:--OK " + link.getSize() + " " + link.getLink());
                        link.setLink(link.getLink().replaceAll("https://s1.vcfile.info/", "https://s1fast.vcfile.info/"));
                        return link;
                    }
                    Log.d("emi", "NOT OK " + link.getLink());
                    return null;
                }
            } catch (Exception e) {
                Log.d("emi", "NOT OK " + "Exception" + e.getMessage() + "\n" + link.getLink());
                return null;
            }
        });
    }



    /**
     * Blocks the calling thread for the whole request. It builds a new client on each call and
     * uses whatever userAgent the last validateLinks call left behind.
     */
    public static boolean isLinkValid(MovieDownloadLinks movieDownloadLinks) {
        if (!TextValidation.nullCheck(movieDownloadLinks.getLink())) return false;
        OkHttpClient client = LinkValidator.buildClient();

        Request.Builder builder = (new Request.Builder()).head();
        if (userAgent != null) builder.addHeader("User-Agent", userAgent);
        try (Response response = client.newCall(builder.url(movieDownloadLinks.getLink()).build()).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            return false;
        }
    }

    public static void validateLinks(List<MovieDownloadLinks> links, boolean validating, String userAgent1, ValidationCallback callback) {
        // Stored in static fields, so these values also apply to requests started later by other
        // callers.
        userAgent = userAgent1;
        flag = validating;
        if (links == null || links.isEmpty()) {
            // Called right away on the caller's thread, with the same list, which may be null.
            callback.onValidationComplete(links);
        } else {
            // The callback runs on whichever pool thread completes the batch, not on the caller's
            // thread. Any failure is wrapped in a new Exception.
            validateAllAsync(links).thenAccept((validLinks) -> callback.onValidationComplete((List<MovieDownloadLinks>) validLinks)).exceptionally((throwable) -> {
                callback.onValidationError(new Exception(throwable));
                return null;
            });
        }
    }

    /**
     * Blocks until every link has been checked. It does not set userAgent. If waiting fails, it
     * returns the original list unfiltered.
     */
    public static List<MovieDownloadLinks> validateLinksSync(List<MovieDownloadLinks> links) {
        if (links != null && !links.isEmpty()) {
            try {
                return (List) validateAllAsync(links).get();
            } catch (Exception e) {
                e.printStackTrace();
                return links;
            }
        } else {
            return links;
        }
    }

    public interface ValidationCallback {
        void onValidationComplete(List<MovieDownloadLinks> links);

        void onValidationError(Exception error);
    }
}
