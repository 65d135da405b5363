package cn.norvavio.moffice.plugin.app.persistent;

/**
 * Keys of the plug-in's persistent settings (SPPersistent).
 */
public final class PersistentPublicKeys {
    /** True until a file of another user's storage (a separated app) was first asked to open. */
    public static final String SEPARATED_APP_FIRST_OPEN_FILE = "separated_app_first_open_file";

    private PersistentPublicKeys() {
    }
}
