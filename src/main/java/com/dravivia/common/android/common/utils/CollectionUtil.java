/*
 * Null-tolerant emptiness checks for collections, maps and arrays, in which null counts as empty.
 * findFirstOne returns null for a null or empty list.
 */
package com.dravivia.common.android.common.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合判空工具
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * 取第一个元素，空集合返回 null
     */
    public static <T> T findFirstOne(List<T> list) {
        // A null result is ambiguous, because it also comes back when the first element itself is
        // null.
        return isEmpty(list) ? null : list.get(0);
    }
}
