package taurus;

import android.content.Context;

import com.alibaba.taurus.contactselect.ContactSelectLauncher;
import com.alibaba.taurus.contactselect.ContactSelectParam;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the contact picker (ContactSelectLauncher) for a ContactSelectParam or a ContactSelectBuilder.
 * ImActivator registers it as the ContactSelectProvider.
 */
public class ContactSelectProviderImpl implements ContactSelectProvider {

    @Override
    public void startSelect(Context context, ContactSelectParam param) {
        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder()
                .setSelectType(param.getSelectType())
                .setSelectScene(param.getScene())
                .setSupportMultiChoose(param.getMultiSelect())
                .setDefaultMultiChooseMode(param.getSelectMode())
                .setEnableSearch(param.getEnableSearch())
                .setSelectPageTitle(param.getPageTitle())
                // The param's title is the picker's remote scene code (IM-forward1, search-chatFilterChat, ...).
                .setRemoteSceneCode(param.getTitle())
                .setConversationId(param.getConversationId())
                .setEventHandler(param.getEventHandler());
        // Unset values keep the launcher's own defaults.
        if (param.getMaxSelectCount() > 0) {
            builder.setMaxSelectCount(param.getMaxSelectCount());
        }
        if (param.getSelectedIds() != null) {
            builder.setSelectedStaffList(param.getSelectedIds());
        }
        if (param.getDisabledIds() != null) {
            builder.setDisableStaffList(param.getDisabledIds());
        }
        if (param.getStaffIds() != null) {
            builder.setStaffIdList(param.getStaffIds());
        }
        if (param.getConversations() != null) {
            builder.setSelectedChatContact(param.getConversations());
        }
        builder.build().launch(context);
    }

    /**
     * Opens the staff picker with the given contacts selected: the contacts of a sort step (sort
     * type 1 or 2), else the selected objects.
     */
    @Override
    public void startSelectWithCallback(Context context, ContactSelectBuilder<ContactSelectModel.ContactSelectObject> param) {
        List<ContactSelectModel.ContactSelectObject> contacts =
                param.sortType == 1 || param.sortType == 2 ? param.contacts : param.selectedObjects;
        List<String> selectedIds = new ArrayList<>();
        if (contacts != null) {
            for (ContactSelectModel.ContactSelectObject object : contacts) {
                selectedIds.add(object.getUserId());
            }
        }
        new ContactSelectLauncher.Builder()
                .setSelectType(ContactSelectLauncher.SelectType.TYPE_STAFF)
                .setSupportMultiChoose(param.multiSelect || param.sortType != 0)
                .setSelectedStaffList(selectedIds)
                .setEventHandler(param.eventHandler)
                .build()
                .launch(context);
    }

    /** Opens the picker from the application, for callers without a screen of their own. */
    @Override
    public void launchSelectParam(ContactSelectParam contactSelectParam) {
        startSelect(TaurusManager.getApplication(), contactSelectParam);
    }
}
