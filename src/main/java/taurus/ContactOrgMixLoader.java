package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;

public interface ContactOrgMixLoader {
    /**
     * Takes paging by index and size plus a select-mode flag; the result comes through the
     * callback.
     */
    mww loadContactOrgMix(OrgQuery orgQuery, SearchQuery searchQuery, int pageIndex, int pageSize, boolean isSelectMode, SignCallback<ContactOrgMixModel> callback);

}
