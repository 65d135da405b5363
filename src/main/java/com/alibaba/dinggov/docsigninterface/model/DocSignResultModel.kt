/*
 * Parcelable outcome of a signing session that holds the mode, result code, reason and url.
 * setResult updates only the code and reason, and writeToParcel and CreatorImpl both use the order
 * mode, code, reason, url.
 */
package com.alibaba.dinggov.docsigninterface.model

import android.os.Parcel
import android.os.Parcelable

data class DocSignResultModel(var mode: Int = 0,
                              var code: Int = 0,
                              var reason: String = "",
                              var url: String = "") : Parcelable {
    companion object {
        /**
         * CODE_SUCCESS (0) and CODE_CANCEL (-1) are the non-error codes, while errors use positive
         * codes from 100 up to CODE_UNKNOWN (200).
         */
        const val CODE_SUCCESS = 0
        const val CODE_CANCEL = -1
        const val CODE_PARAM_ERROR = 100
        const val CODE_DOWNLOAD_ERROR = 101
        const val CODE_DOC_ERROR = 101
        const val CODE_NOT_SUPPORT = 102
        const val CODE_UNKNOWN = 200
        @JvmField
        val CREATOR: Parcelable.Creator<DocSignResultModel> = CreatorImpl()
    }
    class CreatorImpl: Parcelable.Creator<DocSignResultModel> {
        /**
         * The strings are read with `!!`, which relies on writeToParcel never writing null for
         * reason or url.
         */
        override fun createFromParcel(source: Parcel) = DocSignResultModel(source.readInt(), source.readInt(), source.readString()!!, source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<DocSignResultModel>(size)
    }
    override fun describeContents(): Int {
        return 0
    }
    fun setResult(code: Int, reason: String?) {
        this.code = code
        // A null reason is stored as "" so the parcel always receives a non-null string.
        this.reason = reason ?: ""
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mode)
        parcel.writeInt(code)
        parcel.writeString(reason)
        parcel.writeString(url)
    }
}
