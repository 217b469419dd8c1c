/*
 * Pins VersionComparator.isLower: parts compare as numbers, and a missing part counts as zero.
 */
package com.lorbelix.kr.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {

    @Test
    public void comparesPartsAsNumbers() {
        // 9 is below 10 as a number, though "9" sorts after "10" as text.
        assertTrue(VersionComparator.isLower("1.9.0", "1.10.0"));
        assertFalse(VersionComparator.isLower("1.10.0", "1.9.0"));
        assertFalse(VersionComparator.isLower("1.10.5", "1.10.5"));
    }

    @Test
    public void padsShorterVersionWithZeros() {
        assertFalse(VersionComparator.isLower("1.10", "1.10.0"));
        assertTrue(VersionComparator.isLower("1.10", "1.10.1"));
        assertFalse(VersionComparator.isLower("2", "1.99.99"));
    }
}
