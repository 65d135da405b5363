/*
 * Classifies a drag of a navigator item by where it starts and ends, either from numeric levels or
 * from NavigatorItemPosition levels. Each factory checks the pairs in a fixed order and throws a
 * RuntimeException for any pair it does not list.
 */
package com.alibaba.taurus.home.navigator.adapter

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import taurus.NavigatorItemPosition

enum class NavigatorMoveType {
    FIXED_TO_EXPAND,
    FIXED_TO_FIXED,
    EXPAND_TO_EXPAND,
    EXPAND_TO_FIXED,
    FIXED_TO_ADD;

    companion object {
        // 类型值：1 为 FIXED，3 为 EXPAND，4 为添加按钮
        fun fromLevels(from: Int, to: Int): NavigatorMoveType {
            val moveType: NavigatorMoveType
            if (from == 3 && to == 3)
                moveType = NavigatorMoveType.EXPAND_TO_EXPAND
            else if (from == 3 && to == 1)
                moveType = NavigatorMoveType.EXPAND_TO_FIXED
            else if (from == 1 && to == 1)
                moveType = NavigatorMoveType.FIXED_TO_FIXED
            else if (from == 1 && to == 3)
                moveType = NavigatorMoveType.FIXED_TO_EXPAND
            else if (from == 1 && to == 4)
                // Moving onto the add button is allowed only from a FIXED item.
                moveType = NavigatorMoveType.FIXED_TO_ADD
            else
                throw RuntimeException("can not move from type: $from to type: $to")

            return moveType
        }

        /**
         * Covers only FIXED and EXPAND levels, so FIXED_TO_ADD is never returned here; any other
         * level combination throws.
         */
        fun fromPositions(fromPosition: NavigatorItemPosition, toPosition: NavigatorItemPosition): NavigatorMoveType {
            val moveType: NavigatorMoveType
            if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.EXPAND)
                moveType = NavigatorMoveType.EXPAND_TO_EXPAND
            else if (fromPosition.level == NavigatorItemPositionLevel.EXPAND && toPosition.level == NavigatorItemPositionLevel.FIXED)
                moveType = NavigatorMoveType.EXPAND_TO_FIXED
            else if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.FIXED)
                moveType = NavigatorMoveType.FIXED_TO_FIXED
            else if (fromPosition.level == NavigatorItemPositionLevel.FIXED && toPosition.level == NavigatorItemPositionLevel.EXPAND)
                moveType = NavigatorMoveType.FIXED_TO_EXPAND
            else
                throw RuntimeException("can not move from type: $fromPosition to type: $toPosition")

            return moveType
        }
    }
}
