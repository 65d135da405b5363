package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtContentResolver {
    private final Activity activity;
    private final Conversation conversation;
    private final List<UserIdentityObject> identities;
    private final List<CustomGroupRole> groupRoles;
    private final DingtalkBaseConsts.NAME_SCHEME nameScheme;

    public AtContentResolver(Activity activity,
                             Conversation conversation,
                             List<UserIdentityObject> identities,
                             List<CustomGroupRole> groupRoles,
                             DingtalkBaseConsts.NAME_SCHEME nameScheme) {
        this.activity = activity;
        this.conversation = conversation;
        this.identities = identities;
        this.groupRoles = groupRoles;
        this.nameScheme = nameScheme;
    }


    /**
     * @param pos         current position in the list
     * @param contentSB   buffer StringBuilder to join resolved name
     * @param specialAtWs a map from uid to the name shown after the @
     * @param groupRoleAt a map where all groupRole at names are pushed to
     * @param result      callback, onSuccess where all users have been resolved (one without a name is skipped)
     */
    public void resolveNames(final int pos, final StringBuilder contentSB, final Map<Long, String> specialAtWs, final Map<Long, String> groupRoleAt, final Callback result) {
        if (result == null || pos < 0 || identities == null && groupRoles == null) {
            return;
        }

        final int size = identities == null ? 0 : identities.size();
        final int total = size + (groupRoles == null ? 0 : groupRoles.size());
        TraceUtil.recordTrace("im", "AtContentManager", StringUtils3.join("dealNameInAtContentAsync: ", String.valueOf(pos), "/",String.valueOf(total)));

        final StringBuilder sb = contentSB == null ? new StringBuilder() : contentSB;
        if (pos < size) {
            final UserIdentityObject identity = identities.get(pos);
            final Map<Long, String> ws = specialAtWs == null ? new HashMap<Long, String>(identities.size()) : specialAtWs;

            if (identity.uid == 10) {
                if (!ws.containsKey(identity.uid)) {
                    ws.put(identity.uid, AppContext2.getInstance().getApplication().getString(R.string.at_all_nick));
                }

                sb.append(StringUtils3.join("@", AppContext2.getInstance().getApplication().getString(R.string.at_all_nick), "\u0007"));
                // recursive
                resolveNames(pos + 1, sb, ws, groupRoleAt, result);
            } else {
                EduDisplayNames.getDisplayName(conversation.conversationId(), ConversationUtils2.getOrgIdOf(conversation), identity.uid, nameScheme,
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<PatchEntry>() {
                    /**{@inheritDoc}*/
                    @Override
                    public void onSuccess(PatchEntry name) {
                        if (name != null && name.hasUrl()) {
                            if (!ws.containsKey(identity.uid)) {
                                ws.put(identity.uid, name.getUrl());
                            }
                            sb.append(StringUtils3.join("@", name.getUrl(), "\u0007"));
                        }
                        // recursive
                        resolveNames(pos + 1, sb, ws, groupRoleAt, result);
                    }

                    /**{@inheritDoc}*/
                    @Override
                    public void onProgress(PatchEntry object, int progress) {
                    }

                    /**{@inheritDoc}*/
                    @Override
                    public void onException(String errorCode, String errorMsg) {
                        ErrorLogger.error("AtContentManager", StringUtils3.join("getNameToShow errorCode: ", errorCode, ", errorMsg: ", errorMsg));
                        result.onException(errorCode, errorMsg);
                    }

                }, Callback.class, activity));
            }
        } else if (pos < total) {
            final CustomGroupRole groupRole = groupRoles.get(pos - size);

            if (groupRoleAt != null) {
                if (!groupRoleAt.containsKey(groupRole.id)) {
                    groupRoleAt.put(groupRole.id, groupRole.name);
                }
                sb.append(AtRoleHelper.buildAtToken(groupRole.name));
            }
            // recursive
            resolveNames(pos + 1, sb, specialAtWs, groupRoleAt, result);
        } else {
            result.onSuccess(null);
        }
    }
}
