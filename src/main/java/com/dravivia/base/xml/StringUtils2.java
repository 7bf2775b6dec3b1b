/*
 * Null-safe test for a null or zero-length string.
 */
package com.dravivia.base.xml;

public class StringUtils2 {
    public static boolean isEmpty(String string) {
        return (null == string) || (0 == string.length());
    }
}
