package taurus;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalk.userbase.idl.ownness.AutoReplyTextModel;
import com.alibaba.android.dingtalk.userbase.model.ownness.AutoReplyTextType;
import com.alibaba.android.dingtalkim.base.IMInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 将AutoReplyTextModel包装为带@高亮的展示数据
 */
public class AutoReplyText implements Cloneable {

    public String textId;
    public AutoReplyTextType type = AutoReplyTextType.TYPE_DEFAULT;
    public CharSequence text;
    public boolean selected;
    public boolean template;
    public Map<Long, String> atOpenIds;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public static AutoReplyText fromModel(AutoReplyTextModel source) {
        if (source == null) {
            return null;
        }
        AutoReplyText item = new AutoReplyText();
        item.textId = source.id;
        item.type = AutoReplyTextType.valueOf(NumberUtils.parseInt(item.textId));
        item.selected = NumberUtils.intValue(source.isSelected) != 0;
        item.template = NumberUtils.intValue(source.isTemplate) != 0;
        item.atOpenIds = item.convertKeysToLong(source.atOpenIds);

        //解析@行为
        if (!TextUtils.isEmpty(source.text)) {
            List<AtMention> atMembers = new ArrayList<>();
            CharSequence afterReplace = StringUtils3.parseAtText(source.text, item.atOpenIds, atMembers, true);

            //找出文本中所有@的位置，设置@颜色
            SpannableString spannableString = new SpannableString(afterReplace);

            for (AtMention atMember : atMembers) {//在属性集合中，设置前景
                if (atMember != null && atMember.start >= 0 && atMember.end <= spannableString.length()) {
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(AppResources.ColorResources.ui_common_blue1_color)), atMember.start,
                            atMember.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            item.text = spannableString;
        }

        return item;
    }

    public static AutoReplyTextModel toModel(AutoReplyText target) {
        if (target == null) {
            return null;
        }
        AutoReplyTextModel model = new AutoReplyTextModel();
        model.id = target.textId;
        Map<Long, String> openIdToNickTmp = new HashMap<>();
        model.text = IMInterface.getInterfaceImpl().transformNickTextToUidText(target.text == null ? "" : target.text.toString(), target.atOpenIds, openIdToNickTmp, '\u0007');
        model.isSelected = target.selected ? 1 : 0;
        model.isTemplate = target.template ? 1 : 0;
        model.atOpenIds = target.convertKeysToString(target.atOpenIds);
        return model;
    }

    public static List<AutoReplyText> fromModelList(List<AutoReplyTextModel> data) {
        if (data == null || data.size() == 0) {
            return new ArrayList<>(0);
        }
        List<AutoReplyText> items = new ArrayList<>();
        for (AutoReplyTextModel model : data) {
            AutoReplyText item = fromModel(model);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static List<AutoReplyTextModel> toModelList(List<AutoReplyText> data) {
        if (data == null || data.size() == 0) {
            return new ArrayList<>(0);
        }
        List<AutoReplyTextModel> models = new ArrayList<>();
        for (AutoReplyText item : data) {
            AutoReplyTextModel model = toModel(item);
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    private Map<Long, String> convertKeysToLong(Map<String, String> orginMap) {
        if (orginMap == null) {
            return null;
        }
        Map<Long, String> resultMap = new HashMap<>();
        Iterator<Map.Entry<String, String>> entries = orginMap.entrySet().iterator();
        Map.Entry<String, String> entry;
        String key;
        while (entries.hasNext()) {
            entry = entries.next();
            key = entry.getKey();
            if (key != null) {
                resultMap.put(BaseStringUtils.parseLong(key), entry.getValue());
            }
        }
        return resultMap;
    }

    private Map<String, String> convertKeysToString(Map<Long, String> orginMap) {
        if (orginMap == null) {
            return null;
        }
        Map<String, String> resultMap = new HashMap<>();
        Iterator<Map.Entry<Long, String>> entries = orginMap.entrySet().iterator();
        Map.Entry<Long, String> entry;
        Long key;
        while (entries.hasNext()) {
            entry = entries.next();
            key = entry.getKey();
            if (key != null) {
                resultMap.put(key.toString(), entry.getValue());
            }
        }
        return resultMap;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof AutoReplyText) {
            AutoReplyText another = (AutoReplyText) other;
            return TextUtils.equals(this.textId, another.textId);
        }
        return super.equals(other);
    }

    public AutoReplyText copy() {
        AutoReplyText result = null;
        try {
            result = (AutoReplyText) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (result == null) {
            return result;
        }
        if (atOpenIds != null) {
            result.atOpenIds = new HashMap<>();
            result.atOpenIds.putAll(atOpenIds);
        }
        return result;
    }
}
