/*
 * Shows the members of a group or a preselected set as a selectable contact list, with an "all
 * select" toggle, a button that opens a staff picker, and a header confirm button that returns the
 * chosen IDs. Intent extras supply the maximum count, the preselected IDs and the disabled IDs,
 * and the same extras are passed to the component when it is mounted. The component's list clicks
 * and the presenter's all-select signal arrive through dispatchEvent and handleEvent. Those
 * handlers keep selectIds, the isAllSelect flag, the check icon and the confirm button's count in
 * step. The right header item returns selectIds under the result key with result code 10005.
 */
package com.alibaba.taurus.contactselect.components.selectgroupcontactlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.components.events.IEventDispatcher;
import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.AppResources3;
import taurus.ItemData;
import taurus.TaurusManager;

public class SelectGroupContactListActivity extends BaseActionBarActivity implements View.OnClickListener, IEventDispatcher, IEventHandler{
    private SelectGroupContactListComponent mComponent;
    private CommonSettingItem contactAddExecutor;

    private ImageView selectIcon;

    /**
     * Current selection; selectCountChange replaces it as a whole, and the right header item
     * returns it.
     */
    private Set<String> selectIds = new HashSet<>();

    private LinearLayout contactAllSelectItem;

    /**
     * IDs the picker may not change; addMoreExecutor leaves them out of the picker's preselection
     * and adds them back to its result.
     */
    private ArrayList<String> disableIds = new ArrayList<>();

    /**
     * Mirrors the selected state of selectIcon; every branch that changes one also changes the
     * other.
     */
    private boolean isAllSelect = false;

    /**
     * Default cap, replaced by the SELECT_MAX_COUNT_GROUP_CONTACT extra in initViews and passed to
     * the picker.
     */
    private int maxSelect = 300;

    public static final String MY_SELECT_CONTACT_ID = "mySelectContactId";

    private static final String MY_SELECT_CONTACT_RESULT = "mySelectContactResult";

    private static final int MY_SELECT_CONTACT_RESULT_CODE = 10005;

    public static final String MY_DISABLE_CONTACT_ID = "myDisableContactId";

