/*
 * Sets up and tears down the per-screen objects of a select activity, each taken from
 * ContactSelectDataStore under a key passed in the intent or created and stored under a new key.
 * initialize must run before the getters and release; it wires the event processor and handlers,
 * reads or builds the external params, then resolves the two view models. Ownership flags record
 * which store entries this session created, and release removes only those, so objects shared with
 * a launching screen survive it. An owned selection view model is also seeded asynchronously with
 * the preselected staff and organizations.
 */
package taurus;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.events.EventProcessor;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectModeMultiViewModel;
import com.alibaba.taurus.contactselect.viewmodel.ContactSelectViewModel;
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import io.reactivex.Observable;

/**
 * 封装SelectActivity生命周期内所需的所有对象
 * EventProcessor，ContactSelectViewModel，ContactSelectModeMultiViewModel
 * 对象归属可以由外部提供，如果都是由内部创建，创建顺序：EventProcessor->ContactSelectViewModel->ContactSelectModeMultiViewModel
 */
public class ContactSelectSession {

    private AppCompatActivity activity;
    /**
     * The screen's own handler, registered on the processor and unregistered in release whenever
     * non-null.
     */
    private IEventHandler eventHandler;

    private String eventProcessorKey;
    private EventProcessor eventProcessor;
    /**
     * True only when the intent carried no processor key, so this session created and registered
     * the processor.
     */
    private boolean ownsEventProcessor;

    /**
     * Handler found in the store through the intent's eventHandler extra; release unregisters it
     * only when this session owns the processor.
     */
    private IEventHandler intentEventHandler;

    private String viewModelKey;
    private ContactSelectViewModel viewModel;
    /**
     * True only when the intent gave no view model key, so the entry is removed in release.
     */
    private boolean ownsViewModel;

    private String multiViewModelKey;
    private ContactSelectModeMultiViewModel multiViewModel;
    private boolean ownsMultiViewModel;

    /**
     * Params from the intent, or built from older extras when absent.
     */
    private ContactSelectExternalParams externalParams;

    public ContactSelectSession(AppCompatActivity activity, IEventHandler eventHandler) {
        this.activity = activity;
        this.eventHandler = eventHandler;
    }

