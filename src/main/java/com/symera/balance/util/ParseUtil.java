/*
 * Tells whether a string parses as a Java int.
 */
package com.symera.balance.util;

/**
 * Number checks for text from the server.
 */
public class ParseUtil {
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        try {
            // A leading sign is accepted. Decimals, spaces and values beyond the int range give
            // false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
