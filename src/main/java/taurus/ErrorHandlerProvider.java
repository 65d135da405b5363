package taurus;

/**
 * The error handler provider that OrmLiteSqliteOpenHelper takes and hands on to the delegate it
 * picks.
 */
public interface ErrorHandlerProvider extends DatabaseErrorHandlerProvider {
}
