package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.widget.TaurusPswInputView;
import com.alibaba.taurus.activity.ActivationActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.activity.LoginActivity;
import com.alibaba.taurus.activity.PrivacyActivity;
import com.alibaba.taurus.activity.SearchComplexSearchActivity;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView;
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView;
import com.alibaba.taurus.im.widget.MiniProfileView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;
import server.Records;

/**
 * Sign-in to the home tabs: with the server stand-in holding an account and a test key
 * in the security store, the user goes from the launcher through Agree, the activation page's
 * "log in" link and the login page: the Log in button stays off until both fields are filled, a
 * wrong password shows the login page's error, and the right one opens HomeActivity with the tabs
 * of custom_navigator.json and the conversation tab in front. Each tab of the bar and of
 * its expanded part (the navigator's drawer) shows its label. Each tab's label view is as
 * tall as its text's line, a tap on the header's avatar opens the mini profile, and the opened
 * drawer's items are not under the bar. The opened drawer's guide bubble has a close a
 * finger can reach, which closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SignInToHomeTabsTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void signingInOpensTheHomeTabsWithTheConversationTabInFront() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        AppServer.start(records);
        AgreedStart.putTestKeys();

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        idle();
        Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick());
        waitFor(() -> AppStateTracker.getInstance().getEnabled());

        Activity activation = startNext(app, ActivationActivity.class);
        assertTrue(activation.findViewById(R.id.tv_login).performClick());
        idle();
        Activity login = startNext(app, LoginActivity.class);

        Button logIn = login.findViewById(R.id.login);
        EditText account = login.findViewById(R.id.account);
        TaurusPswInputView password = login.findViewById(R.id.password);
        assertFalse("Log in is off with both fields empty", logIn.isEnabled());
        account.setText("alice");
        idle();
        assertFalse("Log in is off with the password empty", logIn.isEnabled());

        password.setPsw("wrong-password");
        idle();
        assertTrue("Log in is on with both fields filled", logIn.isEnabled());
        assertTrue(logIn.performClick());
        String failed = login.getString(R.string.account_login_failed);
        waitFor(() -> shownDialogTexts().contains(failed));
        assertTrue(shownDialogTexts(), shownDialogTexts().contains("The account or the password is wrong"));
        assertNull("a wrong password opens nothing", shadowOf(app).peekNextStartedActivity());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        idle();

        password.setPsw("Secret-123");
        idle();
        assertTrue(logIn.performClick());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity home = startNext(app, HomeActivity.class);
        waitFor(() -> {
            ViewGroup tabs = home.findViewById(R.id.fixed_layout);
            return tabs != null && tabs.getChildCount() > 0;
        });
        ViewGroup tabs = home.findViewById(R.id.fixed_layout);
        assertEquals("the four fixed tabs of custom_navigator.json", 4, tabs.getChildCount());
        String[] labels = {"Messages", "Contacts", "Work", "Me"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals("the label under tab " + i, labels[i], AgreedStart.texts(tabs.getChildAt(i)).trim());
            TextView name = ((NavigatorFixedItemView) tabs.getChildAt(i)).nameView;
            assertTrue("the label " + labels[i] + " is " + name.getHeight() + " px tall for its " + name.getLayout().getHeight() + " px line",
                    name.getHeight() >= name.getLayout().getHeight());
        }
        assertEquals("the header's add button shows its glyph", "+", AgreedStart.texts(home.findViewById(R.id.menu_item)).trim());
        // the header's avatar, tapped, opens the mini profile
        View avatar = home.findViewById(R.id.header_mini_profile_avatar);
        waitFor(avatar::isShown);
        tapAt(home, avatar);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("a tap on the avatar opens the mini profile", popup != null && popup.isShowing()
                && popup.getContentView() instanceof MiniProfileView);
        popup.dismiss();
        idle();
        // the add button's menu names each of its entries once
        tapAt(home, home.findViewById(R.id.menu_item));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("a tap on the add button opens its menu", menu != null && menu.isShowing() && menu != popup);
        List<String> entries = Arrays.asList(AgreedStart.texts(menu.getContentView()).trim().split("\n"));
        assertEquals("the add menu's entries " + entries, entries.size(), new java.util.HashSet<>(entries).size());
        menu.dismiss();
        idle();
        // the drawer, opened with a tap on its arrow (above the bar while the drawer is closed),
        // shows Schedule and Meetings with the bar not over them
        View arrow = home.findViewById(R.id.indicator_arrow);
        drawFrames(home);
        Rect arrowShown = new Rect();
        Rect barShownClosed = new Rect();
        assertTrue("the closed drawer's arrow is on screen", arrow.getGlobalVisibleRect(arrowShown) && tabs.getGlobalVisibleRect(barShownClosed));
        assertFalse("the bar " + barShownClosed + " is over the closed drawer's arrow " + arrowShown, Rect.intersects(barShownClosed, arrowShown));
        tapAt(home, arrow);
        drawFrames(home);
        // the opened drawer's guide bubble reads its words beside a close a finger can reach, which closes it
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue("the guide bubble shows", guide != menu && guide.isShowing());
        assertEquals(home.getString(R.string.navigator_customization), AgreedStart.texts(guide.getContentView().findViewById(R.id.navigator_guide_content)).trim());
        ImageView close = guide.getContentView().findViewById(R.id.navigator_guide_close);
        assertTrue("the close shows a glyph a finger can reach: " + close.getWidth() + "x" + close.getHeight(), close.getDrawable() != null
                && Math.min(close.getWidth(), close.getHeight()) >= 30 * app.getResources().getDisplayMetrics().density);
        Tappable.tap(close);
        assertFalse("the close closes the bubble", guide.isShowing());
        List<View> expandItems = new ArrayList<>();
        collect(home.findViewById(R.id.navigator_recycler_view), NavigatorExpandItemView.class, expandItems);
        assertEquals(2, expandItems.size());
        Rect bar = new Rect();
        boolean barShown = tabs.isShown() && tabs.getGlobalVisibleRect(bar);
        for (View item : expandItems) {
            Rect shown = new Rect();
            assertTrue("the drawer's item is on screen", item.getGlobalVisibleRect(shown) && shown.height() == item.getHeight());
            assertFalse("the bar " + bar + " is drawn over the drawer's item " + shown, barShown && Rect.intersects(bar, shown));
        }
        assertTrue(arrow.performClick());
        drawFrames(home);
        assertTrue("the bar shows again with the drawer closed", tabs.isShown());
        RecyclerView drawer = home.findViewById(R.id.navigator_recycler_view);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 1080, 1920);
        List<String> expanded = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof NavigatorExpandItemView) {
                expanded.add(((NavigatorExpandItemView) drawer.getChildAt(i)).nameView.getText().toString());
            }
        }
        assertEquals("the labels of the expanded part", Arrays.asList("Schedule", "Meetings"), expanded);
        View conversations = home.findViewById(R.id.message_root_container);
        assertNotNull("the conversation tab is there", conversations);
        assertTrue("the conversation tab is in front", conversations.isShown());
        assertFalse(home.isFinishing());
        // The conversation tab's search bar reads its word, and a tap at its centre opens the search.
        TextView search = (TextView) shown(home.getWindow().getDecorView(), R.id.home_session_search_view);
        assertNotNull("the conversation tab shows its search bar", search);
        assertTrue("the search bar reads '" + search.getText() + "', " + search.getWidth() + "x" + search.getHeight() + " px",
                search.isShown() && search.getHeight() > 0 && home.getString(R.string.search).contentEquals(search.getText()));
        shadowOf(app).clearNextStartedActivities();
        tapAt(home, search);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("a tap on the search bar opens the search", opened);
        assertEquals(SearchComplexSearchActivity.class.getName(), opened.getComponent().getClassName());
    }

    private static Activity startNext(Application app, Class<? extends Activity> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("expected " + expected.getSimpleName() + " to be started", next);
        ComponentName component = next.getComponent();
        assertNotNull(component);
        assertEquals(expected.getName(), component.getClassName());
        Activity activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    /** The shown view with this id under root, depth first (the conversation tab's list header and its sticky copy share ids). */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap in the middle of the view, sent through the window as a user's touch is. */
    static void tapAt(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Half a second of frames drawn, as the screen draws them (the drawer slides as it is drawn). */
    private static void drawFrames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        idle();
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The texts of the dialogs on screen. */
    private static String shownDialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.append(texts(dialog.getWindow().getDecorView()));
            }
        }
        return texts.toString();
    }

    /** The texts a view shows, one a line. */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Runs the main looper until the condition holds (the network calls answer on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
