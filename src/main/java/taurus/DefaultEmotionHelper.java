/*
 * Keeps an in-memory catalogue of the built-in emotions, turns emotion names found in text into
 * image spans, and drives the download, unzip and reload of the emotion package. refreshEmotion
 * runs on a worker thread. There, refreshEmotionList2 wipes every cache through clearData,
 * rebuilds the item list via getEmotionUIModels, and fills three maps: text to image paths, id to
 * item, and name to id. refreshServerEmojiStatus then checks that the unzipped directory holds a
 * file for every item id, and broadcasts when it does. startDownload chains download, unzip and
 * refresh through callbacks, and each stage starts the next on success.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.mgr.emotion.defaultemotion.DefaultEmotion;
import com.alibaba.android.dingtalkim.models.DefaultEmotionObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultEmotionHelper {
    private static final String TAG = "DefaultEmotionHelper";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * helper.
     */
    private static volatile DefaultEmotionHelper instance;
    /**
     * Keyed by emotion name and, when present, by English name; both keys share one
     * EmotionResource, and this key set is what emotionPattern is compiled from.
     */
    private final ConcurrentHashMap<String, EmotionResource> emotionResources = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, EmotionItem> emotionById = new ConcurrentHashMap<>();
    /**
     * Filled with the name key only, never the English name; findEmotionByText goes from this map
     * to emotionById.
     */
    private final ConcurrentHashMap<String, String> emotionIdByName = new ConcurrentHashMap<>();
    /**
     * Cached unzip directory; set on first successful getDirPath and reset to null only by
     * clearData.
     */
    private String dirPath;
    /**
     * Compiled lazily from the resource keys by handleEmotions or findEmotionByText, and set back
     * to null by clearData so the next use rebuilds it.
     */
    private Pattern emotionPattern;
    /**
     * Set from the loaded object's version inside getEmotionUIModels; getDirPath returns null
     * while it is empty.
     */
    private String emotionVersion;
    /**
     * Becomes true only when refreshServerEmojiStatus finds an id file for every item; clearData
     * and every status check reset it first.
     */
    private boolean serverEmojiReady;
    /**
     * An empty list means not yet loaded: getEmotionUIModels rebuilds whenever it finds this
     * empty.
     */
    private List<EmotionItem> emotionList = new CopyOnWriteArrayList<>();
    /**
     * Read once in the constructor, so a later config change has no effect; while false, getGifUrl
     * returns "" for every item.
     */
    private boolean skinEnabled = false;

    private DefaultEmotionHelper() {
        skinEnabled = ImGrayConfig.isDynamicEmotionEnabled();
    }

    /**
     * Only the first caller that finds instance null takes the class lock; the second null check
     * stops a second construction when two threads race past the first check.
     */
    public static DefaultEmotionHelper getInstance() {
        if (instance == null) {
            synchronized (DefaultEmotionHelper.class) {
                if (instance == null) {
                    instance = new DefaultEmotionHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Needs an exact key match, so an emotion surrounded by other characters returns false; empty
     * or null text is rejected up front.
     */
    public synchronized boolean isEmotion(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return emotionResources.containsKey(content);
    }

    /**
     * Scans content with the emotion pattern and covers each match that has a drawable with an
     * image span sized from textSize. Unmatched text and failed images are left as plain text. For
     * example, with "[A]" loaded, "hi[A]" gets one span over indices 2 to 5.
     */
    public synchronized SpannableString handleEmotions(final Context context, CharSequence content, final float textSize, final boolean needCenterAlign, boolean preferGif) {
        if (content == null) {
            content = "";
        }
        final SpannableString result = new SpannableString(content);
        // Nothing loaded yet, or caches just cleared: build the pattern from the current keys.
        if (emotionPattern == null) {
            String emotionRegex;
            emotionRegex = EmotionFileHelper.buildEmotionRegex(emotionResources.keySet());
            if (!TextUtils.isEmpty(emotionRegex)) {
                emotionPattern = Pattern.compile(emotionRegex);
            }
        }
        // No pattern means no emotion keys exist, so the text is returned without spans.
        if (emotionPattern == null) {
            return result;
        }

        final Matcher matcher = emotionPattern.matcher(content);
        while (matcher.find()) {
            String matchText = matcher.group();
            if (TextUtils.isEmpty(matchText) || !emotionResources.containsKey(matchText)) {
                continue;
            }
            Drawable drawable = null;
            // textSize is taken as a dp value and converted to pixels for a square image.
            final int emotionSize = ActivityUtils.dp2px(context, textSize);
            try {
                EmotionResource resource = emotionResources.get(matchText);
                // 动态表情
                if (preferGif && FileNameUtils.isValid(resource.gifUrl)){
                    drawable = EmotionFileHelper.getGifDrawable(resource.gifUrl,emotionSize);
                }else {
                    drawable = EmotionFileHelper.getImageDrawable(resource.staticUrl);
                }
            } catch (Throwable e) {
                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " handleEmotions getImageDrawable Exception = ", e.getMessage()}));
            }
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, emotionSize, emotionSize);
            // Stops at the first match whose range falls outside content, since setSpan would
            // throw for it.
            if (matcher.start() > content.length() || matcher.end() > content.length()) {
                break;
            }
            if (!needCenterAlign) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the emotion
                // outside the image span.
                result.setSpan(new HiddenImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // center aligned ImageSpan
                result.setSpan(new CenteredDrawableSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }

    /**
     * Startup and login both trigger the same asynchronous reload.
     */
    public void init() {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " init"}));

        refreshEmotion();
    }

    public void onLoginSuccess() {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " onLoginSuccess"}));
        refreshEmotion();
    }

    /**
     * Drops all caches and the ready flag without reloading; lookups stay empty until
     * refreshEmotion runs again.
     */
    public void clearCache() {
        clearData();
    }

    /**
     * The two steps must run in this order, because the status check needs the emotionVersion and
     * item list that the list refresh sets.
     */
    private void refreshEmotion() {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshEmotion"}));

        ActivityUtils.createThread(TAG).start(new Runnable() {
            @Override
            public void run() {
                refreshEmotionList2();
                refreshServerEmojiStatus();
            }
        });
    }

    /**
     * Rebuilds the lookup maps from scratch. clearData must come first so that getEmotionUIModels
     * sees an empty list and reloads it. That reload also sets emotionVersion before getThumbUrl
     * and getGifUrl resolve the directory.
     */
    private synchronized void refreshEmotionList2() {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshEmotionList"}));
        clearData();

        // The local emotionList shadows the field but holds the same list that getEmotionUIModels
        // cached.
        List<EmotionItem> emotionList = getEmotionUIModels();
        if (!CollectionUtils4.isEmpty(emotionList)) {
            int size = emotionList.size();
            Logger3.log(TAG, "refreshEmotionList() emotion list is not null");
            for (int i = 0; i < size; i++) {
                EmotionItem emotionItem = emotionList.get(i);
                if (emotionItem == null) {
                    continue;
                }
                // Items without a name or an id are skipped, because neither of the name maps
                // could point back to them.
                if (TextUtils.isEmpty(emotionItem.name) || TextUtils.isEmpty(emotionItem.emotionId)){
                    continue;
                }
                // Paths are resolved once here, so the maps keep the directory that was current at
                // refresh time.
                EmotionResource emotionResource = new EmotionResource(getThumbUrl(emotionItem), getGifUrl(emotionItem));
                emotionResources.put(emotionItem.name, emotionResource);
                if (!TextUtils.isEmpty(emotionItem.nameEn)) {
                    emotionResources.put(emotionItem.nameEn, emotionResource);
                }
                if (!TextUtils.isEmpty(emotionItem.emotionId)){
                    emotionById.put(emotionItem.emotionId, emotionItem);
                }
                emotionIdByName.put(emotionItem.name, emotionItem.emotionId);
            }
        } else {
            Logger3.log(TAG, "refreshEmotionList() emotion list is null");
        }
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshEmotionList end"}));
    }

    /**
     * Resets every piece of cached state, including dirPath and emotionPattern, so that both are
     * derived again from the next loaded version.
     */
    private synchronized void clearData() {
        serverEmojiReady = false;
        emotionVersion = null;
        emotionResources.clear();
        emotionList.clear();
        dirPath = null;
        emotionPattern = null;
        emotionById.clear();
        emotionIdByName.clear();
    }

    /**
     * Marks the package ready only if the unzipped directory for emotionVersion has an id file for
     * every loaded item; on success it broadcasts the ready intent.
     */
    private synchronized void refreshServerEmojiStatus() {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshServerEmojiStatus begin"}));
        serverEmojiReady = false;
        String dirPath = getDirPath(emotionVersion);
        Logger3.log(TAG, new String[]{"dir path:", dirPath});

        // No version loaded, or no directory path for it: the flag stays false and nothing is
        // broadcast.
        if (TextUtils.isEmpty(dirPath)) {
            Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshServerEmojiStatus end dirPath = null, mIsServerEmojiReady = ", String.valueOf(serverEmojiReady)}));
            return;
        }
        List<String> names = EmotionDirScanner.listFileNames(dirPath);
        List<String> emotions = EmotionDirScanner.getEmotionIds(names);

        List<EmotionItem> uiModels = getEmotionUIModels();
        // Used only as a set, to look up ids by membership.
        Map<String, String> map = new HashMap<>();
        for (String s : emotions) {
            map.put(s, s);
        }
        // An empty directory or an empty item list leaves the flag false without a broadcast.
        if (CollectionUtils4.isEmpty(names) || CollectionUtils4.isEmpty(uiModels)) {
            // do nothing
        } else {
            for (EmotionItem emotion : uiModels) {
                if (emotion == null) {
                    continue;
                }
                // A single item without a matching file aborts the check, leaving the flag false.
                boolean contains = !TextUtils.isEmpty(map.get(emotion.emotionId));
                if (!contains) {
                    Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshServerEmojiStatus netconfig is not contained by local zip"}));
                    return;
                }
            }
            serverEmojiReady = true;
            notifyDefaultEmotionReady();
        }
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " refreshServerEmojiStatus end mIsServerEmojiReady = ", String.valueOf(serverEmojiReady)}));
    }

    public synchronized boolean isServerEmojiReady() {
        return serverEmojiReady;
    }

    /**
     * Returns the cached list, or loads the DefaultEmotionObject and builds items when the cache
     * is empty. Skin links are built in a second pass, because a skin can appear in the list
     * before or after its parent. A null object, or one without emotions, caches an empty list, so
     * the next call tries the load again.
     */
    public synchronized List<EmotionItem> getEmotionUIModels() {
        if (CollectionUtils4.isEmpty(emotionList)){
            boolean buildSkins;
            // Skins are linked only when this gate returns true; otherwise every skinList stays
            // null and no parentEmotionId is set.
            buildSkins = GaeaFeatureGates.isEmotionMultiSkinBlocked();

            List<EmotionItem> newUIModels = new CopyOnWriteArrayList<>();
            DefaultEmotionObject defaultEmotionObject = EmotionFileHelper.loadDefaultEmotionObject();

            if (defaultEmotionObject != null) {
                emotionVersion = String.valueOf(defaultEmotionObject.version);
                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " getDefaultEmotionUIModels mEmotionVersion = ", emotionVersion}));
                if (CollectionUtils4.isEmpty(defaultEmotionObject.defaultEmotionList)){
                    emotionList = newUIModels;
                    return newUIModels;
                }
                // 表情id -> DefaultEmotion，带皮肤的表情id列表，表情id -> EmotionItem
                Map<String, DefaultEmotion> defaultEmotionMap = new HashMap<>();
                List<String> skinEmotionIds = new ArrayList<>();
                Map<String, EmotionItem> skinMap = new HashMap<>();
                for (DefaultEmotion defaultEmotion : defaultEmotionObject.defaultEmotionList) {
                    if (defaultEmotion == null) {
                        continue;
                    }
                    final EmotionItem newEmotionItem = EmotionItem.fromDefaultEmotion(defaultEmotion, emotionVersion);
                    if (buildSkins) {
                        final List<String> emotionSkinList = defaultEmotion.skinList;
                        if (!CollectionUtils4.isEmpty(emotionSkinList)) {
                            skinEmotionIds.add(defaultEmotion.emotionId);
                        }
                        // With duplicate ids, the last item wins in both maps, although every item
                        // still goes into the list.
                        defaultEmotionMap.put(defaultEmotion.emotionId, defaultEmotion);
                        skinMap.put(defaultEmotion.emotionId,newEmotionItem);
                    }
                    newUIModels.add(newEmotionItem);
                }
                // 遍历皮肤列表，将表情与皮肤构建好
                if (buildSkins){
                    for (String skinEmotionId : skinEmotionIds) {
                        DefaultEmotion skinDefaultEmotion = defaultEmotionMap.get(skinEmotionId);
                        EmotionItem skinEmotionItem = skinMap.get(skinEmotionId);
                        if (skinDefaultEmotion == null || skinEmotionItem == null){
                            continue;
                        }
                        List<String> emotionSkinList = skinDefaultEmotion.skinList;
                        if (CollectionUtils4.isEmpty(emotionSkinList)) {
                            continue;
                        }
                        // Replaces any earlier list, so a parent id listed twice ends with the
                        // skins from its last pass only.
                        skinEmotionItem.skinList = new ArrayList<>();
                        for (String skinEmotionId1 : emotionSkinList) {
                            if (TextUtils.isEmpty(skinEmotionId1) || !defaultEmotionMap.containsKey(skinEmotionId1)) {
                                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, "skinEmotionId is null or emotionMap not containsKey"}));
                                continue;
                            }
                            DefaultEmotion defaultEmotion = defaultEmotionMap.get(skinEmotionId1);
                            if (defaultEmotion == null) {
                                continue;
                            }
                            EmotionItem emotionItem = skinMap.get(skinEmotionId1);
                            if (emotionItem == null) {
                                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, "emotionMap not containsKey"}));
                                continue;
                            }
                            // Marks the skin item with its parent so that getBaseEmotionName can
                            // map it back.
                            emotionItem.parentEmotionId = skinDefaultEmotion.emotionId;
                            skinEmotionItem.skinList.add(emotionItem);
                        }
                    }
                    Logger3.log("emoDynamic", StringUtils3.join(new Object[]{TAG, "build skin success, emotion(has skin) size",skinEmotionIds.size()}));
                }
            }

            emotionList = newUIModels;
        }
        return emotionList;
    }

    /**
     * Records the chosen skin on the item shared with emotionList. Only a real change is persisted
     * through EmotionSkinStore and broadcast with the item's name and id; an unknown id, or an
     * empty emotionId, does nothing.
     */
    public void updateEmotionSkin(String emotionId, String currentSkinEmotionId) {
        if (TextUtils.isEmpty(emotionId)){
            return;
        }
        EmotionItem item = emotionById.get(emotionId);
        if (item != null) {
            boolean skinChange = !TextUtils.equals(item.currentSkinEmotionId, currentSkinEmotionId);
            item.currentSkinEmotionId = currentSkinEmotionId;
            if (skinChange) {
                EmotionSkinStore.getInstance().updateSkin(emotionId, currentSkinEmotionId);
                final Intent intent = new Intent("dynamic_emotion_multi_skin_update");
                intent.putExtra("update_emotion_name", item.name);
                intent.putExtra("update_emotion_id", item.emotionId);
                LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
            }
        }
    }

    public String getEmotionName(String emotionName) {
        return resolveEmotionText(emotionName, false);
    }

    /**
     * Maps an emotion name to the name of its currently chosen skin and returns the input
     * unchanged when no skin applies. With needBrackets false, "A" is searched as "[A]". If that
     * item's current skin is named "[B]", the result is "B", with brackets stripped. With
     * needBrackets true the input is searched as given and "[B]" is returned.
     */
    public String resolveEmotionText(String emotionName, boolean needBrackets) {
        EmotionItem targetItem = findEmotionByText(needBrackets ? emotionName : StringUtils3.join(new String[]{"[", emotionName, "]"}));
        if (targetItem == null) {
            return emotionName;
        }
        if (TextUtils.isEmpty(targetItem.currentSkinEmotionId)) {
            return emotionName;
        }
        EmotionItem skinItem = emotionById.get(targetItem.currentSkinEmotionId);
        if (skinItem == null || TextUtils.isEmpty(skinItem.name)) {
            return emotionName;
        }
        final String skinEmotionName = skinItem.name;
        return needBrackets ? skinEmotionName : skinEmotionName.replace("[", "").replace("]", "");
    }

    public EmotionGridView.EmotionGridItemModel getEmotionGridItem(String emotionName) {
        // The text is searched as given, so it must already be in the bracketed form used for the
        // name keys.
        final EmotionItem targetItem = findEmotionByText(emotionName);
        return (targetItem != null) ? EmotionItem.toGridItemModel(targetItem) : null;
    }

    /**
     * Maps a skin's name back to its parent's name; a non-skin, an unknown text, or a missing
     * parent returns the input unchanged.
     */
    public String getBaseEmotionName(String emotionName) {
        EmotionItem targetItem = findEmotionByText(emotionName);
        if (targetItem == null || TextUtils.isEmpty(targetItem.parentEmotionId)) {
            // 未找到表情或不是皮肤表情
            return emotionName;
        }
        String parentId = targetItem.parentEmotionId;
        EmotionItem parentItem = emotionById.get(parentId);
        return parentItem != null ? parentItem.name : emotionName;
    }

    public String getCurrentSkinId(String emotionName){
        // Wraps the bare name in brackets before the lookup, as resolveEmotionText does when
        // needBrackets is false.
        EmotionItem targetItem = findEmotionByText(StringUtils3.join(new String[]{"[", emotionName, "]"}));
        return targetItem != null ? targetItem.currentSkinEmotionId : null;
    }

    /**
     * Returns the item for the first match that resolves through name to id to item, skipping
     * matches that fail any step, and null when none resolves.
     */
    private synchronized EmotionItem findEmotionByText(String text) {
        if (emotionPattern == null) {
            String emotionRegex = EmotionFileHelper.buildEmotionRegex(emotionResources.keySet());
            if (!TextUtils.isEmpty(emotionRegex)) {
                emotionPattern = Pattern.compile(emotionRegex);
            }
        }
        if (emotionPattern == null) {
            return null;
        }

        final Matcher matcher = emotionPattern.matcher(text);
        while (matcher.find()) {
            String matchText = matcher.group();
            if (TextUtils.isEmpty(matchText)) {
                continue;
            }
            String emotionId = emotionIdByName.get(matchText);
            if (TextUtils.isEmpty(emotionId)) {
                continue;
            }
            EmotionItem emotionItem = emotionById.get(emotionId);
            if (emotionItem != null) {
                return emotionItem;
            }
        }
        return null;
    }

    /**
     * Each identifier's index is the count of identifiers already added, so null entries leave no
     * gaps: the indices run 0, 1, 2 over the non-null items.
     */
    public List<DynamicEmotionIdentifier> toEmotionIdentifiers(List<EmotionItem> emotionList) {
        List<DynamicEmotionIdentifier> model = new ArrayList<>();
        if (!CollectionUtils4.isEmpty(emotionList)) {
            for (EmotionItem emotion : emotionList) {
                if (emotion == null) {
                    continue;
                }
                final String dynamicThumbUrl = getThumbUrl(emotion);
                final String dynamicGifUrl = getGifUrl(emotion);
                final DynamicEmotionIdentifier e = new DynamicEmotionIdentifier(
                        emotion.name, emotion.nameEn, dynamicThumbUrl, dynamicGifUrl, model.size(),
                        emotion.emotionId, emotion.dynamicEmotionId, emotion.version, emotion.showType,
                        emotion.getSkinEmotionIds());
                model.add(e);
            }
        }
        return model;
    }

    /**
     * Needs a version and at least one of the URL or the media id. It resumes at whichever stage
     * is missing: download when no zip exists, unzip when the zip exists but its folder does not,
     * and refresh when both exist. Bad parameters are reported as a rate failure with code "400".
     */
    public void startDownload(final String packageUrl, final String mediaId, final String emotionVersion) {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip emotionVersion = ", emotionVersion}));
        if ((TextUtils.isEmpty(packageUrl) && TextUtils.isEmpty(mediaId)) || TextUtils.isEmpty(emotionVersion)) {
            UserTracker.getInstance().commitRateFail("im", "emotion_rate", "400", "param null");
            return;
        }
        boolean emotionZipFileExist = EmotionFileHelper.isZipFileExist(emotionVersion);
        if (!emotionZipFileExist) {
            Logger3.log(TAG, "startDownloadEmotion");
            Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip emotionZipFile not exist emotionVersion = ", emotionVersion}));
            downloadByPackageUrl(packageUrl,mediaId,emotionVersion);
            return;
        }
        boolean emotionUnzipFile = EmotionFileHelper.isUnzipFileExist(emotionVersion);
        if (!emotionUnzipFile) {
            Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip emotionUnZipFile not exist emotionVersion = ", emotionVersion}));
            Logger3.log(TAG, "unzipFile");
            unzipEmotion(emotionVersion);
            return;
        }
        // 如果有zip和有文件夹，就刷新
        Logger3.log(TAG, "else refresh emotion");
        refreshEmotion();
    }

    private void downloadByPackageUrl(final String packageUrl, final String packageMediaId, final String emotionVersion) {
        // The URL is used only when present and enabled by ImGrayConfig. The boolean passed to
        // downloadEmotionZip tells it whether the first argument is a URL (true) or a media id
        // (false).
        if (!TextUtils.isEmpty(packageUrl) && ImGrayConfig.isEmotionLoadByUrlEnabled()) {
            // 优先使用PackageUrl下载Emotion
            Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip by packageUrl ", ", emotionVersion = ", emotionVersion}));
            EmotionFileHelper.downloadEmotionZip(packageUrl, true, emotionVersion, new DataCallback2() {
                @Override
                public void onDataReceived(Object o) {
                    onDownloadSuccess((HashMap<String, Object>) o);
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String s, String s1) {
                    UserTracker.getInstance().commitRateFail("im", "emotion_rate", s, s1);
                    // packageUrl下载失败后，使用mediaId再下一次
                    downloadByMediaId(packageMediaId, emotionVersion);
                    Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip by packageUrl onException s =", s, ", s1 = ", s1}));
                }

                public void onDownloadSuccess(HashMap<String, Object> r) {
                    Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip by packageUrl success emotionVersion = ", emotionVersion}));
                    unzipEmotion(emotionVersion);
                }
            });
        } else {
            Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip packageUrl is empty or gray not open"}));
            // packageUrl为空或没打开gray，使用mediaId下载
            downloadByMediaId(packageMediaId, emotionVersion);
        }
    }

    /**
     * The last download option: success unzips, and failure is logged without retry or rate
     * report.
     */
    private void downloadByMediaId(final String packageMediaId, final String emotionVersion) {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionByMediaId packageMediaId = ", packageMediaId, ", emotionVersion = ", emotionVersion}));
        EmotionFileHelper.downloadEmotionZip(packageMediaId, false, emotionVersion, new DataCallback2() {
            @Override
            public void onDataReceived(Object o) {
                onDownloadSuccess((HashMap<String, Object>) o);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionByMediaId onException s =", s, ", s1 = ", s1}));
            }

            public void onDownloadSuccess(HashMap<String, Object> r) {
                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " startDownloadEmotionZip success emotionVersion = ", emotionVersion}));
                unzipEmotion(emotionVersion);
            }
        });
    }


    /**
     * Success reports a rate success and reloads the catalogue from the new folder; failure
     * reports a rate failure and leaves the current catalogue in place.
     */
    private void unzipEmotion(final String emotionVersion) {
        Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " unzipFile begin emotionVersion = ", emotionVersion}));
        EmotionFileHelper.unzipEmotionZip(emotionVersion, new DataCallback2() {
            @Override
            public void onDataReceived(Object o) {
                onUnzipSuccess((Void) o);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                UserTracker.getInstance().commitRateFail("im", "emotion_rate",  s, s1);
                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " unzipFile onException s =", s, ", s1 = ", s1, ", emotionVersion = ", emotionVersion}));

            }

            public void onUnzipSuccess(Void aVoid) {
                UserTracker.getInstance().commitRateSuccess("im", "emotion_rate");
                Logger3.log("emoDynamic", StringUtils3.join(new String[]{TAG, " unzipFile success emotionVersion = ", emotionVersion}));
                refreshEmotion(); //包出来后 刷新
            }
        });
    }

    /**
     * The path resolved first is cached and returned for any later version until clearData resets
     * it. An empty version yields null without touching the cache.
     */
    private synchronized String getDirPath(String emotionVersion) {
        if (TextUtils.isEmpty(emotionVersion)) {
            return null;
        }
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = EmotionFileHelper.getUnzipDirPath(emotionVersion);
        }
        return dirPath;
    }

    /**
     * Builds directory + emotionId + ".png" by plain concatenation, so the directory string must
     * already end with a separator. For example, "/d/" and "12" give "/d/12.png". It returns ""
     * for a null item, a missing id, or no directory.
     */
    public String getThumbUrl(final EmotionItem item) {
        if (item == null){
            return "";
        }
        if (TextUtils.isEmpty(item.emotionId)){
            return "";
        }
        String dynamicThumbUrl = "";
        if (!TextUtils.isEmpty(getDirPath(emotionVersion))) {
            dynamicThumbUrl = StringUtils3.join(new String[]{getDirPath(emotionVersion), item.emotionId, ".png"});
        }
        return dynamicThumbUrl;
    }

    /**
     * Builds directory + dynamicEmotionId + ".gif" only for items whose fileExtension is exactly
     * "gif". It returns "" when skinEnabled is false, the item is null, the dynamic id is missing,
     * or no directory exists.
     */
    public String getGifUrl(EmotionItem item) {
        if (!skinEnabled) {
            return "";
        }
        if (item == null) {
            return "";
        }
        String dynamicGifUrl = "";
        if (!TextUtils.isEmpty(item.dynamicEmotionId) && "gif".equals(item.fileExtension) && !TextUtils.isEmpty(getDirPath(emotionVersion))) {
            dynamicGifUrl = StringUtils3.join(new String[]{getDirPath(emotionVersion), item.dynamicEmotionId, ".gif"});
        }
        return dynamicGifUrl;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app see it.
     */
    private void notifyDefaultEmotionReady() {
        Intent intent = new Intent("intent_action_dynamic_default_emotion_ready");
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Image paths for one emotion; an empty gifUrl means handleEmotions falls back to staticUrl.
     */
    class EmotionResource {
        final String staticUrl;
        final String gifUrl;

        EmotionResource(String staticUrl, String gifUrl) {
            this.staticUrl = staticUrl;
            this.gifUrl = gifUrl;
        }

    }

}
