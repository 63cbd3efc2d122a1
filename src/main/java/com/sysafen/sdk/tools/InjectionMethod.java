/*
 * Holds a single constant, so Inject.method always takes this value.
 */
package com.sysafen.sdk.tools;

/**
 * How injected code joins a host method: inserted into the existing method, or appended as a new one.
 */
public enum InjectionMethod {
    INSERT_OR_APPEND
}
