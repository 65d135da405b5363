/*
 * Celebration effect settings (trigger keywords, falling images, quick-like reactions and picture
 * keywords) are built from the IDL CelebrateModel and serialized by fastjson under fixed names.
 * fromIdl and fromIdlList create instances, and checkValid decides whether one is complete enough
 * to use. The type code drives the three is* queries. matchText is left out of both the Java and
 * JSON serialized forms.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.CollectionUtils;
import taurus.NumberUtils;

public class CelebrateObject implements Serializable {
    // 关键词（匹配文本）
    @JSONField(name = "keyWordList")
    public ArrayList<String> keyWordList;

    // 掉落的图片列表
    @JSONField(name = "fallImageList")
    public ArrayList<String> fallImageList;

    /**
     * Celebration type code. Only values 1 to 4 have constants, and any other value makes all
     * three is* queries return false.
     */
    @JSONField(name = "type")
    public int type;

    // 召唤的快速表情
    @JSONField(name = "quickLikeObjectList")
    public ArrayList<QuickLikeObject> quickLikeObjectList;

    //相关图片的关键词
    @JSONField(name = "picKeyWords")
    public ArrayList<String> picKeyWords;

    // 以下为非持久化字段，不需要进行 json 转换
    public transient String matchText; //匹配词

    /**
     * Fixed so Java serialization can still read instances written earlier. Changing it makes that
     * data unreadable.
     */
    private static final long serialVersionUID = -956423909314598887L;

    private static final int CELEBRATE_TYPE_IMAGES_ONLY = 1; // 只有掉落图片
    private static final int CELEBRATE_TYPE_IMAGES_WITH_QUICK_ICON = 2; // 掉落图片和快速表情图标（支持 @）
    private static final int CELEBRATE_TYPE_IMAGES_WITH_QUICK_ICON_NO_AT = 3; // 掉落图片和快速表情图标（不支持 @）
    private static final int CELEBRATE_TYPE_SEND_IMAGES = 4; // 掉落图片和一键转发的图标

    /**
     * Returns true only when the keyword, falling-image and quick-like lists are all non-null and
     * non-empty. picKeyWords and type are not checked, so an object built from a model with empty
     * keyWords fails here because that list stays null.
     */
    public boolean checkValid() {
        if (keyWordList == null || keyWordList.isEmpty()) {
            return false;
        }
        if (fallImageList == null || fallImageList.isEmpty()) {
            return false;
        }
        if (quickLikeObjectList == null || quickLikeObjectList.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null only for a null model. Each non-empty list is copied into a fresh ArrayList,
     * and an empty one leaves its field null.
     */
    public static CelebrateObject fromIdl(CelebrateModel model) {
        if (model == null) {
            return null;
        }

        final CelebrateObject celebrate = new CelebrateObject();
        if (!CollectionUtils.isEmpty(model.keyWords)) {
            celebrate.keyWordList = new ArrayList<String>(model.keyWords);
        }
        if (!CollectionUtils.isEmpty(model.fallImages)) {
            celebrate.fallImageList = new ArrayList<String>(model.fallImages);
        }
        celebrate.type = NumberUtils.toInt(model.type);
        // The quick-like list is converted by QuickLikeObject.fromIdlList with no emptiness check
        // here.
        celebrate.quickLikeObjectList = QuickLikeObject.fromIdlList(model.quickLikes);
        if (!CollectionUtils.isEmpty(model.picKeyWords)) {
            celebrate.picKeyWords = new ArrayList<String>(model.picKeyWords);
        }

        return celebrate;
    }

    /**
     * Returns null for a null or empty input. A list holding only null models yields an empty,
     * non-null list, because each null element is dropped. For example, [null, m] gives a
     * one-element list.
     */
    public static List<CelebrateObject> fromIdlList(List<CelebrateModel> idlObjects) {
        if (idlObjects == null || idlObjects.isEmpty()) {
            return null;
        }

        final List<CelebrateObject> objects = new ArrayList<CelebrateObject>();
        for (CelebrateModel idlObject : idlObjects) {
            final CelebrateObject object = fromIdl(idlObject);
            if (object != null) {
                objects.add(object);
            }
        }

        return objects;
    }

    /**
     * True for types 2, 3 and 4, each of which has an extra icon. Type 1 (images only) returns
     * false.
     */
    public boolean isWithIcon() {
        return type == CELEBRATE_TYPE_IMAGES_WITH_QUICK_ICON || type == CELEBRATE_TYPE_IMAGES_WITH_QUICK_ICON_NO_AT || type == CELEBRATE_TYPE_SEND_IMAGES;
    }

    /**
     * Only type 4 (forward icon) returns true.
     */
    public boolean isSendImage() {
        return type == CELEBRATE_TYPE_SEND_IMAGES;
    }

    /**
     * Only type 2 returns true. Type 3 shows the same icon but returns false here.
     */
    public boolean isSupportAt() {
        return type == CELEBRATE_TYPE_IMAGES_WITH_QUICK_ICON;
    }
}
