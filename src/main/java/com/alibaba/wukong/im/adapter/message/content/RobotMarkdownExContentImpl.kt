/*
 * Adds button data to markdown content, read from the same extension map: a single-button title
 * and url, an avatar flag, a button orientation and a list of buttons parsed from a JSON array.
 * Property initializers and the init block capture these values when the object is built. The
 * getters turn missing values into an empty string or an empty list, and the setters replace the
 * held values.
 */
package com.alibaba.wukong.im.adapter.message.content

import android.text.TextUtils
import com.alibaba.android.ark.AIMMsgCustomContent
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.MessageContent.RobotMarkdownExContent.BtnDes
import taurus.ErrorLogger

/**
 * Markdown 卡片批量按钮消息
 */
class RobotMarkdownExContentImpl(mContent: AIMMsgCustomContent) : RobotMarkdownContentImpl(mContent),
    MessageContent.RobotMarkdownExContent {
    /**
     * This stays null when btn_json is missing or empty or fails to parse, and btnDesList()
     * reports that case as an empty list.
     */
    private var mBtnDesList: List<BtnDes>? = null

    private var mSingleBtTitle: String? = extension()["single_title"]
    private var mSingleBtUrl: String? = extension()["single_url"]
    private var mHideAvatar: String? = extension()["hide_avatar"]

    private var mOrientation: String? = extension()["btn_orientation"]

    init {
        mBtnDesList = parseBtnDesJsonString2List(extension()["btn_json"])
    }

    /**
     * Returns null instead of throwing. Any parse exception is printed and logged, so a malformed
     * button array leaves the message with no buttons.
     */
    private fun parseBtnDesJsonString2List(btnJson: String?): List<BtnDes>? {
        var btnDesList: List<BtnDes>? = null
        if (!TextUtils.isEmpty(btnJson)) {
            try {
                btnDesList = JSON.parseArray(btnJson, BtnDes::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.log("[TAG] MarkdownEx", "btnDesJson2List error:$e")
            }
        }
        return btnDesList
    }

    override fun btnOrientation(): String {
        return mOrientation ?: ""
    }

    override fun setBtnOrientation(btnOrientation: String?) {
        mOrientation = btnOrientation
    }

    override fun btnDesList(): List<BtnDes> {
        return mBtnDesList ?: emptyList()
    }

    override fun setBtnDesList(btnDesList: List<BtnDes>?) {
        mBtnDesList = btnDesList
    }

    override fun singleBtTitle(): String {
        return mSingleBtTitle ?: ""
    }

    override fun setSingleBtTitle(singleBtTitle: String?) {
        mSingleBtTitle = singleBtTitle
    }

    override fun singleBtUrl(): String {
        return mSingleBtUrl ?: ""
    }

    override fun setSingleBtUrl(singleBtUrl: String?) {
        mSingleBtUrl = singleBtUrl
    }

    override fun hideAvatar(): String {
        return mHideAvatar ?: ""
    }

    override fun setHideAvatar(hideAvatar: String?) {
        mHideAvatar = hideAvatar
    }
}
