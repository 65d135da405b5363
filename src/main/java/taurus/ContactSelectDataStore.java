/*
 * Process-wide registry, created eagerly as one instance, letting a contact-select screen and its
 * collaborators share view models, event processors, event handlers and staff lists under a
 * per-activity string key. A caller makes the key once with one of the create methods, registers
 * objects under it, reads them back elsewhere, and removes them when the screen ends.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectDataStore {

    private static ContactSelectDataStore mInstance = new ContactSelectDataStore();

    private Map<String, ContactSelectViewModel>  viewModels;
    private Map<String, ContactSelectModeMultiViewModel>  mViewModelMaps;
    private Map<String, EventProcessor> mEventProcessors;
    private Map<String, IEventHandler> mEventHandlers;
    private Map<String, List<Staff>> mStaffs;

    public static ContactSelectDataStore getInstance() {
        return mInstance;
    }

    private ContactSelectDataStore() {
        this.viewModels = new HashMap<>(4);
        this.mViewModelMaps = new HashMap<>(4);
        this.mEventProcessors = new HashMap<>(4);
        this.mEventHandlers = new HashMap<>(4);
        this.mStaffs = new HashMap<>(4);
    }

    public void putViewModel(String activityTag, ContactSelectViewModel viewModel) {
        this.viewModels.put(activityTag, viewModel);
    }

    public void putMultiViewModel(String activityTag, ContactSelectModeMultiViewModel viewModel) {
        this.mViewModelMaps.put(activityTag, viewModel);
    }

    /**
     * The first batch for a key is copied into a new list owned by the store; later batches are
     * appended to that list.
     */
    public void addStaffs(String activityId, List<Staff> staffs) {
        List<Staff> staffList = mStaffs.get(activityId);
        if (staffList == null) {
            List<Staff> tempList = new ArrayList<>();
            tempList.addAll(staffs);
            mStaffs.put(activityId, tempList);
        } else {
            staffList.addAll(staffs);
        }
    }

    /**
     * Returns the stored list itself, so caller changes alter the store; for an unknown key the
     * returned empty list is not stored.
     */
    public List<Staff> getStaffs(String activityId) {
        if (mStaffs.get(activityId) == null) {
            return new ArrayList<>();
        } else {
            return mStaffs.get(activityId);
        }
    }

    /**
     * Drops staff lists for every key at once, not just one activity.
     */
    public void clearStaffs() {
        mStaffs.clear();
    }

    /**
     * Leaves any multi-select view model, event objects and staff list under the same key in
     * place.
     */
    public void removeViewModel(String activityTag) {
        this.viewModels.remove(activityTag);
    }

    /**
     * A missing key yields a new, unregistered view model and an error log, never null; each such
     * call returns a different instance.
     */
    public ContactSelectViewModel getViewModel(String activityTag) {
        ContactSelectViewModel viewModel = this.viewModels.get(activityTag);
        if (viewModel == null) {
            viewModel = new ContactSelectViewModel();
            TaurusLogger.error("ContactSelect", "ContactSelectDataStore", "contactSelectViewModel is null:" + activityTag);
        }
        return viewModel;
    }

    /**
     * The key is the activity's simple class name, "#", and the current millisecond clock;
     * createActivityTag and createActivityId build the same format.
     */
    public String createActivityKey(Activity activity) {
        return activity.getClass().getSimpleName() + "#" + System.currentTimeMillis();
    }

    public void putEventProcessor(String activityTag, EventProcessor eventProcessor) {
        this.mEventProcessors.put(activityTag, eventProcessor);
    }

    public void removeEventProcessor(String activityTag) {
        this.mEventProcessors.remove(activityTag);
    }

    public String createActivityTag(Activity activity) {
        return activity.getClass().getSimpleName() + "#" + System.currentTimeMillis();
    }

    /**
     * Same fallback as getViewModel: a fresh unregistered instance plus an error log, never null.
     */
    public ContactSelectModeMultiViewModel getMultiViewModel(String activityTag) {
        ContactSelectModeMultiViewModel viewModel = this.mViewModelMaps.get(activityTag);
        if (viewModel == null) {
            viewModel = new ContactSelectModeMultiViewModel();
            TaurusLogger.error("ContactSelect", "ContactSelectDataStore", "contactSelectModeMultiViewModel is null:" + activityTag);
        }
        return viewModel;
    }

    /**
     * Acts on the same single-select map as removeViewModel, and also on the multi-select map.
     */
    public void removeSelectViewModel(String activityTag) {
        this.viewModels.remove(activityTag);
        this.mViewModelMaps.remove(activityTag);
    }

    /**
     * Returns null for an unknown key, unlike the view-model getters; getEventHandler behaves the
     * same way.
     */
    public EventProcessor getEventProcessor(String activityTag) {
        return this.mEventProcessors.get(activityTag);
    }

    public IEventHandler getEventHandler(String activityTag) {
        return this.mEventHandlers.get(activityTag);
    }

    public String createActivityId(Activity activity) {
        return activity.getClass().getSimpleName() + "#" + System.currentTimeMillis();
    }

    public void putEventHandler(String activityTag, IEventHandler eventHandler) {
        this.mEventHandlers.put(activityTag, eventHandler);
    }

    public void removeEventHandler(String activityTag) {
        this.mEventHandlers.remove(activityTag);
    }
}
