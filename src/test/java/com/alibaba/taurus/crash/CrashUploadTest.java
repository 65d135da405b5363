/*
 * Makes a real uncaught exception on a named thread and checks the file it leaves in the app's
 * external crash directory before any server runs. Only after that check is the server started
 * with empty records and the app started with keys. The test then polls the server's docs.media
 * records until the upload arrives, opens the uploaded path as a zip and reads its entries back as
 * one UTF-8 string to find the exception text. Last, it waits until the tombstone file has been
 * removed from the device.
 */
package com.alibaba.taurus.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.AppServer;
import server.Records;

/**
 * Crash log upload: a thread of the app crashes; the crash service writes the crash
 * log, and the start's MetaX task lists it, zips it and uploads it to the upload host, which keeps
 * the file; the uploaded log is gone from the device.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CrashUploadTest {

    /**
     * Runs after each test, so a failed wait does not leave the server running.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void aCrashLogIsListedAndUploadedAtTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the upload test");
        }, "crashing");
        crashing.start();
        crashing.join();
        File crashDir = new File(app.getExternalFilesDir(""), "crash");
        // Exactly one tombstone_ file must be present; a file left from an earlier crash would
        // make the count 2 and fail here.
        String[] logs = crashDir.list((dir, name) -> name.startsWith("tombstone_"));
        assertEquals(1, logs.length);

        AppServer server = AppServer.start(new Records());
        AgreedStart.startWithKeys();
        // The upload runs in the app's start work, so the records are polled rather than read
        // right after startWithKeys.
        AgreedStart.waitUntil(() -> !server.records().list("docs.media").isEmpty());

        List<JSONObject> uploaded = server.records().list("docs.media");
        assertEquals(1, uploaded.size());
        assertTrue(uploaded.get(0).getString("fileName").endsWith(".zip"));
        String log = unzipped(new File(uploaded.get(0).getString("path")));
        assertTrue(log.contains("java.lang.IllegalStateException: crash for the upload test"));
        // The log is deleted after the upload, so its removal is polled too, not checked once.
        AgreedStart.waitUntil(() -> crashDir.list((dir, name) -> name.startsWith("tombstone_")).length == 0);
        assertEquals(0, crashDir.list((dir, name) -> name.startsWith("tombstone_")).length);
    }

    /**
     * Joins every entry's bytes into one string, so the test does not need the entry's name inside
     * the zip. read returns -1 at the end of an entry, which ends the inner loop and moves on to
     * getNextEntry.
     */
    private static String unzipped(File zip) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                    text.write(buffer, 0, read);
                }
            }
        }
        return new String(text.toByteArray(), StandardCharsets.UTF_8);
    }
}
