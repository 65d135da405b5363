package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Emotion menu shared by the business variants, where subclasses supply only the fallback header
 * names. The full emotion list is cached statically across instances and the header row per
 * instance. Both caches are dropped when the default locale changes.
 */
public abstract class BaseEmotionMenu implements ChatEmotionMenuPlugin {
    /**
     * Shared by every instance and returned directly to callers, so a copy-on-write list lets them
     * iterate it while it is cleared or refilled.
     */
    private static final List<MenuItem2> globalEmotionCache = new CopyOnWriteArrayList();
    private List<MenuItem2> headerCache = new CopyOnWriteArrayList();
    /**
     * Set only when a header row is built. While it is null, a locale change clears nothing.
     */
    private Locale lastLocale;

    protected abstract List<String> getDefaultEmotionNames();

    @Override
    public List<MenuItem2> getMenuEmotions(MessageMenuExtraParams messageMenuExtraParams) {
        // With null params or recent emotions disabled, the shared cache itself is returned, not a
        // copy.
        List<MenuItem2> loadAllEmotions = loadAllEmotions();
        if (messageMenuExtraParams == null || !messageMenuExtraParams.isRecentEmotionEnable) {
            return loadAllEmotions;
        }
        List arrayList = new ArrayList();
        List<MenuItem2> loadRecentEmotions = loadRecentEmotions();
        // The recent section and its title appear only when there is at least one recent emotion.
        // The "all" title is always added.
        if (!CollectionUtils.isEmpty(loadRecentEmotions)) {
            arrayList.add(new TitleMenuItem(ResourceUtils.getString(ResourceIds.StringIds.dt_im_recent_used_emotion)));
            arrayList.addAll(loadRecentEmotions);
        }
        arrayList.add(new TitleMenuItem(ResourceUtils.getString(ResourceIds.StringIds.dt_all_emoticons)));
        arrayList.addAll(loadAllEmotions);
        return arrayList;
    }

    private List<MenuItem2> loadAllEmotions() {
        clearCacheIfLocaleChanged();
        // An empty cache counts as not built, so a group with no items is rebuilt on every call.
        if (!globalEmotionCache.isEmpty()) {
            return globalEmotionCache;
        }
        EmotionConfig buildGroup = EmotionUtils.buildGroup(false);
        if (!(buildGroup == null || buildGroup.items == null)) {
            for (EmotionGridView.EmotionGridItemModel emotionItemWrapper : buildGroup.items) {
                globalEmotionCache.add(new MenuItem2(37, 0, null, new EmotionItemWrapper(emotionItemWrapper)));
            }
        }
        return globalEmotionCache;
    }

    private List<MenuItem2> loadRecentEmotions() {
        int i = 0;
        EmotionConfig emotionPackageGroup = EmotionUtils.getEmotionPackageGroup();
        List<MenuItem2> arrayList = new ArrayList();
        if (CollectionUtils.isEmpty(emotionPackageGroup.items)) {
            return arrayList;
        }
        for (EmotionGridView.EmotionGridItemModel wrapEmotion : emotionPackageGroup.items) {
            // At most 6 recent emotions are listed.
            if (i >= 6) {
                break;
            }
            EmotionItemWrapper wrapEmotion2 = new EmotionItemWrapper(wrapEmotion);
            arrayList.add(new MenuItem2(37, 0, null, wrapEmotion2));
            i++;
        }
        return arrayList;
    }

    /**
     * Without codes, this returns up to 5 header emotions plus a round-up item (z true) or
     * round-down item (z false). An empty header gives an empty list with no round item. For
     * example, 6 header items give the first 5 plus the round item.
     */
    @Override
    public List<MenuItem2> getEmotionsByCodes(List<String> list, boolean z) {
        if (CollectionUtils.isEmpty(list)) {
            List emotionsByCategory = getEmotionsByCategory(null, 5);
            List<MenuItem2> arrayList = new ArrayList();
            if (emotionsByCategory.isEmpty()) {
                return arrayList;
            }
            arrayList.addAll(emotionsByCategory);
            if (z) {
                arrayList.add(ChatMenuBuilder.MenuItems.ARROW_UP);
            } else {
                arrayList.add(ChatMenuBuilder.MenuItems.ARROW_DOWN);
            }
            return arrayList;
        }
        // A non-null Boolean caps the named items at 5 and appends the round item.
        return buildNamedItems(list, Boolean.valueOf(z));
    }

