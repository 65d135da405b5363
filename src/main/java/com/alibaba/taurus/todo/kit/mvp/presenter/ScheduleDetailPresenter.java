/*
 * Connects a schedule detail screen to the schedule model. Most public methods call onRefresh on
 * the view, send one asynchronous request through the model, an SDK service or the RPC requester,
 * then report the outcome to the view and end with onShown. View and model come from the base
 * presenter and are null-checked again inside most callbacks, so results that arrive after the
 * view is gone are dropped. Attachments move through a local lookup, a cwk/acl metadata fetch, and
 * a copy or preview step. User lookups run on RxJava and are held in one CompositeDisposable that
 * onDestroy disposes.
 */
package com.alibaba.taurus.todo.kit.mvp.presenter;

import android.text.TextUtils;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry;
import com.alibaba.taurus.im.base.model.rpc.RpcDataType;
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition;
import com.alibaba.taurus.todo.base.BaseLifecyclePresenter;
import com.alibaba.taurus.todo.bean.todo.MessageScheduleBean;
import com.alibaba.taurus.todo.bean.todo.TodoAttachment;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.core.rpc.meta.GetMetaRequest;
import com.alibaba.taurus.todo.core.rpc.meta.GetMetaResponse;
import com.alibaba.taurus.todo.core.rpc.meta.SetMetaRequest;
import com.alibaba.taurus.todo.kit.bean.TodoErrorMsg;
import com.alibaba.taurus.todo.kit.viewmodel.MeetingDetailViewModel;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.AttendeeQueryCondition;
import com.alibaba.taurus.todo.model.AttendeeUpdateCondition;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.StaffApi;
import taurus.KeywordQuery;
import taurus.SessionManager;
import taurus.ApiError;
import taurus.SignCallback;
import taurus.Cancelable;
import taurus.Md5Util;
import taurus.ContactSelectUtils;
import taurus.DiskService2;
import taurus.SpaceLocation;
import taurus.RpcRequester;
import taurus.ImConfigService;
import taurus.ShareSender;
import taurus.AppResources;
import taurus.TypedCallback;
import taurus.ResultCallback8;
import taurus.SecretFlags;
import taurus.AttachmentLiveData;
import taurus.ScheduleService;
import taurus.ScheduleServiceProxy;
import taurus.AttachmentCopier;
import taurus.TodoSandboxPaths;
import taurus.TodoRwLocks;
import taurus.TodoAttachmentUploader;
import taurus.TodoStaffUtils;
import taurus.ListDiffUtils;
import taurus.TodoLogger;
import taurus.TodoScheduleUtils;
import taurus.TodoUtils;
import taurus.SafeObserver;
import taurus.MainScheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

