/*
 * Base class for the message previews drawn under a chat theme. createView inflates the subclass's
 * root layout, fills its view stub with the subclass's content layout, finds the shared avatar,
 * time and overlay views and then lets the subclass find its own. bind must follow createView; it
 * stores the data and theme, then loads the sender's profile, shows the time and colors the
 * nickname. Subclasses set nickText in initViews when their layout has one.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.chat.theme.adapter.PreviewViewData;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;

/**
 * Preview view of a message under a chat theme.
 * Subclasses draw one message type each.
 *
 */
public abstract class PreviewViewHolder {

    protected View rootView;
    protected View overlayView;
    protected TextView timeText;
    protected TextView nickText;
    protected AvatarImageView avatarView;

    protected Context context;
    protected PreviewViewData previewData;
    protected ChatThemeItemObject themeItem;

    /**
     * 获取子类默认的根Layout资源
     *
     * @return layout resId
     */
    protected abstract int getLayoutRes();

    /**
     * 获取子类预览类型对应的视图布局所使用的视图桩布局资源
     *
     * @return layout resId
     */
    protected abstract int getStubLayoutRes();

    /**
     * 初始化预览类型对应的views
     */
    protected abstract void initViews();

    /**
     * 重置views
     */
    protected void clearViews() {
        // Avatar and nickname are reset with empty strings; both are guarded because a layout may
        // lack either view.
        if (avatarView != null) {
            avatarView.setAvatar("", "");
        }

        if (nickText != null) {
            nickText.setText("");
        }
    }

    /**
     * 创建视图
     *
     * @param context context
     * @param parent  parent view group
     * @return preview view
     */
    public View createView(Context context, ViewGroup parent) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);

        ViewStub stubView = (ViewStub) rootView.findViewById(R.id.chatting_content_view_stub);
        // The stub is filled only when the root layout has one and the subclass names a layout; a
        // subclass returning 0 leaves the stub uninflated.
        if (stubView != null && getStubLayoutRes() != 0) {
            stubView.setLayoutResource(getStubLayoutRes());
            stubView.inflate();
        }

        avatarView = (AvatarImageView) rootView.findViewById(R.id.chattting_avatar);
        timeText = (TextView) rootView.findViewById(R.id.chatting_time_tv);
        overlayView = rootView.findViewById(R.id.tv_overlay);

        // initViews runs last so subclasses can find views that came from the inflated stub.
        initViews();

        return rootView;
    }

    /**
     * 绑定数据
     *
     * @param data       data object
     * @param themeItem 主题数据
     */
    public void bind(PreviewViewData data, ChatThemeItemObject themeItem) {
        this.previewData = data;
        this.themeItem = themeItem;

        loadUserProfile();

        updateTime();

        updateNickColor();
    }

    /**
     * 加载用户头像，昵称等信息
     */
    protected void loadUserProfile() {
        // Nothing loads for a missing or non-positive sender id, or when the layout has no avatar
        // view.
        if (previewData == null || previewData.senderUid <= 0L) {
            return;
        }

        if (avatarView == null) {
            return;
        }

        // A profile already available is applied at once; otherwise it is fetched with the
        // callback below.
        UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfile(previewData.senderUid);
        if (userProfileObject != null) {
            if (nickText != null) {
                nickText.setText(userProfileObject.nick);
            }
            avatarView.setAvatar(userProfileObject.nick, userProfileObject.avatarMediaId);
        } else {
            DataCallback2<UserProfileObject> callback = new DataCallback2<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject data) {
                    applyProfile(data);
                }

                @Override
                public void onProgress(UserProfileObject data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.recordTrace("im", null, StringUtils3.join(new String[]{
                            "PreviewViewHolder.getUserProfile failed, code=", code, ", reason=", reason
                    }));
                }

                public void applyProfile(UserProfileObject data) {
                    // The reply may arrive after this holder was bound to another sender, so a
                    // profile whose uid no longer matches previewData.senderUid is dropped.
                    if (data == null || previewData == null || data.uid != previewData.senderUid) {
                        return;
                    }

                    if (nickText != null) {
                        nickText.setText(data.nick);
                    }
                    avatarView.setAvatar(data.nick, data.avatarMediaId);
                }
            };
            // With an Activity context the callback is wrapped by UserTracker.wrap together with
            // that activity before the request.
            if (context instanceof Activity) {
                callback = UserTracker.wrap(callback, DataCallback2.class, (Activity) context);
            }

            ContactInterface.getInterfaceImpl().getUserProfile(previewData.senderUid, callback);
        }
    }

    /**
     * 刷新时间显示
     */
    public void updateTime() {
        if (previewData == null) {
            return;
        }

        if (timeText != null) {
            // A time of zero or below hides both the time label and its overlay; a positive time
            // shows both, formatted by TextFormatter.formatTime.
            boolean show = previewData.time > 0L;
            if (show) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(TextFormatter.formatTime(previewData.time, true, false));

                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }
            } else {
                timeText.setVisibility(View.GONE);

                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 刷新用户昵称颜色
     */
    public void updateNickColor() {
        if (themeItem == null || themeItem.chatTheme == null) {
            return;
        }

        if (nickText != null) {
            // The nickname takes the nickColor of the theme's chatTheme, so it follows the theme
            // being previewed; without a theme nothing changes.
            nickText.setTextColor(themeItem.chatTheme.nickColor);
        }
    }
}
