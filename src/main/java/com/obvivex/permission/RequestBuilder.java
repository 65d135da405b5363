/*
 * Declares no methods and has a self-referencing type parameter; PermissionRequest's chained
 * setters return this type.
 */
package com.obvivex.permission;

public interface RequestBuilder<T extends RequestBuilder> {
}
