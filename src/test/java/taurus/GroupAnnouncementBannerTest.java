/*
 * Sets up TaurusSdk with a preference store, an IM config service and a proxy IMGroupService whose
 * banner call builds its tip from the titles map each time it is asked. The test opens banners for
 * two group chats through GroupAnnouncementBannerPlugin, changes the second group's title, and
 * feeds the sync handler an encoded updateGroupAnnouncement system message for that cid. The
 * banner view that is already shown must then display the new title; openBanner and title wrap the
 * plug-in calls and the title lookup.
 */
package taurus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ark.AIMSyncData;
import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.taurus.im.base.IMGroupService;
import com.alibaba.taurus.im.base.idl.SysMsgModel;
import com.alibaba.taurus.im.base.model.group.GroupAnnouncementBannerTip;
import com.alibaba.taurus.im.sync.SyncManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The announcement banner above a group chat: an edit that the sync reports refreshes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupAnnouncementBannerTest {

    /**
     * Supplies both an expanded and a packed style, each with its background, colours and text
     * sizes, and is spliced in as the "style" value of every tip.
     */
    private static final String STYLE = "{\"expanded\":{\"bgType\":0,\"bgValue\":\"#FFFFFF\",\"titleTextColor\":\"#000000\","
            + "\"titleTextSize\":16,\"bodyTextColor\":\"#333333\",\"bodyTextSize\":14,\"footerTextColor\":\"#999999\"},"
            + "\"packed\":{\"bgType\":0,\"bgValue\":\"#FFFFFF\",\"titleTextColor\":\"#000000\",\"titleTextSize\":14,"
            + "\"bodyTextColor\":\"#333333\",\"bodyTextSize\":12}}";

    /** The announcement title the server holds for each group. */
    private final Map<String, String> titles = new HashMap<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        Doraemon.init(app);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        TaurusSdk.registerService(StoreFactory.class, new PreferenceStoreProvider());
        TaurusSdk.registerService(ImConfigService.class, new IMServiceImpl2());
        // Only getGroupAnnouncementBanner is answered, and its callback is called synchronously
        // inside the call; every other method returns null.
        TaurusSdk.registerService(IMGroupService.class, (IMGroupService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IMGroupService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getGroupAnnouncementBanner")) {
                        GroupAnnouncementBannerTip tip = new GroupAnnouncementBannerTip();
                        // args[0] is the conversation id and args[1] the callback; the header text
                        // is read from titles on each call, so a fetch after the map changes
                        // returns the new title, and a cid with no entry puts the text "null" into
                        // the JSON.
                        tip.conversationId = (String) args[0];
                        tip.groupAnnouncementId = "ann-" + args[0];
                        tip.tipsContent = "{\"content\":{\"headerText\":\"" + titles.get(args[0])
                                + "\",\"bodyText\":\"Bring your badge.\"},\"style\":" + STYLE + "}";
                        ((SignCallback<GroupAnnouncementBannerTip>) args[1]).onSuccess(tip);
                    }
                    return null;
                }));
    }

    @Test
    public void aSecondOpenGroupChatShowsItsEditedAnnouncement() {
        titles.put("cid-first", "Lunch at noon");
        titles.put("cid-second", "Meeting at nine");
        // With a banner for a first group already open, the sync update must reach the banner of
        // the group it names, out of two that are showing.
        openBanner(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "cid-first");
        View[] second = openBanner(Robolectric.buildActivity(FragmentActivity.class).setup().get(), "cid-second");
        assertEquals("Meeting at nine", title(second[0]));

        // The map is changed before the sync message is handled, so the banner's refetch reads
        // "Meeting moved to ten".
        titles.put("cid-second", "Meeting moved to ten");
        SysMsgModel edited = new SysMsgModel();
        edited.bizChannel = "updateGroupAnnouncement";
        edited.payload = "{\"cid\":\"cid-second\"}";
        edited.msgId = "sys-1";
        edited.msgTime = 1L;
        // getHandler and AIMSyncData both use the pair 50 and 50002, so the data goes to the
        // handler fetched here; the model is encoded by the codec named "p" before it is handed
        // over.
        SyncManager.getInstance().getHandler(50, 50002)
                .handleData(new AIMSyncData(50, 50002, CodecFactory.getCodec("p").encode(edited, false)));

        // Checks the very view returned when the banner was opened, so the update has to refresh
        // the open banner in place.
        assertEquals("Meeting moved to ten", title(second[0]));
    }

    private static String title(View banner) {
        return ((TextView) banner.findViewById(AppResources9.id.group_announcement_tittle)).getText().toString();
    }

    private static View[] openBanner(Activity chat, String cid) {
        // The anonymous callback cannot assign a local, so it writes into this one-element array;
        // the array is returned at once, and the caller sees a view only if createView calls back
        // before it returns.
        View[] shown = new View[1];
        GroupAnnouncementBannerPlugin plugin = new GroupAnnouncementBannerPlugin();
        plugin.bindMenuData(new MenuContext2() {
            public String getKey() {
                return cid;
            }

            public int getType() {
                return 2;
            }
        });
        plugin.createView(chat, new ApiCallback<View>() {
            public void onSuccess(View view) {
                shown[0] = view;
            }

            // Throwing here makes a failed banner creation fail the test instead of leaving the
            // array empty.
            public void onException(String code, String reason) {
                throw new AssertionError(code + " " + reason);
            }
        });
        return shown;
    }
}
