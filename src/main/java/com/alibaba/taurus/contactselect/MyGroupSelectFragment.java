/*
 * Shows one tab of the group picker: a group list component in the given mode above a
 * select-confirm bar. Both look up their event processor in ContactSelectDataStore by the key
 * passed in the arguments. The confirm bar also shares the contact selection data from the view
 * model with the given key, and it reads its limits from the host activity's external params.
 */
package com.alibaba.taurus.contactselect;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.taurus.contactselect.components.group.MyGroupSelectComponent;
import com.alibaba.taurus.contactselect.components.selectconfirm.ContactSelectConfirmComponent;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.ContactSelectDataStore;
import taurus.ContactSelectResource;

public class MyGroupSelectFragment extends BaseFragment {
    public static final String TAG = MyGroupSelectFragment.class.getSimpleName();
    /**
     * Argument keys used by newInstance and read back in onCreateView.
     */
    private final static String KEY_MODE = "key_mode";

    private final static String KEY_EVENT_PROCESSOR = "key_event_dispatcher";
    private final static String KEY_VIEW_MODEL = "key_view_model";

    /**
     * Source-only int constants; the values match the host activity's tab indices, 0 for created
     * and 1 for joined groups.
     */
    @IntDef({Mode.CREATE, Mode.JOIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int CREATE = 0;
        int JOIN = 1;
    }

    private MyGroupSelectComponent groupComponent;
    private ContactSelectConfirmComponent confirmComponent;

    private int mode;

    private ContactSelectExternalParams externalParams;

    /**
     * Passes the keys as strings, so the fragment finds the shared processor and view model
     * through the data store and not by holding them directly.
     */
    public static MyGroupSelectFragment newInstance(@Mode int mode, String eventProcessorKey, String viewModelKey) {
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putString(KEY_EVENT_PROCESSOR, eventProcessorKey);
        args.putString(KEY_VIEW_MODEL, viewModelKey);
        MyGroupSelectFragment fragment = new MyGroupSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ContactSelectResource.Layout.fragment_mygroup_select, container, false);

        mode = getArguments().getInt(KEY_MODE);

        // Read from the host activity's intent; the fields are used below without a null check, so
        // the host must pass "contactSelectExternalParams".
        externalParams = (ContactSelectExternalParams) getActivity().getIntent().getSerializableExtra("contactSelectExternalParams");

        String eventDispatcherKey = getArguments().getString(KEY_EVENT_PROCESSOR);

        String viewModelKey = getArguments().getString(KEY_VIEW_MODEL);

        groupComponent = new MyGroupSelectComponent(getActivity(), mode);
        // The group component is mounted with the fragment arguments (mode and keys), while the
        // confirm bar below gets the activity's intent extras.
        groupComponent.onComponentMounted(getActivity(), getArguments());
        groupComponent.setDispatchParent(ContactSelectDataStore.getInstance().getEventProcessor(eventDispatcherKey));
        ((FrameLayout) v.findViewById(ContactSelectResource.Id.fl_content)).addView(groupComponent.getView().getContentView());

        confirmComponent = new ContactSelectConfirmComponent(getActivity());
        confirmComponent.setMaxSelectCount(externalParams.maxSelectCount);
        confirmComponent.setSelectCountLimitTips(externalParams.selectCountLimitTips);
        confirmComponent.setDispatchParent(ContactSelectDataStore.getInstance().getEventProcessor(eventDispatcherKey));
        confirmComponent.setFromCreateNewChat(externalParams);
        // Uses the same selection data as the host activity's view model, so choices made in
        // either tab show in this confirm bar.
        confirmComponent.setContactSelectData(ContactSelectDataStore.getInstance().getViewModel(viewModelKey).getContactSelectData());
        confirmComponent.onComponentMounted(getContext() , getActivity().getIntent().getExtras());
        ((FrameLayout) v.findViewById(ContactSelectResource.Id.fl_confirm)).addView(confirmComponent.getView().getContentView());
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
