/*
 * Checks which route LoginRouterManager opens on login, which routes it saves as the latest, and
 * that LoginSuccessTask passes a failed result on unchanged. setUp starts the SDK with a
 * preference store and a secure store, clears the saved route, builds a page to start the login
 * activity from, and empties the static instance fields of TaurusApp and ConfigManager2. tearDown
 * clears the key again and puts those fields back. withNoPlugins builds an app whose plugin
 * registry is empty, and openedMeta takes the next activity started from the page and returns the
 * route meta it carries.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.account.kit.login.custom.CustomRouterMeta;
import com.alibaba.taurus.account.kit.login.model.LoginType;
import com.alibaba.taurus.account.kit.login.model.RefRouterMeta;
import com.alibaba.taurus.account.kit.login.model.RouterMeta;
import com.alibaba.taurus.account.kit.login.oauth2.Oauth2LoginMeta;
import com.alibaba.taurus.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginRouterManagerTest {

    /**
     * The preference key holding the latest route as JSON with a type field; the tests also write
     * and read it directly.
     */
    private static final String KEY = "KEY_LATEST_LOGIN_TYPE";

    private Application app;
    // The app opens the login page from a page of its own.
    private Activity page;
    /**
     * From the same provider registered as StoreFactory, used to clear and inspect the saved
     * route.
     */
    private PrefStore store;
    /**
     * The previous values of the two static instance fields, returned by swap and put back in
     * tearDown.
     */
    private Object savedApp;
    private Object savedConfigManager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        TaurusSdk.init(app, ThreadPool.getInstance().getIoExecutor());
        TaurusSdk.registerService(StoreFactory.class, new PreferenceStoreProvider());
        // The face route reads the face model from the security store.
        TaurusSdk.registerService(StringStore.class, new SecureDataStore());
        store = new PreferenceStoreProvider().create(null);
        // Cleared so a route saved by an earlier test cannot decide the first login.
        store.remove2(KEY);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The plugin container is process-wide; put back whatever other tests left there.
        savedApp = swap(TaurusApp.class, null);
        savedConfigManager = swap(ConfigManager2.class, null);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again so later tests start with no saved route.
        store.remove2(KEY);
        swap(TaurusApp.class, savedApp);
        swap(ConfigManager2.class, savedConfigManager);
    }

    @Test
    public void loginOpensTheSavedPreferableRouteElseTheDefaultList() {
        // Of the configured login types, with no plugin, certificate or face stored, the account
        // route (first) and the SAML route are available.
        withNoPlugins();
        // The account route with an empty argument, compared by equals with the meta read back
        // from the intent.
        RefRouterMeta first = new RefRouterMeta("");
        List<RouterMeta> metas = LoginRouterManager.INSTANCE.getAllRouterMetas();
        // Order matters: the account route comes first, then SAML; no other type is available.
        assertEquals(Arrays.asList(LoginType.REF, LoginType.SAML2_H5), Arrays.asList(metas.get(0).getType(), metas.get(1).getType()));
        assertEquals(2, metas.size());
        LoginRouterManager.INSTANCE.login(page);
        // With nothing saved, login opens the first available route.
        assertEquals(first, openedMeta());

        LoginRouterManager.INSTANCE.saveLatestLoginType(new RefRouterMeta("phone"));
        // A route that cannot be preferred is not saved over it.
        LoginRouterManager.INSTANCE.saveLatestLoginType(new CustomRouterMeta("sso", "SSO", false));
        LoginRouterManager.INSTANCE.login(page);
        // The phone route is reopened, so saving the custom route left the store unchanged.
        assertEquals(new RefRouterMeta("phone"), openedMeta());
    }

    @Test
    public void savedRouteThatCannotBeUsedFallsBackToTheList() {
        // OAuth2 was saved while its plugin existed; now no Oauth2LoginExtensionPoint is registered.
        withNoPlugins();
        // With an empty registry the OAuth2 router reports itself unavailable.
        assertFalse(new Oauth2LoginRouter(new Oauth2LoginMeta()).isAvailable());
        // Saved anyway; login then skips it and opens the default account route.
        LoginRouterManager.INSTANCE.saveLatestLoginType(new Oauth2LoginMeta());
        LoginRouterManager.INSTANCE.login(page);
        assertEquals(new RefRouterMeta(""), openedMeta());

        // A saved type that is no LoginType is dropped from the store.
        store.putString2(KEY, "{\"type\":\"QR_CODE\"}");
        LoginRouterManager.INSTANCE.login(page);
        assertEquals(new RefRouterMeta(""), openedMeta());
        // The stored value now reads as empty, whether the key was removed or set to "".
        assertEquals("", store.getString(KEY, ""));
    }

    @Test
    public void failedLoginResultPassesThroughWithoutFinishingTheLogin() {
        // A failure that still carries the server response must not reach handleLoginResponse.
        LoginResult failed = LoginResult.Companion.failureWithContent("240101", "bad", new LoginResponse(), "pwd");
        // blockingFirst takes the first emitted item, and assertSame requires it to be the very
        // object passed in.
        assertSame(failed, new LoginSuccessTask().process(failed).blockingFirst());
    }

    private Object openedMeta() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // from the page.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getSerializableExtra("KEY_H5_ROUTE_META");
    }

    private void withNoPlugins() {
        // Both maps are empty, so no extension point of any kind is registered.
        ServiceLocator2 plugins = new ServiceLocatorImpl(new HashMap<>(), new HashMap<>());
        new TaurusApp() {
            @Override
            public Application getApplication() {
                return app;
            }

            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public ServiceLocator2 getPluginRegistry() {
                return plugins;
            }

            @Override
            public ObserverRegistry getObserverRegistry() {
                return null;
            }

            @Override
            public ConditionEvaluator getConditionEvaluator() {
                return null;
            }
        };
    }

    /**
     * Reads the class's static field named instance by reflection, sets the new value and returns
     * the old one so it can be put back.
     */
    private static Object swap(Class<?> owner, Object value) throws Exception {
        Field field = owner.getDeclaredField("instance");
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }
}
