/*
 * Holds a room's music playback state as a serializable bean and builds it from MusicStateModel
 * instances. fromModel copies each model field, passing the nested current music through
 * MusicObject.fromModel and the numeric fields through NumberUtils into the primitive Int and Long
 * fields, and fromModelList applies fromModel to every element of a list.
 */
package com.alibaba.dingtalk.interactiveroom.biz.bean

import com.alibaba.dingtalk.interactiveroom.idl.model.MusicStateModel
import taurus.NumberUtils
import java.io.Serializable

class MusicStateObject : Serializable {
    /**
     * 房间标识
     */
    var roomEntityId: String? = null

    var roomId: String? = null

    /**
     * 所在歌单Id
     */
    var musicMenuId: String? = null

    /**
     * 当前播放的歌曲信息
     */
    var currentMusic: MusicObject? = null

    /**
     * 当前播放状态
     * @see MusicPlayStatusEnum
     */
    var playStatus: Int = 0

    /**
     * 当前播放进度
     */
    var progress: Int = 0

    var reportTime: Long = 0

    var currentTime: Long = 0

    var operateType: Int = 0

    /**
     * 歌单同步版本号
     */
    var syncVersion: Long = 0

    /**
     * 是否在播放
     * @return 是否在播放
     */
    fun isPlaying(): Boolean {
        // Compares the raw stored int with the value of MusicPlayStatusEnum.Playing; any other
        // status returns false.
        return playStatus == MusicPlayStatusEnum.Playing.value
    }

    companion object {
        private const val serialVersionUID = -5421193555225480719L

        /**
         * A null model gives null; otherwise a new object is filled field by field, with every
         * numeric field converted by NumberUtils.
         */
        fun fromModel(model: MusicStateModel?): MusicStateObject? {
            if (model == null) {
                return null
            }

            val musicStateObject = MusicStateObject()
            musicStateObject.roomEntityId = model.roomEntityId
            musicStateObject.roomId = model.roomId
            musicStateObject.musicMenuId = model.musicMenuId
            musicStateObject.currentMusic = MusicObject.fromModel(model.currentMusic)
            musicStateObject.playStatus = NumberUtils.toInt(model.playStatus)
            musicStateObject.progress = NumberUtils.toInt(model.progress)
            musicStateObject.reportTime = NumberUtils.toLong(model.reportTime)
            musicStateObject.currentTime = NumberUtils.toLong(model.currentTime)
            musicStateObject.operateType = NumberUtils.toInt(model.operateType)
            musicStateObject.syncVersion = NumberUtils.toLong(model.syncVersion)
            return musicStateObject
        }

        /**
         * Returns null, not an empty list, when the input is null or empty; null elements are
         * skipped, so three models with one null give a two-element list.
         */
        fun fromModelList(modelList: List<MusicStateModel?>?): List<MusicStateObject>? {
            if (modelList.isNullOrEmpty()) {
                return null
            }
            // Sized to the input up front, since at most one object is added per model.
            return ArrayList<MusicStateObject>(modelList.size).apply {
                for (item in modelList) {
                    val temp = fromModel(item)
                    temp?.let { this.add(it) }
                }
            }
        }
    }
}
