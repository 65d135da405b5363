package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.account.model.LoginResponse;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.widget.TaurusPswInputView;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.PrivacyActivity;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.Records;
import taurus.AccountUtil;
import taurus.FirstLoginPasswordHelper;
import taurus.ImConfigService;
import taurus.ListenerTarget;
import taurus.TaurusSdk;

/**
 * The start as PrivacyAgreementStartTest does it (launcher intent, Agree, every launch task done),
 * for tests of the jobs behind it; and the activity starts the app asks for, done as the system does.
 * A test using it runs with StartApp.ShadowSystemBinding and the paused looper.
 */
public final class AgreedStart {

    /** The AES key the app's security store holds and the server shares (16 bytes: AES-128). */
    public static final String AES_KEY = "test-aes-key-16b";

    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();
    private static Intent handedOn;
    private static Intent home;

    private AgreedStart() {
    }

    public static Application start() throws Exception {
        OPENED.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        OPENED.add(Robolectric.buildActivity(HomeActivity.class, launch).setup());
        idle();
        OPENED.add(Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitUntil(() -> AppStateTracker.getInstance().getEnabled());
        // With no session HomeActivity hands on to the sign-in (activation) page.
        handedOn = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /**
     * The gateway's keys and the AES key in the security store, as the security image would hold
     * them (a test's own call).
     */
    public static void putTestKeys() {
        SecurityGuardManager.putStaticExtraData("aes_key", AES_KEY);
        SecurityGuardManager.putStaticExtraData("apiKey", "test-api-key");
        SecurityGuardManager.putStaticExtraData("apiSecret", "test-api-secret");
        SecurityGuardManager.putStaticExtraData("apiMetaxKey", "test-metax-key");
        SecurityGuardManager.putStaticExtraData("apiMetaxSecret", "test-metax-secret");
    }

    /** The start, with the gateway's keys in the security store. */
    public static Application startWithKeys() throws Exception {
        putTestKeys();
        return start();
    }

    /**
     * Starts the server stand-in with the records and signs in as the account (see
     * {@link #signIn(String, String)}); the server shares the app's AES key. The test stops the
     * server after with {@link #stopServer}.
     */
    public static Application signIn(Records records, Records.Account account) throws Exception {
        records.setting("security.aesKey", AES_KEY);
        AppServer.start(records);
        return signIn(account.loginName, account.password);
    }

    /** Stops the server stand-in a test started, if it still runs. */
    public static void stopServer() {
        AppServer server = AppServer.running();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Signed in, the session becomes another account's as a sign-in leaves it (what LoginSuccessTask
     * stores from the login answer), with the running server's new session of the account: for a
     * test that acts as two users.
     */
    public static void switchTo(Records.Account account) {
        Records.Session session = AppServer.running().records().signIn(account, 7200);
        LoginResponse response = new LoginResponse();
        response.access_token = session.accessToken;
        response.refresh_token = session.refreshToken;
        response.expires_in = session.expiresIn;
        response.account_id = account.accountId;
        response.realm_id = account.staff.organisation.id;
        response.employee_code = account.staff.employeeCode;
        FirstLoginPasswordHelper.clearFirstLoginPasswordFlag();
        AccountUtil.saveLoginUserInfo(response);
        AccountUtil.saveTokens(response);
        // The account's IM signs in as LoginSuccessTask registers it (its engine hands the
        // account's notices to the app).
        TaurusSdk.getService(ImConfigService.class).register(new ListenerTarget(String.valueOf(account.accountId),
                response.dd_domain, response.realm_id), null);
    }

    /** Opens the page HomeActivity handed on to at the start (with no session, the activation page). */
    public static Activity openHandedOn() throws Exception {
        return open(handedOn);
    }
    /**
     * Signs in as the user does: the activation page HomeActivity hands on to, its "log in" link,
     * the login page's account and password, Log in; answers when the login page sends the user
     * to the home tabs.
     */
    public static Application signIn(String login, String password) throws Exception {
        return signInAfterStart(startWithKeys(), login, password);
    }

    /** {@link #signIn(String, String)} after a start the test made (work of its own done between). */
    public static Application signInAfterStart(Application app, String login, String password) throws Exception {
        Activity activation = openHandedOn();
        activation.findViewById(R.id.tv_login).performClick();
        idle();
        Activity loginPage = openNextStarted();
        ((EditText) loginPage.findViewById(R.id.account)).setText(login);
        ((TaurusPswInputView) loginPage.findViewById(R.id.password)).setPsw(password);
        idle();
        loginPage.findViewById(R.id.login).performClick();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Signed in, the login page sends the user to the home tabs (other parts' pages).
        home = shadowOf(app).getNextStartedActivity();
        if (home == null || !HomeActivity.class.getName().equals(home.getComponent().getClassName())) {
            throw new AssertionError("the sign-in did not reach the home tabs: " + home);
        }
        return app;
    }

    /** Opens the home screen (the home tabs) that the sign-in sent the user to. */
    public static Activity openHome() throws Exception {
        return open(home);
    }

    /** The texts a view shows, one a line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Starts the activity the app asked for last, as the system would. */
    public static Activity openNextStarted() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the app started no activity");
        }
        return open(next);
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The user leaves the app (every activity opened here stops) and comes back to the activity in
     * front, as the system does with the home key and the recent apps.
     */
    public static void leaveAndReturnTo(Activity front) {
        ActivityController<? extends Activity> frontController = null;
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get() == front) {
                frontController = controller;
            }
        }
        if (frontController == null) {
            throw new AssertionError("not opened here: " + front);
        }
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop();
            }
        }
        idle();
        frontController.start().resume();
        idle();
    }

    /** The phone turns ("land", "port"), the app's language kept: the system changes the activity's configuration; the activity it then shows. */
    public static Activity turn(Activity activity, String orientation) {
        RuntimeEnvironment.setQualifiers("+" + activity.getResources().getConfiguration().getLocales().get(0).getLanguage() + "-" + orientation);
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get() == activity) {
                controller.configurationChange();
                idle();
                return controller.get();
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** The activities that finished go as the system takes them: paused, stopped and destroyed. */
    public static void closeFinished() {
        for (ActivityController<? extends Activity> controller : OPENED) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    /** Runs the main looper until the condition holds (work done on background threads), at most a minute. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
