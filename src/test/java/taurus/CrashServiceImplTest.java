/*
 * Checks how the crash service lists log files from the crash folder under the app's external
 * files directory. Each test writes one log there, asks the service for its files through an
 * upload-query callback and picks the entry whose path matches. The Java case expects the summary
 * to run from the separator line to just before the logcat section. The ANR case expects the heap
 * and memory lines and the main thread's frames, joined with bars and commas.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.android.metax.inter.bean.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The crash service the app installs at its start lists the crash logs in its folder for the uploader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashServiceImplTest {

    /**
     * The Java summary starts at this line, so it must match the log's text exactly.
     */
    private static final String SEPARATOR = "*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***";

    @Test
    public void aJavaCrashLogIsListedWithItsTypeAndTheCrashSection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        CrashServiceImpl service = new CrashServiceImpl();
        // This test registers the service with the manager and initialises the manager, while the
        // second test calls the service's init directly; either way the crash folder must exist
        // before write runs.
        CrashServiceManager.Companion.getInstance().addCrashService(service);
        CrashServiceManager.Companion.getInstance().init(app);

        File log = write(app, ".java.xcrash", "Tombstone maker: 'xCrash'\n" + SEPARATOR + "\nCrash type: 'java'\n"
                + "java.lang.IllegalStateException: boom\n\tat a.B.c(B.java:1)\nlogcat:\n--------- main\n");

        FileInfo info = listed(service, log);
        assertEquals("java", info.fileType);
        // The tombstone maker line before the separator and the whole logcat section are left out
        // of the summary.
        assertEquals(SEPARATOR + "\nCrash type: 'java'\njava.lang.IllegalStateException: boom\n\tat a.B.c(B.java:1)\n", info.summary);
    }

    @Test
    public void anAnrTraceIsListedAsAnrWithTheMemoryAndMainThreadStack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TaurusManager.init(app, null);
        CrashServiceImpl service = new CrashServiceImpl();
        service.init(app);

        File log = write(app, ".trace.xcrash", "Heap: 12MB\nFree memory 3MB\n\"main\" prio=5 tid=1 Blocked\n"
                + "  at a.B.wait(B.java:7)\n  at a.B.run(B.java:9)\n\n\"worker\" prio=5 tid=2\n  at c.D.e(D.java:1)\n");

        FileInfo info = listed(service, log);
        assertEquals("anr", info.fileType);
        // Only the main thread's stack is kept, each frame followed by a comma; the worker thread
        // after the blank line is dropped.
        assertEquals("Heap: 12MB|Free memory 3MB|  at a.B.wait(B.java:7),  at a.B.run(B.java:9),", info.summary);
    }

    /** A log as XCrash names it: tombstone_<time>_<version>__<process>.<type>.xcrash. */
    private static File write(Application app, String suffix, String text) throws Exception {
        File dir = new File(app.getExternalFilesDir(""), "crash");
        // Fails early if initialisation did not create the folder, rather than later with an
        // unlisted file.
        assertTrue(dir.isDirectory());
        File log = new File(dir, "tombstone_00001700000000000000_1.0__" + app.getPackageName() + suffix);
        try (FileWriter writer = new FileWriter(log)) {
            writer.write(text);
        }
        return log;
    }

    /**
     * Bridges the callback to a future so the test blocks for up to ten seconds; onFailure
     * completes it with an AssertionError, which get rethrows wrapped in an ExecutionException.
     */
    private static FileInfo listed(CrashServiceImpl service, File log) throws Exception {
        CompletableFuture<List<? extends FileInfo>> result = new CompletableFuture<>();
        service.queryCrashFiles(new UploadQueryCallback() {
            @Override
            public void onSuccess(List<? extends FileInfo> list) {
                result.complete(list);
            }

            @Override
            public void onFailure(String code, String message) {
                result.completeExceptionally(new AssertionError(code + " " + message));
            }
        });
        for (FileInfo info : result.get(10, TimeUnit.SECONDS)) {
            // Matched by absolute path, because the folder may also hold logs written by other
            // tests.
            if (info.filePath.equals(log.getAbsolutePath())) {
                return info;
            }
        }
        throw new AssertionError("not listed: " + log);
    }
}
