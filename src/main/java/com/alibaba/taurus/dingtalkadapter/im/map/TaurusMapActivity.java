/*
 * Hosts a map fragment for viewing or picking a location and, on confirm, returns the chosen place
 * to the chat through a local broadcast. onCreate reads MapFragmentParams from the launching
 * intent, sets the header buttons by mode, and has the map plugin create the fragment that fills
 * the container. Each onResume checks that location services are on; if they are off, it shows a
 * reused dialog that either opens system settings or closes the screen, and onPause dismisses that
 * dialog. The right header button shows a mask and waits for the fragment's callback, which crops
 * and saves the snapshot and then broadcasts it with coordinates and name. The left button and
 * Back broadcast a cancel instead.
 */
package com.alibaba.taurus.dingtalkadapter.im.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams;
import com.alibaba.android.dingtalk.extension.plugin.map.TaurusMapFragment;
import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog;

import java.io.File;
import java.io.FileOutputStream;

import taurus.AppResources9;
import taurus.AppUtils2;
import taurus.Callback;
import taurus.TaurusMap;
import taurus.ServiceLocator2;
import taurus.TaurusMapPlugin;

public class TaurusMapActivity extends BaseActionBarActivity implements HeaderWidget.ItemClickListener {
    private TaurusMapFragment mapFragment;

