/*
 * Drives the album flow end to end. It signs a test account in, opens a web page, serves three
 * generated photos through a content provider registered under the media store's authority, and
 * calls biz.util.uploadImage with a limit of two. The album activity started for a result is
 * opened, two grid items are picked, a third is refused with a toast, and send closes it. Its
 * result is handed back to the page, whose answer under callback id 1 must list two different
 * upload addresses.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.taurus.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.Records;

/**
 * The album: after the sign-in a page asks for pictures (biz.util.uploadImage, at most
 * two); the album shows the phone's photos, the user picks two (a third is refused) and sends
 * them; the album compresses them and hands them back, and the page gets them uploaded, one
 * address each.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class AlbumPickTest {

    @After
    public void tearDown() {
        // signIn starts a server, and @After stops it after every test, including a failed one, so
        // it cannot carry into the next test.
        AgreedStart.stopServer();
    }

    @Test
    public void twoPicturesPickedInTheAlbumReachThePage() throws Exception {
        Records records = new Records();
        // This account, with its password and its organisation, is the one signIn signs in.
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        Application app = AgreedStart.signIn(records, alice);
        WebView webView = WebPages.open("https://portal.example.com/disk/index.html");
        // The web view's context is the activity hosting the page, and that activity later
        // receives the album's result.
        Activity page = (Activity) webView.getContext();

        // Three photos on the phone, in the device's media store; the user allows the storage.
        MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
        for (String name : new String[]{"one.png", "two.png", "three.png"}) {
            File photo = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Each photo is real PNG data of 40 by 30 pixels, so the SIZE column holds its
                // actual non-zero file length.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.addRow(new Object[]{photo.getAbsolutePath(), photo.length()});
        }
        DevicePhotos.photos = photos;
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The last argument is the callback id; the page's answer is read under the same id "1"
        // further down.
        WebPages.call(webView, "biz.util.uploadImage", "{\"max\":2}", "1");
        ShadowActivity.IntentForResult albumIntent = shadowOf(page).getNextStartedActivityForResult();
        Activity album = AgreedStart.open(albumIntent.intent);
        // The album fills its grid after it opens, so the test waits until all three photos are
        // shown before tapping.
        AgreedStart.waitUntil(() -> grid(album.getWindow().getDecorView()).getCount() == 3);
        GridView grid = grid(album.getWindow().getDecorView());
        assertEquals(3, grid.getCount());
        // Positions 0 and 2 are picked, which leaves position 1 for the third tap that gets
        // refused.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        AgreedStart.idle();
        // The page asked for two: a third tap is refused as the preview page refuses it.
        grid.performItemClick(null, 1, 1);
        AgreedStart.idle();
        assertEquals(album.getString(R.string.choose_picture_reach_max, 2), ShadowToast.getTextOfLatestToast());
        // The send button's label carries the picked count, here send followed by (2), so finding
        // it also checks that two items are selected.
        button(album.getWindow().getDecorView(), album.getString(R.string.send) + "(2)").performClick();
        AgreedStart.waitUntil(album::isFinishing);
        assertTrue("the album closes with the picked pictures", album.isFinishing());

        // The page that opened the album gets them back, uploaded: one address a picture.
        shadowOf(page).receiveResult(albumIntent.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        AgreedStart.waitUntil(() -> WebPages.answer(webView, "1") != null);
        JSONObject answer = WebPages.answer(webView, "1").getJSONObject("data");
        assertEquals("0", answer.getString("errorCode"));
        // result holds a JSON array as a string, so it is parsed a second time. Two non-empty,
        // different entries mean one address per picture.
        JSONArray urls = JSON.parseArray(answer.getString("result"));
        assertEquals(2, urls.size());
        assertFalse(urls.getString(0).isEmpty());
        assertFalse(urls.getString(0).equals(urls.getString(1)));
    }

    /** The device's media store, holding the photos the test put on the phone. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself. The test
         * sets it before registering the provider so that its queries can return these rows.
         */
        static Cursor photos;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets this same cursor, whatever URI, projection, selection or sort order
            // it asks for.
            return photos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The write methods and getType do nothing: they report no rows, no URI and no type.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Searches the view tree depth-first. It returns the view itself if it is a GridView, else the
     * first GridView among its children in order, or null if there is none.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button button(View view, String text) {
        // Matches only a Button whose text equals the given text exactly. Otherwise it searches
        // the children depth-first in order and returns null when none matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
