/*
 * Turns text into the MD5 digest as a hex string. RegisterActivity uses it to hash the password
 * before sending it.
 */
package edu.cmu.pocketsphinx.demo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The MD5 digest of text (UTF-8) as 32 lowercase hex characters.
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // With %02x a negative byte is printed unsigned, so -1 becomes "ff", and 10 is
                // padded to "0a". 16 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this wraps a checked exception that is not
            // expected to occur.
            throw new RuntimeException(e);
        }
    }
}
