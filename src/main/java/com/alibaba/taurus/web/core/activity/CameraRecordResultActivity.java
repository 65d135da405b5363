/*
 * Passes the extras it was launched with to the system video-capture screen, then turns that
 * screen's result into a local broadcast and finishes. onCreate and onNewIntent both start capture
 * under request code 9. onActivityResult acts only on that code and chooses a cancel, finished or
 * exception action. On success it packs one PhotoPickResult whose url and originUrl come from
 * resolveUriPath. The broadcast goes through LocalBroadcastManager, so only receivers registered
 * in this process get it.
 */
package com.alibaba.taurus.web.core.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.TaurusLog5;

public class CameraRecordResultActivity extends BaseActivity{
    
	@Override    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        TaurusLog5.info("CameraRecordResultActivity", "onNewIntent");
	    startVideoCapture(getIntent());
    }
	
	@Override 	
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		TaurusLog5.info("CameraRecordResultActivity", "onNewIntent");
         
         // Replacing the stored intent makes later getIntent() calls return this newest launch
         // rather than the one the activity was first created with.
         this.setIntent(intent);
         startVideoCapture(intent); 
	}
	
	private void startVideoCapture(Intent inputIntent) {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Copying the extras lets options the caller put on the launch intent reach the capture
		// screen; a launch with no extras sends a bare capture request.
		if (inputIntent != null && inputIntent.getExtras() != null) {
			intent.putExtras(inputIntent.getExtras());
		}
		
		// Request code 9 must match the check in onActivityResult, or the result is ignored.
		startActivityForResult(intent, 9);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results for other request codes are ignored, and the activity stays open.
        if(requestCode == 9) {
            // A result code that is neither canceled nor OK leaves this intent with no action, yet
            // it is still broadcast below.
            Intent intent = new Intent();
            if(resultCode == RESULT_CANCELED) {
                intent.setAction("com.alibaba.taurus.web.jsapi.choose.video.cancel");
            }
            if(Activity.RESULT_OK == resultCode) {
            	try {
                    intent.setAction("com.alibaba.taurus.web.jsapi.choose.video.finished");
                    
                    // If the capture returns no data intent, this line throws, and the catch below
                    // sends the exception action instead.
                    Uri uri = data.getData();
                    List<PhotoPickResult> results = new ArrayList<PhotoPickResult>();                    
                    PhotoPickResult result = new PhotoPickResult();
                    result.type = 1;
                    // url and originUrl get the same resolved path, which is null when the uri has
                    // an unhandled scheme or the content query finds nothing.
                    result.url = resolveUriPath(this, uri);
                    result.originUrl = resolveUriPath(this, uri);
                    result.isCompressed = false;
                    results.add(result);
                    
                    Bundle bundle = new Bundle();
    		        // ArrayList is Serializable, so the cast holds; receivers must read the list
    		        // under this same key.
    		        bundle.putSerializable("com.workapp.choose.pictire.from.album.results", (Serializable) results);
    		        intent.putExtras(bundle);	                    
                } catch (Exception e) {
                	TaurusLog5.error("CameraRecordResultActivity", "异常:" + e.getMessage());
                    // Overwrites the finished action, so receivers never see a finished action
                    // without its results bundle.
                    intent.setAction("com.alibaba.taurus.web.jsapi.choose.video.exception");
                }
            }
            // Finishing right after the broadcast keeps this result-only activity from staying on
            // screen.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            this.finish();
        }
    }
	
	public static String resolveUriPath(Context context, Uri uri) {
        if(uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if(scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the DATA column is requested; a null cursor or an empty result leaves path
            // null.
            Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Files.FileColumns.DATA }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column, which also
                    // leaves path null.
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return path;
    } 
}
