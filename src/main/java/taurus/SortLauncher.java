/*
 * Opens the quick-sort or confirm-sort screen with a copy of the selected objects and two flags.
 * It also keeps weak references to sort Activities so they can all be closed together. A Builder
 * assembles a launcher, and each start method does the same steps. It registers the launcher's
 * event handler in ContactSelectDataStore under "sortEventHandler", fills the static
 * selectedObjects list, and starts the Activity with the flags as extras. Both static lists are
 * shared by every launcher, so each launch replaces what the previous one left.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.sort.ConfirmSortActivity;
import com.alibaba.taurus.contactselect.sort.QuickSortActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SortLauncher {

    /**
     * 多个Activity统一销毁
     */
    private static List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    private IEventHandler eventHandler;
    private boolean sortFlag;
    private boolean canGoBack;
    private List<ContactSelectModel.ContactSelectObject> selectedList;

    /**
     * The selection reaches the sort screens through this static list, not the intent, and each
     * launch replaces its contents.
     */
    public static final List<ContactSelectModel.ContactSelectObject> selectedObjects = new ArrayList<>();

    public void startQuickSort(Context context) {
        ContactSelectDataStore.getInstance().putEventHandler("sortEventHandler",
                eventHandler);
        Intent intent = new Intent(context, QuickSortActivity.class);
        intent.putExtras(buildExtras());
        context.startActivity(intent);
    }

    private Bundle buildExtras() {
        Bundle b = new Bundle();
        // The list ends up holding exactly selectedList, whatever it held before.
        if (selectedObjects.size() > 0) {
            selectedObjects.clear();
        }
        selectedObjects.addAll(selectedList);
        b.putBoolean("sortFlag", this.sortFlag);
        b.putBoolean("canGoBack", this.canGoBack);
        return b;
    }

    public void startConfirmSort(Context context) {
        ContactSelectDataStore.getInstance().putEventHandler("sortEventHandler",
                eventHandler);
        Intent intent = new Intent(context, ConfirmSortActivity.class);
        intent.putExtras(buildExtras());
        context.startActivity(intent);
    }

    public static void registerActivity(Activity activity) {
        // Held weakly, so a finished Activity can be collected even if it is never unregistered.
        activityRefs.add(new WeakReference<>(activity));
    }

    /**
     * Skips collected or already finishing Activities, then empties the list so later
     * registrations start fresh.
     */
    public static void finishAll() {
        for (WeakReference<Activity> ref : activityRefs) {
            Activity activity = ref.get();
            if (activity == null) {
                continue;
            }

            if (activity.isFinishing()) {
                continue;
            }

            activity.finish();
        }
        activityRefs.clear();
    }

    /**
     * Removes every entry for this Activity and prunes collected entries on the way.
     */
    public static void unregisterActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> weakRef = iterator.next();
            if (weakRef.get() == null) {
                weakRef.clear();
                iterator.remove();
                continue;
            }

            if (weakRef.get().equals(activity)) {
                weakRef.clear();
                iterator.remove();
            }
        }
    }

    public static class Builder {

        private IEventHandler eventHandler;
        private List<ContactSelectModel.ContactSelectObject> selectedObjects;
        private boolean sortFlag;
        private boolean canGoBack;

        public Builder() {
        }

        public Builder setEventHandler(IEventHandler handler) {
            this.eventHandler = handler;
            return this;
        }

        public Builder setSelectedObjects(List<ContactSelectModel.ContactSelectObject> selectedObjects) {
            this.selectedObjects = selectedObjects;
            return this;
        }

        public Builder setSortFlag(boolean sortFlag) {
            this.sortFlag = sortFlag;
            return this;
        }

        public Builder setCanGoBack(boolean canGoBack) {
            this.canGoBack = canGoBack;
            return this;
        }

        public SortLauncher build() {
            SortLauncher launcher = new SortLauncher();
            launcher.sortFlag = this.sortFlag;
            launcher.canGoBack = this.canGoBack;
            // Copies the caller's list, so its later changes don't reach the launch;
            // setSelectedObjects must be given a non-null list before build.
            launcher.selectedList = new ArrayList<>(selectedObjects);
            // The launcher holds a reference to this Builder's dispatch method rather than the
            // handler itself, so the handler is read when an event comes in, and an unset handler
            // yields false.
            launcher.eventHandler = this::dispatchEvent;
            return launcher;
        }

        private boolean dispatchEvent(ItemData itemData) {
            if (eventHandler != null) {
                return eventHandler.handleEvent(itemData);
            }
            return false;
        }

    }
}
