/*
 * Stand-in for the Laiwang IDL annotation NoAuth (com.laiwang.idl), part of the RPC protocol client
 * that no registry serves. A service method (or interface) that may be called without a signed-in session.
 */
package com.laiwang.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface NoAuth {
}
