package taurus;

/**
 * Configuration of the cooperation sub apps.
 */
public class CooperationSubAppConfig {
}
