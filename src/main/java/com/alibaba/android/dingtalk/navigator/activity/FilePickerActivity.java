/*
 * onCreate reads the caller's package, action and limit, then starts the system picker only once.
 * onActivityResult caps the returned uris at the limit and turns local ones into bare paths. It
 * then broadcasts either the caller's action with the uris or the cancel action, and closes the
 * page.
 */
package com.alibaba.android.dingtalk.navigator.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

/**
 * The page behind NavigatorInterface.nav2FilePage: lets the user pick files through the system
 * document picker and hands the result to the caller as a local broadcast. A local file goes on as
 * its bare path, the form the callers read (they take the URI's text as the file's path).
 */
public class FilePickerActivity extends Activity {

    public static final String EXTRA_PACKAGE = "package_name";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_URIS = "choose_files_uris";
    public static final String ACTION_CANCEL = "com.workapp.choose.file.from.picker.cancel";

    private static final int REQUEST_PICK = 1;

    private String action;
    private String packageName;
    private int maxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        action = intent.getStringExtra(EXTRA_ACTION);
        packageName = intent.getStringExtra(EXTRA_PACKAGE);
        // A missing limit defaults to 1, which asks the picker for a single file.
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, 1);
        // Only on first creation: after a recreation the picker is already open and its result
        // still arrives here, so launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // The picker is not told the count, so the limit is applied to the result in
            // onActivityResult.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                // Math.max keeps at least one file when maxNum is 0 or negative; with maxNum 3 and
                // 5 picked items, only the first 3 are kept.
                for (int i = 0; i < clipData.getItemCount() && uris.size() < Math.max(maxNum, 1); i++) {
                    uris.add(asPath(clipData.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                uris.add(asPath(data.getData()));
            }
        }
        Intent result;
        // A non-OK result, missing data or no uri all end in the cancel broadcast, so each pick
        // result sends exactly one broadcast.
        if (uris.isEmpty()) {
            result = new Intent(ACTION_CANCEL);
        } else {
            result = new Intent(action);
            result.putParcelableArrayListExtra(EXTRA_URIS, uris);
        }
        result.setPackage(packageName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        // The page sets no view of its own, so it closes as soon as the result is sent.
        finish();
    }

    private static Uri asPath(Uri uri) {
        return "file".equals(uri.getScheme()) ? Uri.parse(uri.getPath()) : uri;
    }
}
