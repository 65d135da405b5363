package com.alibaba.dingtalk.interactiveroom.biz.bean

/**
 * Play status of a room's music, as MusicStateObject.playStatus carries it.
 */
enum class MusicPlayStatusEnum(val value: Int) {
    Playing(1)
}
