package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.taurus.activity.ContactActivity;
import com.alibaba.taurus.fragment.ContactHomeFragment;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;
import com.alibaba.taurus.user.kit.widget.setting.JobItem;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.AppServer;
import server.ContactsRoutes;
import server.Records;
import taurus.AccountUtil;
import taurus.FirstLoginPasswordHelper;

/**
 * Issue #36 (contacts): signed in as a member of an organisation with two departments, the contact
 * tab's page shows the root organisation and the user's own unit with its department; tapping the root
 * organisation opens the organisation page at the user's department, listing its members.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactTabTest {

    private AppServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void contactTabShowsTheRootOrganisationAndOpensTheDepartmentsMembers() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Finance");
        server = AppServer.start(records);
        // the gateway's keys, as the security image would hold them (a test's own call)
        SecurityGuardManager.putStaticExtraData("apiKey", "test-api-key");
        SecurityGuardManager.putStaticExtraData("apiSecret", "test-api-secret");
        SecurityGuardManager.putStaticExtraData("apiMetaxKey", "test-metax-key");
        SecurityGuardManager.putStaticExtraData("apiMetaxSecret", "test-metax-secret");

        Application app = AgreedStart.start();
        // What the sign-in stores on success (LoginSuccessTask), with the server's session of alice.
        Records.Session session = records.signIn(alice, 7200);
        LoginResponse response = new LoginResponse();
        response.access_token = session.accessToken;
        response.refresh_token = session.refreshToken;
        response.expires_in = session.expiresIn;
        response.account_id = alice.accountId;
        response.realm_id = bureau.id;
        response.employee_code = alice.staff.employeeCode;
        FirstLoginPasswordHelper.clearFirstLoginPasswordFlag();
        AccountUtil.saveLoginUserInfo(response);
        AccountUtil.saveTokens(response);

        // The contact tab's page, as the navigator's contact processor makes it.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ContactHomeFragment()).commitNow();
        AgreedStart.waitUntil(() -> shown(home, R.id.root_org));
        CommonSettingItem rootOrg = home.findViewById(R.id.root_org);
        assertTrue("the root organisation is shown: " + texts(home.getWindow().getDecorView()), texts(rootOrg).contains("Example Bureau"));
        JobItem mainOrg = home.findViewById(R.id.main_org);
        assertTrue("the user's own unit is shown", mainOrg.isShown());
        RecyclerView jobs = mainOrg.findViewById(R.id.recycler_view);
        AgreedStart.waitUntil(() -> jobs.getChildCount() > 0);
        assertTrue("with the user's department", texts(jobs).contains("Office"));

        shadowOf(app).clearNextStartedActivities();
        assertTrue(rootOrg.performClick());
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the root organisation opens a page", next);
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
        Activity organisation = AgreedStart.open(next);
        // The page opens at the user's own department, with its members.
        AgreedStart.waitUntil(() -> texts(organisation.getWindow().getDecorView()).contains("Alice"));
        String shown = texts(organisation.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Office") && shown.contains("Alice") && !shown.contains("Bob"));
    }

    private static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The texts a view shows, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
