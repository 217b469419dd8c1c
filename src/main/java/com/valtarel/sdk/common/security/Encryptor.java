package com.valtarel.sdk.common.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts with AES-256 in CBC mode with PKCS5 padding. The AES key is the SHA-256 digest of the
 * given key text, and the result is Base64 of a random 16-byte IV followed by the cipher text.
 * {@link Decryptor} reverses it.
 */
public class Encryptor {

    /**
     * Shared with Decryptor; both sides must change together.
     */
    static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    static SecretKeySpec secretKey(String key) throws Exception {
        // The 32-byte digest makes the AES key 256 bits, whatever the key text's length.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /**
     * Returns null when the text or key is null or the cipher fails.
     */
    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A fresh IV for each call, so the same text gives a different result each time.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // For example, 5 bytes of text pad to one 16-byte block, the IV makes it 32 bytes, and
            // Base64 gives 44 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return null;
        }
    }
}
