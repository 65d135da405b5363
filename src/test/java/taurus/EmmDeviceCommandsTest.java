/*
 * Feeds three server commands to the EMM SDK on a Robolectric device and checks their effect. An
 * app config push for a container app must leave a wrapped app's saved config untouched. Fences
 * that list the same app on their custom desktop must drop its schedule only once every one of
 * them is lifted. A wipe must reach the Mcm app through its bound AIDL service. setUp runs before
 * each test, ahead of any SDK call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nq.mcm.aidl.IAidlServer;
import com.obvivex.emmsdk.base.db.MDMProvider;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.PushModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.base.model.fence.CustomeDesktopModel;
import com.obvivex.emmsdk.base.model.fence.FenceInfoModel;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.consts.ProviderUris;
import com.obvivex.emmsdk.core.push.processor.AppConfigPushHandler;
import com.obvivex.emmsdk.dgeb.EmmSdk;
import com.obvivex.emmsdk.dgec.dgeb.FenceRestrictionHelper;
import com.obvivex.emmsdk.dgec.dgec.WipeSession;
import com.obvivex.emmsdk.schedule.FenceScheduleManager;
import com.obvivex.emmsdk.util.AppConfigUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the EMM SDK does with the server's commands on the device: an app config push for a
 * container app, the custom desktop of the fences in force, and a wipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmmDeviceCommandsTest {

    @Before
    public void setUp() {
        // what EmmSdk.init sets up first: the context its settings are read with, and its store
        EmmSdk.appContext = RuntimeEnvironment.getApplication();
        // The matcher is built first, and the provider is then registered under
        // ProviderUris.authority, so later SDK calls in each test reach it.
        MDMProvider.initUriMatcher();
        Robolectric.setupContentProvider(MDMProvider.class, ProviderUris.authority);
    }

    @Test
    public void aContainerConfigKeepsTheSettingsOfAWrappedAppWithoutExtParams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mail = "{\"enableAppConf\":true,\"ssoConf\":{\"enableSso\":true,\"url\":\"https://sso.corp\"}}";
        // The mail app's config is saved first under app id 9. The push below must leave this
        // exact string in place.
        AppConfigUtil.saveAppConfig(app, "9", "com.corp.mail", mail);

        // The value of uemContainerConfig is itself a JSON string naming the mail package, so
        // JSONObject.quote escapes it inside the outer JSON.
        String box = "{\"enableAppConf\":true,\"extParams\":[{\"name\":\"uemContainerConfig\",\"value\":"
                + JSONObject.quote("{\"pkgName\":\"com.corp.mail\"}") + "}]}";
        PushModel push = new PushModel();
        // appConfigList is a JSON array serialised to a string, holding one entry for the box app
        // flagged with isUemContainer 1.
        push.setAppConfigList(new JSONArray().put(new JSONObject().put("appId", "7").put("pkgName", "com.corp.box")
                .put("appConf", box).put("class", "").put("isUemContainer", 1).put("showIconOnSysDesktop", 1)
                .put("delapp", 0)).toString());
        new AppConfigPushHandler(app).handle(push);

        assertEquals(mail, AppConfigUtil.getAppConfigJson(app, "com.corp.mail"));
    }

    @Test
    public void theCustomDesktopDropsAnAppOnceTheFencesListingItAreLiftedAfterRefreshes() {
        FenceRestrictionHelper fences = FenceRestrictionHelper.getInstance(RuntimeEnvironment.getApplication());
        FenceInfoModel office = desktopFence("p-1", "com.corp.mail");
        FenceInfoModel lab = desktopFence("p-2", "com.corp.mail");
        // Each fence is applied three times over, and the cancels below must still clear the app
        // however often it was applied.
        for (int i = 0; i < 3; i++) {
            // each refresh applies every fence in force again
            fences.applyRestriction(office, office.policyId);
            fences.applyRestriction(lab, lab.policyId);
        }
        fences.cancelRestriction(office, office.policyId);
        // the office fence comes into force again while the lab's is lifted
        fences.applyRestriction(office, office.policyId);
        fences.cancelRestriction(lab, lab.policyId);
        // With office re-applied and lab lifted, one schedule is left for the fence still in
        // force. Lifting office as well leaves none.
        assertEquals(1, FenceScheduleManager.getScheduleList().size());
        fences.cancelRestriction(office, office.policyId);
        assertEquals(0, FenceScheduleManager.getScheduleList().size());
    }

    private static FenceInfoModel desktopFence(String policyId, String packageName) {
        FenceInfoModel fence = new FenceInfoModel();
        fence.policyId = policyId;
        fence.customDesktop = new CustomeDesktopModel();
        // Each fence's custom desktop lists one app as a map with a packageName key, so both
        // fences share com.corp.mail.
        fence.customDesktop.apps = Collections.singletonList(Collections.singletonMap("packageName", packageName));
        return fence;
    }

    @Test
    public void aWipeTellsTheMcmApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> told = new ArrayList<>();
        // Binding an intent with this action and the com.nq.mcm package returns the stub, whose
        // controlMcmData records each type it is sent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.nq.mcm.aidl.IAidlServer").setPackage("com.nq.mcm"),
                new ComponentName("com.nq.mcm", "com.nq.mcm.AidlService"),
                new IAidlServer.Stub() {
                    @Override
                    public void controlMcmData(String data, int type) {
                        told.add(type);
                    }
                });
        // a device whose sign-in has lapsed: the wipe report is held back, the wipe goes on
        UserSettings.setAuthSuccess(false);
        ProcessStrategyModel wipe = new ProcessStrategyModel();
        // The action id set here, 2, is the only type the stub must have received by the end.
        wipe.setProcess_action_id(2);
        new WipeSession(app, new ViolationModel(), wipe, "").run();
        // Idling the main looper runs whatever the wipe posted there before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[2]", told.toString());
    }
}
