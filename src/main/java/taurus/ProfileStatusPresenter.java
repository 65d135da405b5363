/*
 * Shows the current user's personal status in the header mini profile and hides it whenever
 * ImStatusDisplay reports that its connection or sync text is showing. The constructor finds the
 * views and loads the status from cache, fetching it when the cache misses. It then watches
 * ImStatusDisplay to hide or reload, adds a click through to the status page and reloads on
 * ownness changes. bindStatus is where every path decides the container's visibility.
 */
package taurus;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView;
import com.alibaba.taurus.user.interfaze.model.Ownness;

import java.lang.ref.WeakReference;

/**
 * Description: 头部迷你资料卡的个人状态
 */
public class ProfileStatusPresenter {
    private final View statusContainer;
    private PersonStatusView statusView;
    private final ImStatusDisplay imStatusDisplay;

    /**
     * The activity must also be a LifecycleOwner because of the cast below. When working-status V2
     * is off, statusView stays null, which later makes updateStatus return at once.
     */
    public ProfileStatusPresenter(final Activity activity, ImStatusDisplay imStatusDisplay) {
        this.imStatusDisplay = imStatusDisplay;
        statusContainer = activity.findViewById(AppResources9.IdResources.header_mini_profile_status_container);
        if (!ContactInterface.getInterfaceImpl().isWorkingStatusV2Enable()) {
            if (statusContainer != null) {
                statusContainer.setVisibility(View.GONE);
            }
            return;
        }
        statusView = (PersonStatusView) activity.findViewById(AppResources9.IdResources.header_mini_profile_status);
        loadStatus(statusContainer, statusView);
        imStatusDisplay.observeStatus((LifecycleOwner) activity, new Observer() {
            @Override
            public void onChanged(Object hidden) {
                hidden((Boolean) hidden);
            }

            public void hidden(Boolean hidden) {
                if (hidden) {
                    if (statusContainer != null) {
                        statusContainer.setVisibility(View.GONE);
                    }
                } else {
                    loadStatus(statusContainer, statusView);
                }
            }
        });
        // Checked once at construction, so later visibility changes of statusView neither add nor
        // remove this click handler or padding.
        if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
            ViewClickUtil.setThrottledClickListener(statusContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactInterface.getInterfaceImpl().navToPersonStatusActivity(activity);
                }

            });
            ViewPaddingUtil.setPadding(statusContainer, 10, 20, 10, 20);
        }
        OwnnessObserver ownnessObserver = TaurusSdk.getService(OwnnessObserver.class);
        if (ownnessObserver != null) {
            ownnessObserver.registerOwnnessListener(new OwnnessObserver.OwnnessListener() {
                @Override
                public void onOwnnessChanged(Ownness ownness) {
                    // Ownness changes are moved to the main handler because refreshing touches
                    // views.
                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            refreshStatusView();
                        }
                    });
                }
            });
        }
    }

    private void refreshStatusView() {
        loadStatus(statusContainer, statusView);
    }

    /**
     * Reads only the cached profile, unlike loadStatus, so a cache miss hides the container
     * without starting a fetch.
     */
    public void updateStatus() {
        //更新状态
        if (statusContainer == null || statusView == null) {
            return;
        }
        if (!ContactInterface.getInterfaceImpl().isWorkingStatusV2Enable()) {
            statusContainer.setVisibility(View.GONE);
            return;
        }
        UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileFromCache(AccountManager.getCurrentUserId());
        bindStatus(userProfileObject, statusContainer, statusView);
    }

    /**
     * Binds the cached profile first, hiding the container when it is null, and only on a cache
     * miss fetches the profile. Weak references let the views be collected while the request is
     * pending, and a failed fetch leaves the container hidden.
     */
    private void loadStatus(View statusContainer, PersonStatusView statusView) {
        UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getUserProfileFromCache(AccountManager.getCurrentUserId());
        bindStatus(userProfileObject, statusContainer, statusView);
        if (userProfileObject != null) {
            return;
        }
        final WeakReference<View> viewRef = new WeakReference<>(statusContainer);
        final WeakReference<PersonStatusView> statusRef = new WeakReference<>(statusView);
        ContactInterface.getInterfaceImpl().getUserProfile(AccountManager.getCurrentUserId(), new DataCallback2() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(Object o) {
                bindLoadedProfile((UserProfileObject) o);
            }

            // Binds only if both views are still reachable when the data arrives.
            private void bindLoadedProfile(UserProfileObject userProfileObject) {
                View view = viewRef.get();
                if (view != null) {
                    PersonStatusView personStatusView = statusRef.get();
                    if (personStatusView != null) {
                        bindStatus(userProfileObject, view, personStatusView);
                    }
                }
            }

            @Override
            public void onException(String s, String s1) {

            }
        });
    }

    /**
     * Decides in order: no container does nothing, showing IM status text hides it, a profile with
     * a status object shows it, and anything else hides it.
     */
    private void bindStatus(UserProfileObject userProfileObject, View statusContainer, PersonStatusView statusView2) {
        if (statusContainer == null) {
            return;
        }
        if (imStatusDisplay.isStatusVisible()) {
            statusContainer.setVisibility(View.GONE);
            return;
        }

        if (userProfileObject != null) {
            Object personStatusObject = ContactInterface.getInterfaceImpl().getPersonStatusObject(userProfileObject);
            if (personStatusObject != null) {
                // Caps the status width at the painted width of a ten-character string, so longer
                // status text is limited to roughly that width.
                statusView2.setMaxWidth((int) statusView2.getPaint().measureText("钉钉钉钉钉钉钉钉钉钉"));
                statusContainer.setVisibility(View.VISIBLE);
                ConversationUtils2.showUserStatus(statusView2, userProfileObject);
                return;
            }
        }
        statusContainer.setVisibility(View.GONE);
    }
}
