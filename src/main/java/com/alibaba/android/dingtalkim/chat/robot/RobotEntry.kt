/*
 * Describes a row of the group robot table and binds its four columns into a prepared statement.
 * The table a row belongs to is picked by hashing the conversation id, so reads and writes must
 * both go through getTableName with the same cid.
 */
package com.alibaba.android.dingtalkim.chat.robot

import android.text.TextUtils
import com.alibaba.bee.SQLiteStatement
import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable
import kotlin.math.abs

@DBTable
class RobotEntry : BaseTableEntry() {
    companion object {
        private const val TABLE_NAME = "tb_group_robot"
        const val COLUMN_ROBOT_UID = "botUid"
        const val COLUMN_ROBOT_ICON = "icon"
        const val COLUMN_ROBOT_NAME = "name"
        const val COLUMN_CID = "cid"

        const val VALUE_ROBOT = 1L

        private const val HASH_SIZE = 64

        /**
         * An empty cid uses the base table. Otherwise the hash is reduced modulo 64 and made
         * non-negative, giving suffixes 0..63: a hashCode of -130 gives -2, then 2, so the table
         * is tb_group_robot_2.
         */
        fun getTableName(cid: String): String {
            return if (TextUtils.isEmpty(cid)) {
                TABLE_NAME
            } else "${TABLE_NAME}_${
                abs(cid.hashCode() % HASH_SIZE)
            }"
        }
    }

    /**
     * cid and botUid name the same unique index, with cid first and botUid second.
     */
    @DBColumn(name = COLUMN_ROBOT_UID, sort = 2, uniqueIndexName = "conv_robot_id:2")
    var botUid: Long = 0

    @DBColumn(name = COLUMN_ROBOT_ICON, sort = 4)
    var icon: String? = null

    @DBColumn(name = COLUMN_ROBOT_NAME, sort = 3)
    var name: String? = null

    @DBColumn(name = COLUMN_CID, sort = 1, uniqueIndexName = "conv_robot_id:1")
    var cid: String? = null

    /** Binds the columns at positions 1..4 in their sort order: cid, botUid, name, icon. */
    fun bindArgs(statement: SQLiteStatement) {
        statement.clearBindings()
        bindString(statement, 1, cid)
        statement.bindLong(2, botUid)
        bindString(statement, 3, name)
        bindString(statement, 4, icon)
    }

    private fun bindString(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) {
            statement.bindNull(index)
        } else {
            statement.bindString(index, value)
        }
    }
}
