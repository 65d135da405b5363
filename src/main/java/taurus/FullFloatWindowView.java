/*
 * Shows the full-screen view of the location-sharing float window: a real-time map, a member count
 * row with an arrow, and a grid of member avatars. onShow starts the map, sends its location fixes
 * to LocationShareManager, subscribes to session member changes and loads profiles for the members
 * already present; onHide destroys the map and unsubscribes. Every profile load goes through
 * loadProfiles, which cancels the previous fetch and then, on the main handler, updates the count
 * text, the adapter, the grid's span count and the grid's height. The expanded flag is toggled by
 * tapping the count row and drives both the arrow icon and the grid's visibility.
 */
package taurus;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.chat.gis.AbstractFloatContentView;
import com.alibaba.android.dingtalkim.chat.gis.FloatWindowStyle;
import com.alibaba.android.dingtalkim.chat.gis.RealTimeMapView;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FullFloatWindowView extends AbstractFloatContentView {
    private RealTimeMapView mapView;
    private TextView countText;
    private View topActionLayout;
    private RecyclerView avatarList;
    private LocationAvatarAdapter adapter;

    /**
     * Whether the avatar grid is shown; starts collapsed, flips on each tap of the count row, and
     * is read only by updateExpandState.
     */
    boolean expanded = false;
    /**
     * Extra vertical space per grid row in the height formula used when there are more than 18
     * members.
     */
    private final int avatarSize = DimenSizes.dimen12;
    /**
     * The fetch currently in flight, kept so the next loadProfiles call can cancel it before
     * starting a new one.
     */
    private ProfileFetcher profileLoader;

    /**
     * Hands touches on the top action bar to the parent of the root view, so that container's
     * onTouchEvent handles them. Returns false, leaving the event unconsumed, when the root view
     * or its parent is absent.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (getRootView() == null
                    || getRootView().getParent() == null) {
                return false;
            }
            return ((ViewGroup) getRootView().getParent()).onTouchEvent(event);
        }
    };

    /**
     * Installed on the map in onShow; each non-null fix is wrapped in a LocationInfo and published
     * through LocationShareManager, and null fixes are dropped.
     */
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                return;
            }
            LocationInfo locationInfo = new LocationInfo(location);
            LocationShareManager.getInstance().updateLocation(locationInfo);
        }
    };

    /**
     * Rebuilds the uid list from the new member locations and reloads their profiles. A null list
     * is ignored, but an empty list still starts a load with no uids.
     */
    private final ConversationSessionManager.SessionListener sessionListener =
            new ConversationSessionManager.SessionListener() {
                @Override
                public void onMembersChanged(List<UserLocation> userLocations) {
                    if (userLocations == null) {
                        return;
                    }
                    List<Long> uids = new ArrayList<>(userLocations.size());
                    for (UserLocation userLocation : userLocations) {
                        uids.add(userLocation.uid);
                    }
                    loadProfiles(uids);
                }
            };

    public FullFloatWindowView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();
        countText = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_location_number);
        LinearLayout listLayout = (LinearLayout) rootView.findViewById(ResourceIds.IdRes.ll_location_number);
        // Tapping the count row toggles the avatar grid and swaps the arrow between up and down.
        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                updateExpandState();
            }
        });
        mapView = (RealTimeMapView) rootView.findViewById(ResourceIds.IdRes.real_time_map_view);
        topActionLayout = rootView.findViewById(ResourceIds.IdRes.layout_top_action);
        avatarList = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.recycler_view);
        adapter = new LocationAvatarAdapter();
        avatarList.setAdapter(adapter);
        // Tapping the location button re-centres the map on the user's own position.
        rootView.findViewById(ResourceIds.IdRes.layout_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapView.returnToMyLocation();
            }
        });

        // Must run after countText and avatarList are assigned, because updateExpandState uses
        // both of them.
        updateTheme();

        // Avatar item views carry the member uid as their tag, set in the adapter's bindHolder. A
        // click focuses that member's marker on the map, and a tag that is not a Long is ignored.
        adapter.setItemClickListener(new LocationAvatarAdapter.OnItemClickListener2() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag instanceof Long) {
                    long uid = (long) tag;
                    if (mapView != null) {
                        mapView.focusMarker(uid);
                    }
                }
            }
        });
    }


    /**
     * Tints the count text white on the dark theme and with the muted content colour otherwise,
     * then rebuilds the arrow in the same colour. onShow calls this again, so a theme change made
     * while the view was hidden is applied.
     */
    private void updateTheme() {
        boolean dark = ThemeHelper.isDarkTheme();
        int iconColor = dark ? ResourceIds.ColorIds.pure_white :
                ResourceIds.ColorIds.ui_common_content_fg_color_alpha_56;
        countText.setTextColor(ResourceUtils.getColor(iconColor));
        updateExpandState();
    }

    /**
     * The arrow is an icon-font drawable sized dimen12 square and placed to the right of the count
     * text. Collapsing sets the grid to GONE, so it takes no layout space.
     */
    private void updateExpandState() {
        int icon = expanded ? ResourceIds.AltStringIds.icon_XDS_largearrow_simple_up :
                ResourceIds.AltStringIds.icon_XDS_largearrow_simple_down;
        boolean dark = ThemeHelper.isDarkTheme();
        int iconColor = dark ? ResourceIds.ColorIds.pure_white :
                ResourceIds.ColorIds.ui_common_content_fg_color_alpha_56;
        IconFontDrawable2 drawable = new IconFontDrawable2(ResourceUtils.getString(icon),
                ResourceUtils.getColor(iconColor));
        drawable.setIntrinsicWidth(DimenSizes.dimen12);
        drawable.setIntrinsicHeight(DimenSizes.dimen12);
        countText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        avatarList.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.layout_chat_gis_float_window;
    }

    /**
     * Order matters: the map starts and gets its location listener, touch forwarding is attached,
     * and the session listener is registered before the current members are loaded through
     * onDetach.
     */
    @Override
    public void onShow() {
        mapView.start();
        mapView.setAMapLocationListener(locationListener);
        topActionLayout.setOnTouchListener(touchListener);
        ConversationSessionManager.getInstance().addListener(sessionListener);

        // onDetach is reused here to load profiles for the members already in the session data.
        onDetach();
        updateTheme();
    }

    /**
     * Undoes onShow: the map is destroyed and member-change updates stop.
     */
    @Override
    public void onHide() {
        mapView.destroy();
        ConversationSessionManager.getInstance().removeListener(sessionListener);
    }

    @Override
    public void onFloatClicked(View view, MotionEvent event) {

    }

    /**
     * Back press asks the action listener, when one is set, to minimize the window.
     */
    @Override
    public void onBackPressed() {
        if (actionListener != null) {
            actionListener.onMinimize();
        }
    }

    @Override
    public FloatWindowStyle getWindowStyle() {
        return FloatWindowStyle.FullFloatWindow;
    }

    /**
     * Reads the uids from the current session's user locations and loads their profiles. It
     * returns without loading when there is no session data or no location list.
     */
    @Override
    public void onDetach() {
        LocationSession sessionData = ConversationSessionManager.getInstance().getSessionData();
        if (sessionData == null || sessionData.userLocations == null) {
            return;
        }
        List<Long> uidList = new ArrayList<>(sessionData.userLocations.size());
        for (UserLocation userLocation : sessionData.userLocations) {
            uidList.add(userLocation.uid);
        }
        loadProfiles(uidList);
    }

    /**
     * The profile callback runs the UI work on the main handler. The grid height is then adjusted
     * in a second post to avatarList, once an item view can be measured.
     */
    private void loadProfiles(List<Long> uids) {
        // Only the latest request is kept; the earlier fetch is cancelled before it is replaced.
        if (profileLoader != null) {
            profileLoader.cancel();
        }
        profileLoader = new ProfileFetcher(uids, new ProfileFetcher.ProfileListener() {
            @Override
            public void onProfiles(final List<UserProfileObject> profiles) {
                // A null or empty result is dropped, so the count text and the grid keep their
                // last values.
                if (profiles == null || profiles.isEmpty()) {
                    return;
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all view updates when the hosting context is no longer alive.
                        if (!ActivityUtils.isContextAlive(rootView.getContext())) {
                            return;
                        }
                        // Copies the result so the adapter receives a list separate from the one
                        // passed to the callback.
                        final List<UserProfileObject> profileList = new ArrayList<>(profiles);
                        final int count = profileList.size();
                        countText.setText(String.format(Locale.getDefault(),
                                ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_share_location_count), count));
                        adapter.setProfiles(profileList);
                        if (profileList.isEmpty()) {
                            Logger3.log("GisFloatWindowView", "user list is empty.");
                            return;
                        }
                        // Span count is the member count capped at six: for example, 4 members
                        // give 4 columns, and 10 members give 6 columns on two rows.
                        int itemCount = Math.min(count, 6);
                        GridLayoutManager layoutManager = (GridLayoutManager) avatarList.getLayoutManager();
                        layoutManager.setSpanCount(itemCount);
                        // Deferred with avatarList.post so the first child's height is read on a
                        // later main-thread pass, after the adapter change.
                        avatarList.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!ActivityUtils.isContextAlive(rootView.getContext())) {
                                    return;
                                }
                                // With no child laid out there is no item height to measure, so
                                // the current height is kept.
                                if (avatarList.getChildCount() <= 0) {
                                    return;
                                }
                                View child = avatarList.getChildAt(0);
                                int itemHeight = child.getHeight();
                                int layoutHeight;
                                // Up to 18 members (three rows of six) the list wraps its content.
                                // Beyond that it shows 3.5 rows, e.g. avatarSize 24 and itemHeight
                                // 100 give 124 * 3 + 50 = 422 px.
                                if (count <= 18) {
                                    layoutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                                } else {
                                    // three full rows plus half of the next one
                                    layoutHeight = (avatarSize + itemHeight) * 3 + itemHeight / 2;
                                }
                                ViewGroup.LayoutParams params = avatarList.getLayoutParams();
                                // Layout params are reassigned only when the height actually
                                // changes, avoiding needless relayout requests.
                                if (params.height != layoutHeight) {
                                    params.height = layoutHeight;
                                    avatarList.setLayoutParams(params);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String errorCode, String reason) {
                Logger3.log("GisFloatWindowView", "get profile error, code:", errorCode, ",reason:", reason);
            }

        });
        profileLoader.start();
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
     * Passes the screenshot listener to the map; the call does nothing before initViews has set
     * mapView.
     */
    @Override
    public void onDataChanged(MapScreenshotListener screenshotListener) {
        if (mapView != null) {
            mapView.setLocationListener(screenshotListener);
        }
    }
}
