/*
 * Loads the data behind the contact-select home panel and drives its expandable panel list.
 * onStart stores the start bundle and launches three independent asynchronous loads: the user's
 * contact domains, the user's own staff record, and the tenant's root organization. The staff and
 * root-organization loads each post an ItemData event to the component with their result. The
 * staff load also records the first job of the main job group, which navTo later needs to open the
 * user's own unit. setPanelData, the add/remove helpers and the more-click toggle share the stored
 * panel manager and expanded flag, so setPanelData must run first.
 */
package com.alibaba.taurus.contactselect.components.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.ContactDomain;
import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import java.util.List;

import taurus.ApiError;
import taurus.CreateChatPanelManager;
import taurus.HomePanelComponentView;
import taurus.ItemData;
import taurus.MyContactDomainModel;
import taurus.MyStaffLoader;
import taurus.OrgPickerLoader;
import taurus.OrgResult;
import taurus.OrganizationRepository;
import taurus.Router;
import taurus.SignCallback;
import taurus.StaffJobs;
import taurus.SessionManager;
import taurus.TaurusSdk;

public class HomePanelComponentPresenter extends BaseComponentPresenter<HomePanelComponentView> {
    /**
     * Set only by a successful staff load while a view is attached. While it is still null, navTo
     * does nothing.
     */
    Job job;
    private Staff staff;
    private Organization rootOrg;
    private MyContactDomainModel myContactComponentModel = new MyContactDomainModel();
    private OrgPickerLoader contactRootOrganizationModel = new OrgPickerLoader();
    private Bundle mParams;
    private String mTenantId;

    private CreateChatPanelManager homePanelComponentVO;
    private boolean isExpand;

    @Override
    public void onStart(Bundle params) {
        this.mParams = params;
        // With a null callback the domains are fetched but not passed anywhere from here; only a
        // failure has an effect, hiding the loading indicator.
        getMyContactsDomain(null);
        getOrganizationList(params);
        getRootOrganization(params);
    }

