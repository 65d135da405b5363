/*
 * Supplies the type string that PluginManager2 uses as the biz code for lookups.
 */
package taurus;

public interface PluginTypeProvider {
    String getType();
}
