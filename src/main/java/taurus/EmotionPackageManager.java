/*
 * Keeps the emotion-package data for the signed-in user in memory and drives each package from
 * catalogue entry to installed files. initEmotionData fills the in-memory lists from the database
 * and preferences, and the fetch methods then refresh them from the file service. startDownload
 * creates a downloader whose status callbacks lead into installPackage, which unzips the package,
 * parses its JSON, checks the result and persists it. Only one downloader runs at a time while the
 * `requesting` flag is set; others wait in `downloadQueue` until startNextDownload. Each notify
 * method first writes the new status into the install record, then posts the listener callbacks to
 * the main thread.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.EmotionDetailObject;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader.DownloadInfo;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader.DownloadListener;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader.DownloadStatus;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionDownloader.DownloadType;
import com.alibaba.android.dingtalkim.mgr.emotion.EmotionFileStruct;
import com.alibaba.android.dingtalkim.models.EmotionInstallPackageObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageBannerObject;
import com.alibaba.android.dingtalkim.models.EmotionPackageObject;
import com.alibaba.android.dingtalkim.models.GetOrgEmotionPackageReqModel;
import com.alibaba.android.dingtalkim.models.OrgEmotionPackageObject;
import com.alibaba.android.dingtalkim.models.OrgVersionObject;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide singleton. Its lists are thread-safe copy-on-write collections because background
 * threads, service callbacks and the main thread all read and write them.
 */
