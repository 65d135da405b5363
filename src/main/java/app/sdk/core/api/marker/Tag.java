/*
 * Empty interface with no methods, usable only as a type label.
 */
package app.sdk.core.api.marker;

public interface Tag {

}
