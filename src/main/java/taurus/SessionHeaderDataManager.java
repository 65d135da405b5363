package taurus;

import com.alibaba.android.dingtalkim.models.CommonRemindModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the data the session list header shows: the reminds the server pushed last (sync type
 * 12001, see RemindSyncHandler), for the float and popup builders to show.
 */
public class SessionHeaderDataManager {

    private static volatile SessionHeaderDataManager instance;

    private final List<CommonRemindModel> reminds = new ArrayList<>();

    private SessionHeaderDataManager() {
    }

    public static SessionHeaderDataManager getInstance() {
        if (instance == null) {
            synchronized (SessionHeaderDataManager.class) {
                if (instance == null) {
                    instance = new SessionHeaderDataManager();
                }
            }
        }
        return instance;
    }

    /** Adds the pushed reminds after those already held; null entries are skipped. */
    public synchronized void updateReminds(List<CommonRemindModel> models) {
        if (models == null) {
            return;
        }
        for (CommonRemindModel model : models) {
            if (model != null) {
                reminds.add(model);
            }
        }
    }

    /** The reminds held, oldest first. */
    public synchronized List<CommonRemindModel> getReminds() {
        return Collections.unmodifiableList(new ArrayList<>(reminds));
    }
}
