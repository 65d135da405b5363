/*
 * Lets the user pick files and reports them to the caller through a local broadcast rather than an
 * activity result. In system picker mode it hands off to the document chooser and turns the
 * returned URIs into file URIs on a worker thread. Otherwise it first asks for storage access and
 * then shows up to two ViewPager pages, an apps page and a file browser page, whose fragments
 * share one SelectedFileSet and one FilePickerCallback. Each selection change updates the send
 * button label and the total size text, and the send button broadcasts the selected URIs. Back,
 * home, and a cancelled or over-limit system pick send a cancel broadcast instead.
 */
package com.alibaba.dingtalk.fileselector;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.fileselector.fragment.AppsFileFilterFragment;
import com.alibaba.dingtalk.fileselector.fragment.FilePickerFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.ActivityUtils;
import taurus.DebugLogger;
import taurus.FileFilterMenuAdapter;
import taurus.FileFilterMenuAdapter.FilterMenuItem;
import taurus.FileTypeRegistry;
import taurus.MainExecutor;
import taurus.PermissionManager2;
import taurus.RationaleCallback;
import taurus.PermissionReasonDisplay2;
import taurus.SelectedFileSet;
import taurus.FilePickerCallback;
import taurus.StorageUtils2;
import taurus.ShareUtils;
import taurus.R;

/**
 * 文件选择页面
 *
 */
public class CommonFilePickerActivity extends DingtalkBaseActivity {
    /**
     * 文件夹页数(Apps / 我的手机)
     */
    private int pageCount = 2;

    /**
     * sdcard 路径
     */
    private String sdcardPath = null;

    /**
     * 返回的结果的目标action
     */
    private String targetAction = null;

    /**
     * A value of zero or less means no limit; onCreate clamps values above 50 down to 50.
     */
    private int maxFileCount = -1; // 最大可选择的文件个数;
    private String maxReachedMessage = null; // 选择的文件个数达到最大限制时的提示信息;

    private TextView filterMenuText;
    private String[] filterNames;
    private ViewPager viewPager;
    private FilePagerAdapter pagerAdapter;
    private AppsFileFilterFragment appsFilterFragment;
    private FilePickerFragment filePickerFragment;

    /**
     * One selection set is shared by both pages, so the count and the total size shown cover files
     * chosen on either page.
     */
    private SelectedFileSet selectionManager;
    private FilePickerCallback selectionListener;
    private String sendText;
    private Button okButton;
    private TextView totalSizeText;
    private ImageView backButton;
    // 是否正在确定发送
    private boolean sending = false;

    private static final String[] PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final int PERMISSIONS_REQUEST_CODE = 3;
    /**
     * Set only after requestPermissionsDirect. onResume then rechecks the grant once and clears
     * the flag whether or not access was granted.
     */
    private boolean pendingPermissionRetry;

    // 点击筛选标题时弹出筛选菜单
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFilterPopup(view, new FilterSelectListener() {
                @Override
                public void onItemSelected(int type) {
                    selectPage(type);
                }
            });
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each fragment is stored in its own try block, so a failure in putFragment (it throws
        // when the fragment is not held by this manager) does not skip the other. onCreate reads
        // them back under the same keys.
        try {
            if (appsFilterFragment != null) {
                getSupportFragmentManager().putFragment(outState, "AppsFileFilterFragment", appsFilterFragment);
            }
        } catch (Exception exception) {
            DebugLogger.logException("CommonFilePickerActivity", exception);
        }
        try {
            if (filePickerFragment != null) {
                getSupportFragmentManager().putFragment(outState, "FilePickerFragment", filePickerFragment);
            }
        } catch (Exception exception) {
            DebugLogger.logException("CommonFilePickerActivity", exception);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appsFilterFragment != null) {
            appsFilterFragment.onReady();
        }
        if (filePickerFragment != null) {
            filePickerFragment.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_filepicker);

        Intent intent = getIntent();
        targetAction = intent.getStringExtra("completed_back_to_target_action");
        maxFileCount = intent.getIntExtra("choose_files_maxsize", -1);
        // Example: an extra of 80 becomes 50 and the message is built with 50. An absent extra
        // stays -1, which leaves maxReachedMessage null and applies no limit.
        if (maxFileCount > 0) {
            if (maxFileCount > 50) {
                maxFileCount = 50;
            }
            maxReachedMessage = getString(R.string.choose_file_reach_max, maxFileCount);
        }

        // In system picker mode the activity only launches ACTION_OPEN_DOCUMENT with multiple
        // selection and returns. None of the views, fragments or permissions below are set up, and
        // the result arrives in onActivityResult with request code 1.
        if (ActivityUtils.useSystemFilePicker()) {
            // 使用SAF机制选择文件，不再申请存储权限
            Intent filePickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
            filePickerIntent.setType("*/*");
            filePickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                startActivityForResult(Intent.createChooser(filePickerIntent, ""), 1);
            } catch (Exception e) {
                DebugLogger.log("nav to choose document error: %s", e.getMessage());
            }
            return;
        }

