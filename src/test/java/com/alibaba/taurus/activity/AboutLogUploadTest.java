/*
 * Checks the about page's log report: after signing in, ten clicks on the app icon show the report
 * toast, and the running AppServer records exactly one docs.media upload whose stored file is a
 * zip with at least one .log entry. The upload does not finish within the clicks, so the test
 * polls the server's records before reading the toast and the file.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import server.AppServer;
import server.Records;

/**
 * About: signed in, the user taps the app's icon on the about page ten times; the page
 * says the local logs are being reported, and the app's log files reach the upload host, zipped.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class AboutLogUploadTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void tenTapsOnTheIconUploadTheLogs() throws Exception {
        Records records = new Records();
        Application app = AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));
        Activity about = AgreedStart.open(new Intent(app, AboutActivity.class));
        // Ten clicks in a row, with no idle between them.
        for (int tap = 0; tap < 10; tap++) {
            about.findViewById(R.id.app_icon).performClick();
        }
        // AppServer.running() gives the server that signIn started, since this test keeps no
        // handle of its own.
        AgreedStart.waitUntil(() -> !AppServer.running().records().list("docs.media").isEmpty());

        assertEquals(about.getString(R.string.report_local_log), ShadowToast.getTextOfLatestToast());
        List<JSONObject> uploaded = AppServer.running().records().list("docs.media");
        assertEquals(1, uploaded.size());
        List<String> entries = new ArrayList<>();
        // The record's path names the file the server stored; it is read as a zip, so an upload
        // that is not a zip yields no entries and fails the check below.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(uploaded.get(0).getString("path"))))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.add(entry.getName());
            }
        }
        // The entry list is the failure message, so a miss shows what the zip held.
        assertTrue(entries.toString(), entries.stream().anyMatch(name -> name.endsWith(".log")));
    }
}
