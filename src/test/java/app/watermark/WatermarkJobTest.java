package app.watermark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.dinggov.util.DeviceInfo;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.R;
import com.alibaba.taurus.dingguard.core.watermark.WatermarkConfig;
import com.alibaba.taurus.dingguard.core.DingguardServiceImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.nq.sandboxImpl.jni.H;
import com.obvivex.emm.support.log.BaseLog;
import com.obvivex.emmsdk.ManagedDevice;
import com.obvivex.emmsdk.base.spInfo.UserSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import server.AppServer;
import server.EmmServer;
import server.Records;
import taurus.DRouterManager;
import taurus.DingSecretManager;
import taurus.DingguardCore;
import taurus.DingguardSdkBridge;
import taurus.DingguardSdkBridgeImpl;
import taurus.DingguardService;
import taurus.TaurusSdk;
import taurus.WatermarkDrawable;
import taurus.WatermarkManager;

/**
 * The watermark over the conversation list. With the guard on, the start's guard set-up stops at
 * the sandbox SDK's licence check (no SANDBOX_SDK_AUTHORIZATION_CODE), which stays in force; the run
 * begins behind it. Signed in, the device registers with the EMM server stand-in, whose sync gives
 * the user's name and phone, and pulls its watermark policy (cmd 121: the name, the phone and a
 * custom text on the conversation list and the chat); the home's conversation list then shows the watermark
 * with the configured texts, and so does a chat opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = {StartApp.ShadowSystemBinding.class, ManagedDevice.GuardSwitch.class})
public class WatermarkJobTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void theConfiguredWatermarkCoversTheConversationList() throws Exception {
        ManagedDevice.GuardSwitch.on = true;
        EmmServer emm = EmmServer.start();
        try {
            Records records = new Records();
            Records.Organisation bureau = records.addOrganisation("Example Bureau");
            Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
            Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
            records.setting("security.aesKey", AgreedStart.AES_KEY);
            AppServer.start(records);
            // the start's guard set-up stops at the sandbox's licence check (the code is absent)
            Application app = AgreedStart.startWithKeys();
            behindTheSandboxCheck(app);
            AgreedStart.signInAfterStart(app, alice.loginName, alice.password);

            Map<String, String> user = new LinkedHashMap<>();
            user.put("CommonName", "Alice Smith");
            user.put("Phone", "13800001234");
            emm.setUserInfo("alice", user);
            ManagedDevice.register(app, emm);
            ManagedDevice.push(app, "20", "f-20-1", "{}");
            AgreedStart.waitUntil(() -> "13800001234".equals(UserSettings.getUserProfilePhone()));
            emm.addCommand("{\"header\":{\"cmd\":[\"121\"],\"flownum\":\"f-121-1\",\"version\":\"1\",\"cmdnum\":\"1\","
                    + "\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-f-121-1\"},\"body\":{\"type\":\"APP_CONFIG\","
                    + "\"wrappingConf\":{\"androidWrappConf\":{\"watermark\":{\"watermarkStatus\":1,\"contentType\":[1,2,3],"
                    + "\"contentCustom\":\"Internal use only\",\"targetPages\":[{\"name\":\"chatList\",\"value\":1},{\"name\":\"chat\",\"value\":1}]}}}}}");
            ManagedDevice.push(app, "-1", "f-w-1", "{}");
            AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
            ManagedDevice.runStartedPushService(app);
            AgreedStart.waitUntil(() -> WatermarkManager.getInstance().isWatermarkEnabled());

            IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
                public void onSuccess(Conversation data) { }
                public void onException(String code, String reason) { }
                public void onProgress(Conversation data, int progress) { }
            }, "Bob", null, null, 1, bob.accountId);
            Activity home = AgreedStart.openHome();
            assertWatermarked(home.findViewById(R.id.iv_water_mark));

            // the user opens the chat from its row: the chat page carries the watermark too
            ListView rows = (ListView) home.findViewById(R.id.session_list);
            AgreedStart.waitUntil(() -> rows.getCount() > rows.getHeaderViewsCount());
            int row = rows.getHeaderViewsCount();
            while (shadowOf(app).getNextStartedActivity() != null) { }
            rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
            AgreedStart.idle();
            assertWatermarked(AgreedStart.openNextStarted().findViewById(R.id.v_watermark));
        } finally {
            emm.stop();
        }
    }

    /** At the densest setting a watermark a few pixels tall still draws its text, and the draw ends. */
    @Test
    @Config(application = Application.class)
    public void aThinWatermarkAtTheDensestSettingDrawsAndReturns() throws Exception {
        WatermarkConfig config = new WatermarkConfig();
        config.userName = "Alice Smith";
        config.watermarkShowDensity = 1;
        WatermarkDrawable mark = new WatermarkDrawable(RuntimeEnvironment.getApplication(), config);
        mark.setBounds(0, 0, 300, 8);
        Set<String> drawn = ConcurrentHashMap.newKeySet();
        Thread draw = new Thread(() -> mark.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        }));
        draw.setDaemon(true);
        draw.start();
        draw.join(10000);
        assertFalse("the draw never returns", draw.isAlive());
        assertTrue(drawn.toString(), drawn.contains("Alice Smith"));
    }

    /** The view shows a WatermarkDrawable drawing 'name phone' and the custom text. */
    private static void assertWatermarked(View mark) throws Exception {
        AgreedStart.waitUntil(() -> mark.getBackground() instanceof WatermarkDrawable);
        StringBuilder drawn = new StringBuilder();
        mark.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('\n');
            }
        });
        assertTrue(drawn.toString(), drawn.toString().contains("Alice Smith 13800001234"));
        assertTrue(drawn.toString(), drawn.toString().contains("Internal use only"));
    }

    /**
     * What a passed licence check leads to: the rest of SandboxSdkImpl.init, of DingguardCore.start
     * and of the start's SecurityTask.
     */
    private static void behindTheSandboxCheck(Application app) throws Exception {
        BaseLog.checkAndDelExpiredLogFile(null);
        H.initNative(app);
        new ConfigLoadTask().run();
        IntentFilter filter = new IntentFilter("com.nq.sandbox.clear.local.config");
        filter.addAction("com.nq.sandbox.config");
        filter.addAction("com.nq.sandbox.share_urls");
        filter.addAction("com.nq.sandbox.phone.last.num");
        LocalBroadcastManager.getInstance(app).registerReceiver(new SandboxReceiver(), filter);

        DingguardCore core = DingguardCore.getInstance();
        DeviceInfo.getInstance().setUtdid(core.getUmid());
        for (String step : new String[]{"loadSchemeWhiteList", "registerRemoveDeviceReceiver", "registerMdmReceiver",
                "registerConnectivityReceiver", "registerSandboxPaths"}) {
            run(core, step);
        }
        TaurusSdk.registerService(DingguardSdkBridge.class, new DingguardSdkBridgeImpl());
        TaurusSdk.registerService(DingguardService.class, new DingguardServiceImpl());
        run(core, "registerListeners");
        DingSecretManager.getInstance().init();
        DRouterManager.getInstance().init();
    }

    private static void run(Object owner, String method) throws Exception {
        Method step = owner.getClass().getDeclaredMethod(method);
        step.setAccessible(true);
        step.invoke(owner);
    }
}
