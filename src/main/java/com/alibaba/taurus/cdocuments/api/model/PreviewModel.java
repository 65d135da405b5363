package com.alibaba.taurus.cdocuments.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What the document preview opens: the space file, the preview type ("preview",
 * "previewHistory", "edit", ...) and the business it is opened from (bizType: "dingdisk",
 * "im_chat_detail", ...).
 */
public class PreviewModel implements Parcelable, Serializable {
    public SpaceFileDo spaceFileDo;
    public String type;
    public String bizType;
    public boolean isOperationAreaVisible = true;

    public PreviewModel() {
    }

    public static PreviewModel create(SpaceFileDo spaceFileDo, String type, String bizType) {
        PreviewModel model = new PreviewModel();
        model.spaceFileDo = spaceFileDo;
        model.type = type;
        model.bizType = bizType;
        return model;
    }

    /** The dentry id of the previewed file, or null without a file. */
    public String getDentryId() {
        return spaceFileDo == null ? null : spaceFileDo.dentryId;
    }

    protected PreviewModel(Parcel in) {
        spaceFileDo = (SpaceFileDo) in.readSerializable();
        type = in.readString();
        bizType = in.readString();
        isOperationAreaVisible = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(spaceFileDo);
        dest.writeString(type);
        dest.writeString(bizType);
        dest.writeByte((byte) (isOperationAreaVisible ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PreviewModel> CREATOR = new Creator<PreviewModel>() {
        @Override
        public PreviewModel createFromParcel(Parcel in) {
            return new PreviewModel(in);
        }

        @Override
        public PreviewModel[] newArray(int size) {
            return new PreviewModel[size];
        }
    };
}
