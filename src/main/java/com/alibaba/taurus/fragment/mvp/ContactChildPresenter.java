/*
 * Connects ContactChildFragment to a contact model. loadContacts forwards one page request to the
 * model and routes the answer to showData or showError; when notify is set, the answer is wrapped
 * in onRefresh before and onShown after. dismissLoading asks the model to cancel its load.
 * fillDisplayNames runs on the IO executor through Task2: it looks up users for the staff rows,
 * writes their display names through getStaff, and passes the list to the callback.
 */
package com.alibaba.taurus.fragment.mvp;

import android.text.TextUtils;

import com.alibaba.dinggov.ui.mvp.BasePresenter;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.taurus.user.kit.model.ContactComplexModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import taurus.ApiError;
import taurus.ContactChildData;
import taurus.ContactChildModelImpl;
import taurus.ContactModelContract;
import taurus.ResultCallbackBase;
import taurus.ServiceResult;
import taurus.SignCallback;
import taurus.StaffQuery;
import taurus.Task2;
import taurus.TaurusSdk;
import taurus.UserRepository;

/**
 * 联系人子tab
 *
 */
public class ContactChildPresenter extends BasePresenter<ContactModelContract.ContactChildModel, ContactModelContract.ContactChildView> {

    /**
     * Uses ContactChildModelImpl as the model; the second constructor takes any model.
     */
    public ContactChildPresenter(ContactModelContract.ContactChildView mView) {
        super(new ContactChildModelImpl(), mView);
    }

    public ContactChildPresenter(ContactModelContract.ContactChildModel model, ContactModelContract.ContactChildView view) {
        super(model, view);
    }

    public void dismissLoading() {
        if (getModel() != null) {
            getModel().cancelLoad();
        }
    }

    public void loadContacts(boolean notify, String tenantId, String organizationCode, boolean isLeaf, String domainCode,
                             String cooperationCode, final int page, String organizationType) {
        if (getView() != null && notify) {
            getView().onRefresh();
        }
        if (getModel() != null) {
            getModel().loadData(tenantId, organizationCode, isLeaf, domainCode, cooperationCode, page, organizationType,
                    new SignCallback<ContactChildData>() {
                        @Override
                        public void onSuccess(ContactChildData data) {
                            // A null result updates no rows, but onShown still runs when notify is
                            // set, so the indicator opened by onRefresh is hidden again.
                            if (getView() != null) {
                                if (data != null) {
                                    getView().showData(data);
                                }
                                if (notify) {
                                    getView().onShown();
                                }
                            }
                        }

                        @Override
                        public void onError(ApiError apiError) {
                            if (getView() != null) {
                                getView().showError(apiError);
                                if (notify) {
                                    getView().onShown();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * resultModels is filled on the calling thread and holds the same model objects as models, so
     * names written through getStaff show in both lists. The callback gets only onSuccess from
     * this method.
     */
    public void fillDisplayNames(List<ContactComplexModel> models, SignCallback<List<ContactComplexModel>> callback) {
        ArrayList<ContactComplexModel> resultModels = new ArrayList<>(models.size());
        resultModels.addAll(models);
        Task2.ofCallable(() -> {
            List<String> ids = new ArrayList<>();
            for (ContactComplexModel model : models) {
                if (model.getStaff() != null) {
                    ids.add(model.getStaff().getAccountId());
                }
            }

            // A copy is passed because queryUsers removes found ids from its argument.
            List<User> users = queryUsers(new ArrayList<>(ids));
            for (ContactComplexModel model : models) {
                if (model.getStaff() != null) {
                    // Every user is compared with every staff row; rows with no matching user, or
                    // only matches with an empty displayName, keep their current name.
                    for (User profileInfo : users) {
                        if (TextUtils.equals(profileInfo.accountId, model.getStaff().getAccountId()) && !TextUtils.isEmpty(profileInfo.displayName)) {
                            model.getStaff().setDisplayName(profileInfo.displayName);
                        }
                    }
                }
            }
            return resultModels;
        }).addCallback(new ResultCallbackBase<ArrayList<ContactComplexModel>>() {
            @Override
            public void onResult(ArrayList<ContactComplexModel> list) {
                callback.onSuccess(list);
            }
        }).executeOnIo();
    }

    /**
     * First asks the repository's getUsers for all ids. When fewer users come back, the found ids
     * are removed and the rest are fetched with queryUsers in one page of up to 4096. Example: 10
     * ids with 7 found leaves 3 to query. A null getUsers result counts as an empty list.
     */
    private static List<User> queryUsers(List<String> ids) {
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        List<User> profiles = userRepository.getUsers(ids);
        if (profiles == null) {
            profiles = new ArrayList<>();
        }
        // The check compares list sizes, so repeated ids in the input count separately, and remove
        // drops only the first occurrence of each found id.
        if (profiles.size() < ids.size()) {
            for (User profileInfo : profiles) {
                ids.remove(profileInfo.accountId);
            }
            StaffQuery staffQuery = new StaffQuery.StaffQueryBuilder()
                    .ids(ids)
                    .pageSize(4096)
                    .build();
            ServiceResult profileServiceResult = userRepository.queryUsers(staffQuery);
            if (profileServiceResult != null && profileServiceResult.data != null) {
                profiles.addAll((Collection) profileServiceResult.data);
            }
        }
        return profiles;
    }
}
