package net.zalnera.pro.util;

import android.net.Uri;

import java.util.regex.Pattern;

public class UrlFriendlyHelper {

    private static final Pattern URL_UNSAFE_CHARS = Pattern.compile("[&=<>\"'\\s\\\\/:*?|]");
    private static final Pattern REPEATED_SEPARATORS = Pattern.compile("[-_.]{2,}");

    /**
     * Null or blank input gives "". A single separator is kept. For example, "a b--c." becomes
     * "ab_c".
     */
    public static String makeUrlFriendly(String input) {
        if (input == null || input.trim().isEmpty()) return "";

        // Remove characters that can break a URL
        String sanitized = URL_UNSAFE_CHARS.matcher(input).replaceAll("");

        // Collapse multiple consecutive separators into single underscore
        sanitized = REPEATED_SEPARATORS.matcher(sanitized).replaceAll("_");

        // Trim separators at start/end
        sanitized = sanitized.replaceAll("^[-_.]+|[-_.]+$", "");

        return sanitized.trim();
    }

    /**
     * Uri.encode percent-encodes whatever remains, such as non-ASCII letters.
     */
    public static String makeUrlFriendlyAndEncode(String input) {
        return Uri.encode(makeUrlFriendly(input));
    }
}
