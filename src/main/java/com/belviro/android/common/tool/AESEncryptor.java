/*
 * Runs AES/ECB/PKCS5Padding over UTF-8 text, keyed by the MD5 digest of a seed. encrypt() returns
 * the cipher bytes as lowercase hex, and decrypt() reverses both steps.
 */
package com.belviro.android.common.tool;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values the server encrypts for one user (the pay password): AES/ECB/PKCS5Padding with
 * the MD5 of the seed (the user name) as key, the cipher text in hexadecimal.
 */
public class AESEncryptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String seed, String cleartext) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(seed));
        return toHex(cipher.doFinal(cleartext.getBytes(UTF_8)));
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(seed));
        return new String(cipher.doFinal(toByte(encrypted)), UTF_8);
    }

    private static SecretKeySpec key(String seed) throws Exception {
        // MD5 gives 16 bytes, so every seed yields an AES-128 key; a null seed throws
        // NullPointerException.
        byte[] raw = MessageDigest.getInstance("MD5").digest(seed.getBytes(UTF_8));
        return new SecretKeySpec(raw, "AES");
    }

    private static byte[] toByte(String hex) {
        // Two hex digits make one byte: 0aff gives {10, -1}. An odd trailing digit is ignored, and
        // a non-hex pair throws NumberFormatException.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder(2 * buf.length);
        for (byte b : buf) {
            // b & 0xff turns byte -1 into 255, written ff. A 5-byte cleartext pads to one 16-byte
            // block, which is 32 hex characters.
            result.append(String.format("%02x", b & 0xff));
        }
        return result.toString();
    }
}
