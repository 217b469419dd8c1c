package com.valtarel.sdk.common.util;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String checks shared by the SDK and its callers.
 */
public class StringUtil {

    /**
     * A letter must follow "<" and an optional "/", so "<b>" and "</p class=x>" match but "a < b"
     * and "<3" do not.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the array is null or empty, or when any of its elements is empty.
     */
    public static boolean isEmptyArr(String[] arr) {
        // An empty array counts as empty, as does a single "" element.
        if (arr == null || arr.length == 0) {
            return true;
        }
        for (String str : arr) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text holds at least one markup tag, such as "<b>" or "</p>".
     */
    public static boolean isHtml(String str) {
        return !isEmpty(str) && HTML_TAG.matcher(str).find();
    }

    /**
     * True when the text parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // An object is tried first, and an array only if that fails. Plain scalars such as "1"
            // or "true" return false.
            new JSONObject(str);
        } catch (JSONException e) {
            try {
                new JSONArray(str);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }
}
