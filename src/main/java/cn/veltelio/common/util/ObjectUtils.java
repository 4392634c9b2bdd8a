/*
 * isEmpty tests the known container types in turn and falls back to a null check; isNotEmpty
 * negates it.
 */
package cn.veltelio.common.util;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null and empty checks: text, collections, maps and JSON are empty without elements, anything
 * else only when null.
 */
public class ObjectUtils {

    public static boolean isEmpty(Object object) {
        if (object instanceof CharSequence) {
            // Only length 0 counts, so whitespace such as " " is not empty.
            return ((CharSequence) object).length() == 0;
        } else if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        } else if (object instanceof JSONObject) {
            return ((JSONObject) object).length() == 0;
        } else if (object instanceof JSONArray) {
            return ((JSONArray) object).length() == 0;
        }
        // Reached for null and for every other type, so 0, false or an empty array count as not
        // empty.
        return object == null;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
