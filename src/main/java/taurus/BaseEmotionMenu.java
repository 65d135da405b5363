/*
 * Builds the emotion lists for the chat message menu: the full emotion grid, an optional recent
 * row, and a header row of up to six quick emotions. The full list lives in a static cache shared
 * by every instance and subclass. Each instance keeps its own header cache. Both caches are
 * dropped when the default locale differs from the one recorded at the last completed header
 * build. The header row prefers "OK" plus the subclass defaults that have a dynamic URL. When that
 * gives fewer than six, it falls back to "OK", then the names onEmotionSelected stores in
 * preferences, then the defaults.
 */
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

public abstract class BaseEmotionMenu implements ChatEmotionMenuPlugin {
    /**
     * Static, so every instance of every subclass shares one list. loadAllEmotions fills it
     * lazily, clearCacheIfLocaleChanged empties it, and callers get the list itself rather than a
     * copy.
     */
    private static final List<MenuItem2> globalEmotionCache = new CopyOnWriteArrayList();
    /**
     * Holds up to six header items for this instance. Both header loaders return it unchanged when
     * it is non-empty, so whichever loader filled it is reused until it is cleared.
     */
    private List<MenuItem2> headerCache = new CopyOnWriteArrayList();
    /**
     * Null until a header build completes, and while it is null clearCacheIfLocaleChanged clears
     * nothing.
     */
    private Locale lastLocale;

    /**
     * Fallback header names in priority order, read again on every header rebuild.
     */
    protected abstract List<String> getDefaultEmotionNames();

    @Override
    public List<MenuItem2> getMenuEmotions(MessageMenuExtraParams messageMenuExtraParams) {
        List<MenuItem2> allEmotions = loadAllEmotions();
        if (messageMenuExtraParams == null || !messageMenuExtraParams.isRecentEmotionEnable) {
            // This is the shared static list itself, so a caller that changes it changes what
            // every menu shows.
            return allEmotions;
        }
        List menuEmotions = new ArrayList();
        List<MenuItem2> recentEmotions = loadRecentEmotions();
        // The recent title appears only when there are recent items, but the all-emotions title is
        // always added.
        if (!CollectionUtils.isEmpty(recentEmotions)) {
            menuEmotions.add(new TitleMenuItem(ResourceUtils.getString(ResourceIds.StringIds.dt_im_recent_used_emotion)));
            menuEmotions.addAll(recentEmotions);
        }
        menuEmotions.add(new TitleMenuItem(ResourceUtils.getString(ResourceIds.StringIds.dt_all_emoticons)));
        menuEmotions.addAll(allEmotions);
        return menuEmotions;
    }

    private List<MenuItem2> loadAllEmotions() {
        clearCacheIfLocaleChanged();
        // An empty cache is rebuilt on every call, so a group with no items is retried next time.
        if (!globalEmotionCache.isEmpty()) {
            return globalEmotionCache;
        }
        EmotionConfig group = EmotionUtils.buildGroup(false);
        if (!(group == null || group.items == null)) {
            for (EmotionGridView.EmotionGridItemModel itemModel : group.items) {
                // Every emotion item built here has type 37 with an EmotionItemWrapper as data,
                // and the header loaders rely on that data type when matching.
                globalEmotionCache.add(new MenuItem2(37, 0, null, new EmotionItemWrapper(itemModel)));
            }
        }
        return globalEmotionCache;
    }

    private List<MenuItem2> loadRecentEmotions() {
        int i = 0;
        EmotionConfig emotionPackageGroup = EmotionUtils.getEmotionPackageGroup();
        List<MenuItem2> recentEmotions = new ArrayList();
        // Returns an empty list rather than null, so getMenuEmotions just skips the recent title.
        if (CollectionUtils.isEmpty(emotionPackageGroup.items)) {
            return recentEmotions;
        }
        for (EmotionGridView.EmotionGridItemModel itemModel : emotionPackageGroup.items) {
            // Keeps at most the first six package items, in their stored order.
            if (i >= 6) {
                break;
            }
            EmotionItemWrapper wrapper = new EmotionItemWrapper(itemModel);
            recentEmotions.add(new MenuItem2(37, 0, null, wrapper));
            i++;
        }
        return recentEmotions;
    }

