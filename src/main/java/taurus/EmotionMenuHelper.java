/*
 * Builds emotion menu items from the emotion package and keeps three shared caches: the full
 * emotion list, up to six top emotions for quick reply, and the locale they were built for.
 * getAllEmotions fills the full list once. loadTopEmotions first tries emotions that carry a
 * dynamic URL, and otherwise builds top emotions from recently used names filled up with defaults.
 * recordRecentEmotion writes recent names to PreferenceStore and clears the top cache so the next
 * build reflects them, and a change of default locale clears both item caches before the next
 * build.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.DynamicEmotionIdentifier;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView.EmotionGridItemModel;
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
 * 表情菜单Item convert
 */
public class EmotionMenuHelper {

    /** 默认快捷回复表情，用于补足常用表情 */
    private static final List<String> defaultEmotionNames = new CopyOnWriteArrayList<String>();

    /** 所有表情 */
    private static final List<MenuItem2> allEmotions = new CopyOnWriteArrayList<MenuItem2>();

    /** 对用户来说，排序靠前的表情 */
    private static List<MenuItem2> topEmotions = new CopyOnWriteArrayList<MenuItem2>();

    /** 记录生成topEmotions时的语言，当语言变化时，重新build */
    private static Locale cachedLocale;

    static {
        // Insertion order here is the fill order used when recent history has fewer than six
        // names, and the search order after OK for dynamic top emotions.
        defaultEmotionNames.add("赞");
        defaultEmotionNames.add("鼓掌");
        defaultEmotionNames.add("送花花");
        defaultEmotionNames.add("比心");
        defaultEmotionNames.add("加一");
        defaultEmotionNames.add("你强");
        defaultEmotionNames.add("举手");
        defaultEmotionNames.add("三连");
    }

    /**
     * 生成若干表情，用于快捷回复
     * @param emotionNames 表情的名称（不带括号时自动加上，如 [赞]）
     * @param more 为 true 时追加 ARROW_UP，否则追加 ARROW_DOWN，会占用配额
     */
    static List<MenuItem2> buildQuickEmotions(List<String> emotionNames, boolean more) {
        // Named emotions go through buildEmotionItems, which caps them at five before the arrow.
        if (!CollectionUtils.isEmpty(emotionNames)) {
            return buildEmotionItems(emotionNames, more);
        } else {
            // Without names, at most five top emotions are taken, so the arrow makes six items.
            List<MenuItem2> meuiItems = getTopEmotionItems(null, 5);

            List<MenuItem2> items = new ArrayList<MenuItem2>();
            // An empty top list returns with no arrow item at all.
            if (meuiItems.isEmpty()) {
                return items;
            } else {
                items.addAll(meuiItems);
            }

            if (more) {
                items.add(ChatMenuBuilder.MenuItems.ARROW_UP);
            } else {
                items.add(ChatMenuBuilder.MenuItems.ARROW_DOWN);
            }

            return items;
        }
    }

