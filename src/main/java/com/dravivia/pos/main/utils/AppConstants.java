/*
 * Holds a single shared string constant, VALUE, for other code to read.
 */
package com.dravivia.pos.main.utils;

public class AppConstants {

    public final static String VALUE = "dzc";

}
