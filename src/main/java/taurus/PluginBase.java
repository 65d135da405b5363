/*
 * Abstract class with no members.
 */
package taurus;

public abstract class PluginBase {
}