    /**
     * Each step feeds the next: handlers need the processor, and both view model steps read
     * externalParams for preselection and multi-choose defaults.
     */
    public void initialize() {
        // 关键的顺序是 EventProcessor -> ViewModel(所有) -> MultiViewModel
        eventProcessorKey = activity.getIntent().getStringExtra("eventProcessor");
        if (eventProcessorKey == null) {
            ownsEventProcessor = true;
            eventProcessorKey = ContactSelectDataStore.getInstance().createActivityId(activity);
            eventProcessor = new EventProcessor();
            ContactSelectDataStore.getInstance().putEventProcessor(eventProcessorKey, eventProcessor);
        } else {
            eventProcessor = ContactSelectDataStore.getInstance().getEventProcessor(eventProcessorKey);
            // A key whose processor is gone from the store gets a fresh one under the same key; it
            // is not marked as owned, so it stays in the store after release.
            if (eventProcessor == null) {
                eventProcessor = new EventProcessor();
                ContactSelectDataStore.getInstance().putEventProcessor(eventProcessorKey, eventProcessor);
            }
        }

        String intentEventKey = activity.getIntent().getStringExtra("eventHandler");
        IEventHandler intentEventHandler = ContactSelectDataStore.getInstance().getEventHandler(intentEventKey);
        // Registered before the screen's own handler, and only when the store has one for the
        // intent's key.
        if (intentEventHandler != null) {
            this.intentEventHandler = intentEventHandler;
            eventProcessor.registerEventHandler(this.intentEventHandler);
        }

        // 注册回调事件
        eventProcessor.registerEventHandler(eventHandler);

        externalParams = (ContactSelectExternalParams) activity.getIntent().getSerializableExtra("contactSelectExternalParams");
        // Without serialized params, defaults come from older extras: check mode defaults to true
        // and each visibility need is on when its type string is non-empty; the built params are
        // written back into the intent so later intent lookups find them.
        if (externalParams == null) {
            externalParams = new ContactSelectExternalParams();
            externalParams.isSelectMode = activity.getIntent().getBooleanExtra("isShowCheck", true);
            externalParams.needStaffPropertyVisibility = !TextUtils.isEmpty(activity.getIntent().getStringExtra("staffPropertyVisibilityType"));
            externalParams.needOrganizationVisibility = !TextUtils.isEmpty(activity.getIntent().getStringExtra("contactNodeVisibilityType"));
            activity.getIntent().putExtra("contactSelectExternalParams", externalParams);
        }

        viewModelKey = activity.getIntent().getStringExtra("contactSelectViewModel");
        if (viewModelKey == null) {//如果entity中viewmodel为空，则传priviceparam
            // An owned view model is scoped to this activity and seeded from the params'
            // preselected staff and organization ids.
            ownsViewModel = true;
            viewModel = ViewModelProviders.of(activity).get(ContactSelectViewModel.class);
            viewModelKey = ContactSelectDataStore.getInstance().createActivityKey(activity);
            ContactSelectDataStore.getInstance().putViewModel(viewModelKey, viewModel);
            loadSelectedStaff(externalParams.selectedStaffList, viewModel);
            loadSelectedOrganizations(externalParams.selectedOrgList, viewModel);
        } else {
            viewModel = ContactSelectDataStore.getInstance().getViewModel(viewModelKey);
            if (viewModel == null) {
                viewModel = ViewModelProviders.of(activity).get(ContactSelectViewModel.class);
                ContactSelectDataStore.getInstance().putViewModel(viewModelKey, viewModel);
            }
            // With a shared view model its current selection wins: the params' preselected lists
            // are rebuilt from it, staff by account id and organizations by code.
            externalParams.selectedOrgList.clear();
            externalParams.selectedStaffList.clear();
            List<ContactSelectModel> selectedModels = viewModel.getContactSelectData().getValue();
            for (ContactSelectModel model : selectedModels) {
                if (model.getStaff() != null) {
                    externalParams.selectedStaffList.add(model.getStaff().getAccountId() + "");
                } else if (model.getOrganization() != null) {
                    externalParams.selectedOrgList.add(model.getOrganization().getCode());
                }
            }
        }

        multiViewModelKey = activity.getIntent().getStringExtra("selectSupportMultiViewModel");
        if (multiViewModelKey == null) {
            ownsMultiViewModel = true;
            multiViewModelKey = ContactSelectDataStore.getInstance().createActivityTag(activity);
            multiViewModel = ViewModelProviders.of(activity).get(ContactSelectModeMultiViewModel.class);
            ContactSelectDataStore.getInstance().putMultiViewModel(multiViewModelKey, multiViewModel);

            // Multi-choose starts enabled only if it is supported and requested as the default;
            // for example support true with default false starts disabled.
            boolean supportMultiChoose = externalParams.supportMultiChoose;
            boolean defaultMultiChooseMode = externalParams.defaultMultiChooseMode;
            if (supportMultiChoose) {
                multiViewModel.getModel().setEnabled(defaultMultiChooseMode);
            } else {
                multiViewModel.getModel().setEnabled(false);
            }
        } else {
            // A shared multi view model keeps its existing mode untouched.
            multiViewModel = ContactSelectDataStore.getInstance().getMultiViewModel(multiViewModelKey);
            if (multiViewModel == null) {
                multiViewModel = ViewModelProviders.of(activity).get(ContactSelectModeMultiViewModel.class);
                ContactSelectDataStore.getInstance().putMultiViewModel(multiViewModelKey, multiViewModel);
            }
        }
    }
    public EventProcessor getEventProcessor() {
        return eventProcessor;
    }

    public ContactSelectViewModel getViewModel() {
        return viewModel;
    }

    public String getViewModelKey() {
        return viewModelKey;
    }

    public String getMultiViewModelKey() {
        return multiViewModelKey;
    }

    public String getEventProcessorKey() {
        return eventProcessorKey;
    }

    public ContactSelectModeMultiViewModel getMultiViewModel() {
        return multiViewModel;
    }

    /**
     * Removes only the store entries this session created, then detaches handlers; it relies on
     * initialize having set the keys and processor.
     */
    public void release() {
        if (ownsViewModel) {
            ContactSelectDataStore.getInstance().removeViewModel(viewModelKey);
        }
        if (ownsMultiViewModel) {
            ContactSelectDataStore.getInstance().removeSelectViewModel(multiViewModelKey);
        }
        if (ownsEventProcessor) {
            if (intentEventHandler != null) {
                eventProcessor.unregisterEventHandler(intentEventHandler);
            }
            ContactSelectDataStore.getInstance().removeEventProcessor(eventProcessorKey);
        }
        if (eventHandler != null) {
            eventProcessor.unregisterEventHandler(eventHandler);
        }
    }

