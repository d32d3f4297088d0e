/*
 * Short keys under which push payloads carry the custom data and icon name.
 */
package com.dalrodex.support.pushwoosh;

final class Common {

    // Dictionary keys
    static final String CUSTOM_DATA_KEY = "u";
    static final String ICON_KEY = "i";
}
