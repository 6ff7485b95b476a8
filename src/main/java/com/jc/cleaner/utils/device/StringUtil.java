/*
 * Helpers for DeviceInfo's Build strings: underscores in place of spaces, and
 * DeviceInfo.infoNotFound in place of null or empty text.
 */
package com.jc.cleaner.utils.device;

final class StringUtil {
    static String replaceSpaces(String text) {
        if (text != null && text.contains(" "))
            return text.replaceAll(" ", "_");
        else
            return text;
    }

    static String defaultIfEmpty(String text) {
        if (text == null || text.length() == 0) {
            text = DeviceInfo.infoNotFound;
        }

        return text;
    }
}