    /**
     * 根据accountId批量加载已选联系人，兼容了资源的批量获取（和detail单个获取接口返回Staff不一样）
     *
     * @param selectedStaffList
     * @param viewModel
     */
    public void loadSelectedStaff(List<String> selectedStaffList, ContactSelectViewModel viewModel) {
        // A null or empty list loads nothing.
        if (CollectionUtils5.isEmpty(selectedStaffList)) {
            return;
        }
        StaffApi service = TaurusSdk.getService(StaffApi.class);
        if (service != null) {
            // Synchronous local lookup; a null result is treated as none found.
            List<Staff> staffs = service.getStaffList(selectedStaffList);
            if (staffs == null) {
                staffs = new ArrayList<>(0);
            }
            // Some ids came back missing: for example requesting 1 and 2 with only 1 returned puts
            // 2 in the remote fetch set.
            if (staffs.size() < selectedStaffList.size()) {
                Set<String> toShouldBeCheckedStaff = new HashSet<>(selectedStaffList.size() - staffs.size());
                for (String staffAccount : selectedStaffList) {
                    // The flag stays true when no returned staff matches, so the set collects the
                    // ids absent from the local result.
                    boolean found = true;
                    for (Staff staff : staffs) {
                        if (TextUtils.equals(staff.getAccountId() + "", staffAccount)) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        toShouldBeCheckedStaff.add(staffAccount);
                    }
                }

                // Ids that parse to a number above the fixed threshold are also queried as visible
                // users; non-numeric ids are skipped through the caught parse error.
                Set<String> checkAccounts = new HashSet<>();
                for (String s : selectedStaffList) {
                    try {
                        if (!TextUtils.isEmpty(s) && Long.parseLong(s) > 1000000000000000L) {
                            checkAccounts.add(s);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                // Copy the lambda can capture, since staffs is reassigned above.
                List<Staff> finalStaffs = staffs;
                // 合并远端查询到的员工与可见用户后加入已选
                Observable.zip(
                        ContactSelectUtils.fetchStaffs(new ArrayList<>(toShouldBeCheckedStaff)),
                        ContactSelectUtils.queryVisibleUsersRemote(new ArrayList<>(checkAccounts)),
                        (staffs1, visibleUserModels) -> {
                            // Nothing is added until both requests complete, so locally found
                            // staff also wait for the remote results; staff without an account are
                            // skipped.
                            for (Staff staff : staffs1) {
                                if (staff.account == null) {
                                    continue;
                                }
                                ContactSelectModel contactSelectModel = new ContactSelectModel(staff);
                                viewModel.getContactSelectData().addContact(contactSelectModel);
                            }

                            for (Staff staff : finalStaffs) {
                                if (staff.account == null) {
                                    continue;
                                }
                                ContactSelectModel contactSelectModel = new ContactSelectModel(staff);
                                viewModel.getContactSelectData().addContact(contactSelectModel);
                            }
                            // Visible users are added after all staff, each as its own model.
                            for (UserVisibleModel visibleModel : visibleUserModels) {
                                ContactSelectModel contactSelectModel = new ContactSelectModel(visibleModel);
                                viewModel.getContactSelectData().addContact(contactSelectModel);
                            }

                            return true;

                        }).subscribe(aBoolean -> {
                }, throwable -> {
                    // If either request fails the zip errors, none of the staff, local ones
                    // included, are added, and the failure is only logged.
                    TaurusLogger.errorWithThrowable("ContactSelect", "ContactSelectDataHelper", "getSelectedStaffList:", throwable);
                });
            } else {
                // Every id was found locally, so the staff are added directly, without the account
                // check used on the remote path.
                for (Staff staff : staffs) {
                    ContactSelectModel contactSelectModel = new ContactSelectModel(staff);
                    viewModel.getContactSelectData().addContact(contactSelectModel);
                }
            }
        }
    }

    /**
     * Fetches the preselected organizations in the current realm and adds each to the view model's
     * selection when the reply arrives; nothing happens for an empty list or a missing service.
     */
    public void loadSelectedOrganizations(List<String> selectedOrgList, ContactSelectViewModel viewModel) {
        if (CollectionUtils5.isEmpty(selectedOrgList)) {
            return;
        }
        OrganizationRepository service = TaurusSdk.getService(OrganizationRepository.class);

        if (service != null) {
            service.getOrganizations(SessionManager.getInstance().getRealmId(),
                    selectedOrgList, new SignCallback<List<Organization>>() {
                        @Override
                        public void onSuccess(List<Organization> organizations) {
                            for (Organization organization : organizations) {
                                viewModel.getContactSelectData().addContact(new ContactSelectModel(organization));
                            }
                        }

                        @Override
                        public void onError(ApiError apiError) {
                            // Failure is logged with the requested codes as JSON, and the
                            // selection stays without those organizations.
                            TaurusLogger.error("ContactSelect", "ContactSelectDataHelper",
                                    "listOrganizationsByCodes failed:" + JSON.toJSONString(selectedOrgList));
                        }
                    });
        }
    }



}
