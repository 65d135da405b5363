/*
 * A Kotlin bean set only by the companion's fromModel, which gives null for a null model and
 * otherwise copies each field of the model.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.MusicModel
import taurus.NumberUtils
import java.io.Serializable

/**
 * Serializable copy of a MusicModel: one song of a room's music menu.
 */
class MusicObject : Serializable {

    /**
     * 歌曲id
     */
    var musicId: String? = null

    /**
     * 歌曲名称
     */
    var name: String? = null

    /**
     * 歌手
     */
    var artists: List<String>? = null

    /**
     * 时长
     */
    var duration: Int = 0

    companion object {
        private const val serialVersionUID = 1L

        fun fromModel(model: MusicModel?): MusicObject? {
            if (model == null) {
                return null
            }

            val musicObject = MusicObject()
            musicObject.musicId = model.musicId
            musicObject.name = model.name
            musicObject.artists = model.artists
            // duration goes through NumberUtils.toInt into a non-null Int, while musicId, name and
            // artists keep the model's nullable values.
            musicObject.duration = NumberUtils.toInt(model.duration)
            return musicObject
        }
    }
}
