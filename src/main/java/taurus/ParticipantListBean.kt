package taurus

import com.alibaba.taurus.avmeeting.impl.model.ParticipantShowType

/**
 * 单页显示项目列表
 */
data class ParticipantListBean(
    @ParticipantShowType val showType: Int,
    val participantList: MutableList<ParticipantItem>,
    //实际的主讲人高度
    var realMainSpeakerHeight: Int = 0,
    //列表整体宽度
    val w: Int,
    //列表整体高度
    val h: Int,
) {


}
