/*
 * Throws ClassCastException for any non-null argument and returns normally only for null.
 */
package com.valtarel.sdk.common.util;

public abstract class ClassCastGuard {
    public static void throwIfNotNull(Object cls) {
        if (cls != null) throw new ClassCastException();
    }
}
