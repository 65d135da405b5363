/*
 * Stand-in for the Laiwang IDL annotation Alias (com.laiwang.idl), part of the RPC protocol client
 * that no registry serves. Name a service interface is published under on the server.
 */
package com.laiwang.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Alias {
    String value();
}
