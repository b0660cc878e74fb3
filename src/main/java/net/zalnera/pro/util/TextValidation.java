/*
 * Independent static predicates and small formatters. The regex checks trim before matching, while
 * passwordNewValidation counts the raw length. getWellFormattedUserName reuses the email and
 * mobile checks to decide how to shorten a name. The digit converter maps two digit ranges back to
 * ASCII.
 */
package net.zalnera.pro.util;

import java.util.regex.Pattern;

/**
 * Static checks for user input and server text. Every check returns false for null.
 */
public class TextValidation {
    /**
     * "09" followed by nine more ASCII digits, eleven characters in all.
     */
    private static final Pattern MOBILE = Pattern.compile("^09[0-9]{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * The first letter plus 2 to 29 more characters gives the total of 3 to 30.
     */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9._]{2,29}$");
    private static final Pattern PASSCODE = Pattern.compile("^[0-9]{5,6}$");
    /**
     * \p{L} and \p{N} cover letters and digits of any script, so Persian tags match. Spaces and
     * '#' inside the tag do not.
     */
    private static final Pattern HASHTAG = Pattern.compile("^[\\p{L}\\p{N}_\\u200C]{2,30}$");
    /**
     * Matches an opening, closing or self-closing tag, or a named, decimal or hex entity such as
     * &amp; or &#39;. A lone '<' or '&' does not count.
     */
    private static final Pattern HTML = Pattern.compile(
            "</?[A-Za-z][A-Za-z0-9]*(\\s[^<>]*)?/?>|&(#[0-9]+|#[xX][0-9A-Fa-f]+|[A-Za-z]+);");

    /**
     * True for text that carries a value: not null, not blank, and not the "null" or "notSet"
     * sentinels (any case) that the server and Preferences use for a missing value.
     */
    public static boolean nullCheck(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        // equalsIgnoreCase makes "NULL" and "notset" count as missing too, and the trim means "
        // null " does as well.
        return !trimmed.isEmpty() && !trimmed.equalsIgnoreCase("null") && !trimmed.equalsIgnoreCase("notSet");
    }

    /**
     * True when the text has at least one letter and every letter is in the Arabic-script blocks
     * that Persian is written in. Digits, spaces, punctuation and ZWNJ are ignored.
     */
    public static boolean persianCheck(String text) {
        if (text == null) {
            return false;
        }
        boolean hasLetter = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Character.isLetter is true for letters of every script, so a single Latin letter
            // fails the whole text.
            if (Character.isLetter(c)) {
                if (!isArabicScript(c)) {
                    return false;
                }
                hasLetter = true;
            }
        }
        return hasLetter;
    }

    /**
     * An Iranian mobile number in the form 09xxxxxxxxx.
     */
    public static boolean mobileNumberValidation(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean emailNewValidation(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * 6 to 40 characters, the same bounds ChangePassword applies.
     */
    public static boolean passwordNewValidation(String text) {
        // The text is not trimmed, so leading and trailing spaces count toward the length.
        return text != null && text.length() >= 6 && text.length() <= 40;
    }

    /**
     * A one-time code of 5 or 6 ASCII digits.
     */
    public static boolean passcodeNewValidation(String text) {
        return text != null && PASSCODE.matcher(text.trim()).matches();
    }

    /**
     * 3 to 30 characters: an English letter first, then English letters, digits, '.' or '_'.
     */
    public static boolean usernameNewValidation(String text) {
        return text != null && USERNAME.matcher(text.trim()).matches();
    }

    /**
     * 2 to 30 characters after trimming, the range the list screens report on failure.
     */
    public static boolean listNameCheck(String text) {
        return lengthBetween(text, 2, 30);
    }

    /**
     * 2 to 200 characters after trimming.
     */
    public static boolean listDescriptionCheck(String text) {
        return lengthBetween(text, 2, 200);
    }

    /**
     * One word of 2 to 30 letters, digits, '_' or ZWNJ, optionally written with a leading '#'.
     */
    public static boolean isValidHashTag(String text) {
        if (text == null) {
            return false;
        }
        String tag = text.trim();
        if (tag.startsWith("#")) {
            tag = tag.substring(1);
        }
        // Only one leading '#' is removed. "##tag" fails because '#' is not in the pattern.
        return HASHTAG.matcher(tag).matches();
    }

    /**
     * True when the text contains an HTML tag or a character entity.
     */
    public static boolean isHtml(String text) {
        return text != null && HTML.matcher(text).find();
    }

    public static boolean equal(String first, String second) {
        // Two nulls are equal, and a null is never equal to a string.
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Trims the name. An email address is cut to the part before '@', and a mobile number keeps
     * its first four and last three digits with the rest masked, so neither is shown in full.
     */
    public static String getWellFormattedUserName(String userName) {
        if (userName == null) {
            return null;
        }
        String name = userName.trim();
        if (emailNewValidation(name)) {
            // The email pattern guarantees an '@' with at least one character before it, so the
            // result is never empty.
            return name.substring(0, name.indexOf('@'));
        }
        if (mobileNumberValidation(name)) {
            // The mobile pattern fixes the length at 11, so substring(8) is the last three digits;
            // 09111111111 gives 0911****111.
            return name.substring(0, 4) + "****" + name.substring(8);
        }
        return name;
    }

    /**
     * Replaces Persian (U+06F0-U+06F9) and Arabic-Indic (U+0660-U+0669) digits with ASCII digits.
     * Null is returned as null.
     */
    public static String convertPersianDigitsToEnglish(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                builder.append((char) ('0' + (c - '\u06F0')));
            } else if (c >= '\u0660' && c <= '\u0669') {
                // Both ranges are contiguous blocks of ten, so subtracting the block start gives
                // the digit value. Arabic-Indic U+0665 becomes '5'.
                builder.append((char) ('0' + (c - '\u0660')));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static boolean lengthBetween(String text, int min, int max) {
        if (text == null) {
            return false;
        }
        int length = text.trim().length();
        // The length is measured after trimming, so "  a " has length 1 and fails a minimum of 2.
        return length >= min && length <= max;
    }

    private static boolean isArabicScript(char c) {
        // Covers the Arabic and Arabic Supplement blocks and both Arabic Presentation Forms
        // blocks. Persian letters such as پ and گ lie in the first.
        return (c >= '\u0600' && c <= '\u06FF')
                || (c >= '\u0750' && c <= '\u077F')
                || (c >= '\uFB50' && c <= '\uFDFF')
                || (c >= '\uFE70' && c <= '\uFEFF');
    }
}
