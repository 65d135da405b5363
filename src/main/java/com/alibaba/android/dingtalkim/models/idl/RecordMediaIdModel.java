/*
 * Describes one recording segment in a form that both the field decoder and Gson can fill, with
 * Gson keys equal to the field names. toRecordMediaIdModel builds one from raw values, and
 * RecordModel keeps a list of these.
 */
package com.alibaba.android.dingtalkim.models.idl;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 保存录音片段的 mediaId、md5 及起止时间
 */
public class RecordMediaIdModel implements FieldDecoder {
    @Expose
    @SerializedName(value = "mediaId")
    @FieldId(1)
    public String mediaId;

    @Expose
    @SerializedName(value = "md5")
    @FieldId(2)
    public String md5;

    /**
     * The time fields are boxed, so a decoded segment can lack a start or end time.
     */
    @Expose
    @SerializedName(value = "recordStartTime")
    @FieldId(3)
    public Long recordStartTime;

    @Expose
    @SerializedName(value = "recordEndTime")
    @FieldId(4)
    public Long recordEndTime;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.mediaId = (String) value;
                break;
            case 2:
                this.md5 = (String) value;
                break;
            case 3:
                this.recordStartTime = (Long) value;
                break;
            case 4:
                this.recordEndTime = (Long) value;
                break;
            default:
                break;
        }
    }

    /**
     * 返回录音片段有关信息，md5 为空时返回 null
     */
    public static RecordMediaIdModel toRecordMediaIdModel(String mediaId, String md5,long recordStartTime,long recordEndTime) {
        // Only md5 is checked. A null or empty mediaId still yields a model, while an empty md5
        // gives null even when mediaId is set.
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        RecordMediaIdModel model = new RecordMediaIdModel();
        model.mediaId = mediaId;
        model.md5 = md5;
        // The primitive long arguments are boxed here, so a model built this way never has null
        // times.
        model.recordStartTime=recordStartTime;
        model.recordEndTime=recordEndTime;
        return model;
    }
}
