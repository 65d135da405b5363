/*
 * Shows one OFD file read-only in an OFDView, with a heading bar and a bottom bar that slide out
 * of view and back on single taps. onCreate reads the file path from the intent and builds the
 * views. Only when setLicense has stored a user and key does it check storage permissions and call
 * verifyLicense. verifyLicense registers the license on a worker thread and posts message 0 to the
 * main-thread handler, which reads SharedPreferences and opens the document. The search button
 * starts SearchActivity, and the page it returns becomes the page shown.
 */
package com.dorvador.ofdviewui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdviewui.dialog.NavigationDialog;
import com.dorvador.ofdviewui.dialog.SettingsActionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.BottomBarController;
import taurus.BrightnessObserver;
import taurus.ErrorListener2;
import taurus.FullscreenListener;
import taurus.LoadCompleteListener;
import taurus.PageChangeListener;
import taurus.R;
import taurus.ReadyCallback;
import taurus.ScrollController;
import taurus.SingleTouchListener;
import taurus.StatusBarUtils;
import taurus.UiUtils;

public class OfdActivity extends AppCompatActivity implements View.OnClickListener,
        ErrorListener2, FullscreenListener, LoadCompleteListener,
        PageChangeListener, SingleTouchListener, BottomBarController.OnMenuActionListener {

    /**
     * Scroll direction. loadPreferences and reloadDocument overwrite it, and onClick passes it to
     * SearchActivity so the search preview scrolls the same way.
     */
    private boolean swipeVertical = true;

    private SharedPreferences preferences;

    private AppBarLayout headingBar;
    private LinearLayout bottomLayout;

    private Animation topShowAnim;
    private Animation topHideAnim;
    private Animation bottomShowAnim;
    private Animation bottomHideAnim;

    private NavigationDialog navigationDialog;
    private SettingsActionDialog settingsDialog;

    /**
     * Records whether the bars are shown. onSingleTouch passes it straight into toggleBars, so
     * each tap flips it, and toggleBars uses it to skip hide animations when the bars are already
     * hidden.
     */
    private boolean barsVisible = true;

    private BottomBarController bottomBarController;
    private ScrollController scrollController;
    private BrightnessObserver brightnessObserver;

    private File ofdFile;
    /**
     * loadPreferences passes this to openDocument as the first page; as an int field it starts at
     * 0.
     */
    private int currentPage;
    /**
     * Eye-protection colour read from preferences, -1 when none is saved.
     */
    private int ofdBackgroundColor;

    private boolean loadFailed;

    private LinearLayout backButton;
    private LinearLayout searchButton;
    private TextView fileNameText;

    /**
     * Added to the heading bar's slide distance because the layout draws under the status bar, so
     * a hidden heading bar must also clear that strip.
     */
    private int statusBarHeight;

    private OFDView ofdView;

    private String ofdPath;

    /**
     * Requested only on Android M and newer; missingPermissions collects the ones not yet granted.
     */
    String[] permissions = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    List<String> missingPermissions = new ArrayList<>();

    /**
     * These static watermark values must be set before the activity is created, because initViews
     * hands them to the OFDView only once.
     */
    public static View waterMarkView;
    public static View secondWaterMarkView;
    public static ReadyCallback waterMarkInfo;
    public static ReadyCallback secondWaterMarkInfo;
    /**
     * initViews passes this bitmap to setThirdPartWalterMark.
     */
    public static Bitmap watermarkBitmap;

    /**
     * licensed becomes true only through setLicense with both values non-empty, and it gates the
     * whole loading path in onCreate.
     */
    public static String licenseUser;
    public static String licenseKey;
    private static boolean licensed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ofd_ui_activity_ofd);
        StatusBarUtils.setLightStatusBar(this, true);
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Lets content draw under the white status bar while keeping its icons dark.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The caller must supply the "ofdPath" extra, because new File throws NullPointerException
        // on a null path.
        ofdPath = getIntent().getStringExtra("ofdPath");
        ofdFile = new File(ofdPath);

        initViews();
        // Without a license no document is ever opened and only a log line is written. Before
        // Android M, storage permissions are granted at install time, so that path goes straight
        // to verifyLicense.
        if(licensed){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermissions();
            }else{
                verifyLicense();
            }
        }else{
            Log.e("OfdActivity", "activity not set license!");
        }


    }


    /**
     * 设置OFDView的水印
     */
    public static void setWaterMark(View mark, ReadyCallback info){
        // Overwrites the shared watermark and affects only activities created afterwards.
        waterMarkView = mark;
        waterMarkInfo = info;
    }

    /**
     * 设置OFDView的第二水印
     */
    public static void setSecondWaterMark(View mark, ReadyCallback info){
        secondWaterMarkView = mark;
        secondWaterMarkInfo = info;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        ofdView = findViewById(R.id.ofdview);
        // The viewer is read-only, and its fullscreen and single-touch callbacks both end up in
        // toggleBars.
        ofdView.setWaterMarkView(waterMarkView, waterMarkInfo);
        ofdView.setReadOnlyMode(true);
        ofdView.bookmarkVisible(true);
        ofdView.setThirdPartWalterMark(watermarkBitmap);
        ofdView.setOnFullscreenListener(this);
        ofdView.setOnSingleTouchListener(this);

        headingBar = findViewById(R.id.headingbar);
        bottomLayout = findViewById(R.id.bottom_layout);
        fileNameText = findViewById(R.id.txt_filename);

        backButton = findViewById(R.id.back);
        searchButton = findViewById(R.id.search);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // When the name is empty, the layout's default text stays.
        if(!TextUtils.isEmpty(ofdFile.getName())){
            fileNameText.setText(ofdFile.getName());
        }


        // Both controllers drive the same ofdView. The bottom bar gets this activity as its menu
        // listener, so its buttons call showSettings, showNavigation and showBookmarks.
        scrollController = new ScrollController(ofdView);
        scrollController.init();
        bottomBarController = new BottomBarController(bottomLayout, ofdView, this);
        // The handler treats message 1 as a brightness change with the value in arg1.
        brightnessObserver = new BrightnessObserver(this, handler);
        // Must run after the views are found, because it measures them to size the slides.
        initAnimations();

        registerBrightnessObserver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On Android P and newer, the result comes from UiUtils.checkOp with two op codes instead
        // of grantResults, whatever the requestCode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            if(UiUtils.checkOp(this, 59) && UiUtils.checkOp(this, 60)){
                verifyLicense();
            }else{
                Toast.makeText(this,"权限申请失败,请手动到设置-应用-权限打开",Toast.LENGTH_LONG).show();
                finish();
            }
        }else{
            // 10001 is the request code used by requestStoragePermissions. A single denied
            // permission is enough to close the activity.
            if (10001 == requestCode) {
                boolean anyDenied = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        anyDenied = true;
                    }
                }
                if(anyDenied){
                    //授权方法回调失败
                    Toast.makeText(this,"权限申请失败,请手动到设置-应用-权限打开",Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    verifyLicense();
                }
            }
        }
    }


    /**
     * 申请动态存储权限
     */
    private void requestStoragePermissions() {
        // Cleared first so repeated calls don't pile up entries. If anything is missing the whole
        // array is requested again; otherwise the dialog is skipped.
        missingPermissions.clear();
        for(int i=0; i<permissions.length; i++){
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, 10001);
        }else{
            verifyLicense();
        }
    }

    /**
     * 读取设置参数
     */
    private void loadPreferences() {
        // This is the last step of the license path. When auto brightness is off, the window gets
        // the saved brightness, or -1 when none is saved; when it is on, brightness is left alone.
        preferences = getSharedPreferences("ofdUIAppSP", MODE_PRIVATE);
        boolean enableScale = preferences.getBoolean("set_enableScale", true);
        swipeVertical = preferences.getBoolean("isSwipeVertical", true);
        ofdBackgroundColor = preferences.getInt("set_ofdview_color", -1);
        boolean set_auto_brightness = preferences.getBoolean("set_auto_brightness", false);
        int set_brightness = preferences.getInt("set_brightness", -1);
        if (!set_auto_brightness) {
            if (set_brightness == -1) {
                UiUtils.setScreenBrightness(-1, this);
            }else{
                UiUtils.setScreenBrightness(set_brightness, this);
            }
        }

        openDocument(currentPage, swipeVertical , enableScale, ofdBackgroundColor);
    }


    /**
     * 初始化动画
     */
    private void initAnimations() {
        // The views may not be laid out yet during onCreate, so they are measured here to get
        // usable measured heights.
        UiUtils.measureView(headingBar);
        UiUtils.measureView(bottomLayout);
        UiUtils.measureView(ofdView);

        statusBarHeight = ActivityUtils.getStatusBarHeight(this);

        // Example: a heading bar 56 px tall under a 24 px status bar gives topShowAnim a slide
        // from -80 to 0, and topHideAnim a slide from 0 to -80.
        topShowAnim = new TranslateAnimation(0, 0, -headingBar.getMeasuredHeight()-statusBarHeight, 0);
        topHideAnim = new TranslateAnimation(0, 0, 0, -headingBar.getMeasuredHeight()-statusBarHeight);
        bottomShowAnim = new TranslateAnimation(0, 0, bottomLayout.getMeasuredHeight(), 0);
        bottomHideAnim = new TranslateAnimation(0, 0, 0, bottomLayout.getMeasuredHeight());

        bottomShowAnim.setDuration(300);
        bottomHideAnim.setDuration(300);
        topHideAnim.setDuration(300);
        topShowAnim.setDuration(300);

        // Show animations keep their end position. Hide animations don't need to, because their
        // listeners set the view to GONE when they end.
        topShowAnim.setFillAfter(true);
        topHideAnim.setFillAfter(false);
        bottomShowAnim.setFillAfter(true);
        bottomHideAnim.setFillAfter(false);

        topHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation and setting GONE keeps the bar hidden instead of letting
                // it snap back once the animation is over.
                headingBar.clearAnimation();
                headingBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bottomHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout.clearAnimation();
                bottomLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        bottomShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Refreshes the page display as the bar starts sliding in, so it already shows the
                // current page.
                bottomBarController.refreshPage();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Created during activity construction, so it runs on the main thread. Message 0 comes from
     * verifyLicense's worker thread, and the isFinishing check stops a load into a closing
     * activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                try {
                    if(!isFinishing()){
                        loadPreferences();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(msg.what ==1){ //亮度设置
                // Stays null until showSettings first creates the dialog.
                if (settingsDialog != null) {
                    int brightness = msg.arg1;
                    settingsDialog.updateBrightness(brightness);
                }
            }
        }
    };


    public void registerBrightnessObserver() {
        // Watches the system brightness setting; onDestroy unregisters it.
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        getContentResolver().registerContentObserver(uri, false, brightnessObserver);
    }

    public void unregisterBrightnessObserver() {
        if (brightnessObserver != null) {
            getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }

    public void reloadDocument(boolean swipeVertical, boolean enableScale) {
        this.swipeVertical = swipeVertical;
        // preferences is assigned only in loadPreferences, so this must not be called before the
        // first load. The colour is read again and the viewer's current page is kept.
        ofdBackgroundColor = preferences.getInt("set_ofdview_color", -1);
        openDocument(ofdView.getCurrentPage(), swipeVertical, enableScale, ofdBackgroundColor);
    }

    /**
     * 打开文档
     */
    private void openDocument(int page, boolean swipeVertical, boolean enableScale, int backgroundColor) {
        // A missing file hides the viewer and shows the bars again, because toggleBars(false)
        // means show.
        if (!ofdFile.exists()) {
            hideOfdView();
            toggleBars(false);
        }

        // Both callers pass ofdBackgroundColor, so this field and the backgroundColor parameter
        // hold the same value here.
        ofdView.setProtectEye(true, ofdBackgroundColor);
        ofdView.setOfdViewBackgroundColor(Color.LTGRAY);

        // The first open builds the document with fromFile. Later opens keep the loaded document
        // and only reload it with the new page and modes.
        if (ofdView.getDocument() == null) {
            ofdView.fromFile(ofdFile, null)
                    .defaultPage(page)
                    .pageChangeListener(OfdActivity.this)
                    .enableScale(enableScale)
                    .backgroundColor(backgroundColor)
                    .swipeVertical(swipeVertical)
                    .loadCompleteListener(OfdActivity.this)
                    .errorListener(OfdActivity.this)
                    .load();
        } else {
            ofdView.reload(page, swipeVertical, enableScale);
        }
    }

    @Override
    public void toggleBars(boolean v) {
        if (v) {
            if (barsVisible) {
                headingBar.startAnimation(topHideAnim);
                bottomLayout.startAnimation(bottomHideAnim);
            }
            barsVisible = false;
        } else {
            // Closes any open bottom-bar menu before the bars come back.
            hideMenu();
            headingBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            headingBar.startAnimation(topShowAnim);
            bottomLayout.startAnimation(bottomShowAnim);
            barsVisible = true;
        }
    }

    public void hideOfdView() {
        ofdView.setVisibility(View.GONE);
    }

    /**
     * If either value is empty the call is ignored and earlier values stay. It has to run before
     * the activity's onCreate to have any effect.
     */
    public static void setLicense(String user,String key){
        if(!TextUtils.isEmpty(user) && !TextUtils.isEmpty(key)){
            licenseUser = user;
            licenseKey = key;
            licensed = true;
        }
    }

    @Override
    public void onDestroy() {
        // Stops brightness callbacks from reaching a destroyed activity.
        unregisterBrightnessObserver();
        super.onDestroy();
    }

    /**
     * 校验license
     */
    private void verifyLicense() {
        // The result of Dom.setLicense is not checked. Message 0 is posted after it returns, so
        // loading always follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Dom.setLicense(OfdActivity.this.getApplicationContext(), licenseUser, licenseKey);
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onPageChanged(int currentPage, int totalPage) {
        bottomBarController.hideMenu();
        // The page display is refreshed only while the panel is shown.
        if (bottomBarController != null && bottomBarController.isPanelShown()) {
            bottomBarController.refreshPage();
        }
    }

    @Override
    public void onLoadError(Throwable t) {
        // Hides the viewer and shows the bars, so the back button can still be reached.
        loadFailed = true;
        hideOfdView();
        toggleBars(false);
    }

    @Override
    public void onLoadComplete() {
        // Tells the bottom bar that the document has loaded.
        bottomBarController.onDocumentLoaded();
    }


    @Override
    public void onSingleTouch(MotionEvent event) {
        toggleBars(barsVisible);
    }

    private void hideMenu() {
        bottomBarController.hideMenu();
    }


    @Override
    public void showSettings() {
        // A new dialog is made on each call; the field keeps it so the handler can push brightness
        // changes to it.
        settingsDialog = new SettingsActionDialog(this, ofdView, "mStr");
        settingsDialog.show(getSupportFragmentManager(), "setting");
    }

    @Override
    public void showNavigation() {
        // Opens at the current page; picking a page jumps to it and closes the dialog.
        navigationDialog = new NavigationDialog(ofdView.getDocument(), ofdView.getCurrentPage());
        navigationDialog.show(getSupportFragmentManager(), "navigationDialog");
        navigationDialog.setOnPageSelectListener(new NavigationDialog.OnPageSelectListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                ofdView.jumpTo(pageIndex, false);
                navigationDialog.dismiss();
            }
        });
    }

    @Override
    public void showBookmarks() {
        bottomBarController.showBookmarks();
    }

    @Override
    public void onClick(View v) {
        // Request code 10002 matches onActivityResult. Passing 0, 0 to overridePendingTransition
        // removes the switch animation.
        if(v.getId() == R.id.back){
            onBackPressed();
        }else if(v.getId() == R.id.search){
            Intent intent = new Intent(OfdActivity.this, SearchActivity.class);
            intent.putExtra("isSwipeVertical", swipeVertical);
            intent.putExtra("path", ofdPath);
            startActivityForResult(intent, 10002);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null){
            if(requestCode == 10002){
                // -1 means no page came back. SearchActivity fills this value from its preview
                // fragment's current page.
                int page = data.getIntExtra("currentPage", -1);
                if(page != -1){
                    ofdView.jumpTo(page, false);
                }
            }
        }
    }
}
