package com.alibaba.taurus.avmeeting.impl.model

import android.support.annotation.IntDef

/**
 * The page layouts of the participant list (ParticipantListBean.showType): 0 and 1 are compared
 * participant by participant, 2 to 5 each have their own view holder (3 and 5 share one).
 */
@IntDef(0, 1, 2, 3, 4, 5)
@Retention(AnnotationRetention.SOURCE)
annotation class ParticipantShowType
