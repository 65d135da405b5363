/*
 * Device workaround contract: apply runs only after isSupported returns true.
 */
package taurus;

public interface Compat {

    boolean isSupported();

    void apply();

}
