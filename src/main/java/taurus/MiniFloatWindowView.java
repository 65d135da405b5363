/*
 * Shows the compact content of the location-sharing float window: the current user's avatar and a
 * finish button. onShow subscribes to session changes, refreshes the avatar and, if no client is
 * running, starts high-accuracy persistent location whose fixes go to LocationShareManager. onHide
 * unsubscribes and stops that client. Taps arrive in onFloatClicked and are hit-tested against the
 * avatar and finish areas, leading to expand or finish on the action listener.
 */
package taurus;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.chat.gis.AbstractFloatContentView;
import com.alibaba.android.dingtalkim.chat.gis.FloatWindowStyle;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.util.List;

public class MiniFloatWindowView extends AbstractFloatContentView {

    private View finishLayout;
    private View avatarLayout;
    private AvatarImageView avatarView;
    /**
     * Non-null from onShow until onHide; the null check in onShow keeps a repeated onShow from
     * starting a second client.
     */
    private AMapLocationClient locationClient;

    MiniFloatWindowView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        contentLayout = rootView.findViewById(ResourceIds.IdRes.gis_layout);
        avatarView = (AvatarImageView) rootView.findViewById(ResourceIds.IdRes.avatar);
        // This local TextView shadows the field of the same name and only receives the red power
        // icon as its top drawable. The field is assigned separately at the end of this method.
        TextView finishLayout = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_location_finish);
        IconFontDrawable2 drawable = new IconFontDrawable2(ResourceUtils.getString(ResourceIds.AltStringIds.icon_power_line),
                ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_red1_color));
        drawable.setIntrinsicWidth(DimenSizes.dimen20);
        drawable.setIntrinsicHeight(DimenSizes.dimen20);
        finishLayout.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Touches on the content area are passed to the root view's parent, so the float container
        // handles them.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((ViewGroup) getRootView().getParent()).onTouchEvent(event);
            }
        });
        avatarLayout = rootView.findViewById(ResourceIds.IdRes.ll_location_avatar);
        this.finishLayout = rootView.findViewById(ResourceIds.IdRes.ll_location_finish);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.layout_chat_gis_min_float_window;
    }

    /**
     * Shows the signed-in user's own avatar, not the session members.
     */
    private void updateAvatar() {
        UserProfileObject me = UserEngineInterface.getInterfaceImpl()
                .getCurrentUserProfileExtentionObject();
        avatarView.setAvatar(me.nick, me.avatarMediaId);
    }

    @Override
    public void onShow() {
        ConversationSessionManager.getInstance().addListener(sessionListener);
        // Here onDetach only refreshes the avatar.
        onDetach();

        if (locationClient == null) {
            locationClient = LocationProxy.getInstance(rootView.getContext())
                    .startPersistentLocation(locationCallback, false,
                            AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
    }

    @Override
    public void onDetach() {
        updateAvatar();
    }

    @Override
    public void onHide() {
        ConversationSessionManager.getInstance().removeListener(sessionListener);
        // Stops the client through the same LocationProxy that started it and clears the field, so
        // the next onShow starts a new client.
        if (locationClient != null) {
            LocationProxy.getInstance(rootView.getContext()).stopClient(locationClient);
            locationClient = null;
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public FloatWindowStyle getWindowStyle() {
        return FloatWindowStyle.MiniFloatWindow;
    }

    @Override
    public void onSnapStart(boolean isRight) {

    }

    @Override
    public void onSnapEnd(boolean isRight) {

    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {

    }

    /**
     * Event coordinates are tested against the global visible rects of both areas. The avatar is
     * checked first, so a point inside both expands, and a point inside neither does nothing.
     */
    @Override
    public void onFloatClicked(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        avatarLayout.getGlobalVisibleRect(rect);
        Rect finishRect = new Rect();
        finishLayout.getGlobalVisibleRect(finishRect);
        if (rect.contains(x, y)) {
            if (actionListener != null) {
                actionListener.onExpand();
            }
        } else if (finishRect.contains(x, y)) {
            if (actionListener != null) {
                actionListener.onFinish();
            }
        }
    }

    /**
     * Only successful, non-null fixes are forwarded as LocationInfo; completion and error
     * callbacks are ignored.
     */
    private LocationCallback locationCallback = new LocationCallbackAdapter() {
        @Override
        public void onCompleted(AMapLocation result) {

        }

        @Override
        public void onError(AMapLocation result) {

        }

        @Override
        public void onSuccess(AMapLocation result) {
            if (result == null) {
                return;
            }
            LocationInfo locationInfo = new LocationInfo(result);
            LocationShareManager.getInstance().updateLocation(locationInfo);
        }
    };

    private final ConversationSessionManager.SessionListener sessionListener
            = new ConversationSessionManager.SessionListener() {
        @Override
        public void onMembersChanged(List<UserLocation> userLocations) {
        }

    };
}