    /**
     * 获得表情菜单
     */
    public static List<MenuItem2> getEmotionMenu(MessageMenuExtraParams params) {

        // Loaded first, so the full list is in the cache whichever branch runs.
        List<MenuItem2> allEmotionsItem = EmotionMenuHelper.getAllEmotions();

        if (params != null && params.isRecentEmotionEnable) {

            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();

            List<MenuItem2> recentEmotionsItem = getRecentEmotions();

            // The recent section and its title appear only when the emotion package group has
            // items.
            if (!CollectionUtils.isEmpty(recentEmotionsItem)) {
                menuItems.add(new TitleMenuItem(
                        ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_recent_used_emotion)));
                menuItems.addAll(recentEmotionsItem);
            }

            menuItems.add(new TitleMenuItem(
                    ResourceUtils.getString(ResourceIds.AltStringIds.dt_all_emoticons)));
            menuItems.addAll(allEmotionsItem);

            return menuItems;

        } else {
            // This is the shared cached list itself, so changes made to it alter what every later
            // caller sees.
            return allEmotionsItem;
        }
    }

    /**
     * 获得最近使用的表情
     */
    private static List<MenuItem2> getRecentEmotions() {

        List<MenuItem2> items = new ArrayList<MenuItem2>();

        final EmotionConfig emotionConfig = EmotionUtils.getEmotionPackageGroup();
        if (CollectionUtils.isEmpty(emotionConfig.items)) {
            return items;
        }

        // The countdown limits the recent section to the first six models of the package group.
        int index = 6;
        for (final EmotionGridItemModel model :  emotionConfig.items) {
            if (index <= 0) {
                break;
            }
            EmotionItemWrapper wrapper = new EmotionItemWrapper(model);
            MenuItem2 item = new MenuItem2(37, 0, null, wrapper);
            items.add(item);
            index--;
        }

        return items;
    }

    /**
     * 所有表情
     */
    public static List<MenuItem2> getAllEmotions() {

        // Runs first so a locale change drops a cache built for the old language; it takes effect
        // only after cachedLocale was set by a top emotion build.
        invalidateOnLocaleChange();

        if (!allEmotions.isEmpty()) {
            return allEmotions;
        }

        // Reached only while the cache is empty; a null config leaves it empty, so the next call
        // tries again.
        EmotionConfig config = EmotionUtils.buildGroup(false);
        if (config == null || config.items == null) {
            return allEmotions;
        }

         for (final EmotionGridItemModel model :  config.items) {
             EmotionItemWrapper wrapper = new EmotionItemWrapper(model);
             MenuItem2 tmp = new MenuItem2(37, 0, null, wrapper);
             allEmotions.add(tmp);
        }

        return allEmotions;
    }

    /**
     * 获得排序靠前的表情
     */
    public static List<MenuItem2> getTopEmotionItems(List<String> emotionNames, int max) {

        // Explicit names bypass the cache and the max argument; buildEmotionItems caps them at
        // six.
        if (!CollectionUtils.isEmpty(emotionNames)) {
            return buildEmotionItems(emotionNames, null);
        }

        List<MenuItem2> meuiItems = loadTopEmotions();
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        // A max of zero or less means no cap; for example max 5 with six cached items returns the
        // first five. The copy keeps callers from changing the cache.
        if (max > 0 && meuiItems.size() > max) {
            items.addAll(meuiItems.subList(0, max));
        } else {
            items.addAll(meuiItems);
        }
        return items;
    }

    /**
     * 生成若干表情，用于快捷回复（内部使用）
     * @param emotionNames 表情的名称（不带括号时自动加上，如 [赞]）
     * @param more Null-不追加按钮，True-追加 ARROW_UP，False-追加 ARROW_DOWN
     */
    private static List<MenuItem2> buildEmotionItems(List<String> emotionNames, Boolean more) {

        List<MenuItem2> allTopEmotions = new ArrayList<MenuItem2>();
        for (String emotionText : emotionNames) {
            if (TextUtils.isEmpty(emotionText)) {
                continue;
            }
            // Names are looked up in bracket form, so OK becomes [OK] while [OK] stays as it is.
            boolean bracketTrim = emotionText.startsWith("[") && emotionText.endsWith("]");
            if (!bracketTrim) {
                emotionText = StringUtils3.join("[", emotionText, "]");
            }

            // Names with no identifier are skipped without taking a slot.
            DynamicEmotionIdentifier df = EmotionManagerProxy.getInstance().findIdentifier(emotionText);
            if (df != null) {
                EmotionGridItemModel model = new EmotionGridItemModel();
                model.extension = df;
                model.thumbUrl = df.getUrl();

                EmotionItemWrapper wrapper = new EmotionItemWrapper(model);
                MenuItem2 tmp = new MenuItem2(37, 0, null, wrapper);
                allTopEmotions.add(tmp);
            }
        }

        // Five emotions when an arrow follows and six otherwise, so the result never exceeds six
        // items; for example eight matches with more true give five emotions plus ARROW_UP.
        int maxCount = more != null ? 5 : 6;

        List<MenuItem2> items = new ArrayList<MenuItem2>();

        if (allTopEmotions.size() > maxCount) {
            items.addAll(allTopEmotions.subList(0, maxCount));
        } else {
            items.addAll(allTopEmotions);
        }

        if (more != null) {
            if (more) {
                items.add(ChatMenuBuilder.MenuItems.ARROW_UP);
            } else {
                items.add(ChatMenuBuilder.MenuItems.ARROW_DOWN);
            }
        }

        return items;
    }

    /**
     * 加载常用表情
     */
    private static List<MenuItem2> loadTopEmotions() {

        // Emotions with a dynamic URL are used only when at least six are found.
        List<MenuItem2> dynamicEmotionItems = buildDynamicTopEmotions();
        if (dynamicEmotionItems != null && dynamicEmotionItems.size() >= 6) {
            return dynamicEmotionItems;
        }

        // A shorter dynamic list sits in topEmotions, so it is cleared before the static build,
        // which would otherwise return it from the cache.
        topEmotions.clear();
        return buildTopEmotions();
    }

    /**
     * 创建快捷回复的表情菜单Item
     */
    private static List<MenuItem2> buildTopEmotions() {

        invalidateOnLocaleChange();

        // topEmotions is shared with buildDynamicTopEmotions and cleared by recordRecentEmotion
        // and by loadTopEmotions when the dynamic list is short, so a cached list is returned here.
        if (!topEmotions.isEmpty()) {
            return topEmotions;
        }

        List<MenuItem2> allEmotions = getAllEmotions();

        if (allEmotions.isEmpty()) {
            return Collections.emptyList();
        }

        // 依次显示最常用表情，不足时用默认表情补足
        List<String> emotionList = loadRecentNames();
        // Recent names always start with OK; defaults not already present are appended until six
        // names exist. For example OK plus two history names gain the first three missing
        // defaults.
        if (emotionList.size() < 6) {
            for (String defaultEmotion : defaultEmotionNames) {
                if (!emotionList.contains(defaultEmotion)) {
                    emotionList.add(defaultEmotion);
                }
                if (emotionList.size() >= 6) {
                    break;
                }
            }
        }

        // Names keep their order; each takes the first item in the full list whose text matches,
        // and names with no match are skipped.
        for (String emotionName : emotionList) {
            for (MenuItem2 menuItem2 : allEmotions) {
                if (menuItem2 == null) {
                    continue;
                }
                if (!(menuItem2.data instanceof EmotionItemWrapper)) {
                    continue;
                }

                EmotionItemWrapper w = (EmotionItemWrapper)menuItem2.data;
                if (TextUtils.equals(emotionName, w.getText())) {
                    MenuItem2 tmp = new MenuItem2(37, 0, null, w);
                    topEmotions.add(tmp);
                    break;
                }
            }

            if (topEmotions.size() >= 6) {
                break;
            }
        }

        if (topEmotions.size() > 6) {
            topEmotions = topEmotions.subList(0, 6);
        }

        // Recorded so invalidateOnLocaleChange can detect a later language switch.
        cachedLocale = Locale.getDefault();

        return topEmotions;
    }

    /**
     * Fills topEmotions from the full list by searching OK and then the defaults, keeping only
     * emotions whose identifier has a non-empty dynamic URL.
     */
    private static List<MenuItem2> buildDynamicTopEmotions() {

        invalidateOnLocaleChange();

        // A cached list may come from either builder; loadTopEmotions checks its size.
        if (!topEmotions.isEmpty()) {
            return topEmotions;
        }

        List<MenuItem2> allEmotions = getAllEmotions();

        if (allEmotions.isEmpty()) {
            return Collections.emptyList();
        }

        // 查找队列
        List<String> searchNames = new ArrayList<String>(8);
        searchNames.add("OK");
        for (String defaultEmotion : defaultEmotionNames) { // 加入默认表情
            if (!searchNames.contains(defaultEmotion)) {
                searchNames.add(defaultEmotion);
            }
        }

        // 从所有表情队列中查找常用表情，以展示动态表情
        for (String emotionName : searchNames) {
            for (MenuItem2 menuItem2 : allEmotions) {
                if (menuItem2 == null) {
                    continue;
                }
                if (!(menuItem2.data instanceof EmotionItemWrapper)) {
                    continue;
                }

                EmotionItemWrapper w = (EmotionItemWrapper)menuItem2.data;
                EmotionGridItemModel model = w.model;
                // The text must equal the name exactly, and the identifier must carry a dynamic
                // URL.
                if ((model != null && model.extension instanceof DynamicEmotionIdentifier)
                        && !TextUtils.isEmpty(((DynamicEmotionIdentifier) model.extension).getDynamicUrl())
                        && TextUtils.equals(emotionName, w.getText())) {
                    MenuItem2 tmp = new MenuItem2(37, 0, null, w);
                    topEmotions.add(tmp);
                    break;
                }
            }

            if (topEmotions.size() >= 6) {
                break;
            }
        }

        if (topEmotions.size() > 6) {
            topEmotions = topEmotions.subList(0, 6);
        }

        cachedLocale = Locale.getDefault();

        return topEmotions;
    }

    /**
     * 记录（最近使用的）表情的名称
     */
    public static void recordRecentEmotion(String emotionName) {
        // Empty names are ignored, so no blank entry is stored.
        if (TextUtils.isEmpty(emotionName)) {
            return;
        }

        List<String> nameSet = loadRecentNames();
        nameSet.remove(emotionName);
        // Moves the name to the front. For example, with A,B stored and B selected, the loaded
        // OK,A,B becomes B,OK,A, which is saved.
        nameSet.add(0, emotionName);
        saveRecentNames(nameSet);
        // Clearing forces the next top emotion build to read the updated history.
        topEmotions.clear();
    }

    private static List<String> loadRecentNames() {
        List<String> nameSet = new ArrayList<String>(8);
        nameSet.add("OK"); // always put the ok emotion first.

        // add history data
        String nameStr = PreferenceStore.getString("im_menu_header_emotion_names");
        if(!TextUtils.isEmpty(nameStr)) {
            List<String> historyNames = new ArrayList<String>(Arrays.asList(nameStr.split(",")));
            // A stored OK is dropped once so OK stays first; the saved B,OK,A loads as OK,B,A.
            historyNames.remove("OK");
            nameSet.addAll(historyNames);
        }

        return nameSet;
    }

    private static void saveRecentNames(List<String> names) {
        if(names == null || names.isEmpty()) {
            return;
        }

        int size = names.size();
        // Only the first six names are kept; with seven, the last and oldest is dropped.
        if(size > 6) {
            names = names.subList(0, 6);
        }

        size = names.size();
        // Joins the names with commas and no trailing separator, the format loadRecentNames
        // splits.
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        for(int i = 0; i < size; i++) {
            ddStringBuilder.append(names.get(i));
            if(i < size - 1) {
                ddStringBuilder.append(",");
            }
        }

        String saved = ddStringBuilder.toString();
        PreferenceStore.put("im_menu_header_emotion_names", saved);
    }

    /**
     * 根据当前Locale，判断是否需要重新生成所有表情
     */
    private static void invalidateOnLocaleChange() {
        // No check happens before the first top emotion build, since cachedLocale starts null; a
        // change empties both the full and the top caches.
        if (cachedLocale != null && !cachedLocale.equals(Locale.getDefault())) {
            allEmotions.clear();
            topEmotions.clear();
        }
    }
}