        // 清理文件缓存
        FileTypeRegistry.getInstance().clearCaches();

        // 首先获取标题(即过滤筛选标题)
        filterNames = getResources().getStringArray(R.array.common_filepicker_filters);

        // 选文件的数量统计
        initSelectionManager();

        // 如果是重新创建Activity(屏幕旋转、内存回收等),需要恢复以前的fragment
        if (savedInstanceState != null) {
            // FilePagerAdapter.getItem reuses these restored fragments, because it only builds new
            // ones when these fields are null.
            appsFilterFragment = (AppsFileFilterFragment) getSupportFragmentManager().getFragment(savedInstanceState, "AppsFileFilterFragment");
            filePickerFragment = (FilePickerFragment) getSupportFragmentManager().getFragment(savedInstanceState, "FilePickerFragment");
        }

        filterMenuText = (TextView) findViewById(R.id.menu_file_filter);
        filterMenuText.setOnClickListener(filterClickListener);
        filterMenuText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_drop_box_arrow_down, 0);

        // 已选文件总大小
        totalSizeText = (TextView) findViewById(R.id.filepicker_total_size);

        // 后退按钮
        backButton = (ImageView) findViewById(R.id.menu_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button always cancels and closes, unlike the system back key,
                // which first offers the press to the current page.
                sendCancelBroadcast();
                finish();
            }
        });

        sendText = getString(R.string.send);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        String sd_status = StorageUtils2.getStorageState();
        // "发送(N)"按钮的初始状态
        initOkButton().setEnabled(false);

        // 检测是否有sdcard
        if (Environment.MEDIA_MOUNTED.equals(sd_status)) {
            // Without mounted storage only one page is counted, and sdcardPath stays null; that
            // null is later used as the filter key for the file page.
            pageCount = 2;
            sdcardPath = "//ALLSDCARD//";
        } else {
            pageCount = 1;
        }

        setTitle(filterMenuText.getText().toString());

        // Pages are attached only once storage access is confirmed, either here, in
        // onRequestPermissionsResult or in onResume.
        requestStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新检查之前被拒绝的权限
        if (pendingPermissionRetry) {
            boolean hasPermission = PermissionManager2.hasPermissions(this, PERMISSIONS);
            if (hasPermission) {
                setupViewPager();
            }
            pendingPermissionRetry = false;
        }
    }

    /**
     * There are three paths. If access is already granted, the pager is built at once. If a
     * rationale should be shown, PermissionManager2 shows it and PermissionCallback makes the
     * request. Otherwise the reason display runs before a direct request with
     * PERMISSIONS_REQUEST_CODE.
     */
    private void requestStoragePermission() {
        boolean hasPermission = PermissionManager2.hasPermissions(this, PERMISSIONS);
        if (hasPermission) {
            setupViewPager();
        } else if (PermissionManager2.shouldShowRationale(this, PERMISSIONS)) {
            PermissionManager2.requestWithRationale(this, PERMISSIONS, new PermissionCallback(this));
        } else {
            new PermissionReasonDisplay2().onPreRequest(this, PERMISSIONS);
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }
    }

    private void setupViewPager() {
        // This can run more than once (first grant, then the onResume retry), so the adapter is
        // created only the first time and reused afterwards.
        if (pagerAdapter == null) {
            pagerAdapter = new FilePagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the title text in step with swipes; selectPage does the same for picks
                // from the menu.
                filterMenuText.setText(filterNames[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (pageCount == 2) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private void selectPage(int position) {
        filterMenuText.setText(filterNames[position]);
        viewPager.setCurrentItem(position);
    }

    /**
     * 显示文件筛选的popup菜单
     */
    private void showFilterPopup(View anchor, final FilterSelectListener listener) {
        // Menu entries come from the same array as filterNames, so a menu position is used
        // directly as the page index.
        final String[] filterText = getResources().getStringArray(R.array.common_filepicker_filters);

        final List<FilterMenuItem> items = new ArrayList<FilterMenuItem>();
        for (int i = 0; i < filterText.length; i++) {
            FilterMenuItem item = new FilterMenuItem(i, filterText[i]);
            items.add(item);
        }

        final ListPopupWindow popup = new ListPopupWindow(this);
        popup.setAdapter(new FileFilterMenuAdapter(this, items));
        // Example: a window 1080 pixels wide gives a popup 810 pixels wide.
        popup.setWidth(getWindow().getDecorView().getWidth() * 3 / 4);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions outside the item list are not forwarded to the listener, but the popup
                // is dismissed in every case.
                if (position >= 0 && position < items.size()) {
                    FilterMenuItem filterMenuItem = items.get(position);
                    if (listener != null) {
                        listener.onItemSelected(position);
                    }
                }

                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        popup.setAnchorView(anchor);
        popup.show();
    }

    private void initSelectionManager() {
        if (selectionManager == null) {
            selectionManager = new SelectedFileSet();
        }

        if (selectionListener == null) {
            // Only onFileChosenWithUri updates the UI; onFileChosen does nothing.
            selectionListener = new FilePickerCallback() {
                @Override
                public void onFileChosen(FilePickerFragment fragment, String path, String fileName) {
                }

                @Override
                public void onFileChosenWithUri(FilePickerFragment fragment, boolean added, String path, Uri fileName) {
                    // The fragment updates the shared selection first, so the count and size read
                    // right after already include this change.
                    fragment.updateSelection(added, path, fileName);
                    int totalNum = selectionManager.getFileCount();
                    updateOkButton(totalNum);

                    //计算文件大小
                    long totalSize = selectionManager.getTotalSize();
                    totalSizeText.setText(getString(R.string.filepicker_total_size, StorageUtils2.formatSize(totalSize)));
                }
            };
        }
    }


    /**
     * Example: with a limit of 9 and 3 files chosen, the button is enabled and shows the send text
     * followed by (3/9). With no limit the label stays the plain send text and only the enabled
     * state changes.
     */
    private void updateOkButton(int totalNum) {
        StringBuffer okText = new StringBuffer(sendText);
        if (totalNum <= 0) {
            okButton.setEnabled(false);
            if (maxFileCount > 0) {
                okText.append("(" + 0 + "/" + maxFileCount + ")");
            }
        } else {
            okButton.setEnabled(true);
            if (maxFileCount > 0) {
                okText.append("(" + totalNum + "/" + maxFileCount + ")");
            }
        }
        okButton.setText(okText.toString());
    }

    /**
     * 下方按钮初始化相关
     */
    private View initOkButton() {
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sending is never reset, because confirmSelection always ends in finish; any
                // later taps are ignored.
                if (sending) { // 正在处理上次发送，不能再次重复发送
                    return;
                }
                sending = true;
                confirmSelection();
            }
        });
        updateOkButton(0);

        totalSizeText.setText(getString(R.string.filepicker_total_size, StorageUtils2.formatSize(0L)));

        return okButton;
    }

    private void confirmSelection() {
        if (selectionManager == null) {
            finish();
            return;
        }

        Statistics services = (Statistics) Doraemon.getArtifact("STATISTICS");
        services.ctrlClicked("chat_sendfile_button_send_click");


        ArrayList<Uri> uris = selectionManager.getSelectedUris();
        // Nothing is broadcast when the selection is empty, and the activity still finishes
        // without a cancel broadcast.
        if (uris != null && uris.size() > 0) {
            sendResultBroadcast(uris);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 根据不同的page类型，来处理后退事件
     */
    @Override
    public void onBackPressed() {
        // The back press goes first to the current page's fragment (handleBack or goBack). A
        // cancel broadcast and a normal close happen only when that fragment returns false, or
        // when there is no pager, as in system picker mode.
        boolean doneHandling = true;
        if (viewPager == null) {
            doneHandling = false;
        } else {
            int type = viewPager.getCurrentItem();
            switch (type) {
                case 0:
                    if (appsFilterFragment != null) {
                        doneHandling = appsFilterFragment.handleBack();
                    }
                    break;
                case 1:
                    if (filePickerFragment != null) {
                        doneHandling = filePickerFragment.goBack();
                    }
                    break;
                default:
                    break;
            }
        }
        if (doneHandling) {
            return;
        }
        sendCancelBroadcast();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Falls through to default: the home button sends a cancel broadcast and then leaves
            // the rest of the handling to the base class.
            case android.R.id.home:
                sendCancelBroadcast();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface FilterSelectListener {
        public void onItemSelected(int type);
    }

    /**
     * Builds each page lazily and only once, wiring in the shared selection set, the listener and
     * any file limit. Page 0 is the apps page and page 1 is the file browser.
     */
    class FilePagerAdapter extends FragmentPagerAdapter {

        public FilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                if (appsFilterFragment == null) {
                    appsFilterFragment = new AppsFileFilterFragment();
                    appsFilterFragment.setSelectListener(selectionManager);
                    appsFilterFragment.setBroadcastListener(selectionListener);
                    if (maxFileCount > 0) {
                        appsFilterFragment.setMaxCount(maxFileCount, maxReachedMessage);
                    }
                }
                fragment = appsFilterFragment;
            } else if (position == 1) {
                if (filePickerFragment == null) {
                    HashMap<String, String> filterMap = new HashMap<String, String>();
                    // The file page is filtered by sdcardPath, used as a key with an empty value.
                    filterMap.put(sdcardPath, "");
                    filePickerFragment = new FilePickerFragment();
                    filePickerFragment.setFilter(filterMap, filterNames[1]);
                    filePickerFragment.setSelectedFileSet(selectionManager);
                    filePickerFragment.setFilePickerCallback(selectionListener);
                    if (maxFileCount > 0) {
                        filePickerFragment.setMaxCount(maxFileCount, maxReachedMessage);
                    }
                }
                fragment = filePickerFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Either 1 or 2, set in onCreate from the storage state.
            return pageCount;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 未使用SAF选择文件时直接返回
        if (!ActivityUtils.useSystemFilePicker()) {
            return;
        }

        switch (requestCode) {
            case 1:
                // Cancel closes the activity with a cancel broadcast. Any result other than OK or
                // CANCELED is ignored, and the activity stays open.
                if(resultCode == Activity.RESULT_CANCELED) {
                    sendCancelBroadcast();
                    finish();
                    return;
                } else if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                // Turning the picked URIs into local paths runs on a worker thread behind a
                // loading dialog.
                showLoadingDialog();

                ActivityUtils.newThread("CommonFilePickerActivity").start(new Runnable() {
                    @Override
                    public void run() {
                        final ArrayList<Uri> tempUris = new ArrayList<>();
                        // A single pick arrives in getData and a multiple pick in ClipData; null
                        // ClipData items and null URIs are dropped.
                        if (data.getData() != null) {
                            tempUris.add(data.getData());
                        } else if (data.getClipData() != null) {
                            ClipData cd = data.getClipData();
                            for (int i = 0; i < cd.getItemCount(); i ++) {
                                ClipData.Item item = cd.getItemAt(i);
                                if (item != null && item.getUri() != null) {
                                    tempUris.add(item.getUri());
                                }
                            }
                        } else {
                            DebugLogger.log("CommonFilePickerActivity", "[CommonFilePicker]choose result none");
                        }

                        // Example: with a limit of 5, picking 7 files shows the limit toast, sends
                        // a cancel broadcast and finishes without converting any file.
                        // maxReachedMessage is always set when the limit is positive.
                        if (!TextUtils.isEmpty(maxReachedMessage) && maxFileCount > 0 && tempUris.size() > maxFileCount) {
                            if (ActivityUtils.isActivityAlive(CommonFilePickerActivity.this)) {
                                MainExecutor.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        ActivityUtils.showToast(maxReachedMessage);
                                        sendCancelBroadcast();
                                        finish();
                                    }
                                });
                            }
                            return;
                        }

                        // 逐个拷贝至缓存区
                        final ArrayList<Uri> uris = new ArrayList<>();
                        for (Uri uri : tempUris) {
                            // Each picked URI becomes a local path and is wrapped again as a file
                            // URI. URIs with no path are skipped, so the broadcast list can be
                            // shorter than the pick, or even empty.
                            String path = ShareUtils.getFilePath(CommonFilePickerActivity.this, uri);
                            if (TextUtils.isEmpty(path)) {
                                DebugLogger.log("CommonFilePickerActivity", "[CommonFilePicker]getCopyPathFromUri result null");
                                continue;
                            }
                            uris.add(Uri.fromFile(new File(path)));
                        }

                        // UI work is posted back to the main thread and is skipped if the activity
                        // is no longer alive by then.
                        if (ActivityUtils.isActivityAlive(CommonFilePickerActivity.this)) {
                            MainExecutor.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    sendResultBroadcast(uris);
                                    finish();
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * Holds the activity weakly, so the rationale callback neither keeps it alive nor acts on it
     * once it has been collected. proceed makes the same pre-request display and request as
     * requestStoragePermission, while cancel hands over to PermissionManager2.
     */
    static final class PermissionCallback implements RationaleCallback {
        private final WeakReference<CommonFilePickerActivity> activityRef;

        private PermissionCallback(CommonFilePickerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            CommonFilePickerActivity activity = activityRef.get();
            if (activity != null) {
                new PermissionReasonDisplay2().onPreRequest(activity, PERMISSIONS);
                ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
            }
        }

        @Override
        public void cancel() {
            CommonFilePickerActivity activity = activityRef.get();
            if (activity != null) {
                PermissionManager2.requestPermissions(activity, PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // On denial, if a rationale can still be shown, PermissionManager2 asks again.
                // Otherwise requestPermissionsDirect is used, and onResume rechecks the grant
                // once.
                boolean granted = PermissionManager2.checkPermissionResults(this, PERMISSIONS, grantResults);
                if (granted) {
                    setupViewPager();
                } else {
                    if (PermissionManager2.shouldShowRationale(this, PERMISSIONS)) {
                        PermissionManager2.requestPermissions(this, PERMISSIONS);
                    } else {
                        PermissionManager2.requestPermissionsDirect(this, PERMISSIONS);
                        pendingPermissionRetry = true;
                    }
                }
                break;
        }
    }

    private void sendCancelBroadcast() {
        // Local broadcasts reach only receivers registered in this app process.
        Intent intent = new Intent("com.workapp.choose.file.from.picker.cancel");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 向目标Intent发送选择的数据
     *
     * @param uris
     */
    private void sendResultBroadcast(ArrayList<Uri> uris) {
        // Without a target action from the launching intent, the default picker action is used;
        // the URIs travel under the choose_files_uris key.
        Intent intent = new Intent();
        if (TextUtils.isEmpty(targetAction)) {
            intent.setAction("com.workapp.choose.file.from.picker");
        } else {
            intent.setAction(targetAction);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("choose_files_uris", uris);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
