/*
 * Simulates a drop onto the chat of a content URI from another app's file provider, and checks
 * that drag-and-drop permissions are asked for on the main thread with the dropped clip, even
 * though the test recycles the event right after onDrop returns. DropPage records a permission
 * request's clip only when it is made on the main looper. The presenter's host returns that page
 * from getActivity7 and does nothing in its other methods; message drag is switched on through an
 * IMInterface registered in the service locator.
 */
package taurus;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ClipData;
import android.net.Uri;
import android.os.Looper;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.DragEventBuilder;

/** A file dropped onto the chat from another app, whose URI gives no usable path. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatDropTest {

    /** A chat page that notes the clip data of the drop its permissions are asked for, while the drop is handled. */
    public static class DropPage extends Activity {
        /**
         * Stays null if permissions are never asked for, or are asked off the main thread.
         */
        ClipData askedFor;

        @Override
        public DragAndDropPermissions requestDragAndDropPermissions(DragEvent event) {
            // Requests made on other threads are not recorded, so the assertion fails for them.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                askedFor = event.getClipData();
            }
            // The platform's answer is still returned unchanged.
            return super.requestDragAndDropPermissions(event);
        }
    }

    @Test
    public void aDroppedFileWithNoPathHasItsPermissionsAskedWhileTheDropIsHandled() throws Exception {
        AgreedStart.start();
        // Replaces the IM interface with one that reports message drag as enabled.
        ServiceLocator.getInstance().register(IMInterface.class.getName(), new ModularIMInterfaceImpl() {
            @Override
            public boolean isMessageDragEnabled() {
                return true;
            }
        });
        final DropPage page = Robolectric.buildActivity(DropPage.class).setup().get();
        ChatDragPresenter presenter = new ChatDragPresenter(new DragContracts.DragHost() {
            public void showToast(CharSequence toast) { }
            public void reset() { }
            public MessageSender getChatContext() { return null; }
            // The only host method with substance: it hands the presenter the recording page.
            public Activity getActivity7() { return page; }
            public boolean isInputEnabled() { return true; }
            public void setPresenter(BasePresenter2 presenter) { }
            public boolean isActive() { return true; }
            public void showLoading() { }
            public void dismissLoading() { }
            public void showError(String code, String reason) { }
        });
        // A content URI with a PDF type, which gives no usable file path.
        ClipData clip = new ClipData("report", new String[]{"application/pdf"},
                new ClipData.Item(Uri.parse("content://com.huawei.hidisk.fileprovider/root/storage/emulated/0/Download/report.pdf")));
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setClipData(clip).build();
        presenter.onDrop(drop, 0);
        // The system recycles the event as soon as the drop has been dispatched.
        drop.recycle();
        // Gives work started by onDrop half a second of real time before the check.
        Thread.sleep(500);
        // assertSame: the very clip object dropped, not an equal copy, must be the one asked for.
        assertSame("the permissions are asked for the dropped file", clip, page.askedFor);
    }
}
