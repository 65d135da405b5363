package com.alibaba.dinggov.docsigninterface.model

import android.os.Parcel
import android.os.Parcelable

data class DocSignParamModel(
    var mode: Int, // 签批模式
    var url: String, // 待签批招的Url
    var fileName: String, // 文件名
    var fileType: String = "pdf", // 文件类型
    var userName: String, // 用户名
    var copyRight: String, // 版权信息
    var isSupportPen: Boolean = false,
    var left: Int = 0, // 文件展示最左侧偏移距离
    var top: Int = 0, // 文件展示最上侧偏移距离
    var width: Int = 0, // 需要展示文件的宽度
    var height: Int = 0, // 需要展示文件的高度
): Parcelable {

    companion object {
        /**
         * DocSignPresent accepts only MODE_FULL_DOC_SIGN.
         */
        const val MODE_FULL_DOC_SIGN = 0
        const val MODE_FORM_SIGN = 1
        @JvmField
        val CREATOR: Parcelable.Creator<DocSignParamModel> = CreatorImpl()
    }

    class CreatorImpl: Parcelable.Creator<DocSignParamModel> {
        /**
         * Reads must follow writeToParcel's order exactly. Each `!!` throws if a string was
         * written as null, and the fileType default is not applied here.
         */
        override fun createFromParcel(source: Parcel): DocSignParamModel =
            DocSignParamModel(source.readInt(), source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!, source.readString()!!,
                source.readInt() != 0, source.readInt(), source.readInt(),
                source.readInt(), source.readInt())
        override fun newArray(size: Int): Array<DocSignParamModel?> = arrayOfNulls(size)
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeString(url)
        parcel.writeString(fileName)
        parcel.writeString(fileType)
        parcel.writeString(userName)
        parcel.writeString(copyRight)
        // The boolean is written as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (isSupportPen) 1 else 0)
        parcel.writeInt(left)
        parcel.writeInt(top)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }
}
