package taurus;

/**
 * Base interface of all plugins
 *
 *
 */
public interface Plugin2 {

}
