/*
 * Stand-in for the Laiwang IDL annotation AppName (com.laiwang.idl), part of the RPC protocol client
 * that no registry serves. Name of the server application that an IDL service interface belongs to.
 */
package com.laiwang.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AppName {
    String value();
}