    private TaurusProgressDialog progressDialog;
    /**
     * Built lazily on the first resume with location off and kept, so later resumes only show the
     * same dialog again.
     */
    private android.support.v7.app.AlertDialog locationDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(AppResources9.StringIds.taurus_map_location);
        setupMapFragment();
    }

    private void setupMapFragment() {
        // The extra is cast and used without a null check, so the launcher must always put a
        // MapFragmentParams under this key.
        MapFragmentParams params = (MapFragmentParams) getIntent().getSerializableExtra("KEY_MAP_PARAMS");
        // Mode 0 blanks the right header text, so no confirm label is shown; any other mode shows
        // cancel on the left and sure on the right.
        if (params.getMode() == 0) {
            setRightText("");
        } else {
            setLeftText(getString(AppResources9.StringIds.cancel));
            setRightText(getString(AppResources9.StringIds.sure));
        }
        setHeaderMenuClickListener(this);

        // The fragment is created by the map plugin found through the service locator, and
        // receives the same params that chose the header layout.
        mapFragment = ServiceLocator2.getInstance().getPlugin(TaurusMapPlugin.class).createMapFragment(params);
        showFragment(mapFragment);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(AppResources9.IdResources.map_container, fragment);
        // Allowing state loss lets the replace go through even after the activity state was saved,
        // but the change is then not kept on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1.判断GPS是否处于打开状态
        boolean gpsIsOpen = isLocationServiceEnabled();
        if (! gpsIsOpen) {
            // 2.提示打开GPS
            if (locationDialog == null) {
                TaurusAppcompatDialog.Builder builder =
                        new TaurusAppcompatDialog.Builder(this);
                builder.setMessage(getString(AppResources9.StringIds.im_open_location_service_tips,
                        AppUtils2.getAppName(this)))
                        .setPositiveButton(AppResources9.StringIds.dt_common_go_setting,
                                (dialog, which) -> openLocationSettings(dialog, which))
                        .setNegativeButton(AppResources9.StringIds.cancel,
                                (dialog, which) -> onLocationDialogCancel(dialog, which));
                locationDialog = builder.create();
                // Returning true consumes Back only while location is still off and the dialog is
                // showing, so Back cannot dismiss the prompt; together with no outside-touch
                // cancel, the way out is a button or turning location on.
                locationDialog.setOnKeyListener((dialog, keyCode, event) ->
                        onLocationDialogKey(dialog, keyCode, event));
                locationDialog.setCanceledOnTouchOutside(false);
            }
            locationDialog.show();
        }
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        // The dialog is dismissed in onPause when settings covers this screen, and the next
        // onResume checks location again on return.
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    private void onLocationDialogCancel(DialogInterface dialog, int which) {
        // Cancelling the prompt closes the map directly, without the cancel broadcast that Back
        // and the left button send.
        finish();
    }

    private boolean onLocationDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                && ! isLocationServiceEnabled() && locationDialog.isShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (locationDialog != null) {
            // Dismissing on pause lets onResume decide afresh whether the prompt is still needed.
            locationDialog.dismiss();
        }
    }

    private boolean isLocationServiceEnabled() {
        // A missing location manager counts as location being off.
        LocationManager lm = (LocationManager) getSystemService("location");
        if (lm == null) {
            return false;
        }
        // From API 28 the single system location switch decides; on older versions location counts
        // as on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        } else {
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.activity_taurus_map;
    }

    /**
     * Cuts a centered square whose side is the smaller bitmap dimension, capped at 600 pixels; it
     * crops rather than scales. For example, a 1080x720 snapshot gives a side of 600 starting at
     * (240, 60).
     */
    private Bitmap cropToSquare(Bitmap originalBitmap) {
        // 设置裁剪的最大尺寸
        final int MAX_SIZE = 600;

        // 确定裁剪尺寸
        int cropSize = Math.min(MAX_SIZE, Math.min(originalBitmap.getWidth(), originalBitmap.getHeight()));

        // 计算开始点
        int startX = (originalBitmap.getWidth() - cropSize) / 2;
        int startY = (originalBitmap.getHeight() - cropSize) / 2;

        // 裁剪图片
        return Bitmap.createBitmap(originalBitmap, startX, startY, cropSize, cropSize);
    }


    private void sendMapLocation(TaurusMap validLocation) {
        // The millisecond timestamp in the name keeps successive snapshots in the cache directory
        // apart.
        String path = getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            cropToSquare(validLocation.getSnapshot())
                    .compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The seed from the launching intent is copied unchanged into the result, next to the
        // coordinates, name and snapshot path.
        Intent intent = new Intent("TaurusImSendMapLocation");
        intent.putExtra("latitude", validLocation.getLatitude());
        intent.putExtra("longitude", validLocation.getLongitude());
        intent.putExtra("locationName", validLocation.getLocationName());
        intent.putExtra("locationPicUrl", file.getAbsolutePath());
        intent.putExtra("KEY_MAP_LOCATION_SEED",
                getIntent().getStringExtra("KEY_MAP_LOCATION_SEED"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }

    private void sendCancelMapLocation() {
        // The cancel broadcast carries only its action, with no seed.
        Intent intent = new Intent("TaurusImCancelSendMapLocation");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }

    private void showProgress() {
        // The dialog object is reused; dismissing it before showing keeps a repeated confirm tap
        // from stacking a second mask.
        if (progressDialog == null) {
            progressDialog = new TaurusProgressDialog();
        }
        progressDialog.dismiss();
        TaurusProgressDialog.ProgressOption opt = new TaurusProgressDialog.ProgressOption();
        opt.showMask = true;
        progressDialog.show(this, opt);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onItemClick(View view, String tag) {
        if (TextUtils.equals(tag, "right")) {
            if (mapFragment != null) {
                // 正在获取位置，展示遮罩层
                showProgress();
                // The location arrives through this callback, and the mask stays up until
                // onSuccess or onException runs. With no fragment, the tap is still consumed but
                // nothing happens.
                mapFragment.setMapCallback(new Callback<TaurusMap>() {
                    @Override
                    public void onSuccess(TaurusMap location) {
                        // sendMapLocation already calls finish, so the mask is hidden while the
                        // activity is closing.
                        sendMapLocation(location);
                        hideProgress();
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage, Exception e) {
                        // On failure only the mask is removed, so the user stays on the map and
                        // can confirm again.
                        hideProgress();
                    }
                });
            }
            return true;
        } else if (TextUtils.equals(tag, "left")) {
            sendCancelMapLocation();
            return true;
        }
        // Returning false leaves any other header tag to default handling.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The cancel is broadcast before the default Back handling closes the activity.
        sendCancelMapLocation();
        super.onBackPressed();
    }

}
