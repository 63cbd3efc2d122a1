/*
 * Declares no Retention, so it defaults to class retention: kept in class files but not visible to
 * runtime reflection.
 */
package com.sysafen.sdk.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a host method that the SDK's injector fills: how the SDK code is added and where.
 */
@Target(ElementType.METHOD)
public @interface Inject {
    InjectionMethod method();

    InsertionLocation insertion();
}
