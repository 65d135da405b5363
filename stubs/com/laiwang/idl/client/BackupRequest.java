/*
 * Stand-in for the Laiwang IDL client annotation BackupRequest (com.laiwang.idl.client), part of the RPC
 * protocol client that no registry serves. Marks a service method whose request the client may send again
 * on a second connection when the first is slow to answer.
 */
package com.laiwang.idl.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface BackupRequest {
}
