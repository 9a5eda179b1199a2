/*
 * Decodes standard Base64 text (letters, digits, '+', '/', with '=' padding) into bytes. A static
 * table maps each ASCII character to its 6-bit value, and decode packs each four-character group
 * into 24 bits and emits up to three bytes, fewer for a padded last group.
 */
package app.codec;

import java.util.Arrays;

public abstract class Base64Decoder {
    public static final int[] decodeTable = new int[128];
    static {
        // Unmapped characters stay -1, which decode rejects as invalid.
        Arrays.fill(decodeTable, -1);
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        for (int i = 0; i < 64; i++) {
            decodeTable[chars.charAt(i)] = i;
        }
    }

    public static byte[] decode(String s) {
        // A null string throws NullPointerException here.
        int length = s.length();
        if (length % 4 != 0) {
            throw new IllegalArgumentException("Invalid Base64 length");
        }

        int padding = 0;
        if (length > 0 && s.charAt(length - 1) == '=') {
            padding++;
        }
        if (length > 1 && s.charAt(length - 2) == '=') {
            padding++;
        }

        // For "TWE=" one group gives 3 bytes, minus 1 for padding, so 2 bytes; empty input gives
        // an empty array.
        int outputLength = (length / 4) * 3 - padding;
        byte[] output = new byte[outputLength];
        int outIndex = 0;

        for (int i = 0; i < length; i += 4) {
            int temp = 0;
            int charsInGroup = 0;
            
            for (int j = 0; j < 4; j++) {
                int idx = i + j;
                char c = s.charAt(idx);
                if (c == '=') {
                    // An '=' is only accepted within the counted trailing padding, so one earlier
                    // in the string fails.
                    if (idx >= length - padding) {
                         // valid padding position, do nothing
                    } else {
                        throw new IllegalArgumentException("Invalid Base64 padding");
                    }
                    // If it's padding, treat value as 0 but don't increment charsInGroup
                    temp <<= 6;
                } else {
                    // The range check must run first because the table has only 128 entries.
                    if (c >= 128 || decodeTable[c] < 0) {
                        throw new IllegalArgumentException("Invalid Base64 character");
                    }
                    temp = (temp << 6) | decodeTable[c];
                    charsInGroup++;
                }
            }

            if (outIndex < outputLength) output[outIndex++] = (byte) (temp >> 16);
            // Two real characters yield one byte, three yield two, four yield three.
            if (charsInGroup > 2 && outIndex < outputLength) output[outIndex++] = (byte) (temp >> 8);
            if (charsInGroup > 3 && outIndex < outputLength) output[outIndex++] = (byte) temp;
        }

        return output;
    }
}
