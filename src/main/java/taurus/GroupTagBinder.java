/*
 * Fills the label strip of a conversation list row using one tag view with the group_tag id, which
 * later binds reuse. Rows shown inside ModularMineGroupConversationActivity are left untouched,
 * and conversation tag 4 hides the strip. Otherwise an icon chosen from the tag extension is
 * shown. When no icon applies, a robot service text label is shown instead, or the tag view is
 * hidden. refreshStateIcons then runs after either branch.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.grouptag.GroupTagView;
import com.alibaba.wukong.im.Conversation;

/**
 * iMListView 群标签
 *
 */
public class GroupTagBinder extends ChatStateIconManager {

    /**
     * The 2dp gap, converted to pixels once without a Context. It is applied as a left margin only
     * when other views already sit in the strip.
     */
    private int spacing = ActivityUtils.dp2px((Context) null, 2.0f);

    @Override
    public void bind(Context context, LinearLayout labelLayout, Conversation item) {
        if (item == null || context == null || labelLayout == null) {
            return;
        }
        // This screen shows no tags, and the strip is left exactly as it was.
        if(context instanceof ModularMineGroupConversationActivity) {
            return;
        }
        applyTag(context, labelLayout, item);
    }

    @Override
    public void bind(Context context, LinearLayout labelLayout, DingtalkConversation conversation) {
        // A null wrapper or null inner conversation is ignored without touching the strip.
        if(null != conversation && null != conversation.mConversation) {
            bind(context, labelLayout, conversation.mConversation);
        }
    }

    private void applyTag(Context context, LinearLayout labelLayout, Conversation conversation) {
        // Conversation tag 4 hides the whole strip, including any other icons it holds.
        if (conversation.tag() == 4L) {
            labelLayout.setVisibility(View.GONE);
        } else {
            showTag(context, labelLayout, conversation);
        }
    }

    private void showTag(Context context, LinearLayout labelLayout, Conversation conversation) {
        // The int is used as an image resource id; 0 means no icon applies, and the text path runs
        // instead.
        int type = isSafeConversation(conversation);
        applyTagState(context, labelLayout, type, conversation);
    }

    private void applyTagState(Context context, LinearLayout labelLayout, int type, Conversation conversation) {
        if (type != 0) {
            showTagImage(context, labelLayout, type);
            labelLayout.setVisibility(View.VISIBLE);
        } else {
            showTagText(context, labelLayout, conversation);
        }

        // Runs on both branches, so the other state icons refresh after the tag changes.
        refreshStateIcons(labelLayout);
    }

    @Override
    protected void showTagImage(Context context, LinearLayout labelLayout, int stateIconId) {
        GroupTagView iconView = (GroupTagView) labelLayout.findViewById(AppResources9.IdResources.group_tag);
        if (iconView != null) {
            // Skips setImageResource when the same resource is already shown, which avoids
            // reloading the image on recycled rows.
            if (iconView.getDrawable() == null || iconView.getResId() != stateIconId) {
                iconView.setImageResource(stateIconId);
            }
            iconView.setVisibility(View.VISIBLE);
            return;
        }
        iconView = new GroupTagView(context);
        iconView.setId(AppResources9.IdResources.group_tag);
        iconView.setImageResource(stateIconId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (labelLayout.getChildCount() > 0) {
            lp.leftMargin = spacing;
        }
        labelLayout.addView(iconView, lp);
    }

    private void showTagText(Context context, LinearLayout labelLayout, Conversation conversation) {
        String tagText = getRobotTagText(conversation);
        if (!TextUtils.isEmpty(tagText)) {
            GroupTagView tagView = (GroupTagView) labelLayout.findViewById(AppResources9.IdResources.group_tag);
            if (tagView == null) {
                tagView = new GroupTagView(context);
                tagView.setId(AppResources9.IdResources.group_tag);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (labelLayout.getChildCount() > 0) {
                    lp.leftMargin = spacing;
                }
                labelLayout.addView(tagView, lp);
            }
            // This is the same group_tag view that showTagImage uses, so one view shows either an
            // icon or text.
            tagView.setImageTag(tagText, getRobotTagColor(conversation));
            labelLayout.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.VISIBLE);
        } else {
            // Only the tag view is hidden. Because getChildCount also counts GONE children, the
            // strip stays visible while it holds any child, including that hidden tag view.
            hidePcStateIcon(labelLayout);
            labelLayout.setVisibility((labelLayout.getChildCount() > 0) ? View.VISIBLE : View.GONE);
        }
    }

    private void hidePcStateIcon(LinearLayout labelLayout) {
        GroupTagView tagView = (GroupTagView) labelLayout.findViewById(AppResources9.IdResources.group_tag);
        if (tagView != null) {
            tagView.setVisibility(View.GONE);
        }
    }

    private int isSafeConversation(com.alibaba.wukong.im.Conversation conversation) {
        int tag;
        // A missing or non-numeric tag extension becomes -1. Only an extension that parses to 4
        // can reach the default-icon path.
        if (TextUtils.isEmpty(conversation.extension("tag"))) {
            tag = -1;
        } else {
            tag = NumberUtils.parseInt(conversation.extension("tag"), -1);
        }
        // Tag 4 without encryption gets the default tag icon. Everything else, including an
        // encrypted tag 4, goes to getTagIcon.
        if (tag == 4 && !ConversationEncryptChecker.getInstance().isEncrypted(tag, conversation.extension())) {
            return ConversationUtils2.getDefaultTagIcon(conversation);
        }
        return ConversationUtils2.getTagIcon(conversation);
    }

    private String getRobotTagText(Conversation conversation) {
        // The robot label applies only to conversation tag 12 with sub_biz_type exactly "1". The
        // empty string returned otherwise makes showTagText hide the tag.
        if (conversation.tag() == 12 && "1".equals(conversation.extension("sub_biz_type"))) {
            return TaurusManager.getApplication().getString(AppResources9.StringIds.im_robot_service_text);
        }
        return "";
    }

    private int getRobotTagColor(Conversation conversation) {
        if (conversation.tag() == 12 && "1".equals(conversation.extension("sub_biz_type"))) {
            return TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.im_robot_service_color);
        }
        // The default color is never used for display, because showTagText asks for a color only
        // when getRobotTagText has matched the same condition.
        return TaurusManager.getApplication().getResources().getColor(AppResources9.ColorRes.im_tag_default_color);
    }
}
