/*
 * Builds an ordinal in two steps. The number is first spelled as a cardinal from the hundreds,
 * teens, tens and ones tables, joined with " و ". The ordinal suffix is then chosen from how the
 * cardinal ends, and input outside 1-999 falls back to digits.
 */
package net.zalnera.pro.util;

/**
 * Persian ordinal words for counts such as season numbers.
 */
public class PersianText {
    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] TEENS = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده",
            "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] HUNDREDS = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد",
            "هشتصد", "نهصد"};

    /**
     * The ordinal in words for 1 to 999: 1 gives "اول", 3 "سوم", 21 "بیست و یکم", 30 "سی‌ام".
     * Numbers outside that range come back as Persian digits.
     */
    public static String getPersianNumbersText(int number) {
        if (number < 1 || number > 999) {
            return toPersianDigits(String.valueOf(number));
        }
        // One has an irregular ordinal that none of the suffix rules below would produce.
        if (number == 1) {
            return "اول";
        }
        String cardinal = cardinal(number);
        // A cardinal ending in three has that word replaced. For example, 23 is "بیست و سه" and
        // becomes "بیست و سوم".
        if (cardinal.endsWith("سه")) {
            return cardinal.substring(0, cardinal.length() - 2) + "سوم";
        }
        // A cardinal ending in ی, such as 30 "سی", takes ZWNJ before "ام" so that the two letters
        // are not joined.
        if (cardinal.endsWith("ی")) {
            return cardinal + "\u200Cام";
        }
        return cardinal + "م";
    }

    private static String cardinal(int number) {
        StringBuilder builder = new StringBuilder();
        int hundreds = number / 100;
        int rest = number % 100;
        if (hundreds > 0) {
            builder.append(HUNDREDS[hundreds]);
        }
        if (rest > 0) {
            if (builder.length() > 0) {
                // The connector goes only between a nonzero hundreds part and the rest. So 105
                // gives "صد و پنج", while 200 gives just "دویست".
                builder.append(" و ");
            }
            if (rest < 10) {
                builder.append(ONES[rest]);
            } else if (rest < 20) {
                builder.append(TEENS[rest - 10]);
            } else {
                builder.append(TENS[rest / 10]);
                if (rest % 10 > 0) {
                    builder.append(" و ").append(ONES[rest % 10]);
                }
            }
        }
        return builder.toString();
    }

    private static String toPersianDigits(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            // Non-digit characters are copied unchanged, so the minus sign of an out-of-range
            // negative number is kept.
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06F0' + (c - '0')) : c);
        }
        return builder.toString();
    }
}
