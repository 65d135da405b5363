/*
 * Drives avatar changes for the preview component. onStart looks up the staff's user record and
 * remembers its avatar media id. uploadFile2MedaiId uploads a local file and passes the resulting
 * media id to updateAvatar, which gets the current staff from the cache or by a fetch and sends a
 * staff update carrying that id. Each failure along the chain is logged and, when a view is
 * attached, shows the upload error and hides loading. A successful update hands the media id to
 * the view as the avatar result.
 */
package com.alibaba.taurus.component.avatar;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.bundle.contact.model.StaffUpdate;
import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.user.interfaze.model.User;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import taurus.ApiError;
import taurus.AvatarPreviewView;
import taurus.AvatarResult;
import taurus.FileService;
import taurus.SignCallback;
import taurus.StaffQuery;
import taurus.TaurusLog4;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.TraceFacade;
import taurus.UserRepository;
import taurus.StaffApi;

public class PreviewAvatarComponentPresenter extends BaseComponentPresenter<AvatarPreviewView> {
    private static final String TAG = "PreviewAvatarComponentPresenter";
    /**
     * Avatar media id of the staff. It is null until the onStart query succeeds and is replaced by
     * each non-empty upload result.
     */
    private String mCurrentMediaId;
    
    @Override
    public void onStart(Bundle extra) {
        // The query asks for just this one id with a page size of 1, and only the first returned
        // user is read.
        String staffId = extra.getString("staffId");
        StaffQuery staffQuery
                = new StaffQuery.StaffQueryBuilder().ids(Collections.singletonList(staffId)).pageSize(1).build();
        TaurusSdk.getService(UserRepository.class).queryUsers(staffQuery, new SignCallback<List<User>>() {


            @Override
            public void onSuccess(List<User> users) {
                if (users != null && !users.isEmpty()) {
                    User user = users.get(0);
                    // A missing avatar is stored as an empty string rather than null.
                    mCurrentMediaId = user.avatar == null ? "" : user.avatar;
                    TaurusLogger.debug("UserKit", TAG, "CurrentMediaId" + mCurrentMediaId);
                }
            }

            @Override
            public void onError(ApiError error) {
                TaurusLogger.error("User", TAG, "onStart getUser onError ->" + error.getErrorMsg());
            }
        });
    }
    
    public void uploadFile2MedaiId(final String filePath) {
        FileService fileService = TaurusSdk.getService(FileService.class);
        // Without a FileService nothing happens: no loading indicator, no upload and no error
        // shown.
        if (fileService != null) {
            if (getView() != null) {
                // Loading stays visible until the staff update finishes or one of the error paths
                // hides it.
                getView().showLoading();
            }
            fileService.uploadFile(filePath, new SignCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    onUploadSuccess(result);
                }

                // For example, with mCurrentMediaId "a1", an upload result of "b2" is stored and
                // the avatar is updated to it, while an empty result updates to "a1" again.
                private void onUploadSuccess(String result) {
                    // An empty upload result keeps the previous media id
                    updateAvatar(TextUtils.isEmpty(result) ? mCurrentMediaId : (mCurrentMediaId = result));
                    TraceFacade.trackDebugEvent("mine", "upload_avatar", (Map) null);
                }

                @Override
                public void onError(ApiError error) {
                    onUploadError(error);
                }

                private void onUploadError(ApiError error) {
                    TaurusLogger.error("UserKit", TAG, "doUploadFile onException:"
                            + error.getErrorMsg());
                    if (getView() != null) {
                        getView().showUploadError();
                        getView().hideLoading();
                    }
                    TraceFacade.reportStatus("mine", "upload_avatar", error.getErrorCode(), error.getErrorMsg());
                }
            });
        }
    }
    
    public void updateAvatar(final String mediaId) {
        // A cached current staff is used directly. Otherwise the staff is fetched and the update
        // continues in the callback with the same mediaId.
        Staff currentUser = TaurusSdk.getService(StaffApi.class).getCurrentStaff();
        if (currentUser == null) {
            TaurusSdk.getService(StaffApi.class).getStaffByFlags(false, true, new SignCallback<Staff>() {
                @Override
                public void onSuccess(Staff staff) {
                    onStaffLoaded(staff);
                }

                @Override
                public void onError(ApiError error) {
                    onStaffError(error);
                }

                private void onStaffError(ApiError error) {
                    TaurusLogger.debug("UserKit", TAG, "getMyInfo onError:" + error.errorMsg);
                    if (getView() != null) {
                        getView().showUploadError();
                        getView().hideLoading();
                    }
                }

                private void onStaffLoaded(Staff staff) {
                    TaurusLogger.debug("UserKit", TAG, "getMyInfo onSuccess:" + mediaId);
                    updateAvatar(staff, mediaId);
                }
            });
        } else {
            updateAvatar(currentUser, mediaId);
        }
    }

    /**
     * Builds the update from the staff's account id, tenant id, code and name, and sets only the
     * avatar to the new media id.
     */
    private void updateAvatar(Staff currentUser, final String mediaId) {
        TaurusSdk.getService(StaffApi.class).updateStaff(new StaffUpdate.Builder()
                .accountId(currentUser.getAccountId())
                .tenantId(currentUser.getTenantId())
                .staffCode(currentUser.getCode())
                .staffName(currentUser.getName())
                .avatar(mediaId).build(), new SignCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                onUpdateResult(result);
            }

            private void onUpdateResult(Boolean result) {
                TaurusLogger.debug("UserKit", TAG, "updateStaff onSuccess:" + result);
                // A false result is handled like an error: the view shows the upload error instead
                // of the new avatar.
                if (result) {
                    AvatarResult avatarResult = new AvatarResult();
                    // The view receives the media id itself in avatarUrl.
                    avatarResult.avatarUrl = mediaId;
                    if (getView() != null) {
                        getView().hideLoading();
                        getView().onAvatarResult(avatarResult);
                    }
                } else {
                    if (getView() != null) {
                        getView().showUploadError();
                        getView().hideLoading();
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                onUpdateError(error);
            }

            private void onUpdateError(ApiError error) {
                TaurusLogger.debug("UserKit", TAG, "updateStaff onError:" + error.errorMsg);
                // Besides the debug log, the failure is logged under the staff update RPC path.
                TaurusLog4.logError("/rpc/fusion/updateGovEmployeeAndAccount", error.getErrorMsg());
                if (getView() != null) {
                    getView().showUploadError();
                    getView().hideLoading();
                }
            }
        });
    }
}
