/*
 * Exposes a key and a value through two string getters.
 */
package taurus;

public interface Credentials {
    String getKey();
    String getValue();
}
