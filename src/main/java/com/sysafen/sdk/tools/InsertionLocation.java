/*
 * Holds a single constant, so Inject.insertion always takes this value.
 */
package com.sysafen.sdk.tools;

/**
 * Where in a host method the injected code goes.
 */
public enum InsertionLocation {
    START_OF_METHOD
}
