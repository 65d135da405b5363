package taurus;

/**
 * Supplies the corruption handler of the engine in use: an android.database.DatabaseErrorHandler
 * for AndroidOpenHelper, a sqlcrypto one for EncryptedOpenHelper.
 */
public interface DatabaseErrorHandlerProvider {
    Object getErrorHandler();
}
