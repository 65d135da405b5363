package taurus;

/**
 * A listener for the changes of the "app_config" group.
 */
public interface AppConfigListener extends ConfigMapListener {
}
