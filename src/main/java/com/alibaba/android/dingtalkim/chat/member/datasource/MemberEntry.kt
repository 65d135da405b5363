/*
 * Maps one group member row for the tb_group_member tables, which are split into 64 tables chosen
 * by a hash of the conversation id. Each field carries a column name and a sort number. bindArgs
 * writes a row into a prepared statement in the column order given by DatabaseUtils' table info.
 * Callers pick the table with getTableNameForCid before they use the entry.
 */
package com.alibaba.android.dingtalkim.chat.member.datasource

import android.text.TextUtils

import com.alibaba.bee.DatabaseUtils
import com.alibaba.bee.SQLiteStatement

import com.alibaba.bee.impl.table.BaseTableEntry
import com.alibaba.bee.impl.table.DBColumn
import com.alibaba.bee.impl.table.DBTable

/**
 * tb_group_member 成员信息表
 */
@DBTable
class MemberEntry : BaseTableEntry() {
    companion object {
        private const val TABLE_NAME = "tb_group_member"
        const val COLUMN_NICK_PINYIN = "nick_pinyin"
        const val COLUMN_USER_VERSION = "user_version"
        const val COLUMN_DISPLAY_NAME = "display_name"
        const val COLUMN_SORT_KEY = "sort_key"
        const val COLUMN_USER_ICON = "user_icon"
        const val COLUMN_GROUP_NICK = "group_nick"
        const val COLUMN_ALIAS_PINYIN = "alias_pinyin"
        const val COLUMN_IS_ROBOT = "is_robot"
        const val COLUMN_MEMBER_ROLE = "member_role"
        const val COLUMN_MOBILE = "mobile"
        const val COLUMN_ORG_NAME = "org_name"
        const val COLUMN_ORG_ID = "org_id"

        const val COLUMN_NICK = "nick"
        const val COLUMN_NAME_UID = "uid"
        const val COLUMN_NAME_CID = "cid"

        const val COLUMN_ALIAS = "alias"
        const val COLUMN_CUSTOM_ROLE_IDS = "custom_role_ids"

        const val VALUE_ROBOT: Long = 1

        // 分表数量
        private const val HASH_SIZE = 64

        /**
         * Empty cid goes to the base table. Otherwise the remainder of hashCode by 64 can be
         * negative, so abs keeps the suffix in 0..63. For example, a hash of -130 gives -2, then
         * 2, so the name is tb_group_member_2.
         */
        fun getTableNameForCid(cid: String): String {
            return if (TextUtils.isEmpty(cid)) {
                TABLE_NAME
            } else "$TABLE_NAME${"_"}${Math.abs(cid.hashCode() % HASH_SIZE)}"
        }
    }

    @DBColumn(name = COLUMN_NICK, sort = 14)
    var nick: String? = null

    @DBColumn(name = COLUMN_ALIAS, sort = 12)
    var alias: String? = null

    @DBColumn(name = COLUMN_ALIAS_PINYIN, sort = 13)
    var aliasPinyin: String? = null

    @DBColumn(name = COLUMN_NICK_PINYIN, sort = 15)
    var nickPinyin: String? = null

    @DBColumn(name = COLUMN_MOBILE, sort = 16)
    var mobile: String? = null

    @DBColumn(name = COLUMN_CUSTOM_ROLE_IDS, sort = 17)
    var customRoleIds: String? = null


    /**
     * Shares the unique index name conv_member_id with cid; the suffix gives uid position 2 after
     * cid's 1.
     */
    @DBColumn(name = COLUMN_NAME_UID, sort = 2, uniqueIndexName = "conv_member_id:2")
    var uid: Long = 0

    /**
     * With sort 1, cid is the first bound column.
     */
    @DBColumn(name = COLUMN_NAME_CID, sort = 1, uniqueIndexName = "conv_member_id:1")
    var cid: String? = null

    @DBColumn(name = COLUMN_MEMBER_ROLE, sort = 3)
    var memberRole: Long = 0  // 成员角色

    @DBColumn(name = COLUMN_GROUP_NICK, sort = 4)
    var groupNick: String? = null

    @DBColumn(name = COLUMN_DISPLAY_NAME, sort = 5)
    var displayName: String? = null

    @DBColumn(name = COLUMN_SORT_KEY, sort = 6)
    var sortKey: String? = null

    @DBColumn(name = COLUMN_USER_ICON, sort = 7)
    var userIcon: String? = null

    @DBColumn(name = COLUMN_USER_VERSION, sort = 8)
    var userVersion: Long = 0

    @DBColumn(name = COLUMN_ORG_ID, sort = 9)
    var orgId: Long = 0

    @DBColumn(name = COLUMN_ORG_NAME, sort = 10)
    var orgName: String? = null

    @DBColumn(name = COLUMN_IS_ROBOT, sort = 11)
    var isRobot: Boolean = false

    /** Binds the columns at positions 1..n in their sort order, as the insert statement lists them. */
    fun bindArgs(statement: SQLiteStatement) {
        // Clears values left on a reused statement, so a column this pass does not bind cannot
        // keep a value from an earlier row.
        statement.clearBindings()
        val columns = DatabaseUtils.getTableInfo(MemberEntry::class.java).columnTypes
        for (i in columns.indices) {
            // SQLite bind positions start at 1, so column i binds at i + 1.
            columns[i].fieldConverter.bindArg(statement, i + 1, columns[i].getFieldValue(this))
        }
    }
}
