/*
 * Maps null to the empty string and returns any other string unchanged.
 */
package com.talbenor.libs;

public class StrUtils {

    public static String strNoNull(String str) {
        return str == null ? "" : str;
    }
}
