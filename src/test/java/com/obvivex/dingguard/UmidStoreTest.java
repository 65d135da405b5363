/*
 * Tests UmidStore.getUmid, which keeps a device id in a hidden file under the app's external
 * "dingguard" folder and in a SharedPreferences entry keyed by package name plus "_sp_key_umid".
 * An id found only in the file is copied into prefs. When both hold an id, the prefs value is
 * returned and written back to the file on a background thread. With neither, and no native
 * library, the result is null.
 */
package com.obvivex.dingguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmidStoreTest {

    private Context context;
    private SharedPreferences prefs;
    private String key;
    /**
     * This is the path UmidStore reads and writes, rebuilt here so tests can seed and inspect it.
     */
    private File idFile;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("_DingGuard_UMID", Context.MODE_PRIVATE);
        key = context.getPackageName() + "_sp_key_umid";
        idFile = new File(context.getExternalFilesDir("dingguard"), ".dingguardUId");
        // External storage outlives a test here: start each one without an id file.
        idFile.delete();
    }

    private void writeIdFile(String id) throws IOException {
        // Opening with false overwrites the file, so it holds only the given id.
        try (FileWriter fw = new FileWriter(idFile, false)) {
            fw.write(id);
        }
    }

    @Test
    public void idSavedInTheFileIsReturnedAndCopiedToPrefs() throws IOException {
        writeIdFile("file-id");

        assertEquals("file-id", UmidStore.getUmid(context));
        assertEquals("file-id", prefs.getString(key, null));
    }

    @Test
    public void prefsWinOverADifferentFileIdAndAreWrittenBackToTheFile() throws Exception {
        writeIdFile("file-id");
        prefs.edit().putString(key, "pref-id").commit();

        assertEquals("pref-id", UmidStore.getUmid(context));

        // The file is rewritten on a background thread.
        String onDisk = "";
        // Polls up to 100 times at 20 ms, about two seconds in all, until the background write
        // lands.
        for (int i = 0; i < 100 && !"pref-id".equals(onDisk); i++) {
            Thread.sleep(20);
            onDisk = new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8);
        }
        assertEquals("pref-id", onDisk);
    }

    @Test
    public void withoutAStoredIdOrTheNativeLibraryTheIdIsNull() {
        // No id file content and no native library in the test process.
        assertNull(UmidStore.getUmid(context));
        // Nothing is stored in prefs when no id is found.
        assertEquals("", prefs.getString(key, ""));
    }
}