    /**
     * Without codes, this returns up to 5 header emotions plus a round-up item (roundUp true) or
     * round-down item (roundUp false). An empty header gives an empty list with no round item. For
     * example, 6 header items give the first 5 plus the round item.
     */
    @Override
    public List<MenuItem2> getEmotionsByCodes(List<String> codes, boolean roundUp) {
        if (CollectionUtils.isEmpty(codes)) {
            List headerEmotions = getEmotionsByCategory(null, 5);
            List<MenuItem2> emotions = new ArrayList();
            if (headerEmotions.isEmpty()) {
                return emotions;
            }
            emotions.addAll(headerEmotions);
            if (roundUp) {
                emotions.add(ChatMenuBuilder.MenuItems.ARROW_UP);
            } else {
                emotions.add(ChatMenuBuilder.MenuItems.ARROW_DOWN);
            }
            return emotions;
        }
        // With codes, the Boolean roundUp caps matches at 5 and always appends an arrow. For
        // example, 3 matches give 3 items plus the arrow, and no matches give the arrow alone.
        return buildNamedItems(codes, Boolean.valueOf(roundUp));
    }

    /**
     * Given names, this does a named lookup. Otherwise it returns the header row, cut to limit items
     * only when 0 < limit < size.
     */
    @Override
    public List<MenuItem2> getEmotionsByCategory(List<String> names, int limit) {
        if (!CollectionUtils.isEmpty(names)) {
            return buildNamedItems(names, null);
        }
        List<MenuItem2> headerEmotions = loadOkHeaderEmotions();
        // The cache must be cleared first, because loadHeaderEmotions returns headerCache
        // unchanged when it is non-empty and would hand back the same short list. The rebuilt list
        // may itself hold fewer than six.
        if (headerEmotions == null || headerEmotions.size() < 6) {
            this.headerCache.clear();
            headerEmotions = loadHeaderEmotions();
        }
        List<MenuItem2> emotions = new ArrayList();
        // limit <= 0 means no limit. With 6 header items and limit = 5, the first 5 are returned.
        if (limit <= 0 || headerEmotions.size() <= limit) {
            emotions.addAll(headerEmotions);
        } else {
            emotions.addAll(headerEmotions.subList(0, limit));
        }
        return emotions;
    }

    /**
     * Empty names and names with no identifier are skipped. The result is capped at 6, or at 5
     * when roundUp is set, which also appends the round item. For example, 8 matches with roundUp false
     * give 5 items plus ARROW_DOWN.
     */
    private List<MenuItem2> buildNamedItems(List<String> names, Boolean roundUp) {
        int maxCount = 6;
        List namedItems = new ArrayList();
        for (String name : names) {
            String bracketedName = name;
            if (!TextUtils.isEmpty(name)) {
                // names are looked up in their bracketed form, e.g. "[name]"
                if (!(bracketedName.startsWith("[") && bracketedName.endsWith("]"))) {
                    bracketedName = StringUtils3.join(new String[]{"[", bracketedName, "]"});
                }
                DynamicEmotionIdentifier identifier = EmotionManagerProxy.getInstance().findIdentifier(bracketedName);
                if (identifier != null) {
                    // Each match gets a fresh grid model, separate from the entries in the shared
                    // all-emotions cache.
                    EmotionGridView.EmotionGridItemModel emotionGridItemModel = new EmotionGridView.EmotionGridItemModel();
                    emotionGridItemModel.extension = identifier;
                    emotionGridItemModel.thumbUrl = identifier.getUrl();
                    namedItems.add(new MenuItem2(37, 0, null, new EmotionItemWrapper(emotionGridItemModel)));
                }
            }
        }
        // A null roundUp, as passed from getEmotionsByCategory, keeps the cap at 6 and appends no
        // arrow.
        if (roundUp != null) {
            maxCount = 5;
        }
        List cappedItems = new ArrayList();
        if (namedItems.size() > maxCount) {
            cappedItems.addAll(namedItems.subList(0, maxCount));
        } else {
            cappedItems.addAll(namedItems);
        }
        if (roundUp != null) {
            if (roundUp.booleanValue()) {
                cappedItems.add(ChatMenuBuilder.MenuItems.ARROW_UP);
            } else {
                cappedItems.add(ChatMenuBuilder.MenuItems.ARROW_DOWN);
            }
        }
        return cappedItems;
    }

