/*
 * Helpers for saving images to the gallery from the preview pages: showing an action sheet,
 * building a save item that asks for storage permissions before saving, and saving a file through
 * GalleryManager with a toast for the outcome. isActivityAlive guards the sheet so that it is not
 * shown on a null, finishing or destroyed activity.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;

import java.util.ArrayList;

public class ImageSaveHelper {

    /**
     * Storage permissions requested before any save; the adapter uses this same array.
     */
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE 
          ,};

    /**
     * Does nothing when the activity is null, finishing or destroyed.
     */
    public static void showSaveSheet(FragmentActivity activity, ArrayList<BaseActionItem> actionItems) {
        if (!isActivityAlive(activity)) {
            return;
        }

        new TaurusActionSheet.TaurusActionSheetBuilder("").addItems(actionItems).build().show2(activity);
    }

    /**
     * The item's text and its second argument are both the save-to-phone string. On click it asks
     * for PERMISSIONS; a denial shows a toast, and a grant saves the file at path.
     */
    public static BaseActionItem createSaveItem(final String path) {
        BaseActionItem saveImgItem = NormalActionItem.create(TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_save_to_phone),
              TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_save_to_phone)).setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onClick(View v, String itemText, int tag) {
                PermissionRequester.with(TaurusManager.getApplication(),
                      PERMISSIONS).onDenied(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(TaurusManager.getApplication(),
                              TaurusManager.getApplication().getString(MediaResources.StringIds.media_save_img_permission));
                    }
                }).onGranted(new Runnable() {
                    @Override
                    public void run() {
                        saveImageToGallery(path);
                    }
                }).request();

            }
        });

        return saveImgItem;
    }

    public static void saveImageToGallery(final String path) {
        // Both outcomes are posted to the main handler, so the toast is shown on the main thread
        // whichever thread GalleryManager calls back on. On success, the saved file path is
        // appended to the saved-location text.
        GalleryManager.saveImage(path, new GalleryManager.ResultCallback() {
            @Override
            public void onError(final Throwable throwable) {
                ThreadPool.getMainHandler().post(new Runnable() {
                    public void run() {
                        MediaLog.error("ImageUtils", "saveImageToGallery", throwable);
                        Toast.makeText(TaurusManager.getApplication(), MediaResources.StringIds.media_img_save_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(final String filePath) {
                ThreadPool.getMainHandler().post(new Runnable() {
                    public void run() {
                        Toast.makeText(TaurusManager.getApplication(), TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_saved_location) + filePath, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public static boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // isFinishing alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity != null && !activity.isFinishing();
        } else {
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        }
    }
}
