package taurus;

import com.alibaba.android.dingtalkim.models.CommonRemindModel;
import com.alibaba.android.dingtalkim.models.CommonStripeModel;
import com.alibaba.android.dingtalkim.models.CommonTaskListModel;
import com.alibaba.android.dingtalkim.session.header.model.CommonTaskListObject;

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

    private CommonTaskListObject taskList;

    private final List<CommonStripeModel> stripes = new ArrayList<>();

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

    /** Replaces the reminds held with those of the pushed batch; null entries are skipped. */
    public synchronized void updateReminds(List<CommonRemindModel> models) {
        if (models == null) {
            return;
        }
        reminds.clear();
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

    /** Keeps the task list fetched last (sync type 12250, see TaskListSyncHandler); null is skipped. */
    public synchronized void updateTaskList(CommonTaskListObject object) {
        if (object != null) {
            taskList = object;
        }
    }

    /** Keeps the last non-null task list of a pushed batch. */
    public synchronized void updateTaskLists(List<CommonTaskListModel> models) {
        if (models == null) {
            return;
        }
        for (int i = models.size() - 1; i >= 0; i--) {
            if (models.get(i) != null) {
                updateTaskList(CommonTaskListObject.fromIdlModel(models.get(i)));
                return;
            }
        }
    }

    public synchronized CommonTaskListObject getTaskList() {
        return taskList;
    }

    /** Replaces the stripes held with those of the pushed batch (sync type 12000, see StripeSyncHandler); null entries are skipped. */
    public synchronized void updateStripes(List<CommonStripeModel> models) {
        if (models == null) {
            return;
        }
        stripes.clear();
        for (CommonStripeModel model : models) {
            if (model != null) {
                stripes.add(model);
            }
        }
    }
}