public class EmotionPackageManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first callers share one
     * object.
     */
    private static EmotionPackageManager instance = null;
    /**
     * The uid whose data has been loaded, or 0 before any load. It is set on the loader thread
     * only after the loads finish, so a second initEmotionData call made before then starts
     * another load.
     */
    private long currentUid = 0;

    /**
     * FIFO of downloaders made while another one was running. startNextDownload takes from its
     * head, and stopDownload may remove an entry.
     */
    private final Queue<EmotionDownloader> downloadQueue = new ConcurrentLinkedQueue<EmotionDownloader>();
    /**
     * True from the moment a downloader is started until startNextDownload or stopDownload clears
     * it. It is volatile because it is read outside the lock for tracing and written in
     * stopDownload without the lock.
     */
    private volatile boolean requesting = false;
    // 是否加载了企业表情
    private boolean orgLoaded = false;

    // 本地所有表情包列表（已下载 + 未下载）
    private final List<EmotionPackageObject> packages = new CopyOnWriteArrayList<EmotionPackageObject>();
    // 企业表情包列表
    private final List<EmotionPackageObject> orgPackages = new CopyOnWriteArrayList<EmotionPackageObject>();
    /**
     * Last banner list received from the server, restored from a preference at init. fetchBanners
     * only ever hands out its first entry.
     */
    private final List<EmotionPackageBannerObject> banners = new CopyOnWriteArrayList<EmotionPackageBannerObject>();
    // 安装中的表情包列表（安装中 + 已安装）
    private final List<EmotionInstallPackageObject> installPackages = new CopyOnWriteArrayList<EmotionInstallPackageObject>();
    // 状态监听列表
    private final Set<EmotionStatusListener> listeners = new CopyOnWriteArraySet<EmotionStatusListener>();
    // 正在下载的表情包 Downloader
    private final HashMap<String, EmotionDownloader> downloaders = new HashMap<String, EmotionDownloader>();

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private EmotionPackageManager() {

    }

    /**
     * 表情包状态监听器
     */
    public static interface EmotionStatusListener {
        /**
         * Posted on the main thread by notifyError. The reason may be an exception message or one
         * of the fixed texts from installPackage.
         */
        public void onError(long packageId, String errorReason);

        public void onRefresh();

        /**
         * Sent from purchasePackage and from a downloader's Init status, after the install record
         * has been reset to progress 0.
         */
        public void onInit(long packageId);

        /**
         * downloadedSize receives the downloader's DownloadInfo.progress value as given. The same
         * value is stored as installProgress.
         */
        public void onDownloadProgress(long packageId, int downloadedSize);

        /**
         * Sent once the zip has downloaded and installing starts. At that point the stored
         * progress is set to 100.
         */
        public void onInstalling(long packageId);

        /**
         * Sent after the package check passes, before its emotions are written to the database.
         */
        public void onInstalled(long packageId);

        /**
         * Only removeInstallPackage sends this, after the install record has already been dropped
         * from memory.
         */
        public void onRemoved(long packageId);
    }

    /**
     * The whole method is synchronized, so the null check and creation cannot interleave across
     * threads.
     */
    public synchronized static EmotionPackageManager getInstance() {
        if (instance == null) {
            instance = new EmotionPackageManager();
        }
        return instance;
    }

    /**
     * Loads only when the app's uid differs from currentUid. Because currentUid starts at 0, a uid
     * of 0 never triggers a load.
     */
    public void initEmotionData() {
        final long uid = AppContext2.getInstance().getAppDelegate().getUid();
        if (uid == currentUid) {
            TraceUtil.recordTrace("im", "traceEmotion", "db init needn't" + this.currentUid);
            return;
        }
        // The order of these steps matters. resumeIncompleteDownloads reads installPackages and
        // startDownload reads packages, so both lists must be filled from the database first.
        ActivityUtils.newThread("EmotionPackageMgr").start(new Runnable() {
            public void run() {
                loadFromDb();
                loadBannersFromPref();
                FavoriteEmotions.getInstance().init();
                // Set only after the database and preference loads are done, so later calls for
                // the same uid return early.
                currentUid = uid;
                // 启动未完成的下载任务（表情）
                resumeIncompleteDownloads();
                TraceUtil.recordTrace("im", "traceEmotion", "db init,uid=" + currentUid);
            }
        });

    }

    /**
     * 向页面添加表情监听器
     */
    public void addListener(EmotionStatusListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }


    /**
     * 移除表情监听器
     */
    public void removeListener(EmotionStatusListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 获取表情包状态
     */
    public DownloadInfo downloadState(long packageId) {
        // Starts from Uninstall with the default progress. A package that has no install record,
        // or an empty installPackages list, reports Uninstall.
        DownloadInfo state = new DownloadInfo();
        state.status = DownloadStatus.Uninstall;
        if (this.installPackages.size() <= 0) {
            return state;
        }
        for (EmotionInstallPackageObject installPackage : this.installPackages) {
            if (installPackage == null  || installPackage.packageId != packageId) {
                continue;
            }
            // The first record with a matching id supplies both status and progress, and the loop
            // stops there.
            state.status = installPackage.installStatus;
            state.progress = installPackage.installProgress;
            break;
        }
        return state;

    }

    /**
     * 获取表情包 EmotionInstallPackageObject
     */
    public EmotionInstallPackageObject getInstallPackage(long packageId) {
        // Linear scan for the first non-null record with this id. Returns null when there is none.
        for (EmotionInstallPackageObject installPackage : this.installPackages) {
            if (installPackage != null && installPackage.packageId == packageId) {
                return installPackage;
            }
        }
        return null;
    }

    /**
     * 获取已安装的表情包
     */
    public List<EmotionInstallPackageObject> getInstalledPackages() {
        // Returns null when there are no records at all, but an empty list when records exist and
        // none qualify, so callers must handle both.
        if (this.installPackages.size() <= 0) {
            return null;
        }
        // Sorts the shared list in place first, so the result keeps the sorted order.
        sortInstallPackages(installPackages);
        List<EmotionInstallPackageObject> installObjects = new ArrayList<EmotionInstallPackageObject>();
        for (EmotionInstallPackageObject installPackage : this.installPackages) {
            if (installPackage == null) {
                continue;
            }
            // Incomplete records count as installed here, alongside Installed ones.
            if (installPackage.installStatus == DownloadStatus.Installed ||
                    installPackage.installStatus == DownloadStatus.Incomplete) {
                installObjects.add(installPackage);
            }
        }
        return installObjects;
    }

    /**
     * Same null-versus-empty contract as getInstalledPackages, but without sorting. Used only by
     * resumeIncompleteDownloads.
     */
    private List<EmotionInstallPackageObject> getIncompletePackages() {
        if (this.installPackages.size() <= 0) {
            return null;
        }
        List<EmotionInstallPackageObject> installObjects = new ArrayList<EmotionInstallPackageObject>();
        for (EmotionInstallPackageObject installPackage : this.installPackages) {
            if (installPackage == null) {
                continue;
            }
            if (installPackage.installStatus == DownloadStatus.Incomplete) {
                installObjects.add(installPackage);
            }
        }
        return installObjects;
    }

    /**
     * 按 order 排序已安装表情包
     */
    private static void sortInstallPackages(List<EmotionInstallPackageObject> list) {
        // With org emotions on, the natural ordering of EmotionInstallPackageObject is used. A
        // CopyOnWriteArrayList is sorted in a copy whose entries are then removed and re-added at
        // the front, so readers may briefly see them missing.
        if (ImGrayConfig.isOrgEmotionEnabled()) {
            if (list instanceof CopyOnWriteArrayList) {
                List<EmotionInstallPackageObject> packages = new ArrayList<EmotionInstallPackageObject>(list);
                Collections.sort(packages);
                list.removeAll(packages);
                list.addAll(0, packages);
            } else {
                Collections.sort(list);
            }
            return;
        }
        // Fallback ordering for when org emotions are off: an exchange sort that swaps whenever an
        // earlier entry has a smaller order, so the largest order comes first. Example with orders
        // [1,3,2]: at i=0, 1<3 swaps to [3,1,2] and 3<2 does not swap; at i=1, 1<2 swaps to
        // [3,2,1].
        int size = list.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                // Each set on a CopyOnWriteArrayList copies the backing array, so this costs a
                // copy per swap.
                if (list.get(i).order < list.get(j).order) {
                    EmotionInstallPackageObject t = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, t);
                }
            }
        }
    }

    /**
     * 获取表情包所有表情
     */
    public List<EmotionDetailObject> getEmotions(long packageId) {
        // Returns the emotions list of the first matching install record itself, not a copy. Null
        // when no record matches.
        if (this.installPackages.size() <= 0) {
            return null;
        }
        for (EmotionInstallPackageObject installPackage : this.installPackages) {
            if (installPackage == null || installPackage.packageId != packageId) {
                continue;
            }
            return installPackage.emotions;
        }
        return null;
    }

    /**
     * 只能获取已经安装成功的表情所在表情包里存放的表情
     */
    public EmotionDetailObject getEmotion(long packageId, long emotionId) {
        // Works only for packages whose install record already holds an emotions list, as
        // saveEmotions fills it during install.
        List<EmotionDetailObject> emotions = getEmotions(packageId);
        if (emotions == null || emotions.size() <= 0) {
            return null;
        }
        for (EmotionDetailObject emotionDetailObject : emotions) {
            if (emotionDetailObject == null ||
                    emotionDetailObject.emotionId != emotionId) {
                continue;
            }
            return emotionDetailObject;
        }
        return null;
    }

    /**
     * 获取所有表情包，包括：已购买和未购买，返回并存入本地
     */
    public void fetchPackageList(final DataCallback2<List<EmotionPackageObject>> callback) {
        // With a cache and a callback, a locale change clears the cache and requests the full
        // list, while the same locale returns a copy of the cache at once and then requests
        // changes since the stored version. The callback can therefore fire twice: once from the
        // cache and once from the server.
        final String locale = ActivityUtils.getLocale();
        // Stays 0 when there is no cache, no callback, or the locale changed. This is the version
        // sent to the service.
        long version = 0;
        // A null callback skips this block, so the request uses version 0 even when a cache
        // exists.
        if (this.packages.size() > 0 && callback != null) {
            // 检测切换语言后的情况
            String lastLocale = PreferenceStore.getString("EMOTION_PACKAGE_LOCALE");
            // The locale is stored only when the server returns a positive version, so a missing
            // locale never matches and forces a full reload.
            if (!TextUtils.equals(locale, lastLocale)) {
                // 需要清除掉本地表情包数据重新获取
                TraceUtil.recordTrace("im", "traceEmotion", StringUtils3.concat(new String[]{"get package list locale change revert version, currentLocale=", locale, " lastLocale=", lastLocale}));
                this.packages.clear();
            } else {
                // Read only on the same-locale path, because a list stored under another locale
                // cannot be updated incrementally.
                version = PreferenceStore.getLong("EMOTION_PACKAGE_VERSION");
                List<EmotionPackageObject> callbackPackages = new ArrayList<EmotionPackageObject>();
                // The callback gets a snapshot, so later changes to packages do not show up in it.
                callbackPackages.addAll(this.packages);
                if (callback != null) {
                    callback.onDataReceived(callbackPackages);
                }
            }
        }

        TraceUtil.recordTrace("im", "traceEmotion", "get package list,ver=" + version);
        ServiceHub.getInstance().getFileService().getEmotionPackageDetail(version, new DataCallback2<EmotionPackageListInfo>() {
            @Override
            public void onDataReceived(EmotionPackageListInfo result) {
                // Only a non-empty list is written. A null or empty result falls through and hands
                // the current packages list back on the main thread.
                if (result != null && result.packageList != null && result.packageList.size() > 0) {
                    ActivityUtils.newThread("EmotionPackageMgr").start(new Runnable() {
                        public void run() {
                            // Memory and preferences change only after the database insert
                            // succeeds, so a failed insert leaves the cache and stored version as
                            // they were.
                            if (EmotionDatabase.getInstance().getPackageDao().insertPackages(result.packageList)) {
                                // Version and locale are stored together, so the next call can
                                // tell whether that version belongs to the current locale.
                                if (result.version > 0) {
                                    PreferenceStore.putLong("EMOTION_PACKAGE_VERSION", result.version);
                                    PreferenceStore.putString("EMOTION_PACKAGE_LOCALE", locale);
                                }
                                // The server list is copied into packages on this worker thread.
                                EmotionUtils.copyList(result.packageList, packages);

                                // Org packages are appended so callers see store and org packages
                                // in one list.
                                packages.addAll(orgPackages);

                                MainThreadHandler.getInstance().post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            // Unlike the cached path, this hands over the live
                                            // shared list rather than a copy.
                                            callback.onDataReceived(packages);
                                        }
                                    }
                                });
                            } else {
                                TraceUtil.recordTrace("im", "traceEmotion", "get package list db error");
                                MainThreadHandler.getInstance().post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onException(null, "DB insert failed");
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Stops here so the empty-result branch below does not also call back.
                    return;
                }

                // Reached for a null or empty server list. The callback still receives whatever
                // packages holds.
                TraceUtil.recordTrace("im", "traceEmotion", "get package list rpc result empty");
                MainThreadHandler.getInstance().post(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onDataReceived(packages);
                        }
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", "traceEmotion", "get package list rpc error,code=" + code + ",reason=" + reason);
                // Called on whatever thread the service uses for errors, not posted to the main
                // thread like the success paths.
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(EmotionPackageListInfo progress, int current) {
            }
        });
    }

    /**
     * Clears the once-only guard so that the next fetchOrgEmotions sends a request again.
     */
    public void resetOrgLoaded() {
        this.orgLoaded = false;
    }

    /**
     * Runs at most once until resetOrgLoaded. orgLoaded becomes true on any server reply or error,
     * and also after clearOrgEmotions finishes when the switch is off.
     */
    public void fetchOrgEmotions() {
        Logger3.logObjects("EmotionPackageMgr", "get org emotion:", Boolean.valueOf(this.orgLoaded));
        // Also true while an earlier request's merge is still running, because the flag is set
        // when the reply arrives.
        if (this.orgLoaded) {
            return;
        }

        // 灰度开关未开，则清除所有企业表情并中断请求
        if (!ImGrayConfig.isOrgEmotionEnabled()) {
            // Clearing runs on its own thread and returns immediately, so packages may still hold
            // org entries briefly.
            clearOrgEmotions();
            return;
        }

        // 原企业表情版本信息，封装对象
        GetOrgEmotionPackageReqModel requestModel = new GetOrgEmotionPackageReqModel();

        // 读取本地数据：原企业表情信息
        String localOrgVersion = PreferenceStore.getString("pref_key_emotion_org_version");
        // The stored value is a JSON array of org versions, written by mergeOrgPackages and
        // emptied by clearOrgEmotions.
        Logger3.log("EmotionPackageMgr", "local org:", localOrgVersion);
        // 数据容错：sp 不为空，企业表情数据库数据却为空，则清除 sp
        if (TextUtils.isEmpty(localOrgVersion) == false && this.orgPackages.isEmpty()) {
            // Dropping the stale record means the server reply is compared against no local
            // versions, so every available package counts as new in the merge.
            localOrgVersion = "";
            PreferenceStore.putString("pref_key_emotion_org_version", localOrgVersion);
            Logger3.log("EmotionPackageMgr", "sp not empty, but db data empty!");
        }
        // Captured as final so that both the removal check and the merge compare against what was
        // read before the request.
        final List<OrgVersionObject> localOrgVersions = JsonUtils.parseArray(localOrgVersion, OrgVersionObject.class);

        // 解析企业列表，得到ids
        requestModel.orgIds = OrgVersionObject.getOrgIdList(localOrgVersions);

        // 请求更新企业表情
        ServiceHub.getInstance().getFileService().getOrgEmotionPackages(requestModel, new DataCallback2<List<OrgEmotionPackageObject>>() {

            @Override
            public void onDataReceived(List<OrgEmotionPackageObject> result) {

                // Set on the reply before any background work, so calls made during the merge
                // return early.
                EmotionPackageManager.this.orgLoaded = true;

                // 收到的企业表情列表：同步返回数据，容错没有数据的情况
                final List<OrgEmotionPackageObject> orgPackageList = new ArrayList<OrgEmotionPackageObject>();
                // A null or empty reply becomes an empty list, which still lets removals run, but
                // the merge then returns without saving versions.
                if (!CollectionUtils.isEmpty(result)) {
                    orgPackageList.addAll(result);
                } else {
                    Logger3.log("EmotionPackageMgr", "server org emotion is empty!");
                }

                // 在外围先遍历分析，原数据中的企业表情，哪些需要被移除？
                final Set<Long> removedPackageList = OrgVersionObject.getRemovedPackageList(localOrgVersions, orgPackageList);

                // thread task
                ActivityUtils.newThread("EmotionPackageMgr").start(new Runnable() {

                    @Override
                    public void run() {
                        // 移除已经不存在的企业表情
                        if (!CollectionUtils.isEmpty(removedPackageList)) {
                            Logger3.logObjects("EmotionPackageMgr", "remove org emotion:", removedPackageList);
                            // Each removed id is deleted from the database and from both memory
                            // lists. Null ids are skipped.
                            for (Long id : removedPackageList) {
                                if (id == null) {
                                    continue;
                                }
                                // Only the package row is deleted here. Unlike clearOrgEmotions,
                                // this does not delete the package's emotion rows.
                                EmotionDatabase.getInstance().getPackageDao().deletePackage(id);
                                removePackageById(EmotionPackageManager.this.orgPackages, id);
                                removePackageById(EmotionPackageManager.this.packages, id);
                            }
                        }

                        // merge and download
                        mergeOrgPackages(localOrgVersions, orgPackageList);

                    }
                });
            }

            @Override
            public void onProgress(List<OrgEmotionPackageObject> progress, int current) {
            }

            @Override
            public void onException(String code, String reason) {
                EmotionPackageManager.this.orgLoaded = true;
                Logger3.log("EmotionPackageMgr", "get org emotion error, code:", code, ", reason:", reason);
            }

        });
    }

    /**
     * Removes every entry with this id. Removing while iterating works because a
     * CopyOnWriteArrayList iterator walks a snapshot and does not throw
     * ConcurrentModificationException.
     */
    private static void removePackageById(List<EmotionPackageObject> list, long packageId) {
        for (EmotionPackageObject packageObject : list) {
            if (packageObject != null && packageObject.packageId == packageId) {
                // remove(Object) drops the first element equal to this one, using the element
                // type's equals.
                list.remove(packageObject);
            }
        }
    }

    /**
     * Deletes the org package rows and each one's emotion rows, empties both memory lists of org
     * entries, clears the stored versions, and then marks the fetch done.
     */
    private void clearOrgEmotions() {
        ActivityUtils.newThread("EmotionPackageMgr").start(new Runnable() {
            @Override
            public void run() {
                Logger3.log("EmotionPackageMgr", "clear org emotion");
                // 清除数据库中的企业表情包
                List<EmotionPackageObject> orgPackages = EmotionDatabase.getInstance().getPackageDao().getOrgPackages();
                // The emotion rows need the package ids, so the org packages are read before the
                // rows are deleted.
                if (!CollectionUtils.isEmpty(orgPackages)) {
                    // Bulk delete of the package rows. The emotions of each package are then
                    // deleted one by one below.
                    EmotionDatabase.getInstance().getPackageDao().deleteOrgPackages();
                    for (EmotionPackageObject packageObject : orgPackages) {
                        if (packageObject == null) {
                            continue;
                        }
                        EmotionDatabase.getInstance().getEmotionDao().deleteEmotions(packageObject.packageId);
                    }
                }
                // 清除内存
                EmotionPackageManager.this.orgPackages.clear();
                // Filters a copy that keeps only non-null, non-org packages. Null entries are
                // dropped as well.
                List<EmotionPackageObject> emotionPackages = new ArrayList<EmotionPackageObject>(packages);
                Iterator<EmotionPackageObject> iterator = emotionPackages.iterator();
                while (iterator.hasNext()) {
                    EmotionPackageObject next = iterator.next();
                    if (next != null && !next.isOrgEmotion) {
                        continue;
                    }
                    iterator.remove();
                }
                // Between this clear and the addAll, readers of packages see an empty list.
                EmotionPackageManager.this.packages.clear();
                EmotionPackageManager.this.packages.addAll(emotionPackages);
                // 清除sp
                PreferenceStore.putString("pref_key_emotion_org_version", "");
                // Set only after the clear completes, so fetchOrgEmotions skips further requests
                // until reset.
                EmotionPackageManager.this.orgLoaded = true;
            }
        });
    }

    /**
     * Runs on the worker thread started by fetchOrgEmotions. An empty server list returns here and
     * leaves the stored versions as they were.
     */
    private void mergeOrgPackages(List<OrgVersionObject> localOrgVersions, List<OrgEmotionPackageObject> serverPackageList) {
        // merge
        if (CollectionUtils.isEmpty(serverPackageList)) {
            return;
        }
        // 封装对应表情包
        List<EmotionPackageObject> upsertPackages = new ArrayList<EmotionPackageObject>();
        // Collects every available server package, changed or not, so the stored versions describe
        // the full server set after the save.
        List<OrgVersionObject> allVersions = new ArrayList<OrgVersionObject>();
        for (OrgEmotionPackageObject packageObject : serverPackageList) {
            if (packageObject == null) {
                continue;
            }
            if (packageObject.mEmotionPackageObject == null) {
                continue;
            }
            if (!packageObject.isAvailable()) {
                continue;
            }
            // Packages that are null, have no package object, or report unavailable are left out
            // of both the versions and the upserts.
            allVersions.add(OrgVersionObject.toObject(packageObject));

            // 过滤可更新的表情包
            boolean isNeedAdd = false;
            // With no local versions, every available package is upserted.
            if (CollectionUtils.isEmpty(localOrgVersions)) {
                // 本地没有任何企业表情包数据，那直接添加到待更新列表
                isNeedAdd = true;
            } else {
                boolean isExist = false;
                for (OrgVersionObject versionObject : localOrgVersions) {
                    if (versionObject == null) {
                        continue;
                    }
                    // if exist && version changed
                    if (versionObject.mPackageId == packageObject.mEmotionPackageObject.packageId && versionObject.mOrgId == packageObject.mOrgId) {
                        // A local record matches only when both package id and org id are equal. A
                        // same id under another org counts as new.
                        isExist = true;
                        // add
                        isNeedAdd = versionObject.mVersion < packageObject.mVersion;
                        break;
                    }
                }
                // Example: local (pkg 7, org 1, v2) against server (pkg 7, org 1, v3) is upserted
                // because 2<3. At v3 against v3 it is skipped, and (pkg 8, org 1) with no local
                // match is added.
                if (!isExist) {
                    isNeedAdd = true;
                }
            }
            if (isNeedAdd) {
                upsertPackages.add(packageObject.mEmotionPackageObject);
            }
        }

        // insert to db
        if (EmotionDatabase.getInstance().getPackageDao().insertPackages(upsertPackages)) {

            // insert to sp
            PreferenceStore.putString("pref_key_emotion_org_version", JsonUtils.toJson(allVersions));

            // insert to memory
            packages.removeAll(upsertPackages);
            // The removeAll just before this uses the element's equals to drop stale copies, so
            // upserted packages end up at the end of packages.
            packages.addAll(upsertPackages);
            // orgPackages only has entries added here. Removals happen in fetchOrgEmotions and
            // clearOrgEmotions.
            orgPackages.addAll(upsertPackages);

            // start download
            for (EmotionPackageObject packageObject : upsertPackages) {
                if (packageObject == null) {
                    continue;
                }
                Logger3.logObjects("EmotionPackageMgr", "startDownloadEmotionZip, id:", Long.valueOf(packageObject.packageId));
                // Each upserted package gets a download. Packages queue behind any download that
                // is already active.
                startDownload(packageObject.packageId);
            }
        } else {
            // insert db fail
            TraceUtil.recordTrace("im", "traceEmotion", "get package list db error");
        }
    }

    /**
     * False when the package is not in packages.
     */
    public boolean isOrgEmotion(long packageId) {
        EmotionPackageObject packageObject = getPackage(packageId);
        return (packageObject != null && packageObject.isOrgEmotion == true);
    }

    /**
     * 获取表情包广告
     */
    public void fetchBanners(final DataCallback2<EmotionPackageBannerObject> callback) {
        // The cached first banner is delivered at once, and again after the server replies, so the
        // callback may fire twice.
        if (!CollectionUtils3.isEmpty(this.banners)) {
            CallbackHelper.notifyDataReceived(callback, this.banners.get(0));
        }
        // The server reply replaces both the stored JSON and the in-memory list.
        ServiceHub.getInstance().getFileService().getEmotionPackageBanners(new DataCallback2<List<EmotionPackageBannerObject>>() {
            @Override
            public void onDataReceived(List<EmotionPackageBannerObject> result) {
                EmotionPackageBannerObject banner = null;
                String lastEmotionBanner = "";
                // A null or empty result stores an empty string and passes a null banner to the
                // callback.
                if (!CollectionUtils3.isEmpty(result)) {
                    lastEmotionBanner = JsonUtils.toJson(result);
                    banner = result.get(0);
                }
                // Written before the memory copy, so the preference and banners match after a
                // reply.
                PreferenceStore.putString("PREF_KEY_LAST_EMOTION_BANNER", lastEmotionBanner);
                // copyList receives the raw result, which may be null.
                EmotionUtils.copyList(result, banners);
                CallbackHelper.notifyDataReceived(callback, banner);
            }

            @Override
            public void onProgress(List<EmotionPackageBannerObject> progress, int current) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", "traceEmotion", "get banner list rpc error,code=" + code + ",reason=" + reason);
                CallbackHelper.notifyException(callback, code, reason);
            }
        });
    }

    /**
     * 删除已安装表情包
     */
    public void removeInstallPackage(final long packageId) {
        // Acts on the first record with this id and then breaks. With no match nothing happens,
        // including no onRemoved.
        for (final EmotionInstallPackageObject installPackage : this.installPackages) {
            if (installPackage == null || installPackage.packageId != packageId) {
                continue;
            }
            //delete memory data
            this.installPackages.remove(installPackage);
            // Listeners are told before the files and database row are gone. The file deletion
            // below runs on the calling thread.
            notifyRemoved(packageId);

            EmotionFileStruct.deletePackage(packageId);

            // Only the install row is deleted here, on a background thread. The emotion rows
            // written by persistPackage are not touched.
            ActivityUtils.newThread(EmotionPackageManager.class.getSimpleName()).start(new Runnable() {
                @Override
                public void run() {
                    // delete db data
                    EmotionDatabase.getInstance().getInstallPackageDao().deleteInstallPackage(packageId);
                }
            });

            break;
        }
    }

    /**
     * 获取指定表情包
     */
    public EmotionPackageObject getPackage(long packageId) {
        // Linear scan of packages. startDownload depends on this, so a package must be in
        // packages, through a load, a fetch or addPackage, before it can be downloaded.
        if (this.packages.size() <= 0) {
            return null;
        }
        for (EmotionPackageObject emotionPackage : this.packages) {
            if (emotionPackage != null && emotionPackage.packageId == packageId){
                return emotionPackage;
            }
        }
        return null;
    }

    /**
     * 添加指定表情包
     */
    public void addPackage(final EmotionPackageObject pkg) {
        // Ignores null and duplicate ids. The package is added to memory at once, and the database
        // insert runs on a background thread.
        if (pkg == null) {
            return;
        }
        boolean hasExist = false;
        for(EmotionPackageObject object : packages) {
            if (object != null && object.packageId == pkg.packageId) {
                hasExist = true;
                break;
            }
        }
        if (!hasExist) {
            packages.add(pkg);
            ActivityUtils.newThread("insert2DB").start(new Runnable() {
                public void run() {
                    EmotionDatabase.getInstance().getPackageDao().insertPackage(pkg);
                }
            });
        }
    }

    /**
     * 购买指定表情包
     */
    public void purchasePackage(final long packageId) {
        TraceUtil.recordTrace("im", "traceEmotion", "start purchase,pid=" + packageId);
        // Sets the record to Init and tells listeners before the purchase request, so the UI shows
        // progress straight away.
        notifyInit(packageId);
        ServiceHub.getInstance().getFileService().purchaseEmotionPackage(packageId, new DataCallback2<Void>() {

            @Override
            public void onDataReceived(Void result) {
                // 开始下载
                startDownload(packageId);
            }

            @Override
            public void onProgress(Void progress, int current) {
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the record moves to Error with progress 0 and the error is shown. No
                // download starts.
                TraceUtil.recordTrace("im", "traceEmotion", "purchase err, code=" + code + ",reason=" + reason + ",pid=" + packageId);
                // 错误通知，更新状态
                notifyError(packageId, reason);
                ActivityUtils.showError(code, reason);
            }

        });
    }

    /**
     * 续传未成功的下载
     */
    private void resumeIncompleteDownloads() {
        // Throttles resuming to once per 24*60*60*1000 = 86,400,000 ms since the stored time.
        if ((System.currentTimeMillis() - PreferenceStore.getLong("PREF_KEY_LAST_DOWNLOAD_INCOMPLETE_PACKAGE_TIME")) < 24 * 60 * 60 * 1000) {
            return;
        }
        List<EmotionInstallPackageObject> incompletePackages = getIncompletePackages();

        // Returns before storing the time, so the 24-hour window starts only after a pass that
        // found incomplete packages.
        if (incompletePackages == null || incompletePackages.size() <= 0) {
            return;
        }
        for (EmotionInstallPackageObject installPackageObject : incompletePackages) {
            if (installPackageObject == null) {
                continue;
            }
            startDownload(installPackageObject.packageId);
        }
        // Stored after every download has been requested, not after any of them finishes.
        PreferenceStore.putLong("PREF_KEY_LAST_DOWNLOAD_INCOMPLETE_PACKAGE_TIME", System.currentTimeMillis());
    }

    /**
     * All work runs on a new thread: find the package, build the key, register a downloader for
     * it, attach the status listener, then start or queue it.
     */
    private void startDownload(final long packageId) {
        TraceUtil.recordTrace("im", "traceEmotion", "start download zip,pid=" + packageId);
        ActivityUtils.newThread("downloadZip").start(new Runnable() {
            @Override
            public void run() {
                // Without a catalogue entry there is no media id to download, so the request is
                // only traced.
                final EmotionPackageObject packageModel = EmotionPackageManager.this.getPackage(packageId);

                if (packageModel == null) {
                    TraceUtil.recordTrace("im", "traceEmotion", "model null,pid=" + packageId);
                    return;
                }

                // Example: package 42 gives the key "ZIP#42", the enum constant name plus the id.
                String key = EmotionPackageManager.buildDownloadKey(packageModel.packageId);
                // A quick check. The synchronized putDownloader below is what settles a race
                // between two threads for the same key.
                if (EmotionPackageManager.this.isDownloading(key)) {
                    // 已有下载器
                    TraceUtil.recordTrace("im", "traceEmotion", "in loaders,pid=" + packageId);
                    return;
                }

                String directory = EmotionFileStruct.getDownloadDir(String.valueOf(packageModel.packageId));
                String fileName = EmotionFileStruct.getZipFileName(String.valueOf(packageModel.packageId));
                // Downloads the package's media id into the package's download directory under its
                // zip file name.
                final EmotionDownloader downloader = new EmotionDownloader(directory, fileName, packageModel.packageMediaId);

                // False means another thread registered a downloader for this key after the check
                // above.
                if (!EmotionPackageManager.this.putDownloader(key, downloader)) {
                    return;
                }
                // 设置进度监听
                downloader.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onStatusChanged(final HashMap<String, Object> params, final DownloadInfo status) {

                        // The package id is read back from the params set below rather than taken
                        // from the enclosing method.
                        long dataId = NumberUtils.toPrimitive((Long) params.get("dataId"));
                        String dataKey = EmotionPackageManager.buildDownloadKey(dataId);

                        switch (status.status) {
                            // There is no break, so Init also runs the Downloading branch with the
                            // reported progress.
                            case Init:
                                // 进度初始化
                                notifyInit(dataId);
                            case Downloading:
                                // 下载中，更新下载状态进度
                                notifyDownloading(dataId, status.progress);
                                break;
                            // The download is complete, so the next queued downloader starts at
                            // once. The downloader stays registered until installPackage ends,
                            // which blocks a second download of the same package in the meantime.
                            case Installing:
                                // 开始安装解析，启动下一个下载
                                notifyInstalling(dataId);
                                // Starting the next download before unpacking means the network
                                // and the unzip can overlap.
                                startNextDownload();
                                // 解压并安装到安装目录
                                ActivityUtils.newThread("EmotionPackageMgr").start(new Runnable() {
                                    @Override
                                    public void run() {
                                        installPackage(params, status);
                                    }
                                });
                                break;
                            // Unregistering lets a later startDownload retry this package.
                            case Error:
                                // 下载异常，通知下载状态
                                notifyError(dataId, status.error.getMessage());
                                EmotionPackageManager.this.startNextDownload();
                                EmotionPackageManager.this.removeDownloader(dataKey);
                                break;
                            // Cancel does not unregister. stopDownload has already removed the
                            // entry before it cancels.
                            case Cancel:
                                EmotionPackageManager.this.startNextDownload();
                                break;
                        }
                    }
                });

                // 开始下载
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Read back by the listener and by installPackage as dataId and downloadType.
                params.put("dataId", packageModel.packageId);
                params.put("downloadType", DownloadType.ZIP);
                // 设置ZIP文件下载任务
                downloader.setParams(params);

                TraceUtil.recordTrace("im", "traceEmotion", "isRequesting=" + EmotionPackageManager.this.requesting + ",pid=" + packageId);
                // Shares the monitor with the synchronized methods, so checking and setting
                // requesting cannot interleave with startNextDownload.
                synchronized (EmotionPackageManager.this) {
                    if (EmotionPackageManager.this.requesting) {
                        // 加入下载队列
                        EmotionPackageManager.this.downloadQueue.add(downloader);
                    } else {
                        // requesting is set after start, but while still holding the lock, so
                        // another thread cannot also start one.
                        downloader.start();
                        EmotionPackageManager.this.requesting = true;
                    }
                }
            }
        });
    }

    /**
     * Clears the flag and sets it again only if a queued downloader was started. With an empty
     * queue the next startDownload runs at once.
     */
    private synchronized void startNextDownload() {
        this.requesting = false;
        EmotionDownloader nextDownloader = downloadQueue.poll();
        if (nextDownloader != null) {
            nextDownloader.start();
            this.requesting = true;
        }
    }

    /**
     * Returns the removed downloader, or null when none was registered under the key.
     */
    private synchronized EmotionDownloader removeDownloader(String key) {
        return this.downloaders.remove(key);
    }

    /**
     * Works even with no registered downloader: the install record and files are still removed.
     */
    public void stopDownload(long packageId) {
        TraceUtil.recordTrace("im", "traceEmotion", "stop download,pid" + packageId);
        String key = EmotionPackageManager.buildDownloadKey(packageId);
        // Unregistered first, so the Cancel status from the cancel below finds nothing left to
        // remove.
        EmotionDownloader dwr = this.removeDownloader(key);
        if (dwr != null) {
            // 释放请求标志位
            if (!this.downloadQueue.contains(dwr)) {
                // A downloader that is not in the queue was the running one, so the flag is
                // released.
                this.requesting = false;
            }
            this.downloadQueue.remove(dwr);
            dwr.cancel();
        }
        // Removes the record, tells listeners, and deletes the package files.
        removeInstallPackage(packageId);
    }

    /**
     * Atomic check-and-insert under the instance lock. Returns false without replacing an existing
     * entry.
     */
    private synchronized boolean putDownloader(String key, EmotionDownloader downloader) {
        if (this.downloaders.containsKey(key)) {
            return false;
        }
        this.downloaders.put(key, downloader);
        return true;
    }

    /**
     * Static and deterministic, so the downloader, its listener and installPackage all build the
     * same key for an id.
     */
    private static String buildDownloadKey(long dataId) {
        return DownloadType.ZIP.name() + "#" + String.valueOf(dataId);
    }

    /**
     * Synchronized so it reads the HashMap under the same lock as the writers.
     */
    private synchronized boolean isDownloading(String key) {
        if (this.downloaders.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on its own thread after Installing. The steps are unzip, then parse the package JSON,
     * then save the emotions in memory, then check the package, then mark it Installed and persist
     * it. Every failure branch reports an error and unregisters the downloader so it can be
     * retried.
     */
    private void installPackage(HashMap<String, Object> params, DownloadInfo status) {

        final long packageId = NumberUtils.toPrimitive((Long) params.get("dataId"));
        final String dataKey = EmotionPackageManager.buildDownloadKey(packageId);
        TraceUtil.recordTrace("im", "traceEmotion", "start install,pid=" + packageId);

        // Only ZIP downloads can be installed. Any other type fails right away.
        DownloadType downloadType = (DownloadType) params.get("downloadType");

        // 表情包安装
        if (downloadType != DownloadType.ZIP) {
            TraceUtil.recordTrace("im", "traceEmotion", "zip type incorrect");
            notifyError(packageId, "Zip type incorrect");
            // 安装异常，移除下载任务
            this.removeDownloader(dataKey);
            return;
        }

        String directory = status.directory;
        String fileName = status.fileName;

        // Example: directory "/x/dl" and file "p.zip" give "/x/dl/p.zip". A directory that already
        // ends in a separator is used as is.
        if (!directory.endsWith(File.separator)) {
            directory += File.separator;
        }

        String zipFilePath = directory + fileName;
        File file = new File(zipFilePath);
        String destFolder = EmotionFileStruct.getUnzipDir(String.valueOf(packageId));
        // Unpacks the zip into the package's unzip directory. The listener's onCopied means
        // success and onPartialCopied means failure.
        UnzipTask unzipTask = new UnzipTask(file, destFolder);
        unzipTask.setListener(new EmotionTaskListener() {
            @Override
            public void onCopied(EmotionTask task) {
                // The JSON path comes from the package id, and its file must exist after
                // unzipping.
                String jsonFileName = EmotionFileStruct.getJsonPath(String.valueOf(packageId));
                if (TextUtils.isEmpty(jsonFileName)) {
                    TraceUtil.recordTrace("im", "traceEmotion", "json path=" + jsonFileName);
                    EmotionPackageManager.this.notifyError(packageId, "Parse json failed");
                    // 安装异常，移除下载任务
                    EmotionPackageManager.this.removeDownloader(dataKey);
                    return;
                }

                File jsonFile = new File(jsonFileName);
                // A missing path or a directory at that path both fail as a parse error.
                if (!jsonFile.exists() || !jsonFile.isFile()) {
                    TraceUtil.recordTrace("im", "traceEmotion", "json file not exist,path=" + jsonFileName);
                    EmotionPackageManager.this.notifyError(packageId, "Parse json failed");
                    // 安装异常，移除下载任务
                    EmotionPackageManager.this.removeDownloader(dataKey);
                    return;
                }

                final JsonParseTask json = new JsonParseTask(jsonFile);
                json.setListener(new EmotionTaskListener() {

                    @Override
                    public void onCopied(EmotionTask task) {
                        // The parsed result provides only the emotions list. Install status and
                        // order come from the notify calls.
                        EmotionInstallPackageObject installPackage = json.getResult();
                        // The paths are filled into memory before the check, so the emotions stay
                        // attached even if the check then fails.
                        EmotionPackageManager.this.saveEmotions(packageId, installPackage.emotions);
                        PackageCheckTask checkTask = new PackageCheckTask(String.valueOf(packageId));
                        checkTask.setListener(new EmotionTaskListener() {

                            @Override
                            public void onCopied(EmotionTask task) {
                                // notifyInstalled writes the Installed status to the database and
                                // takes the returned order before the emotions are saved.
                                EmotionPackageManager.this.notifyInstalled(packageId);
                                // Writes the icon path and emotions of the in-memory record.
                                EmotionPackageManager.this.persistPackage(packageId);
                                // 任务正常结束，移除下载任务
                                EmotionPackageManager.this.removeDownloader(dataKey);
                                // Unregistering last keeps the package marked as downloading until
                                // the database writes are done.
                                TraceUtil.recordTrace("im", "traceEmotion", "install finish,pid" + packageId);
                            }

                            @Override
                            public void onPartialCopied(EmotionTask task, boolean status) {
                                // On a failed check the record moves to Error, but the unzipped
                                // files and in-memory emotions remain.
                                EmotionPackageManager.this.notifyError(packageId, "Package check failed");
                                // 安装异常，移除下载任务
                                EmotionPackageManager.this.removeDownloader(dataKey);
                            }

                        });
                        checkTask.execute();
                    }

                    @Override
                    public void onPartialCopied(EmotionTask task, boolean status) {
                        EmotionPackageManager.this.notifyError(packageId, "Parse json failed");
                        // 安装异常，移除下载任务
                        EmotionPackageManager.this.removeDownloader(dataKey);
                    }

                });
                json.execute();
            }

            @Override
            public void onPartialCopied(EmotionTask task, boolean status) {
                EmotionPackageManager.this.notifyError(packageId, "Upzip failed");
                // 安装异常，移除下载任务
                EmotionPackageManager.this.removeDownloader(dataKey);
            }

        });
        unzipTask.execute();
    }

    /**
     * Does nothing for a null or empty list. Otherwise it finds or creates the install record,
     * then sets the icon path and, for each emotion, its origin and thumbnail paths. This changes
     * the passed objects before the list is attached.
     */
    private void saveEmotions(long packageId, List<EmotionDetailObject> emotions) {
        if (emotions != null && emotions.size() > 0) {
            EmotionInstallPackageObject installPackageObject = getInstallPackage(packageId);
            if (installPackageObject == null) {
                // A new record is linked to the catalogue entry, which may be null if the package
                // is not in packages.
                installPackageObject = new EmotionInstallPackageObject(packageId);
                installPackageObject.setEmotionPackageObject(getPackage(packageId));
                this.installPackages.add(installPackageObject);
            }
            installPackageObject.iconPath = EmotionFileStruct.getIconPath(String.valueOf(packageId));
            for (EmotionDetailObject emotionDetailObject : emotions) {
                // The origin path also depends on the emotion type, while the thumbnail path
                // depends only on package and emotion id.
                emotionDetailObject.originPath = EmotionFileStruct.getOriginPath(String.valueOf(packageId), emotionDetailObject.emotionId, emotionDetailObject.type);
                emotionDetailObject.thumnailPath = EmotionFileStruct.getThumbnailPath(String.valueOf(packageId), emotionDetailObject.emotionId);
            }
            installPackageObject.emotions = emotions;
        }
    }

    /**
     * A package without an install record is skipped, so nothing is written.
     */
    private void persistPackage(long packageId) {
        EmotionInstallPackageObject installPackage = this.getInstallPackage(packageId);
        if (installPackage == null) {
            return;
        }
        EmotionDatabase.getInstance().getInstallPackageDao().saveIconPath(packageId, installPackage.iconPath);
        EmotionDatabase.getInstance().getEmotionDao().insertEmotions(installPackage.emotions);
    }

    /**
     * 从数据库加载已下载表情数据
     */
    private void loadFromDb() {
        // Install records load first, then the catalogue. orgPackages is rebuilt from each row's
        // isOrgEmotion flag.
        List<EmotionInstallPackageObject> installPackageObjects = EmotionDatabase.getInstance().getInstallPackageDao().getInstallPackages();
        EmotionUtils.copyList(installPackageObjects, this.installPackages);

        List<EmotionPackageObject> emotionPackageObjects = EmotionDatabase.getInstance().getPackageDao().getPackages();
        // 初始化企业表情信息
        this.orgPackages.clear();
        // A null result leaves orgPackages empty, and it is still passed to copyList.
        if (emotionPackageObjects != null) {
            for (EmotionPackageObject packageObject : emotionPackageObjects) {
                if (packageObject == null) {
                    continue;
                }
                if (packageObject.isOrgEmotion) {
                    this.orgPackages.add(packageObject);
                }
            }
        } else {
            Logger3.log("EmotionPackageMgr", "emotionPackageObjects is empty");
        }
        EmotionUtils.copyList(emotionPackageObjects, this.packages);
    }

    private void loadBannersFromPref() {
        // Banners are restored only when the store-optimisation gray switch is on, and skipped
        // when the stored string is empty.
        if (!ImGrayConfig.isEmotionStoreOptEnabled()) {
            return;
        }

        String sp = PreferenceStore.getStringOrDefault("PREF_KEY_LAST_EMOTION_BANNER", "");
        if (TextUtils.isEmpty(sp)) {
            return;
        }
        // Parses the JSON list that fetchBanners stored.
        List<EmotionPackageBannerObject> temp = JsonUtils.parse(sp, new TypeReference<List<EmotionPackageBannerObject>>() {
        });
        EmotionUtils.copyList(temp, this.banners);
    }

    /**
     * 更新下载状态，内存
     */
    private void updateInstallStatus(final long packageId, final DownloadStatus status, final int progress) {
        // Only the Installed status goes to the database, which returns an order. Other statuses
        // live only in memory, and -1 means the order is kept.
        int order = -1;
        if (status == DownloadStatus.Installed) {
            order = EmotionDatabase.getInstance().getInstallPackageDao().updateStatus(packageId, status, progress);
        }

        EmotionInstallPackageObject installPackage = this.getInstallPackage(packageId);

        // Any notify creates a missing record. For example, purchasePackage's notifyInit makes
        // downloadState report Init instead of Uninstall.
        if (installPackage == null) {
            installPackage = new EmotionInstallPackageObject(packageId);
            installPackage.setEmotionPackageObject(getPackage(packageId));
            this.installPackages.add(installPackage);
        }
        // Status and progress are set on the shared object without a lock, so readers may briefly
        // see the new status with the old progress.
        installPackage.installStatus = status;
        installPackage.installProgress = progress;
        // A database result of -1 is also treated as no new order.
        if (order != -1) {
            installPackage.order = order;
        }
    }

    /**
     * 广播初始化状态
     */
    private void notifyInit(final long packageId) {
        // Updates memory on the calling thread before anything is posted, so queries made right
        // after see the new status even with no listeners.
        this.updateInstallStatus(packageId, DownloadStatus.Init, 0);
        // With no listeners nothing is posted. A listener added between this check and the post
        // still gets the callback.
        if (this.listeners.size() <= 0) {
            return;
        }
        // Loops over a CopyOnWriteArraySet, which iterates a snapshot, so a listener that removes
        // itself does not disturb the loop.
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onInit(packageId);
                }
            }
        });
    }

    /**
     * 广播下载中状态
     */
    private void notifyDownloading(final long packageId, final int progress) {
        // Stores the downloader's progress as given and passes the same value to listeners.
        this.updateInstallStatus(packageId, DownloadStatus.Downloading, progress);
        if (this.listeners.size() <= 0) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onDownloadProgress(packageId, progress);
                }
            }
        });
    }

    /**
     * 广播下载安装中状态
     */
    private void notifyInstalling(final long packageId) {
        // Installing fixes progress at 100, since the download has finished.
        this.updateInstallStatus(packageId, DownloadStatus.Installing, 100);
        if (this.listeners.size() <= 0) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onInstalling(packageId);
                }
            }
        });
    }

    /**
     * 广播下载安装完成
     */
    private void notifyInstalled(final long packageId) {
        // This is the one status that also goes to the database, through updateInstallStatus.
        this.updateInstallStatus(packageId, DownloadStatus.Installed, 100);
        if (this.listeners.size() <= 0) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onInstalled(packageId);
                }
            }
        });
    }

    /**
     * 广播错误通知
     */
    private void notifyError(final long packageId, final String reason) {
        // Error resets progress to 0 but keeps the install record, so downloadState reports Error.
        this.updateInstallStatus(packageId, DownloadStatus.Error, 0);
        if (this.listeners.size() <= 0) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                // 错误通知
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onError(packageId, reason);
                }
            }
        });
    }

    /**
     * 广播已删除
     */
    private void notifyRemoved(final long packageId) {
        // No status update here, because removeInstallPackage has already dropped the record.
        if (this.listeners.size() <= 0) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onRemoved(packageId);
                }
            }
        });
    }

    /**
     * Public and changes no state. It only asks listeners to reload, on the main thread.
     */
    public void notifyRefresh() {
        if (this.listeners.size() <= 0) {
            return;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            public void run() {
                // 列表刷新通知
                for (EmotionStatusListener listener : EmotionPackageManager.this.listeners) {
                    if (listener == null) {
                        continue;
                    }
                    listener.onRefresh();
                }
            }
        });
    }

}
