/*
 * Queries the media store for external images whose MIME type is JPEG, PNG or "image/jpg", newest
 * modified first, and logs the file path of each one. KeywordsProcessor starts it on its own
 * thread, and it reads that processor's context to get a content resolver. Nothing is returned or
 * stored, so log output is its only effect.
 */
package com.obvivex.emmsdk.core.push.processor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvivex.emmsdk.consts.NsLog;

class ImageScanTask implements Runnable{

    final KeywordsProcessor processor;

    ImageScanTask(KeywordsProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        Uri imageuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        ContentResolver contentResolver = processor.context.getContentResolver();
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg"};
        // The provider can return null here, and the check below then skips the whole scan.
        Cursor cursor = contentResolver.query(imageuri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(index);
                NsLog.d("KeywordsProcessor", "path:" + path);
            }
            cursor.close();
        }
    }
}
