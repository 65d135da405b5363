/*
 * Mutable holder of four public status flags, initially false or null.
 */
package taurus;

public class ConfigFlags {
    public boolean enabled = false;
    public String errorMessage = null;
    public boolean ready = false;
    public boolean closed = false;
}
