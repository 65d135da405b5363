/*
 * Drives the avatar change end to end in paused-looper mode. The test seeds an account, opens the
 * mine tab and follows each started activity by hand. It supplies a one-row fake media store for
 * the album and passes every activity result back to its caller itself, because Robolectric does
 * not deliver results between activities on its own. It ends by reading the avatar field the
 * server stored for the account.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.ContactEditProfileTest;
import com.alibaba.taurus.ContactProfileTest;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.PicturePickerActivity;
import com.alibaba.taurus.component.PreviewAvatarActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.ContactsRoutes;
import server.Records;

/**
 * The contacts: the mine tab's avatar opens the avatar page; its menu's "Change avatar" picks
 * a photo from the phone's album, the crop page crops it, and the cropped picture, uploaded, becomes
 * the account's avatar on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ContactAvatarTest {

    @After
    public void stopServer() {
        // Runs after the test even when it fails, so the next test begins without the server the
        // helpers started.
        AgreedStart.stopServer();
    }

    @Test
    public void aPhotoPickedAndCroppedBecomesTheAvatar() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        FragmentActivity tab = ContactEditProfileTest.openMineTab(records, alice).get();
        Application app = tab.getApplication();
        // Clears earlier starts so the next peeked activity can only be the one the avatar click
        // launches.
        shadowOf(app).clearNextStartedActivities();
        tab.findViewById(R.id.businessCardView).findViewById(R.id.avatar).performClick();
        // The start may only be recorded once queued work runs, so the test waits for it rather
        // than checking at once.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity avatarPage = AgreedStart.openNextStarted();
        assertEquals(PreviewAvatarActivity.class, avatarPage.getClass());

        // A photo on the phone, in the device's media store; the user allows the storage.
        File photo = new File(app.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 blank PNG is enough for the crop page; the album is only offered the
            // file's path and length.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
        // The DATA column carries the absolute path and SIZE carries the byte count just written,
        // so the album sees one real, readable file.
        photos.addRow(new Object[]{photo.getAbsolutePath(), photo.length()});
        AlbumPickTest.DevicePhotos.photos = photos;
        // Registers the fake provider under the media store authority, so the album's queries read
        // this cursor.
        Robolectric.setupContentProvider(AlbumPickTest.DevicePhotos.class, MediaStore.AUTHORITY);
        // Granted before the album opens, so it can read the photo without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The menu's Change avatar, the album's photo, the crop page's OK.
        avatarPage.findViewById(R.id.iv_more_dialog).performClick();
        AgreedStart.idle();
        // The menu is a dialog, so its item is found by its visible text in the latest dialog's
        // window rather than by id.
        ContactProfileTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.update_avatar)).performClick();
        AgreedStart.idle();
        // The album is started for a result; keeping this intent lets the test hand the album's
        // result back to the avatar page later.
        ShadowActivity.IntentForResult pick = shadowOf(avatarPage).getNextStartedActivityForResult();
        Activity album = AgreedStart.open(pick.intent);
        assertEquals(PicturePickerActivity.class, album.getClass());
        // The grid fills only after the photo query completes, so the wait also checks that it
        // holds the single photo; findGrid is called twice because the first call may return null.
        AgreedStart.waitUntil(() -> findGrid(album) != null && findGrid(album).getCount() == 1);
        // Clicks position 0, the only photo; a null view is enough because the click is routed to
        // the grid's item-click listener.
        findGrid(album).performItemClick(null, 0, 0);
        AgreedStart.idle();
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        Activity cropPage = AgreedStart.open(crop.intent);
        assertNull("no system bar above the crop page's own Cancel and OK", ((android.support.v7.app.AppCompatActivity) cropPage).getSupportActionBar());
        // The crop page's OK is shown with a size and reads its word.
        android.widget.Button ok = cropPage.findViewById(R.id.bt_ok);
        assertTrue("OK " + ok.getWidth() + "x" + ok.getHeight(), ok.isShown() && ok.getWidth() > 0 && ok.getHeight() > 0);
        assertEquals(app.getString(R.string.misc59_crop_ok), ok.getText().toString());
        cropPage.findViewById(R.id.bt_ok).performClick();
        AgreedStart.idle();
        assertTrue("the crop page closes with the cropped picture", cropPage.isFinishing());
        // Results are passed back innermost first, the crop result to the album and then the
        // album's to the avatar page, mirroring the order in which the two were started.
        shadowOf(album).receiveResult(crop.intent, shadowOf(cropPage).getResultCode(), shadowOf(cropPage).getResultIntent());
        AgreedStart.idle();
        // Cleared just before the avatar page gets its result, so the toast awaited below can only
        // come from this upload.
        ShadowToast.reset();
        shadowOf(avatarPage).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // Uploaded, the picture's media id is the account's avatar.
        AgreedStart.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        // Read from the server's record, so it shows the upload reached the server and not only
        // the app's view.
        String avatar = alice.staff.fields.getString("avatar");
        assertFalse("the server holds the avatar", avatar == null || avatar.isEmpty());
    }

    private static GridView findGrid(Activity activity) {
        // Searches the whole window, since the test looks the grid up by type rather than by id.
        return findGrid(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first GridView met in child order, or null when the tree
     * has none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
