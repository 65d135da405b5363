package taurus;

/**
 * The store config of the signed-in account: an isolated store named by the account's id, so each
 * account keeps its own settings.
 */
public final class AccountIdProvider {

    private AccountIdProvider() {
    }

    public static CacheConfig2 getAccountId() {
        return new CacheConfig2.Builder()
                .setModuleName(AccountManager.getCurrentUidString())
                .setIsolation(true)
                .build();
    }
}
