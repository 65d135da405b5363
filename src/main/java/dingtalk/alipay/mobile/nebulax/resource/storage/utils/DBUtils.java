package dingtalk.alipay.mobile.nebulax.resource.storage.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;

/**
 * Shared pieces of the resource storages: the database helper, the per-user filter and error
 * logging.
 */
public class DBUtils {
    private static final String TAG = "NebulaX.AriverRes:DBUtils";

    private static NXResourceDBHelper sHelper;

    public static synchronized NXResourceDBHelper getDBHelper() {
        if (sHelper == null) {
            sHelper = new NXResourceDBHelper(NXResourceUtils.getContext());
        }
        return sHelper;
    }

    /**
     * Starts the where clause of builder with the current user's rows only; callers chain the
     * rest of their conditions with and().
     */
    public static <T, ID> Where<T, ID> buildWhereWithUserId(StatementBuilder<T, ID> builder) throws SQLException {
        return builder.where().eq("user_id", NXResourceUtils.getUserId());
    }

    /**
     * Limits builder to the current user's rows.
     */
    public static <T, ID> void handleQueryUserId(StatementBuilder<T, ID> builder) throws SQLException {
        buildWhereWithUserId(builder);
    }

    public static void logDbError(String action, Throwable e) {
        RVLogger.e(TAG, action + " db error", e);
    }
}