    /**
     * 获取我的联系人清单
     */
    public void getMyContactsDomain(final SignCallback<List<ContactDomain>> callback) {
        // The view is captured when the call is made, so the error callback hides loading on that
        // view even if it has changed since.
        final HomePanelComponentView view = getView();

        myContactComponentModel.loadMyContactDomains(new SignCallback<List<ContactDomain>>() {
            @Override
            public void onSuccess(List<ContactDomain> result) {
                if (null != callback) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (null != callback) {
                    callback.onError(error);
                }
                if (null != view) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 加载我的信息
     */
    private void getOrganizationList(Bundle params) {
        if (getView() != null) {
            // The loading indicator shown here is cleared by showContent or hideLoading in this
            // load's callbacks and by hideLoading in the other two loads' error paths.
            getView().showLoading();
        }
        ContactSelectExternalParams externalParams = (ContactSelectExternalParams)params.getSerializable("contactSelectExternalParams");
        new MyStaffLoader(externalParams).loadMyStaff(new SignCallback<Staff>() {
            @Override
            public void onError(ApiError apiError) {
                HomePanelComponentView componentView = getView();
                if (componentView != null) {
                    componentView.hideLoading();
                    componentView.showContent();
                }
            }

            @Override
            public void onSuccess(Staff result) {
                // staff is stored before the view check, so navTo can read its tenant and code
                // later. job, however, is chosen only when a view is still attached.
                staff = result;
                ItemData itemData = new ItemData<Staff>("EVENT_GET_MYSELF_STAFF");
                itemData.data = result;
                dispatchEvent(itemData);

                HomePanelComponentView componentView = getView();
                if (componentView != null) {
                    componentView.showContent();
                    List<GroupJobListModel> jobs = StaffJobs.getJobs(result);
                    // Takes the first job of the first main group that has jobs. Groups
                    // [{main=false, jobs=[A]}, {main=true, jobs=[B, C]}] give job = B. With no
                    // such group, job keeps its old value.
                    for (GroupJobListModel model : jobs) {
                        if (model.mainJob && model.jobs != null && !model.jobs.isEmpty()) {
                            job = model.jobs.get(0);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取全局通讯录
     */
    private void getRootOrganization(Bundle params) {
        // Falls back to the session's realm id when the bundle has no tenantId or maps it to null.
        // The value is kept in mTenantId.
        mTenantId = params.getString("tenantId", SessionManager.getInstance().getRealmId());
        // The bundle must carry these external params because their needOrganizationVisibility
        // flag is read directly.
        ContactSelectExternalParams externalParams = (ContactSelectExternalParams)params.getSerializable("contactSelectExternalParams");
        contactRootOrganizationModel.loadRootOrg(mTenantId, externalParams.needOrganizationVisibility, new SignCallback<Organization>() {
            @Override
            public void onSuccess(Organization result) {
                if (null != getView()) {
                    // A null organization only hides loading and posts no event. If the view is
                    // gone, the result is dropped and rootOrg is not updated.
                    if (result == null) {
                        getView().hideLoading();
                        return;
                    }

                    OrgResult orgResult = new OrgResult();
                    orgResult.organization = result;
                    rootOrg = result;
                    ItemData rootOrgItemData = new ItemData<Organization>("EVENT_ROOT_ORGANIZATION_GOT");
                    rootOrgItemData.data = rootOrg;
                    dispatchEvent(rootOrgItemData);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
    }

    public void navTo(final Context mContext, final String title) {
        if (null == job) {
            return;
        }

        if (null != job.getSortedOrganizations()
                && !job.getSortedOrganizations().isEmpty()) {
            // The last entry of the sorted organization list is used. For a list of three, that is
            // index 2.
            String orgCode = job.getSortedOrganizations().get(job.getSortedOrganizations().size()-1).code;
            getGovOrganizationLine(SessionManager.getInstance().getRealmId(), orgCode,
                    true, new SignCallback<List<Organization>>() {
                        @Override
                        public void onSuccess(List<Organization> result) {
                            String orgLine = null;
                            try {
                                // Any serialization exception is printed and leaves orgLine null.
                                // The empty check below then stops navigation.
                                orgLine = JSON.toJSONString(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (TextUtils.isEmpty(orgLine)) {
                                // 数据错误，结束
                                return;
                            }
                            // mParams is the same bundle onStart received. The keys written below
                            // therefore stay on it and are visible to any later navTo call.
                            ContactSelectExternalParams params = (ContactSelectExternalParams)mParams.getSerializable("contactSelectExternalParams");

                            mParams.putString("organizations", orgLine);
                            mParams.putString("tenantId", staff.getTenantId());
                            mParams.putString("staffCode", staff.getCode());
                            mParams.putString("contact_page_title", title);
                            // An empty string, not null, is stored when the job has no unit
                            // organization. The inner page title below follows the same rule.
                            mParams.putString("orgCode", job.getUnitOrg() == null ? "" : job.getUnitOrg().getCode());
                            mParams.putBoolean("fromParentOrg", false);
                            mParams.putBoolean("fromUnitRange",  true);
                            params.selectInnerPageTitle = job.getUnitOrg() == null ? "" : job.getUnitOrg().getName();
                            // The external params object was changed in place above and is stored
                            // again under its key so the target page receives the new inner title.
                            mParams.putSerializable("contactSelectExternalParams", params);
                            Router.getInstance().build("/contactselect/contact_select.html")
                                        .with(mParams)
                                        .navigation(mContext);
                        }

                        @Override
                        public void onError(ApiError error) {

                        }
                    });
        }
    }

    /**
     * 获取政务单位组织的父节点
     *
     */
    public void getGovOrganizationLine(String realmId, String orgCode,
                                       boolean needSelf,
                                       final SignCallback<List<Organization>> callback) {
        // Passes the request straight to the repository service and forwards success or error
        // unchanged. A null callback simply swallows the result.
        TaurusSdk.getService(OrganizationRepository.class).
                getGovOrganizationLine(realmId, orgCode, needSelf, new SignCallback<List<Organization>>() {
                    @Override
                    public void onSuccess(List<Organization> result) {
                        if (null != callback) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (null != callback) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * The manager and flag are stored even when no view is attached, so the add/remove helpers and
     * the more toggle can re-render later.
     */
    public void setPanelData(CreateChatPanelManager homePanelComponentVO, boolean expanded) {
        this.homePanelComponentVO = homePanelComponentVO;
        this.isExpand = expanded;
        if (getView() != null) {
            getView().setExpanded(expanded);
            getView().showData(homePanelComponentVO);
        }
    }

    public void removeCreateChatPanel() {
        // Does nothing until setPanelData has supplied a manager. The same guard applies in
        // addCreateChatPanel.
        if (homePanelComponentVO == null) {
            return;
        }
        homePanelComponentVO.removeCreateChat();
        // Re-renders with the unchanged expanded state, so removing the entry does not collapse or
        // expand the panel. addCreateChatPanel does the same after restoring.
        setPanelData(homePanelComponentVO, isExpand);
    }

    public void addCreateChatPanel() {
        if (homePanelComponentVO == null) {
            return;
        }
        homePanelComponentVO.restoreCreateChat();
        setPanelData(homePanelComponentVO, isExpand);
    }

    @Override
    public boolean handleEvent(ItemData event) {
        if (TextUtils.equals(event.tag, "EVENT_PANEL_MORE_CLICK")) {
            // Each more-click flips the stored expanded flag and re-renders the same manager. Two
            // clicks restore the original state.
            setPanelData(homePanelComponentVO, !isExpand);
            return true;
        }

        return super.handleEvent(event);
    }
}
