/*
 * Plays the launcher's part for the app. It runs AppServer with empty records, starts the launch
 * activity, then starts each activity the app asks for next, one at a time, up to a fixed cap. It
 * then takes the newest activity still alive as the front screen, prints its texts and those of
 * any dialog still showing, and draws them all into a PNG under the project root.
 * ShadowSystemBinding runs alongside so that binding one of the app's own services creates it on
 * the main looper and hands the connection a real binder.
 */
package com.alibaba.taurus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;
import server.Records;

/**
 * The start command: does what the device does when the user taps the app icon, and nothing of the
 * app's own work. Robolectric makes the application named in the manifest; this runner asks the
 * package manager for the MAIN/LAUNCHER activity, starts it, runs the main looper, then starts every
 * activity the app asks for in turn until none is left, prints each and writes what the screen
 * shows to target/start-screen.png.
 *
 * The app's server stand-in (stubs/server/AppServer) runs on release.json's hosts meanwhile, with no
 * records.
 *
 * Run: mvn -q test -Dtest=StartApp (or -pl build/app -Dtest=StartApp from the root).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class StartApp {

    /**
     * Cap on loop rounds, so a chain of activities that keep starting each other ends; a round
     * whose intent resolves to nothing still counts toward it.
     */
    private static final int MAX_STARTS = 20;

    @Test
    public void start() throws Exception {
        // The app's server stand-in, with no records: no account can sign in from the start command.
        AppServer server = AppServer.start(new Records());
        // The finally block stops the server even when the start throws, so its hosts are free for
        // the next test.
        try {
            startFromLauncher();
        } finally {
            server.stop();
        }
    }

    private void startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());

        Intent launch = launchIntent(app);
        System.out.println("[start] launcher intent: " + launch);

        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        Intent next = launch;
        int count = 0;
        // Each round handles one queued intent; the chain ends when the app has queued nothing
        // more or the cap is reached.
        while (next != null && count < MAX_STARTS) {
            ComponentName component = resolve(app, next);
            if (component == null) {
                System.out.println("[start] nothing in this app resolves " + next + ", skipped");
            } else {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                // setup() drives the activity through create to resume and makes it visible;
                // idle() then runs the main-looper work it posted, so any activity it starts is
                // queued before the next read.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                idle();
                started.add(controller);
                Activity activity = controller.get();
                System.out.println("[start] started " + component.getClassName()
                        + (activity.isFinishing() ? " (finished itself)" : ""));
            }
            count++;
            // getNextStartedActivity removes the intent it returns, so each intent is handled
            // once, in the order the app started them.
            next = shadowOf(app).getNextStartedActivity();
        }
        // next is non-null here only when the cap ended the loop.
        if (next != null) {
            System.out.println("[start] stopped after " + MAX_STARTS + " starts, next would be " + next);
        }

        Activity front = null;
        // Walks back from the newest start; for example, if HomeActivity finished after starting
        // ActivationActivity, ActivationActivity becomes the front.
        for (int i = started.size() - 1; i >= 0 && front == null; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                front = a;
            }
        }
        if (front == null) {
            System.out.println("[start] no activity is left on screen");
            return;
        }
        System.out.println("[start] in front: " + front.getClass().getName());

        // Only dialogs still showing are kept; the rest are neither printed nor drawn.
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        printTexts("screen", front.getWindow().getDecorView());
        for (Dialog dialog : dialogs) {
            System.out.println("[start] dialog shown: " + dialog.getClass().getName());
            printTexts("dialog", dialog.getWindow().getDecorView());
        }

        // Resolved against projectRoot(), so the file lands in the same place whichever module
        // directory Maven runs in; mkdirs creates target when it is absent.
        File png = new File(projectRoot(), "target/start-screen.png");
        png.getParentFile().mkdirs();
        Bitmap screen = drawScreen(app, front, dialogs);
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + png.getAbsolutePath()
                + " (" + screen.getWidth() + "x" + screen.getHeight() + ")");
    }

    /**
     * What the system does when the app binds one of its own declared services: it creates the
     * service on the main thread, whichever thread binds it, and hands the connection the
     * service's component and binder there. Robolectric alone answers with neither (Room's
     * invalidation client, bound at the start and from the worker that opens a signed-in user's
     * database, rejects that).
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowSystemBinding extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            // Only an explicit intent naming this package, with a service the package manager
            // resolves, is handled here; any other bind goes to Robolectric's own handling
            // unchanged.
            Application app = RuntimeEnvironment.getApplication();
            ComponentName component = intent.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())
                    || app.getPackageManager().resolveService(intent, 0) == null) {
                return super.bindService(intent, connection, flags);
            }
            // From the main thread the bind completes at once. From another thread it is posted
            // and reported as accepted, and the connection is answered when the main looper next
            // runs.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return bindOwnService(app, component, intent, connection, flags);
            }
            new Handler(Looper.getMainLooper()).post(() -> bindOwnService(app, component, intent, connection, flags));
            return true;
        }

        private boolean bindOwnService(Application app, ComponentName component, Intent intent,
                                       ServiceConnection connection, int flags) {
            try {
                // A new service instance is built, created and bound on each call. Registering its
                // component and binder with the shadow application is what lets the super call
                // below hand them to the connection.
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
            } catch (ClassNotFoundException e) {
                // A class that cannot be found is logged, and the bind still goes to the super
                // call without a registered binder.
                System.out.println("[start] bound service not found: " + component.getClassName());
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /** The package manager's launch intent, else the MAIN/LAUNCHER activity the manifest declares. */
    private static Intent launchIntent(Application app) {
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // The fallback query below is used only when the package manager yields no launch intent.
        if (launch != null) {
            return launch;
        }
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(query, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
        }
        // Takes the first match and adds NEW_TASK, as a launcher's start carries.
        return query.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static ComponentName resolve(Application app, Intent intent) {
        // An explicit component is used as is. An implicit intent is resolved through the package
        // manager, and null means the caller skips it.
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's window, with every shown dialog drawn on top of it, centred over a dim. */
    private static Bitmap drawScreen(Application app, Activity front, List<Dialog> dialogs) {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        View decor = front.getWindow().getDecorView();
        // A decor that is not yet laid out reports 0, so the display size is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : metrics.widthPixels;
        int height = decor.getHeight() > 0 ? decor.getHeight() : metrics.heightPixels;
        layoutIfNeeded(decor, width, height, true);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : dialogs) {
            View view = dialog.getWindow().getDecorView();
            layoutIfNeeded(view, width, height, false);
            // Each dialog first dims everything drawn so far with black at alpha 0x99 (153 of 255,
            // about 60%); a second dialog dims the first dialog and darkens the activity again.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            // Centres the dialog. For example, a width of 1080 and a dialog 900 wide give a shift
            // of (1080 − 900) / 2 = 90 px.
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static void layoutIfNeeded(View view, int width, int height, boolean fill) {
        // A view that already has a size keeps its layout. The activity's window is measured to
        // exactly the screen size, while a dialog uses AT_MOST so it wraps its content up to that
        // size.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return;
        }
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void printTexts(String where, View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("[start] " + where + " text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(where, group.getChildAt(i));
            }
        }
    }

    /** The checkout's root (where src/main/AndroidManifest.xml is), whichever module dir Maven runs in. */
    private static File projectRoot() {
        // Walks up from the working directory to the first folder holding the manifest, and falls
        // back to the working directory itself when none is found.
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            if (new File(d, "src/main/AndroidManifest.xml").isFile()) {
                return d;
            }
        }
        return dir;
    }
}
