/*
 * Loads a page of mixed contact and organization data asynchronously; the returned Disposable
 * cancels the load.
 */
package taurus;

import com.alibaba.dinggov.bundle.contact.model.ContactOrgMixModel;

import io.reactivex.disposables.Disposable;

public interface ContactOrgMixLoader {
    Disposable loadContactOrgMix(OrgQuery orgQuery, SearchQuery searchQuery, int pageIndex, int pageSize, boolean isSelectMode, SignCallback<ContactOrgMixModel> callback);

}
