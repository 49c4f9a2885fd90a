package com.drateno.util.general;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * String helpers shared by the screens and the service callbacks.
 */
public final class StringUtils {

    private static final String LOCAL_CHARS = "çÇğĞıİöÖşŞüÜ";
    private static final String ENGLISH_CHARS = "cCgGiIoOsSuU";

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(Date date) {
        return date == null;
    }

    /**
     * Replaces the Turkish letters with their English look-alikes, so that names can be sent to
     * providers that accept ASCII only. With upperCase set the result is also upper-cased.
     */
    public static String encodeEnglish(String text, boolean upperCase) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int index = LOCAL_CHARS.indexOf(c);
            builder.append(index >= 0 ? ENGLISH_CHARS.charAt(index) : c);
        }
        String result = builder.toString();
        return upperCase ? result.toUpperCase(java.util.Locale.ENGLISH) : result;
    }

    public static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