    /**
     * Given names, this does a named lookup. Otherwise it returns the header row, cut to i items
     * only when 0 < i < size.
     */
    @Override
    public List<MenuItem2> getEmotionsByCategory(List<String> list, int i) {
        if (!CollectionUtils.isEmpty(list)) {
            return buildNamedItems(list, null);
        }
        // Both loaders fill and return the same headerCache. Once it holds any item, either call
        // returns it unchanged.
        List<MenuItem2> loadOkHeaderEmotions = loadOkHeaderEmotions();
        if (loadOkHeaderEmotions == null || loadOkHeaderEmotions.size() < 6) {
            this.headerCache.clear();
            loadOkHeaderEmotions = loadHeaderEmotions();
        }
        List<MenuItem2> arrayList = new ArrayList();
        // i <= 0 means no limit. With 6 header items and i = 5, the first 5 are returned.
        if (i <= 0 || loadOkHeaderEmotions.size() <= i) {
            arrayList.addAll(loadOkHeaderEmotions);
        } else {
            arrayList.addAll(loadOkHeaderEmotions.subList(0, i));
        }
        return arrayList;
    }

    /**
     * Empty names and names with no identifier are skipped. The result is capped at 6, or at 5
     * when bool is set, which also appends the round item. For example, 8 matches with bool false
     * give 5 items plus ARROW_DOWN.
     */
    private List<MenuItem2> buildNamedItems(List<String> list, Boolean bool) {
        int i = 6;
        List arrayList = new ArrayList();
        for (String str : list) {
            String str2 = str;
            if (!TextUtils.isEmpty(str)) {
                // names are looked up in their bracketed form, e.g. "[name]"
                if (!(str2.startsWith("[") && str2.endsWith("]"))) {
                    str2 = StringUtils3.join(new String[]{"[", str2, "]"});
                }
                DynamicEmotionIdentifier findIdentifier = EmotionManagerProxy.getInstance().findIdentifier(str2);
                if (findIdentifier != null) {
                    EmotionGridView.EmotionGridItemModel emotionGridItemModel = new EmotionGridView.EmotionGridItemModel();
                    emotionGridItemModel.extension = findIdentifier;
                    emotionGridItemModel.thumbUrl = findIdentifier.getUrl();
                    arrayList.add(new MenuItem2(37, 0, null, new EmotionItemWrapper(emotionGridItemModel)));
                }
            }
        }
        if (bool != null) {
            i = 5;
        }
        List arrayList2 = new ArrayList();
        if (arrayList.size() > i) {
            arrayList2.addAll(arrayList.subList(0, i));
        } else {
            arrayList2.addAll(arrayList);
        }
        if (bool != null) {
            if (bool.booleanValue()) {
                arrayList2.add(ChatMenuBuilder.MenuItems.ARROW_UP);
            } else {
                arrayList2.add(ChatMenuBuilder.MenuItems.ARROW_DOWN);
            }
        }
        return arrayList2;
    }

    /**
     * Matches each header name to the first emotion whose text equals it. Unmatched names are
     * skipped, so the row can hold fewer than 6.
     */
    private List<MenuItem2> loadHeaderEmotions() {
        clearCacheIfLocaleChanged();
        if (!this.headerCache.isEmpty()) {
            return this.headerCache;
        }
        List<MenuItem2> loadAllEmotions = loadAllEmotions();
        if (loadAllEmotions.isEmpty()) {
            // This empty list is immutable and not cached, so the next call tries again.
            return Collections.emptyList();
        }
        List<String> loadHeaderNames = loadHeaderNames();
        // Defaults top the names up to 6 in order, skipping ones already present.
        if (loadHeaderNames.size() < 6) {
            for (String str : getDefaultEmotionNames()) {
                if (!loadHeaderNames.contains(str)) {
                    loadHeaderNames.add(str);
                }
                if (loadHeaderNames.size() >= 6) {
                    break;
                }
            }
        }
        for (String str2 : loadHeaderNames) {
            for (MenuItem2 menuItem2 : loadAllEmotions) {
                if (!(menuItem2 == null || !(menuItem2.data instanceof EmotionItemWrapper))) {
                    EmotionItemWrapper emotionItemWrapper = (EmotionItemWrapper) menuItem2.data;
                    if (TextUtils.equals(str2, emotionItemWrapper.getText())) {
                        this.headerCache.add(new MenuItem2(37, 0, null, emotionItemWrapper));
                        break;
                    }
                }
            }
            if (this.headerCache.size() >= 6) {
                break;
            }
        }
        if (this.headerCache.size() > 6) {
            this.headerCache = this.headerCache.subList(0, 6);
        }
        // Records the locale the row was built under, so clearCacheIfLocaleChanged can spot a
        // switch.
        this.lastLocale = Locale.getDefault();
        return this.headerCache;
    }

