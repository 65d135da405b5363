package taurus;

/**
 * The photo kit's config as this app sets it up at startup. Its settings and hooks are read from
 * the "app_config" configuration when asked (see AppConfig), so nothing is changed here.
 */
public class ConfigInitializer implements AppConfig.Initializer {

    @Override
    public void initialize(AppConfig config) {
    }
}