    public static final String SELECT_MAX_COUNT_GROUP_CONTACT = "selectMaxCountGroupContact";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initTitle() {
        setTitle(getString(AppResources3.StringResource.contact_change_executor));
        setHeaderMenuClickListener(new HeaderMenuClickListener());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources3.Id.contact_add_executor) {
            addMoreExecutor();

        } else if (viewId == AppResources3.Id.all_select_item) {
            clickAllSelect();

        }

    }

    /**
     * Works only when the group size is within maxSelect. It flips between no selection and every
     * group ID, then reruns presenter.onStart with the changed extras so the list is rebound with
     * the new selection. For example, with maxSelect 300 and 350 group IDs, it shows the limit
     * toast and clears the toggle instead.
     */
    private void clickAllSelect() {

        if(mComponent.getPresenter().groupUserIds != null && mComponent.getPresenter().groupUserIds.size() <= maxSelect){
            Bundle bundle = getIntent().getExtras();
            if(isAllSelect){
                selectCountChange(null);
                bundle.putStringArrayList(MY_SELECT_CONTACT_ID, null);
            }else{
                selectCountChange(new HashSet<>(mComponent.getPresenter().getGroupUserIds()));
                bundle.putStringArrayList(MY_SELECT_CONTACT_ID, mComponent.getPresenter().getGroupUserIds());
            }
            // Flipped only after the branch above, which reads the old value to decide whether to
            // clear or fill the selection.
            isAllSelect = !isAllSelect;

            selectIcon.setSelected(isAllSelect);

            mComponent.getPresenter().onStart(bundle);
        }else{
            ToastUtil.showToast(this, TaurusManager.getApplication().getString(AppResources3.StringResource.contact_select_tips_reach_limit));
            selectIcon.setSelected(false);
            isAllSelect = false;
        }
    }



    class HeaderMenuClickListener implements HeaderWidget.ItemClickListener {

        private HeaderMenuClickListener() {
        }

        @Override
        public boolean onItemClick(View view, String menuTag) {
            // "left" leaves without setting a result; "right" returns the selection. Other tags
            // are not consumed and return false.
            switch (menuTag) {

                case "left":
                    onBackPressed();
                    return true;

                case "right":
                    Intent intent = new Intent();
                    // The set is copied into an ArrayList because the extras API takes an
                    // ArrayList of strings.
                    intent.putStringArrayListExtra(MY_SELECT_CONTACT_RESULT, new ArrayList<>(selectIds));
                    setResult(MY_SELECT_CONTACT_RESULT_CODE,intent);
                    finish();

                    return true;
            }
            return false;
        }
    }


    @Override
    public boolean handleEvent(ItemData event) {
        String eventTag = event.tag;
        switch (eventTag) {
            // Sent by the presenter's sendAllSelectEvent with a Boolean that says whether the
            // selection covers the whole group.
            case "EVENT_GET_MYSELF_STAFF":
                if((Boolean) event.data ){
                    isAllSelect = true;
                    selectIcon.setSelected(true);
                }else{
                    isAllSelect = false;
                    selectIcon.setSelected(false);
                }

                break;
            case "EVENT_MY_CONTACT_CLICK":
                // The click callback carries the list's full selected set. It counts as "all
                // selected" only when its size equals the group's ID count; for example, 5 of 5
                // sets the icon and 4 of 5 clears it.
                Set<String> data = (Set<String>) event.data;
                selectCountChange(data);
                if(data != null && data.size() == mComponent.getPresenter().groupUserIds.size()){

                    selectIcon.setSelected(true);
                    isAllSelect = true;
                }else{
                    selectIcon.setSelected(false);
                    isAllSelect = false;
                }
                break;
        }

        return false;
    }

    /**
     * Rebuilds selectIds from data. A null or empty set clears it and shows the plain confirm
     * label; otherwise the label gets the count appended, e.g. "(3)" for three IDs.
     */
    public void selectCountChange(Set<String> data){
        selectIds.clear();
        if (data != null && data.size() > 0) {
            selectIds.addAll(data);
            //更新按钮个数
            setRightText(getString(AppResources3.StringResource.contact_select_sure) + "(" + selectIds.size() + ")");
        } else {
            //更新按钮个数
            setRightText(getString(AppResources3.StringResource.contact_select_sure) );
        }
    }

    @Override
    public boolean dispatchEvent(ItemData event) {
        // Because this activity is set as the dispatch parent of both the component and the
        // presenter, their events land in handleEvent.
        return handleEvent(event);
    }

    @Override
    public int getLayoutId() {
        return AppResources3.Layout.activity_select_group_contact_list;
    }

    private void initViews() {
        ArrayList<String> selectCache = null;
        if(getIntent() != null && getIntent().getExtras() != null){

            // Read before the cache check below, which compares the preselection against this cap.
            maxSelect = getIntent().getExtras().getInt(SELECT_MAX_COUNT_GROUP_CONTACT,300);
            selectCache = getIntent().getExtras().getStringArrayList(MY_SELECT_CONTACT_ID);
            if(getIntent().getExtras().getStringArrayList(MY_DISABLE_CONTACT_ID) != null){
                disableIds = getIntent().getExtras().getStringArrayList(MY_DISABLE_CONTACT_ID);
            }
        }
        // A preselection larger than maxSelect is not copied into selectIds, so the confirm button
        // starts with no count.
        if (selectCache != null && selectCache.size() > 0 && selectCache.size() <= maxSelect) {
            selectIds.addAll(new HashSet<>(selectCache));
            //更新按钮个数
            setRightText(getString(AppResources3.StringResource.contact_select_sure) + "(" + selectCache.size() + ")");
        } else {
            //更新按钮个数
            setRightText(getString(AppResources3.StringResource.contact_select_sure) );
        }


        contactAddExecutor = (CommonSettingItem) findViewById(AppResources3.Id.contact_add_executor);
        contactAddExecutor.setOnClickListener(this);

        contactAllSelectItem = (LinearLayout) findViewById(AppResources3.Id.all_select_item);
        contactAllSelectItem.setOnClickListener(this);

        selectIcon = (ImageView)findViewById(AppResources3.Id.iv_choose);

        // The component reads the same intent extras (cId, preselected IDs) when mounted. Its view
        // is added to the container only after mounting, and the presenter's dispatch parent is
        // set last.
        mComponent = new SelectGroupContactListComponent(this);
        mComponent.setDispatchParent(this);
        mComponent.onComponentMounted(this, getIntent().getExtras());

        FrameLayout layout = (FrameLayout) findViewById(AppResources3.Id.select_group_contacts_list_container);

        layout.addView(mComponent.getView().getContentView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mComponent.getPresenter().setDispatchParent(this);

    }

    private void addMoreExecutor() {
        // The picker is preselected with the current selection minus the disabled IDs.
        ArrayList<String> selectLast = new ArrayList<>(selectIds);
        selectLast.removeAll(disableIds);
        IEventHandler handler = event -> {
            // Only a finished pick with a non-empty list is applied, and entries without a contact
            // object are skipped. The disabled IDs are then added back, the button count is taken
            // from the de-duplicated set, and the presenter merges the list into the group IDs and
            // reloads the users.
            if (TextUtils.equals(event.tag, "EVENT_SELECT_FINISH")) {
                List<ContactSelectModel> resultUserList = (List<ContactSelectModel>) event.data;
                if (resultUserList != null && resultUserList.size() > 0) {
                    ArrayList<String> people = new ArrayList<>();
                    for (ContactSelectModel contactSelectModel : resultUserList) {
                        if (contactSelectModel.getContactSelectObject() != null) {
                            people.add(contactSelectModel.getContactSelectObject().getUserId());
                        }

                    }
                    people.addAll(disableIds);

                    selectCountChange(new HashSet<>(people));

                    mComponent.getPresenter().mergeRepeatData(people);

                }

            }
            return false;
        };


        // Multi-choice picker with no required staff, capped at maxSelect.
        mComponent.getPresenter().routeToSelectStaff(this, disableIds, true, maxSelect, selectLast, null, handler);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //将对应的组件卸载
        if (null != mComponent) {
            // Unmounts the component created in initViews, if there is one, when the activity is
            // destroyed.
            mComponent.onComponentUnMounted(this);
        }
    }

    @Override
    public void setDispatchParent(IEventDispatcher dispatcher) {

    }



}
