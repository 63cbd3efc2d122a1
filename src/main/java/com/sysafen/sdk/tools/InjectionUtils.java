/*
 * Offers only the empty marker call that splits template prefixes from host code.
 */
package com.sysafen.sdk.tools;

public class InjectionUtils {

    /**
     * Marks where an injected prefix stops; the host method's own code follows. Does nothing when run.
     */
    public static void END_INJECTION() {
    }
}
