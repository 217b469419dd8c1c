package com.valtarel.sdk.common.security;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Opens what {@link Encryptor} produced with the same key text.
 */
public class Decryptor {

    /**
     * Returns null when the text is not Base64, is too short, or does not open with this key.
     */
    public static String decrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            // Surrounding whitespace is dropped before decoding.
            byte[] in = Base64.getDecoder().decode(text.trim());
            // The first 16 bytes are the IV; with no more than that there is no cipher text.
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(Encryptor.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, Encryptor.secretKey(key), new IvParameterSpec(Arrays.copyOf(in, 16)));
            // The cipher text is everything after the IV; a wrong key or damaged text usually
            // fails on padding and gives null.
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