    private List<MenuItem2> loadHeaderEmotions() {
        clearCacheIfLocaleChanged();
        if (!this.headerCache.isEmpty()) {
            return this.headerCache;
        }
        List<MenuItem2> allEmotions = loadAllEmotions();
        if (allEmotions.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> headerNames = loadHeaderNames();
        // For example, with stored names "A,B" the list is OK, A, B, and the first three defaults
        // not already present are appended to reach six.
        if (headerNames.size() < 6) {
            for (String defaultName : getDefaultEmotionNames()) {
                if (!headerNames.contains(defaultName)) {
                    headerNames.add(defaultName);
                }
                if (headerNames.size() >= 6) {
                    break;
                }
            }
        }
        // Each name takes its first match by getText. Unmatched names are skipped, so fewer than
        // six items can result, and each new item wraps the cached wrapper object.
        for (String headerName : headerNames) {
            for (MenuItem2 menuItem2 : allEmotions) {
                if (!(menuItem2 == null || !(menuItem2.data instanceof EmotionItemWrapper))) {
                    EmotionItemWrapper emotionItemWrapper = (EmotionItemWrapper) menuItem2.data;
                    if (TextUtils.equals(headerName, emotionItemWrapper.getText())) {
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
        // The early return for an empty all-emotions list leaves lastLocale unchanged.
        this.lastLocale = Locale.getDefault();
        return this.headerCache;
    }

    /**
     * Ignores stored names: "OK" comes first, then the defaults in order. Only emotions whose
     * identifier has a non-empty getDynamicUrl() qualify, and each match gets the current skin id for its
     * name.
     */
    private List<MenuItem2> loadOkHeaderEmotions() {
        clearCacheIfLocaleChanged();
        if (!this.headerCache.isEmpty()) {
            return this.headerCache;
        }
        List<MenuItem2> allEmotions = loadAllEmotions();
        if (allEmotions.isEmpty()) {
            return Collections.emptyList();
        }
        // All defaults are candidates here, with no six-name limit, because the loop stops once
        // six emotions match.
        List<String> headerNames = new ArrayList<>(8);
        headerNames.add("OK");
        for (String defaultName : getDefaultEmotionNames()) {
            if (!headerNames.contains(defaultName)) {
                headerNames.add(defaultName);
            }
        }
        for (String headerName : headerNames) {
            for (MenuItem2 menuItem2 : allEmotions) {
                if (!(menuItem2 == null || !(menuItem2.data instanceof EmotionItemWrapper))) {
                    EmotionItemWrapper emotionItemWrapper = (EmotionItemWrapper) menuItem2.data;
                    EmotionGridView.EmotionGridItemModel emotionGridItemModel = emotionItemWrapper.model;
                    if (emotionGridItemModel != null && (emotionGridItemModel.extension instanceof DynamicEmotionIdentifier)) {
                        DynamicEmotionIdentifier dynamicEmotionIdentifier = (DynamicEmotionIdentifier) emotionGridItemModel.extension;
                        // Emotions without a dynamic URL are passed over even when their text
                        // matches, and the search moves on to the next emotion.
                        if (TextUtils.isEmpty(dynamicEmotionIdentifier.getDynamicUrl())) {
                            continue;
                        } else if (TextUtils.equals(headerName, emotionItemWrapper.getText())) {
                            // The wrapper and model are the same objects held in the shared
                            // all-emotions cache, so this skin id is visible through that cache
                            // too.
                            emotionGridItemModel.currentSkinEmotionId = DefaultEmotionHelper.getInstance().getCurrentSkinId(headerName);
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
    public void onEmotionSelected(String emotionName) {
        if (!TextUtils.isEmpty(emotionName)) {
            // For example, with stored "A,B", selecting "B" turns OK, A, B into B, OK, A, which is
            // saved. On the next load the stored OK is dropped and a leading OK is added, giving
            // OK, B, A.
            List headerNames = loadHeaderNames();
            headerNames.remove(emotionName);
            headerNames.add(0, emotionName);
            saveHeaderNames(headerNames);
            // Only the header cache is cleared, so the next header request rebuilds from the new
            // order while the all-emotions cache is kept.
            this.headerCache.clear();
        }
    }

    private List<String> loadHeaderNames() {
        List<String> headerNames = new ArrayList(8);
        // "OK" always leads the list, stored names follow
        headerNames.add("OK");
        String storedNames = PreferenceStore.getString("im_menu_header_emotion_names");
        if (!TextUtils.isEmpty(storedNames)) {
            // The ArrayList copy is needed because the Arrays.asList view cannot shrink, and
            // remove drops only the first stored "OK".
            List storedNameList = new ArrayList(Arrays.asList(storedNames.split(",")));
            storedNameList.remove("OK");
            headerNames.addAll(storedNameList);
        }
        return headerNames;
    }

    private void saveHeaderNames(List<String> names) {
        if (names != null && !names.isEmpty()) {
            int i;
            // At most six names are written, and any "OK" in the list counts toward the six.
            if (names.size() > 6) {
                names = names.subList(0, 6);
            }
            int size = names.size();
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (i = 0; i < size; i++) {
                ddStringBuilder.append(names.get(i));
                if (i < size - 1) {
                    ddStringBuilder.append(",");
                }
            }
            PreferenceStore.putString("im_menu_header_emotion_names", ddStringBuilder.toString());
        }
    }

    private void clearCacheIfLocaleChanged() {
        // lastLocale changes only in the header loaders, so after a locale change every call
        // clears and rebuilds until a header build completes. Other instances clear their header
        // caches only when they call this themselves.
        if (this.lastLocale != null && !this.lastLocale.equals(Locale.getDefault())) {
            globalEmotionCache.clear();
            this.headerCache.clear();
        }
    }
}
