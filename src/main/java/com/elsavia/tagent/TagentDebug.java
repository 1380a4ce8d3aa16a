/*
 * Global switch read by TagentLog; debug output appears only while true.
 */
package com.elsavia.tagent;

public class TagentDebug {

    public static boolean enabled = false;
}
