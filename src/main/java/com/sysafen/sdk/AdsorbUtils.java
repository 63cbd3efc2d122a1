/*
 * Checks by reflection whether a class can be loaded, so callers can skip optional SDK managers
 * that are not packaged.
 */
package com.sysafen.sdk;

public class AdsorbUtils {

    /**
     * True when the named class can be loaded, so optional managers are touched only when present.
     */
    public static boolean doesClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
