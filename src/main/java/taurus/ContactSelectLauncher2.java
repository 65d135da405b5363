/*
 * Opens the shared contact picker for choosing to-do participants, set up from the caller's id
 * lists. launchContactSelect fills in missing required and disabled lists and may add the
 * signed-in user as disabled. It then uses findCommonItems to strip required ids out of the
 * selected list, and builds and launches a ContactSelectLauncher. The caller's list objects are
 * changed in place before they reach the builder.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.ui.components.events.IEventHandler;
import com.alibaba.taurus.contactselect.ContactSelectLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ContactSelectLauncher2 {

    /**
     * Read once when the class is initialised, so a config change made afterwards is not seen by
     * later launches.
     */
    private static final int DEFAULT_MAX_SELECT_COUNT = TodoConfigUtils.getMaxSelectedCount();

    public static void launchContactSelect(
            Context context,
            String createScene,
            boolean isEditMode,
            boolean multiChoose,
            List<String> selectedContact,
            List<String> requiredContact,
            List<String> disabledContact,
            IEventHandler iEventHandler) {
        if(requiredContact == null) {
            requiredContact = new ArrayList<>();
        }

        if(disabledContact == null) {
            disabledContact = new ArrayList<>();
        }

        // Outside edit mode the signed-in user's id is appended to the disabled list passed to the
        // picker.
        if(!isEditMode) {
            disabledContact.add(SessionManager.getInstance().getUserId());
        }

        // 跟外部提供的【必选】人员ids取相同的
        List<String> sameReqContact = findCommonItems(selectedContact, requiredContact);

        // 从已选人员中去掉必选人员
        if(selectedContact != null && selectedContact.size() > 0) {
            // removeAll drops every occurrence of each shared id, so an id that is both selected
            // and required reaches the picker only through the required list.
            selectedContact.removeAll(sameReqContact);
        }

        ContactSelectLauncher.Builder builder = new ContactSelectLauncher.Builder();
        builder.setMaxSelectCount(DEFAULT_MAX_SELECT_COUNT)
                .setSelectCountLimitTips(context.getString(AppResources11.StringRes.todo_contact_select_limit))
                .setSelectType(2)
                .setSelectScene(createScene)
                .setDisableStaffList(disabledContact)
                .setSelectedStaffList(selectedContact)
                .setSupportMultiChoose(multiChoose)
                .setRequiredStaffList(requiredContact)
                .setRemoteSceneCode("TODO")
                .setEventHandler(iEventHandler);

        ContactSelectLauncher contactSelectLauncher = builder.build();
        contactSelectLauncher.launch(context);
    }

    /**
     * Returns the distinct ids found in both lists, in HashMap iteration order rather than input
     * order; a null or empty list on either side gives an empty result. Each list is deduplicated
     * first, so a count of 2 means the id was seen in both. For example, A=[a,b,b] and B=[b,c]
     * give the map a→1, b→2, c→1 and the result [b].
     */
    private static List<String> findCommonItems(List<String> listA, List<String> listB) {
        List<String> resList = new ArrayList<>();
        boolean isNoSameA = (listA == null || listA.size() == 0);
        boolean isNoSameB = (listB == null || listB.size() == 0);
        if (isNoSameA || isNoSameB) {
            return resList;
        }

        Map<String, Integer> map = new HashMap();

        List<String> listANew = new ArrayList<>(new HashSet<>(listA));
        List<String> listBNew = new ArrayList<>(new HashSet<>(listB));

        for (String strA : listANew) {
            map.put(strA, 1);
        }

        for (String strB : listBNew) {
            if (map.get(strB) == null) {
                map.put(strB, 1);
            } else {
                map.put(strB, 2);
            }
        }

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 2) {
                resList.add(entry.getKey());
            }
        }

        return resList;
    }

}
