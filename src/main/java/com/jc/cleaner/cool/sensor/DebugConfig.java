/*
 * Fixed debug flag, false in this code, read through getDebug.
 */
package com.jc.cleaner.cool.sensor;

public class DebugConfig {
    private static boolean debug = false;

    public static boolean getDebug() {
        return debug;
    }
}
