/*
 * Checks ShillaSsoEncryptManager's salted hashing. encode yields 40 lowercase hex digits, isEqual
 * matches a hash whatever the case of its hex digits, and text already wrapped as "EC::…::" is not
 * salted a second time.
 */
package com.lorbelix.comm.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShillaSsoEncryptManagerTest {

    @Test
    public void hashesSaltedTextAndMatchesItAgain() {
        ShillaSsoEncryptManager sso = ShillaSsoEncryptManager.getInstance();
        String hash = sso.encode(0, "member01");
        assertTrue(hash.matches("[0-9a-f]{40}"));
        assertTrue(sso.isEqual(0, hash.toUpperCase(), "member01"));
        assertFalse(sso.isEqual(0, hash, "member02"));
        // text that already carries the system's salt is hashed as it is
        assertEquals(hash, sso.encode(0, "EC::member01::"));
    }
}
