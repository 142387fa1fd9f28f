package com.cisco.ics.util.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of the UTF-8 bytes of a string, and back.
 */
public class Base64Helper {
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
