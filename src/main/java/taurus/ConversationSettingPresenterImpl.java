/*
 * Implements the settings presenter for one conversation. Each method checks its inputs, calls an
 * async conversation, space, scene or bill API, and reflects the outcome on the view. A toggle is
 * treated as already shown, so failure callbacks set the switch back to the opposite value and
 * often toast the error reason. Results and failures are written to the trace log under the im
 * tag. setConversation replaces the conversation, and callbacks read the field when they run, so
 * they see whichever conversation is current then.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Member;

import java.util.Map;

public class ConversationSettingPresenterImpl implements ConversationSettingContract.ConversationSettingPresenter {
    private final ConversationSettingContract.ConversationSettingView view;
    private Conversation conversation;

    public ConversationSettingPresenterImpl(Conversation conversation, ConversationSettingContract.ConversationSettingView view) {
        this.conversation = conversation;
        this.view = view;
    }

    /**
     * Guard for methods that use both the conversation and the view.
     */
    private boolean isInvalid() {
        return conversation == null || view == null;
    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void updateGroupIdDisplay(Member.RoleType roleType) {
        if (isInvalid()) return;

        // The id is shown only if it exists, is searchable and is supported; otherwise 0 is
        // passed. Example: groupId 123 that is not searchable shows 0.
        boolean showGroupIdFlag = conversation.groupId() > 0 && conversation.groupIdSearchable() && ConversationUtils2.isSupportGroupId(conversation);
        view.showGroupIdValue(showGroupIdFlag ? conversation.groupId() : 0);

        // Callers with permission get the editable state with the real searchable flag. Others get
        // support false, with searchable reduced to whether the id is shown.
        if (ConversationPermissions.hasPermission(roleType, conversation, true) && ConversationUtils2.isSupportGroupId(conversation)) {
            view.showGroupIdState(true, conversation.groupIdSearchable(), conversation.groupId());
            view.setRetailConversation(conversation.tag() == 2L);
        } else {
            view.showGroupIdState(false, showGroupIdFlag, conversation.groupId());
        }

        TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"groupIdShow groupId:", Long.toString(conversation.groupId()), ", searchable:", conversation.groupIdSearchable() ? "1" : "0", ", showGroupId", showGroupIdFlag ? "1" : "0"}));
    }

    @Override
    public void setGroupIdSearchable(final boolean searchable, Member.RoleType roleType) {
        if (isInvalid()) return;

        if (ConversationPermissions.hasPermission(roleType, conversation, true) && ConversationUtils2.isSupportGroupId(conversation)) {
            // While the stored preference is unset, turning searching on only sets the preference
            // and shows the view an unsearchable state plus the searchable prompt. No server
            // request is sent in this pass.
            if (searchable && !PreferenceStore.getBoolean("pref_key_show_searchable_tip", false)) {
                PreferenceStore.putBoolean("pref_key_show_searchable_tip", true);
                view.showGroupIdState(true, false, 0);
                view.showSearchableState(searchable, conversation.tag() == 2L);
                return;
            }


            //老企业的旧会话没有groupId需要先生产groupId，生产成功后在执行更新searchable
            if (conversation.groupId() > 0) {
                updateGroupIdSearchable(searchable);
            } else {
                conversation.genGroupId(new Callback<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        onGenGroupIdSuccess(aLong);
                    }

                    public void onGenGroupIdSuccess(Long aLong) {
                        TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"genGroupId success:", String.valueOf(NumberUtils.toLongValue(aLong))}));

                        // A null or non-positive generated id reverts the switch to !searchable
                        // and skips the searchable update.
                        if (aLong != null && aLong > 0) {
                            updateGroupIdSearchable(searchable);
                        } else {
                            view.showGroupIdState(true, !searchable, conversation.groupId());
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        // Failure toasts the reason, reverts the switch and logs the conversation
                        // id.
                        ActivityUtils.showToast(reason);
                        view.showGroupIdState(true, !searchable, conversation.groupId());
                        TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"setGroupIdSearchable fail code:", errorCode, ", reason:", reason, " cid:", conversation.conversationId()}));
                    }

                    public void onGenGroupIdProgress(Long aLong, int i) {
                    }

                    @Override
                    public void onProgress(Long v, int progress) {
                        onGenGroupIdProgress(v, progress);
                    }
                });
            }
        } else {
            view.showGroupIdState(false, false, 0);
        }
    }

    private void updateGroupIdSearchable(final boolean searchable) {
        // On success the view shows the requested state with the current groupId; on failure it
        // shows the opposite, undoing the toggle.
        conversation.updateSearchable(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onUpdateSearchableSuccess(aVoid);
            }

            public void onUpdateSearchableSuccess(Void aVoid) {
                view.showGroupIdState(true, searchable, conversation.groupId());
                TraceUtil.recordTrace("im", "ConversationSettingPresenter",
                        StringUtils3.join(new String[]{"updateGroupIdSearchable success groupId:", String.valueOf(conversation.groupId()), " searchable:", searchable ? "1" : "0"}));
            }

            @Override
            public void onException(String errorCode, String reason) {
                view.showGroupIdState(true, !searchable, conversation.groupId());
                TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"updateGroupIdSearchable fail code:", errorCode, ", reason:", reason, " cid:", conversation.conversationId()}));
            }

            public void onUpdateSearchableProgress(Void aVoid, int i) {
            }

            @Override
            public void onProgress(Void v, int progress) {
                onUpdateSearchableProgress(v, progress);
            }
        }, searchable, searchable);
    }

    @Override
    public void shareGroupId() {
        if (isInvalid()) return;

        // Sharing needs group-id support and an existing id; otherwise nothing is shown. The text
        // is a string resource filled with the title and the id.
        if (ConversationUtils2.isSupportGroupId(conversation) && conversation.groupId() > 0) {
            String text = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_conversation_group_id_share, conversation.title(), String.valueOf(conversation.groupId()));
            view.showGroupIdShare(text);
        }
    }

    @Override
    public void setAtAllEnabled(final boolean isChecked) {
        if (conversation == null) return;

        // Matched by end on success or by fail on exception, bracketing the at-all update.
        OpTracker.getInstance().begin("atAll");

        // Checked sends type 1 and unchecked sends 0.
        conversation.updateAtAllType(isChecked ? 1 : 0, new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                onUpdateAtAllSuccess(aVoid);
            }

            public void onUpdateAtAllSuccess(Void aVoid) {
                OpTracker.getInstance().end("atAll");
            }

            @Override
            public void onException(String errorCode, String reason) {
                // Reverts the switch, toasts the reason, logs the code and records the failure
                // with code 1010.
                view.setAtAllChecked(!isChecked);
                ActivityUtils.showToast(reason);
                TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"update at all type failed and errorCode:", errorCode, " and erorrMsg: ", reason}));
                OpTracker.getInstance().fail("atAll", null, "1010", errorCode);
            }

            public void onUpdateAtAllProgress(Void aVoid, int i) {
            }

            @Override
            public void onProgress(Void v, int progress) {
                onUpdateAtAllProgress(v, progress);
            }
        });
    }

    @Override
    public void setSyncFilesToSpace(Activity activity, final boolean isChecked) {
        // Without a network the switch is reverted and a network-error toast shown; no request is
        // sent.
        if (!ActivityUtils.isNetworkConnected(AppContext2.getInstance().getApplication())) {
            view.setSyncFilesChecked(!isChecked);
            ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.network_error));
            return;
        }

        DataCallback2<Boolean> callback = new DataCallback2<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                onSyncFilesStatus(aBoolean);
            }

            public void onSyncFilesStatus(Boolean aBoolean) {
                // A result that NumberUtils.isTrue does not accept also reverts the switch, not
                // only an exception.
                if (!NumberUtils.isTrue(aBoolean)) {
                    view.setSyncFilesChecked(!isChecked);
                }
            }

            @Override
            public void onProgress(Boolean aBoolean, int i) {

            }

            @Override
            public void onException(String errorCode, String reason) {
                view.setSyncFilesChecked(!isChecked);
                ActivityUtils.showToast(reason);
                TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"setSyncFilesToSpaceStatus failed : ", errorCode, "-", reason}));
            }
        };
        // With an activity, the callback is replaced by the UserTracker wrapper tied to it;
        // without one the plain callback is used.
        if (activity != null) {
            callback = UserTracker.wrapCallback(callback, DataCallback2.class, activity);
        }

        // The sync state is sent as the string "1" for on and "0" for off.
        SpaceInterface.getInterfaceImpl().changeConversationFilesToSpaceSyncStatus(conversation, isChecked ? "1" : "0", callback);
    }

    @Override
    public void checkCanUpgradeServiceGroup() {

        // Skipped when the view's activity is not alive, since the result would only update that
        // view.
        if (conversation == null || view == null || !ActivityUtils.isActivityAlive(view.getActivity3()))return;

        ServiceHub.getInstance().getSceneService().checkCanBeUpgraded(conversation.conversationId(), UserTracker.wrapCallback(new DataCallback2<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                onCanUpgradeStatus(aBoolean);
            }

            public void onCanUpgradeStatus(Boolean aBoolean) {
                // A null result leaves the upgrade control unchanged; errors are only logged.
                if (aBoolean != null) {
                    view.setUpgradeEnabled(aBoolean);
                }
            }

            @Override
            public void onProgress(Boolean aBoolean, int i) {
            }

            @Override
            public void onException(String errorCode, String reason) {
                TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"checkCanBeUpgradeSvcGrp exception code: ", errorCode, ", msg : ", reason}));
            }
        }, DataCallback2.class, view.getActivity3()));
    }

    @Override
    public void setGroupBillSwitch(final boolean open) {
        if (conversation != null) {
            // The value sent is inverted relative to open: opening sends "0" and closing sends
            // "1".
            String billSwitch = open ? "0" : "1";
            DataCallback2<Void> callback = new DataCallback2<Void>() {
                @Override
                public void onDataReceived(Void aVoid) {
                    onGroupBillSwitchSuccess(aVoid);
                }

                public void onGroupBillSwitchSuccess(Void aVoid) {
                    // On success the click is tracked with is_on_off and the switch set to the
                    // requested state; failure toasts the message and sets it to the opposite.
                    Map<String, String> props = ReplyTracker.buildTrackParams(conversation);
                    props.put("is_on_off", open ? "on" : "off");
                    UserTracker.getInstance().uploadClickPropsWithSpmD("groupReceivingswitch", props);
                    view.setBillSwitchChecked(open);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }

                @Override
                public void onException(String s1, String s2) {
                    ActivityUtils.showToast(s2);
                    view.setBillSwitchChecked(!open);
                    TraceUtil.recordTrace("im", "ConversationSettingPresenter", StringUtils3.join(new String[]{"updateGroupBillSwitch exception, code : ", s1, ", reason : ", s2}));
                }
            };
            callback = UserTracker.wrapCallback(callback, DataCallback2.class, view.getActivity3());

            GroupBillApi.getInstance().setGroupBillSwitch(conversation.conversationId(), billSwitch, callback);
        }
    }
}
