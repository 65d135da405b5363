/*
 * Stand-in for the Laiwang IDL annotation FieldId (com.laiwang.idl), part of the RPC protocol client
 * that no registry serves. Number of a field of an IDL model on the wire.
 */
package com.laiwang.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldId {
    int value();
}