// 日程详情 presenter：负责日程详情加载、参会人编辑、附件上传下载等，连接视图与模型
public class ScheduleDetailPresenter extends BaseLifecyclePresenter<ScheduleService.ScheduleRequests,
        ScheduleService.ScheduleCallback> {
    /**
     * Holds the subscriptions made by loadUsers so onDestroy can cancel pending user lookups.
     * After dispose, RxJava disposes any Disposable that is added later right away, so a lookup
     * started after destruction never delivers a result.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Builds a ScheduleServiceProxy as the model and passes the callback as the view to the base
     * presenter, which getModel and getView later return.
     */
    public ScheduleDetailPresenter(ScheduleService.ScheduleCallback scheduleCallback) {
        super(new ScheduleServiceProxy(), scheduleCallback);
    }

    /**
     * Returns the model's Cancelable, or null when no model is attached, so callers must handle a
     * null handle. The view's onRefresh still fires in that case, but onShown never follows
     * because no callback is registered.
     */
    public Cancelable sendScheduleRequest(String recurrenceId, final String todoId, String calendarId, Principal principal) {
        if (getView() != null) {
            getView().onRefresh();
        }
        final ScheduleService.ScheduleRequests model = getModel();
        if (model != null) {
            return model.fetchSchedules(recurrenceId, todoId, calendarId, principal, new SignCallback<Boolean>() {
                @Override
                public void onError(ApiError apiError) {
                    handleError(apiError);
                }

                @Override
                public void onSuccess(Boolean result) {
                    // A false result is turned into an ApiError with a localized message, so the
                    // view receives onErrorMessage both for transport errors and for a request the
                    // server rejected.
                    handleResult(result);
                }

                private void handleError(ApiError memoError) {
                    if (getView() != null) {
                        getView().onErrorMessage(memoError, todoId);
                        getView().onShown();
                    }
                }

                private void handleResult(Boolean isSuccess) {
                    if (getView() != null) {
                        if (isSuccess) {
                            getView().onMessage(todoId);
                        } else {
                            getView().onErrorMessage(new ApiError("TODO_ERROR_CODE", TaurusManager.getApplication
                                        ().getString(AppResources.StringRes.todo_request_failed)),
                                    todoId);
                        }
                        getView().onShown();
                    }
                }
            });
        }
        return null;
    }

    /**
     * Sends a single page request: cursor 1, at most 200 entries, every confirm status, with the
     * total size requested. No further pages are fetched here, so a list longer than 200 arrives
     * truncated to that page.
     */
    public Cancelable queryAttendees(String recurrenceId, String accountId, String agentType) {
        AttendeeQueryCondition attendeeQueryCondition = new AttendeeQueryCondition();
        // The recurrenceId argument is stored in the condition's calendarId field.
        attendeeQueryCondition.calendarId = recurrenceId;
        attendeeQueryCondition.returnTotalSize = true;
        attendeeQueryCondition.startCursor = 1;
        attendeeQueryCondition.pageSize = 200;
        attendeeQueryCondition.confirmStatus = "all";
        attendeeQueryCondition.principalAccountId = accountId;
        attendeeQueryCondition.agentType = agentType;
        if (getView() != null) {
            getView().onRefresh();
        }
        if (getModel() != null) {
            return getModel().queryAttendees(attendeeQueryCondition, new SignCallback<List<Attendee>>() {
                @Override
                public void onError(ApiError apiError) {
                    handleError(apiError);
                }

                @Override
                public void onSuccess(List<Attendee> result) {
                    handleAttendees(result);
                }

                private void handleError(ApiError memoError) {
                    if (getView() != null) {
                        getView().onError(memoError);
                        getView().onShown();
                    }
                }

                // onShown is called before onAttendeesLoaded here, the reverse of the error path,
                // so the view has left its loading state when it receives the list.
                private void handleAttendees(List<Attendee> attendees) {
                    if (getView() != null) {
                        getView().onShown();
                        getView().onAttendeesLoaded(attendees);
                    }
                }
            });
        }
        return null;
    }

    // 按 id 查询参会人对应的员工信息
    public void loadAttendeeStaff(List<String> attendeeIds, final List<Attendee> attendees) {
        KeywordQuery query = new KeywordQuery.QueryBuilder2()
                .setIds(attendeeIds)
                .setEnabled(false)
                .setPageSize(4096)
                .setOnlyActive(true)
                .setWithSubOrg(true)
                .build();
        StaffApi staffManager = TaurusSdk.getService(StaffApi.class);
        // Without a StaffApi service this returns before onRefresh, so the view never enters a
        // loading state it could not leave.
        if (staffManager == null) return;
        if (getView() != null) {
            getView().onRefresh();
        }
        staffManager.queryStaffList(query, new SignCallback<List<Staff>>() {

            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(List<Staff> result) {
                handleStaffs(result);
            }

            private void handleStaffs(List<Staff> staffs) {
                if (getView() != null) {
                    getView().onShown();
                    getView().onStaffAttendeesLoaded(staffs, attendees);
                }
            }

            // Unlike the other error handlers, this one does not forward the error to the view. It
            // logs it and shows errorMsg as a toast, and only when apiError is non-null.
            private void handleError(ApiError apiError) {
                if (getView() != null)
                    getView().onShown();
                if (apiError != null) {
                    TodoLogger.logError("DetailPresenter", "getAttendsSuccess getStaff " + apiError.errorCode + "," + apiError.errorMsg);
                    ToastUtil.showToast(TaurusManager.getApplication(), apiError.errorMsg);
                }
            }
        });
    }

    /**
     * Adds the given attendees without removing any. The update counts as successful only when the
     * server returns a non-empty id. A null or empty id becomes a localized failure sent to
     * onPhoneError.
     */
    public Cancelable addAttendees(String recurrenceId, String todoId, List<Attendee> selected) {
        AttendeeUpdateCondition attendeeUpdateCondition = new AttendeeUpdateCondition();
        attendeeUpdateCondition.calendarId = recurrenceId;
        attendeeUpdateCondition.recurrenceId = todoId;
        attendeeUpdateCondition.attendeesAdd = selected;
        if (getView() != null) {
            getView().onRefresh();
        }
        final ScheduleService.ScheduleRequests model = getModel();
        if (model == null) {
            return null;
        }

        return model.updateAttendee(attendeeUpdateCondition, new SignCallback<String>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            private void handleError(ApiError memoError) {
                if (getView() == null) {
                    return;
                }
                // onPhoneError fires only for a non-null error, but onShown always follows while
                // the view is attached.
                if (memoError != null) {
                    getView().onPhoneError(memoError);
                }
                getView().onShown();
            }

            private void handleResult(String resultId) {
                if (getView() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(resultId)) {
                    getView().onResult(true);
                } else {
                    getView().onPhoneError(new ApiError("TODO_ERROR_CODE", TaurusManager.getApplication().getString
                            (AppResources.StringRes.todo_failed_update_participants)));
                }
                getView().onShown();
            }
        });
    }


    /**
     * Sends one update that both adds and removes attendees, derived from the same two staff
     * lists. It also passes agentType and principal, which addAttendees leaves unset.
     */
    public Cancelable updateAttendees(String recurrenceId, String todoId, List<TodoStaff> selected, List<TodoStaff>
            deselected, String agentType, Principal principal) {
        AttendeeUpdateCondition attendeeUpdateCondition = new AttendeeUpdateCondition();
        attendeeUpdateCondition.calendarId = recurrenceId;
        attendeeUpdateCondition.recurrenceId = todoId;
        attendeeUpdateCondition.attendeesAdd = TodoStaffUtils.staffsToAttendees(ListDiffUtils.subtract(deselected, selected));
        attendeeUpdateCondition.attendeesDel = TodoStaffUtils.staffsToAttendees(ListDiffUtils.complement(deselected, selected));
        attendeeUpdateCondition.agentType = agentType;
        attendeeUpdateCondition.principal = principal;
        if (getView() != null) {
            getView().onRefresh();
        }
        final ScheduleService.ScheduleRequests model = getModel();
        if (model == null) {
            return null;
        }

        return model.updateAttendee(attendeeUpdateCondition, new SignCallback<String>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            private void handleError(ApiError memoError) {
                if (getView() == null) {
                    return;
                }
                if (memoError != null) {
                    getView().onPhoneError(memoError);
                }
                getView().onShown();
            }

            private void handleResult(String resultId) {
                if (getView() == null) {
                    return;
                }
                // The same rule as addAttendees applies: a non-empty id means success and anything
                // else is reported as a failed participant update.
                if (!TextUtils.isEmpty(resultId)) {
                    getView().onResult(true);
                } else {
                    getView().onPhoneError(new ApiError("TODO_ERROR_CODE", TaurusManager.getApplication().getString
                            (AppResources.StringRes.todo_failed_update_participants)));
                }
                getView().onShown();
            }
        });
    }

    /**
     * Creates a schedule from a client message id. The third argument to the model is the
     * signed-in user's id from SessionManager. The view gets onRefresh and then onUpdateStart
     * before the request, and both callback paths end with onShown followed by onSaveStart.
     */
    public Cancelable createSchedule(String clientMessageId,
                                     String userId,
                                     String methodType,
                                     Principal principal) {
        if (getView() != null) {
            getView().onRefresh();
        }
        final ScheduleService.ScheduleRequests model = getModel();
        if (model == null) {
            return null;
        }
        if (getView() != null) {
            getView().onUpdateStart();
        }
        return model.addSchedule(clientMessageId, userId, SessionManager.getInstance().getUserId(),
                methodType, principal, new SignCallback<Schedule>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(Schedule result) {
                handleSchedule(result);
            }

            private void handleError(ApiError memoError) {
                if (getView() == null) {
                    return;
                }
                if (memoError != null) {
                    getView().onDeleteError(memoError);
                }
                getView().onShown();
                getView().onSaveStart();
            }

            private void handleSchedule(Schedule result) {
                if (getView() == null) {
                    return;
                }
                if (result != null) {
                    getView().onScheduleLoaded(result);
                } else {
                    getView().onDeleteError(new TodoErrorMsg());
                }
                getView().onShown();
                getView().onSaveStart();
            }
        });
    }


    /**
     * Hands the schedule to the model's saveSchedule. A true result calls onLoadStart. A false
     * result is converted into an ApiError with code "-1" and a localized message before
     * onSaveError.
     */
    public void removeSchedule(Schedule schedule) {
        if (getView() != null) {
            getView().onRefresh();
        }
        final ScheduleService.ScheduleRequests model = getModel();
        if (model == null) {
            return;
        }
        model.saveSchedule(schedule, new SignCallback<Boolean>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            private void handleResult(Boolean isSuccess) {
                if (getView() == null) {
                    return;
                }
                if (isSuccess) {
                    getView().onLoadStart();
                } else {
                    getView().onSaveError(new ApiError("-1", TaurusManager.getApplication().getString(AppResources.StringRes
                            .todo_failed_meeting_schedule)));
                }
                getView().onShown();
            }

            private void handleError(ApiError apiError) {
                if (getView() != null) {
                    getView().onSaveError(apiError);
                    getView().onShown();
                }
            }
        });
    }

    public void openAttachment(TodoAttachment todoAttachment) {
        if (getView() == null) return;

        // disk search first
        DiskService2 diskSdk = TaurusSdk.getService(DiskService2.class);
        if (diskSdk != null && diskSdk.getItemIds() != null && diskSdk.getItemIds() != null) {
            for (String itemId : diskSdk.getItemIds()) {
                if (tryOpenLocalFile(itemId, todoAttachment)) return;
            }
        }

        // then try the todo sandbox
        String md5Key = TodoSandboxPaths.INSTANCE.getSandboxPath();
        if (tryOpenLocalFile(md5Key, todoAttachment)) return;

        // then download a file
        getView().onAttachmentsCleared();
        downloadAttachment(todoAttachment);
    }

    private boolean tryOpenLocalFile(String sandboxDir, TodoAttachment todoAttachment) {
        String path = sandboxDir + File.separator + Md5Util.md5String(todoAttachment.mediaId);
        File attachmentFile = new File(path);
        if (attachmentFile.exists()) {
            todoAttachment.downloadPath = path + "/" + todoAttachment.fileName;
            if (getView() != null) {
                getView().onAttachmentAdded(todoAttachment);
            }
            return true;
        }
        return false;
    }

    /**
     * Starts an upload with a new uploader for each call. All progress and completion events go to
     * a fresh AttachmentUploadListener bound to this attachment and this live data.
     */
    public void uploadAttachment(TodoAttachment todoAttachment, AttachmentLiveData upLoadAdapter) {
        TodoAttachmentUploader uploader = new TodoAttachmentUploader();
        uploader.upload(todoAttachment, new AttachmentUploadListener(todoAttachment, upLoadAdapter));
    }

    /**
     * Tracks one upload and ignores events from any other upload id. After onUrlReady, the
     * listener's uploadId and the attachment's uploadIdentify hold the same value, and later
     * progress events are accepted only while they still match.
     */
    public class AttachmentUploadListener implements TodoRwLocks.Callback {
        private TodoAttachment attachment;
        private AttachmentLiveData adapter;
        /**
         * Starts as null, so the first onUrlReady is accepted only when attachment.uploadIdentify
         * is also null. TextUtils.equals treats two nulls as equal but null and "" as different.
         */
        private String uploadId;

        public AttachmentUploadListener(TodoAttachment attachment, AttachmentLiveData adapter) {
            this.attachment = attachment;
            this.adapter = adapter;
        }

        @Override
        public void onUrlReady(String uploadId) {
            // Once accepted, both the listener and the attachment store the new id, so a later
            // upload that overwrites uploadIdentify on the same attachment stops this listener
            // from updating it.
            if (TextUtils.equals(this.uploadId, attachment.uploadIdentify)) {
                this.uploadId = uploadId;
                attachment.uploadProgress = 1;
                attachment.uploadIdentify = uploadId;
                attachment.isUploading = true;
                adapter.postAttachments();
            }
        }

        @Override
        public void onProgress(long progress, long total) {
            if (TextUtils.equals(uploadId, attachment.uploadIdentify)) {
                // Converts bytes to a whole percentage and truncates the fraction. For example,
                // 512 of 2048 gives 25, and 1023 of 1024 gives 99. A total of 0 is treated as
                // complete (100), which avoids dividing by zero.
                int uploadProgress = total == 0 ? 100 : (int) ((double) progress / total * 100);
                TodoLogger.logInfo("DetailPresenter", "progress:" + uploadProgress);
                // onlyUploadProgress is set on every progress tick, while isUploading and
                // uploadIdentify are left as onUrlReady set them.
                attachment.onlyUploadProgress = true;
                attachment.uploadProgress = uploadProgress;
                adapter.postAttachments();
            }
        }

        /**
         * Failure handling does not check the upload id. It resets the attachment, removes it from
         * the live data's list, reposts the list and passes the reason to the view's
         * onPhoneLoaded.
         */
        @Override
        public void onFailed(String reason) {
            attachment.uploadProgress = 0;
            attachment.isUploading = false;
            adapter.getAttachments().remove(attachment);
            adapter.postAttachments();
            if (getView() != null) {
                getView().onPhoneLoaded(reason);
            }
        }

        /**
         * The completed values are written to newAttachment, the object the uploader returns, not
         * to the attachment this listener was built with. The repost and onCancelStart then fire
         * before the key metadata is stored.
         */
        @Override
        public void onAttachmentReady(TodoAttachment newAttachment) {
            newAttachment.uploadProgress = 100;
            newAttachment.isUploading = false;
            adapter.postAttachments();
            if (getView() != null) {
                getView().onCancelStart();
            }
            // Keys are stored after onCancelStart has already fired, so a setMeta failure is
            // only logged. The upload still counts as finished.
            setFileMeta(newAttachment.mediaId, newAttachment.acl, newAttachment.cwk, new TypedCallback() {
                @Override
                public void onSuccess(Object result) {
                    TodoLogger.logInfo("DetailPresenter", "uploadCipher success:" + uploadId);
                }

                @Override
                public void onFailure(String reason) {
                    TodoLogger.logError("DetailPresenter", "uploadCipher fail: cannot read doc on lower version" + uploadId);
                }
            });
        }
    }

    /**
     * Stores the cwk and acl keys for a media id under biz type "calendar" through the setMeta
     * RPC. When no RpcRequester service exists, no request is sent and the callback is never
     * called, so callers that wait on it will not continue.
     */
    public void setFileMeta(String mediaId, String acl, String cwk, TypedCallback callback) {
        SetMetaRequest metaRequest = new SetMetaRequest();
        metaRequest.bizType = "calendar";
        metaRequest.mediaId = mediaId;
        HashMap<String, String> fileKeys = new HashMap<>();
        fileKeys.put("cwk", cwk);
        fileKeys.put("acl", acl);
        metaRequest.metaInfo = fileKeys;


        RpcRequester requester = TaurusSdk.getService(RpcRequester.class);
        if (requester != null) {
            requester.requestLegacy(new RpcRequestCondition.RequestBuilder()
                    .setPath("/r/File/setMeta")
                    .setDataType(RpcDataType.PACK)
                    .setRequestBody(metaRequest)
                    .build(), Object.class, callback);
        }
    }

    /**
     * Opens a preview directly when the attachment already has both spaceId and dentryId.
     * Otherwise it first fetches key metadata and copies the file. The preview path calls
     * onAttendeesCleared before opening.
     */
    public void downloadAttachment(TodoAttachment attachment) {
        if (TextUtils.isEmpty(attachment.spaceId) || TextUtils.isEmpty(attachment.dentryId)) {
            fetchFileMeta(attachment);
        } else {
            // Falls back to 1 when fileSize is null or not a number. For example, "abc" gives 1
            // and "2048" gives 2048. Parsing errors are only printed, so the preview still opens.
            long fileSize = 1;
            try {
                fileSize = Long.parseLong(attachment.fileSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getView() != null) {
                getView().onAttendeesCleared();
            }
            TodoUtils.openFilePreview(attachment.dentryId, attachment.spaceId, attachment.fileName, fileSize);
        }
    }

    /**
     * Requests the cwk and acl metadata for the attachment's media id. On success it writes both
     * onto the attachment and continues with downloadEncryptedFile. On failure the view gets the
     * reason and onAttendeesCleared. With no RpcRequester nothing happens, and the view gets no
     * further callback.
     */
    private void fetchFileMeta(TodoAttachment attachment) {
        GetMetaRequest metaRequest = new GetMetaRequest();
        metaRequest.mediaId = attachment.mediaId;
        metaRequest.bizType = "calendar";
        List<String> fileKes = new ArrayList<>();
        fileKes.add("cwk");
        fileKes.add("acl");
        metaRequest.keys = fileKes;
        RpcRequester requester = TaurusSdk.getService(RpcRequester.class);
        if (requester != null) {
            requester.requestLegacy(new RpcRequestCondition.RequestBuilder()
                            .setPath("/r/File/getMeta")
                            .setRequestBody(metaRequest)
                            .setDataType(RpcDataType.PACK)
                            .build(),
                    GetMetaResponse.class, new TypedCallback<GetMetaResponse>() {
                        @Override
                        public void onSuccess(GetMetaResponse response) {
                            // Reads both keys from metaInfo without a null check on the map, and a
                            // missing key yields null on the attachment.
                            String cwk = response.metaInfo.get("cwk");
                            String acl = response.metaInfo.get("acl");
                            attachment.cwk = cwk;
                            attachment.acl = acl;

                            downloadEncryptedFile(attachment);
                        }

                        @Override
                        public void onFailure(String reason) {
                            if (getView() != null) {
                                getView().onPhoneError(reason);
                                getView().onAttendeesCleared();
                            }
                        }
                    });
        }
    }

    /**
     * Both outcomes end with onAttendeesCleared. Only failure also shows the error message.
     */
    private void downloadEncryptedFile(TodoAttachment attachment) {
        // Copies the attachment through AttachmentCopier using the application context. The view
        // is cleared on both outcomes, and only onError also reports errorMsg.
        AttachmentCopier.copyAttachmentToCalendar(TaurusManager.getApplication(), attachment, new SignCallback<Boolean>
                () {
            @Override
            public void onError(ApiError apiError) {
                if (getView() != null) {
                    getView().onPhoneError(apiError.errorMsg);
                    getView().onAttendeesCleared();
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (getView() != null) {
                    getView().onAttendeesCleared();
                }
            }
        });
    }

    public void saveSchedule(TodoSchedule schedule) {
        if (getView() != null) {
            getView().onRefresh();
        }
        if (getModel() != null) {
            getModel().createSchedule(schedule, new SignCallback<Schedule>() {
                @Override
                public void onError(ApiError apiError) {
                    handleError(apiError);
                }

                @Override
                public void onSuccess(Schedule result) {
                    handleSchedule(result);
                }

                private void handleError(ApiError memoError) {
                    if (getView() != null) {
                        getView().onUpdateError(memoError);
                        getView().onShown();
                    }
                }

                private void handleSchedule(Schedule result) {
                    if (result != null) {
                        if (getView() != null) {
                            getView().onLoadFinish();
                            getView().onShown();
                        }
                    } else {
                        if (getView() != null) {
                            getView().onUpdateError(new TodoErrorMsg());
                            getView().onShown();
                        }
                    }
                }
            });
        }
    }


    /**
     * Mirrors saveSchedule but calls replaceSchedule. It reports a changed schedule through
     * onScheduleChanged and failures through onNoteError. A null result is treated as a failure.
     */
    public void updateSchedule(TodoSchedule schedule) {
        if (getView() != null) {
            getView().onRefresh();
        }
        if (getModel() != null) {
            getModel().replaceSchedule(schedule, new SignCallback<Schedule>() {
                @Override
                public void onError(ApiError apiError) {
                    handleError(apiError);
                }

                @Override
                public void onSuccess(Schedule result) {
                    handleSchedule(result);
                }

                private void handleError(ApiError memoError) {
                    if (getView() != null) {
                        getView().onNoteError(memoError);
                        getView().onShown();
                    }
                }

                private void handleSchedule(Schedule result) {
                    if (result != null) {
                        if (getView() != null) {
                            getView().onScheduleChanged(result);
                            getView().onShown();
                        }
                    } else {
                        if (getView() != null) {
                            getView().onNoteError(new TodoErrorMsg());
                            getView().onShown();
                        }
                    }
                }
            });
        }
    }


    /**
     * Builds a draft schedule from a chat message: a default schedule for the id with status 8,
     * the message title and conversation id. It then resolves the attendee users. Both outcomes of
     * the lookup publish the draft to the view model and then copy the message attachment, so a
     * failed user lookup still yields a schedule, just with no attendees added.
     */
    public void createScheduleFromMessage(final MessageScheduleBean messageSchedule, long id, final MeetingDetailViewModel meetingDetailViewModel) {
        if (getView() == null) {
            return;
        }
        getView().onRefresh();
        final TodoSchedule schedule = TodoScheduleUtils.createDefaultSchedule(id);
        schedule.mScheduleStatus = 8;
        schedule.mScheduleTitle = messageSchedule.getTitle();
        schedule.mCid = messageSchedule.getConversationId();

        loadUsers(messageSchedule.getAttendIds(), new ResultCallback8<List<User>>() {
            @Override
            public void onResult(List<User> users) {
                for (User user : users) {
                    // Users whose accountNamespace is "robot" are skipped, so bot accounts from
                    // the message never become attendees.
                    if (!TextUtils.equals("robot", user.accountNamespace)) {
                        schedule.mAttendUsers.add(new TodoStaff(user.avatar, user.memo, user.name, null, user.accountId));
                    }
                }
                // The schedule is published before attachments are copied. copyMessageAttachments
                // later adds to the same object and calls postSchedule, so observers see the
                // schedule twice.
                meetingDetailViewModel.getSchedule().setValue(schedule);
                if (getView() != null) {
                    getView().onShown();
                }
                copyMessageAttachments(messageSchedule, schedule, meetingDetailViewModel);
            }

            @Override
            public void onNotify(String code, String message) {
                meetingDetailViewModel.getSchedule().setValue(schedule);
                if (getView() != null) {
                    getView().onShown();
                }
                copyMessageAttachments(messageSchedule, schedule, meetingDetailViewModel);
            }
        });

    }

    /**
     * Copies the message's file into the calendar disk space. A mediaId takes precedence over a
     * dentryId, and when neither is present nothing is copied. When SecretFlags is enabled, the
     * message's encrypt meta is passed with the media source.
     */
    private void copyMessageAttachments(final MessageScheduleBean messageSchedule, final TodoSchedule schedule, final
    MeetingDetailViewModel meetingDetailViewModel) {
        DiskService2 diskSdk = TaurusSdk.getService(DiskService2.class);
        if (diskSdk != null) {
            SpaceLocation sourceSpaceDentry;
            if (!TextUtils.isEmpty(messageSchedule.getMediaId())) {
                if (!SecretFlags.INSTANCE.isEnabled()) {
                    sourceSpaceDentry = FileServerSpaceDentry.asSource(messageSchedule.getMediaId(), messageSchedule.getFileName(), messageSchedule
                            .getFileSize());
                } else {
                    sourceSpaceDentry = FileServerSpaceDentry.asSource(messageSchedule.getMediaId(), messageSchedule.getFileName(), messageSchedule
                            .getFileSize(), messageSchedule.getEncryptMeta());
                }
            } else if (!TextUtils.isEmpty(messageSchedule.getDentryId())) {
                sourceSpaceDentry = BizSpaceDentry.asSource(messageSchedule.getDentryId());
            } else {
                return;
            }

            DiskSpaceDentry targetSpaceDentry = DiskSpaceDentry.asTarget(TodoUtils.getOneCalendarId());
            CopyDentryModel model = new CopyDentryModel(sourceSpaceDentry, targetSpaceDentry);
            diskSdk.copyFileAsync(model, new SignCallback<DiskFile>() {
                @Override
                public void onError(ApiError apiError) {
                    handleError(apiError);
                }

                @Override
                public void onSuccess(DiskFile result) {
                    handleFile(result);
                }

                // A failed copy is only logged. The schedule keeps no attachment, and the view is
                // not told.
                private void handleError(ApiError output) {
                    TodoLogger.logInfo("DetailPresenter", "copyFile:" + output.toString());
                }

                private void handleFile(DiskFile input) {
                    final TodoAttachment attachment = new TodoAttachment();
                    attachment.mediaId = input.getMediaId();
                    attachment.downloadPath = input.getPath();
                    attachment.fileName = input.getName();
                    attachment.fileCanOperate = true;
                    attachment.fileType = getFileExtension(input.getName());
                    attachment.fileSize = String.valueOf(input.getSize());
                    attachment.url = messageSchedule.getUrl();
                    attachment.dentryId = input.getId();
                    attachment.spaceId = input.getSpaceId();

                    // Encrypted copies are added only after their keys are stored with
                    // setFileMeta. If that fails the attachment is dropped and only logged. If
                    // reading the encrypt meta throws, acl and cwk stay null and are still sent.
                    if (SecretFlags.INSTANCE.isEnabled() && input.getEncrypted()) {
                        try {
                            attachment.acl = input.getEncryptMeta().params.acl;
                            attachment.cwk = input.getEncryptMeta().params.cwk;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setFileMeta(attachment.mediaId, attachment.acl, attachment.cwk, new TypedCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                schedule.mTodoAttachments.add(attachment);
                                meetingDetailViewModel.getSchedule().postSchedule();
                            }

                            @Override
                            public void onFailure(String reason) {
                                TodoLogger.logInfo("DetailPresenter", "uploadCipher:" + reason.toString());
                            }
                        });
                    } else {
                        // Unencrypted copies, or any copy while SecretFlags is off, get empty keys
                        // and are added to the schedule immediately.
                        attachment.acl = "";
                        attachment.cwk = "";
                        schedule.mTodoAttachments.add(attachment);
                        meetingDetailViewModel.getSchedule().postSchedule();
                    }
                }
            });
        }
    }

    /**
     * Returns the text after the last dot. For example, "a.tar.gz" gives "gz" and "name." gives
     * "". A dot at index 0 (".bashrc"), no dot at all, or an empty name gives null.
     */
    private String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index > 0) {
            return fileName.substring(index + 1);
        }
        return null;
    }

    /**
     * Resolves user ids through ContactSelectUtils and delivers results on the main thread. The
     * subscription is added to disposables so onDestroy can stop it. Errors reach the callback's
     * onNotify with the throwable's toString as the code, and completion is ignored.
     */
    private void loadUsers(List<String> ids, final ResultCallback8<List<User>> callback) {
        ContactSelectUtils.queryUsers(ids)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new SafeObserver<List<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<User> users) {
                        handleUsers(users);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onNotify(e.toString(), e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleUsers(List<User> names) {
                        callback.onResult(names);
                    }
                });
    }

    /**
     * Adds the group's members to the caller's staffs list in place. It reads the conversation's
     * members, drops entries without a user and the signed-in user, resolves the rest to users,
     * and appends only staff not already in the list, marked as unselected. The view gets
     * onDeleteStart on success and onRefresh3 if either lookup fails.
     */
    public void loadGroupMembers(final List<TodoStaff> staffs, String cid) {
        if (getView() == null) {
            return;
        }
        getView().onRefresh();
        final ConversationService imService = IMEngine.getIMService(ConversationService.class);
        imService.listMembers(new Callback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                handleMembers(members);
            }

            @Override
            public void onProgress(List<Member> members, int count) {

            }

            @Override
            public void onException(String code, String reason) {
                if (getView() != null) {
                    getView().onRefresh3();
                }
            }

            private void handleMembers(List<Member> members) {
                final List<String> ids = new ArrayList<>();
                for (Member member : members) {
                    com.alibaba.wukong.im.User imUser = member.user();
                    // Members are compared and collected by their openId as a string, so the
                    // signed-in user is matched against SessionManager's user id in that form.
                    if (imUser == null || String.valueOf(imUser.openId()).equals(SessionManager.getInstance().getUserId
                            ())) {
                        continue;
                    }
                    ids.add(String.valueOf(imUser.openId()));
                }
                loadUsers(ids, new ResultCallback8<List<User>>() {
                    @Override
                    public void onResult(List<User> users) {
                        List<TodoStaff> result = new ArrayList<>();
                        for (User user : users) {
                            TodoStaff staff = new TodoStaff(user.avatar, user.memo, user.name, null, user.accountId);
                            if (!staffs.contains(staff)) {
                                staff.setSelected(false);
                                result.add(staff);
                            }
                        }
                        staffs.addAll(result);
                        if (getView() != null) {
                            getView().onDeleteStart();
                        }
                    }

                    @Override
                    public void onNotify(String code, String message) {
                        if (getView() != null) {
                            getView().onRefresh3();
                        }
                    }
                });
            }
        }, cid, 0, 0);
    }


    /**
     * Sends the schedule to the model's cancelSchedule together with the comma-separated account
     * ids. The outcome goes both to the view and to the optional callback. Both paths check the
     * view first, so when the view is gone the callback is not called either.
     */
    public void shareSchedule(Schedule schedule, String accountIds, final ShareSender.Callback2 callback) {
        if (getView() != null) {
            getView().onRefresh();
        }
        final ScheduleService.ScheduleRequests model = getModel();
        if (model == null) {
            return;
        }
        model.cancelSchedule(schedule, accountIds, new SignCallback<Boolean>() {
            @Override
            public void onError(ApiError apiError) {
                handleError(apiError);
            }

            @Override
            public void onSuccess(Boolean result) {
                handleResult(result);
            }

            private void handleError(ApiError error) {
                if (getView() != null) {
                    getView().onLoadError(error);
                    getView().onShown();
                    if (callback != null) {
                        callback.onError(error.errorMsg);
                    }
                }
            }

            private void handleResult(Boolean result) {
                if (getView() == null) {
                    return;
                }
                // A false result becomes an ApiError with code "-1" and a localized message. The
                // same localized text is sent to the callback's onError.
                if (result) {
                    getView().onShareSuccess();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    ApiError error = new ApiError("-1", TaurusManager.getApplication().getString(AppResources.StringRes
                            .todo_failed_share_schedule));
                    getView().onLoadError(error);
                    if (callback != null) {
                        callback.onError(TaurusManager.getApplication().getString(AppResources.StringRes
                                .todo_failed_share_schedule));
                    }
                }
                getView().onShown();
                // Runs after both success and false results, but not after onError. It splits
                // accountIds on commas, so "a,b" asks ImConfigService to load users "a" and "b".
                ImConfigService imService = TaurusSdk.getService(ImConfigService.class);
                if (imService != null) {
                    imService.loadUsers(Arrays.asList(accountIds.split(",")));
                }
            }
        });
    }

    /**
     * Disposes pending user lookups before the base presenter tears down, so their callbacks no
     * longer run against this presenter.
     */
    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
