/*
 * Empty interface with no members; it serves only to label implementing types.
 */
package app.sdk.core.api.marker;

public interface Marker {

}
