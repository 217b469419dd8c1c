package com.valtarel.sdk.common.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The envelope cipher of the push API: what one side encrypts, the other opens with the same key.
 */
public class EncryptorTest {

    @Test
    public void roundTripWithTheSameKeyOnly() {
        String text = "{\"id\":\"AU1\",\"data\":\"한글 payload\"}";
        String sealed = Encryptor.encrypt(text, "<default-enc-key>");
        assertEquals(text, Decryptor.decrypt(sealed, "<default-enc-key>"));
        // Two encryptions of the same text differ, so compare by decrypting, never by ciphertext.
        assertNotEquals(sealed, Encryptor.encrypt(text, "<default-enc-key>"));
        // A wrong key yields null, not an exception.
        assertNull(Decryptor.decrypt(sealed, "device-key"));
        // Plain JSON that is not an envelope also yields null.
        assertNull(Decryptor.decrypt("{\"code\":\"000\"}", "<default-enc-key>"));
    }
}
