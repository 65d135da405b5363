package com.alibaba.taurus.contactselect.models;

import java.io.Serializable;
import java.util.List;

/** How a contact picker opened from a web page is set up: its panels, what the search covers, and what may be chosen. */
public class SelectParamsRemote implements Serializable {
    public List<SelectPanelModel> panelTypes;
    /** Search kinds: 0, 1, 2, ... */
    public List<Integer> searchTypes;
    public SelectProperty selectProperty;

    /** What may be chosen and how. */
    public static class SelectProperty implements Serializable {
        public String customTitle;
        public boolean multiple = true;
        public int maxSelectCount;
        public String selectCountLimitTips;
        public boolean enableSelectUser = true;
        public boolean enableSelectOrg;
        public boolean enableSelectGroupMembers;
        public boolean externalDomain;
        public boolean organizationToPerson;
        public boolean disableVisibility;
        public boolean disableOrganizationVisibility;
        public boolean recentlyForward = true;
        public boolean showMyContact = true;
        public boolean recentlyChat = true;
        public int recentlyForwardShowMaxUsers = 5;
        /** Property visibility codes the picker filters by; null for none. */
        public List<String> visibilityCodes;
    }
}
