/*
 * Null-tolerant string checks: a null or empty string counts as empty and never contains anything,
 * not even an empty sequence.
 */
package com.lorbelix.ec.krcommon.utils;

/**
 * 스트링 관련 유틸
 */
public class StringUtils {

    public static boolean isEmpty(String str){
        return str == null || str.isEmpty();
    }

    public static boolean contains(String str, CharSequence sequence) {
        if(isEmpty(str)) return false;
        return str.contains(sequence);
    }

}