    /**
     * Ignores stored names: "OK" comes first, then the defaults in order. Only emotions whose
     * identifier has a non-empty c() qualify, and each match gets the current skin id for its
     * name.
     */
    private List<MenuItem2> loadOkHeaderEmotions() {
        clearCacheIfLocaleChanged();
        if (!this.headerCache.isEmpty()) {
            return this.headerCache;
        }
        List<MenuItem2> loadAllEmotions = loadAllEmotions();
        if (loadAllEmotions.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> arrayList = new ArrayList<>(8);
        arrayList.add("OK");
        for (String str : getDefaultEmotionNames()) {
            if (!arrayList.contains(str)) {
                arrayList.add(str);
            }
        }
        for (String str2 : arrayList) {
            for (MenuItem2 menuItem2 : loadAllEmotions) {
                if (!(menuItem2 == null || !(menuItem2.data instanceof EmotionItemWrapper))) {
                    EmotionItemWrapper emotionItemWrapper = (EmotionItemWrapper) menuItem2.data;
                    EmotionGridView.EmotionGridItemModel emotionGridItemModel = emotionItemWrapper.model;
                    if (emotionGridItemModel != null && (emotionGridItemModel.extension instanceof DynamicEmotionIdentifier)) {
                        DynamicEmotionIdentifier dynamicEmotionIdentifier = (DynamicEmotionIdentifier) emotionGridItemModel.extension;
                        if (TextUtils.isEmpty(dynamicEmotionIdentifier.getDynamicUrl())) {
                            continue;
                        } else if (TextUtils.equals(str2, emotionItemWrapper.getText())) {
                            emotionGridItemModel.currentSkinEmotionId = DefaultEmotionHelper.getInstance().getCurrentSkinId(str2);
                            this.headerCache.add(new MenuItem2(37, 0, null, emotionItemWrapper));
                            break;
                        }
                    }
                }
            }
            if (this.headerCache.size() >= 6) {
                break;
            }
        }
        if (this.headerCache.size() > 6) {
            this.headerCache = this.headerCache.subList(0, 6);
        }
        this.lastLocale = Locale.getDefault();
        return this.headerCache;
    }

    @Override
    public void onEmotionSelected(String str) {
        if (!TextUtils.isEmpty(str)) {
            List loadHeaderNames = loadHeaderNames();
            loadHeaderNames.remove(str);
            loadHeaderNames.add(0, str);
            saveHeaderNames(loadHeaderNames);
            this.headerCache.clear();
        }
    }

    private List<String> loadHeaderNames() {
        List<String> arrayList = new ArrayList(8);
        // "OK" always leads the list, stored names follow
        arrayList.add("OK");
        String string2 = PreferenceStore.getString("im_menu_header_emotion_names");
        if (!TextUtils.isEmpty(string2)) {
            // The stored "OK" is removed so it is not listed twice after the leading one.
            List arrayList2 = new ArrayList(Arrays.asList(string2.split(",")));
            arrayList2.remove("OK");
            arrayList.addAll(arrayList2);
        }
        return arrayList;
    }

    /**
     * Saves at most the first 6 names, comma-joined. A null or empty list leaves the stored value
     * unchanged.
     */
    private void saveHeaderNames(List<String> list) {
        if (list != null && !list.isEmpty()) {
            int i;
            if (list.size() > 6) {
                list = list.subList(0, 6);
            }
            int size = list.size();
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (i = 0; i < size; i++) {
                ddStringBuilder.append((String) list.get(i));
                if (i < size - 1) {
                    ddStringBuilder.append(",");
                }
            }
            PreferenceStore.putString("im_menu_header_emotion_names", ddStringBuilder.toString());
        }
    }

    /**
     * The static list is cleared for every instance, but only this instance's header row is
     * cleared.
     */
    private void clearCacheIfLocaleChanged() {
        if (this.lastLocale != null && !this.lastLocale.equals(Locale.getDefault())) {
            globalEmotionCache.clear();
            this.headerCache.clear();
        }
    }
}
