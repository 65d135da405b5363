/*
 * Bundles a space file with its bizType and two display flags so they can travel between screens
 * as a Parcelable. The no-argument constructor is private, so instances come only from the Builder
 * or from CREATOR. The Builder fills spaceFileDo, bizType and fromCloudDocument, while
 * isOperationAreaVisible keeps its default of true unless a parcel carries false. The file goes
 * through writeSerializable, which is why SpaceFileDo must stay Serializable.
 */
package com.alibaba.taurus.cdocuments.preview.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;

/**
 * What the preview page of a space file (TaurusPreviewActivity) opens: the file, the business it
 * comes from and whether it was opened from the cloud documents.
 */
public class SpaceFilePreviewModel implements Parcelable {
    public SpaceFileDo spaceFileDo;
    public String bizType;
    public boolean isOperationAreaVisible = true;
    public boolean fromCloudDocument;

    private SpaceFilePreviewModel() {
    }

    /**
     * The order must match writeToParcel: file, bizType, then the two flags. Each flag is one
     * byte, where any nonzero value reads back as true.
     */
    protected SpaceFilePreviewModel(Parcel in) {
        spaceFileDo = (SpaceFileDo) in.readSerializable();
        bizType = in.readString();
        isOperationAreaVisible = in.readByte() != 0;
        fromCloudDocument = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(spaceFileDo);
        dest.writeString(bizType);
        dest.writeByte((byte) (isOperationAreaVisible ? 1 : 0));
        dest.writeByte((byte) (fromCloudDocument ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpaceFilePreviewModel> CREATOR = new Creator<SpaceFilePreviewModel>() {
        @Override
        public SpaceFilePreviewModel createFromParcel(Parcel in) {
            return new SpaceFilePreviewModel(in);
        }

        @Override
        public SpaceFilePreviewModel[] newArray(int size) {
            return new SpaceFilePreviewModel[size];
        }
    };

    public static class Builder {
        private final SpaceFilePreviewModel model = new SpaceFilePreviewModel();

        public Builder(SpaceFileDo spaceFileDo) {
            model.spaceFileDo = spaceFileDo;
        }

        public Builder setBizType(String bizType) {
            model.bizType = bizType;
            return this;
        }

        public Builder setFromCloudDocument(boolean fromCloudDocument) {
            model.fromCloudDocument = fromCloudDocument;
            return this;
        }

        /**
         * Returns the same instance every time, so setter calls made after build still change a
         * model that was already handed out.
         */
        public SpaceFilePreviewModel build() {
            return model;
        }
    }
}
