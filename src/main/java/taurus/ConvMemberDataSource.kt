/*
 * Keeps the members of each conversation in a table whose name MemberEntry derives from the
 * conversation id, and serves them as MemberItem2 objects. Every public method first gets a
 * logger, then returns an empty result or 0 when the cid is empty or no database name is set. It
 * then works through DBManager inside begin/setSuccessful/end transaction calls and releases the
 * logger in a finally block. Reads go through queryMembers and cursorToMember, inserts through
 * copyToEntry and a compiled statement, and updates through copyToValues. addMembers reads the
 * stored rows, diffs them against the new list and then calls putMembers, deleteMembersByIds and
 * removeMembers while its own transaction is still open.
 */
package taurus

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.android.dingtalkim.chat.member.datasource.MemberEntry
import com.alibaba.bee.DBManager
import com.alibaba.bee.DatabaseUtils

/**
 * 每个会话单独一个members表
 */
class ConvMemberDataSource : AbsDataSource(), MemberCache {

    /**
     * Read once when the instance is built; when true, cursorToMember takes the member's cid from
     * the queried cid instead of reading the cid column of each row.
     */
    private val useFixedCid: Boolean = ImGrayConfig.isMemoryOpt0106Enabled()

    /**
     * Passing null uids gives a selection of just "cid=?", so every stored member of the
     * conversation is returned, robots included.
     */
    override fun getMembers(cid: String): List<MemberItem2> {
        return getMembersByIds(cid, null)
    }

    /**
     * Robots are always included here; an empty or null uid list returns the whole conversation.
     */
    override fun getMembersByIds(cid: String, uids: List<Long>?): List<MemberItem2> {
        return queryMembers(cid, SqlWhereClauses.whereUids(uids, true))
    }

    /**
     * The selection must contain exactly one placeholder, because the only bound argument is the
     * cid. An empty cid, a missing database name or a null cursor all yield an empty list rather
     * than null.
     */
    fun queryMembers(cid: String, selection: String): List<MemberItem2> {
        val log = Logger5.getLogger("[TAG] ConvMember", "im")
        try {
            val members: MutableList<MemberItem2> = ArrayList<MemberItem2>()
            if (cid.isEmpty()) {
                log.log("[MemberDatabase DB] query failed, cid=" + cid)
                return members
            }
            val databaseName = this.databaseName
            if (databaseName == null) {
                log.log("[MemberDatabase DB] query failed, dbName is null")
                return members
            }
            val contentUri = MemberEntry.getTableNameForCid(cid)
            val cursor = DBManager.getInstance().query(
                databaseName,
                MemberEntry::class.java,
                contentUri,
                null,
                selection,
                arrayOf<String?>(cid),
                null,
                null
            )
            // use closes the cursor even if cursorToMember throws partway through the rows.
            cursor?.use { cursor ->
                while (cursor.moveToNext()) {
                    members.add(cursorToMember(cid, cursor))
                }
            }
            log.log("[MemberDatabase DB] query, cid=" + cid + ", size=" + members.size)
            return members
        } finally {
            // Runs on every exit path, including the early returns above, so the logger obtained
            // at the top is always handed back.
            Logger5.release(log)
        }
    }

    /**
     * Inserts with CONFLICT_REPLACE, so a row that collides with a stored one replaces it. Returns
     * how many inserts reported a positive row id; an empty cid, an empty list or a missing
     * database name returns 0 without touching the database.
     */
    override fun putMembers(cid: String, members: List<MemberItem2>): Int {
        val log = Logger5.getLogger("[TAG] ConvMember", "im")
        try {
            if (cid.isEmpty() || members.isEmpty()) {
                log.log("[MemberDatabase DB] insert failed, cid=" + cid + ", size=" + members.size)
                return 0
            }
            val databaseName = this.databaseName
            if (databaseName == null) {
                log.log("[MemberDatabase DB] insert failed, dbName is null")
                return 0
            }
            val mgr = DBManager.getInstance()
            // The INSERT is compiled once for the cid's table and re-bound for each member, not
            // rebuilt per row.
            val statement = mgr.compileStatement(
                databaseName,
                MemberEntry::class.java,
                DatabaseUtils.getInsertWithOnConflict(
                    MemberEntry::class.java, MemberEntry.getTableNameForCid(
                        cid
                    ),
                    SQLiteDatabase.CONFLICT_REPLACE
                )
            )
            // One entry object is reused for all members; copyToEntry overwrites each field it
            // binds, so nothing from the previous member leaks into the next row.
            val getEntry = MemberEntry()
            var inserted = 0
            try {
                mgr.beginTransaction(databaseName)
                for (i in members.indices) {
                    val member = members.get(i)
                    copyToEntry(member, getEntry)
                    getEntry.bindArgs(statement)
                    // A failed insert gives -1, so it is left out of the count.
                    val result = statement.executeInsert()
                    if (result > 0) {
                        inserted++
                    }
                    // Clears the bound values before the next member is bound.
                    statement.clearBindings()
                }
                // Reached only if every member was inserted without an exception; otherwise
                // endTransaction runs without the success mark.
                mgr.setTransactionSuccessful(databaseName)
            } finally {
                // The statement is closed before the transaction ends, on both the normal and the
                // exception path.
                statement.close()
                mgr.endTransaction(databaseName)
            }
            log.log("[MemberDatabase DB] insert, cid=" + cid + ", size=" + members.size + ", result=" + inserted)
            return inserted
        } finally {
            Logger5.release(log)
        }
    }

    /**
     * 用来更新该会话的所有成员。
     * 会先查询出原来的集合，比对原来与新的成员集合之间的差异，然后进行增量更新。
     */
    override fun addMembers(cid: String, members: List<MemberItem2>, includeRobot: Boolean): Int {
        val log = Logger5.getLogger("[TAG] ConvMember", "im")
        try {
            if (cid.isEmpty()) {
                log.log("[MemberDatabase DB] replace failed, cid=" + cid)
                return 0
            }
            val dbName = this.databaseName
            if (dbName == null) {
                log.log("[MemberDatabase DB] replace failed, dbName is null")
                return 0
            }
            val mgr = DBManager.getInstance()
            // 查出原来的成员
            val queryWhere = SqlWhereClauses.whereUids(null, includeRobot)
            // With includeRobot false the selection adds "is_robot =0", so stored robot rows are
            // never read and the diff below never sees them.
            val cacheMembers = queryMembers(cid, queryWhere)

            // 比较差异
            val listOfList = DiffUtils.diff(members, cacheMembers)

            // The code treats slot 0 of the diff result as rows to insert, slot 1 as rows to
            // delete and slot 2 as rows to update. The returned value is the sum of the counts
            // from the three calls below, and each slot may be null.
            var result = 0
            try {
                // putMembers, deleteMembersByIds and removeMembers each begin and end their own
                // transaction while this one is still open.
                mgr.beginTransaction(dbName)
                // 增
                val toInsert = listOfList[0]
                if (toInsert != null && !toInsert.isEmpty()) {
                    result += putMembers(cid, toInsert)
                }

                // 删
                val toDelete = listOfList[1]
                if (toDelete != null && !toDelete.isEmpty()) {
                    // Deletion needs only the uids; they are spliced into an "uid IN (...)" clause
                    // by whereUids.
                    val uids: ArrayList<Long> = ArrayList<Long>()
                    for (m in toDelete) {
                        uids.add(m.uid)
                    }
                    // deleteMembersByIds always includes robots, so a listed uid is deleted
                    // whatever its is_robot value.
                    result += deleteMembersByIds(cid, uids)
                }
                // update
                val toUpdate = listOfList[2]
                if (toUpdate != null && !toUpdate.isEmpty()) {
                    // removeMembers rewrites the stored columns of rows that already exist; it
                    // does not delete them.
                    result += removeMembers(cid, toUpdate)
                }
                mgr.setTransactionSuccessful(dbName)
                log.log(
                    ("[MemberDatabase DB] replace"
                            + ", cid=" + cid
                            + ", result=" + result
                            + ", toInsert.size=" + listOfList[0]?.size
                            + ", toDelete.size=" + listOfList[1]?.size
                            + ", toUpdate.size=" + listOfList[2]?.size
                            + ", includeRobot=" + includeRobot)
                )
            } finally {
                mgr.endTransaction(dbName)
            }
            return result
        } finally {
            Logger5.release(log)
        }
    }

    /**
     * Updates existing rows matched by cid and uid, writing the columns set by copyToValues, and
     * returns the total number of rows changed. Members with no matching row change nothing and
     * add nothing to the result.
     */
    override fun removeMembers(cid: String, members: List<MemberItem2>): Int {
        val log = Logger5.getLogger("[TAG] ConvMember", "im")
        try {
            if (cid.isEmpty() || members.isEmpty()) {
                log.log("[MemberDatabase DB] update failed, cid=" + cid + ", size=" + members.size)
                return 0
            }
            val dbName = this.databaseName
            if (dbName == null) {
                log.log("[MemberDatabase DB] update failed, dbName is null")
                return 0
            }
            val mgr = DBManager.getInstance()
            var result = 0
            // One ContentValues is reused for every member and cleared after each update.
            val cv = ContentValues(16)
            try {
                mgr.beginTransaction(dbName)
                for (i in members.indices) {
                    val member = members.get(i)
                    // copyToValues writes neither cid nor uid, so those key columns stay as stored
                    // and are used only in the where clause.
                    copyToValues(member, cv)
                    val contentUri = MemberEntry.getTableNameForCid(cid)
                    val where = SqlWhereClauses.whereCidAndUid()
                    // The arguments use the member's own cid, not the cid parameter, so a member
                    // whose cid differs matches no row in this table and adds 0.
                    val selectionArgs = arrayOf<String?>(
                        member.cid, member.uid.toString() + ""
                    )
                    val updateResult = mgr.update(dbName, MemberEntry::class.java, contentUri, cv, where, selectionArgs)
                    cv.clear()
                    if (updateResult > 0) result += updateResult
                }
                mgr.setTransactionSuccessful(dbName)
            } finally {
                mgr.endTransaction(dbName)
            }
            log.log("[MemberDatabase DB] insert, cid=" + cid + ", size=" + members.size + ", result=" + result)
            return result
        } finally {
            Logger5.release(log)
        }
    }

    override fun clearAll() {
    }

    /**
     * Null ids leave only "cid=?", so every row of the conversation is deleted.
     */
    override fun evictMembers(cid: String): Int {
        return deleteMembersByIds(cid, null)
    }

    /**
     * An empty list behaves like null: for example, an empty list removes all members of the cid,
     * while [3, 8] removes only uids 3 and 8, robots included.
     */
    override fun deleteMembersByIds(cid: String, memberIds: List<Long>?): Int {
        return deleteMembersWhere(cid, SqlWhereClauses.whereUids(memberIds, true))
    }

    /**
     * Runs one DELETE in a transaction and returns the number of rows deleted. The selection must
     * bind only the cid.
     */
    fun deleteMembersWhere(cid: String, selection: String): Int {
        val log = Logger5.getLogger("[TAG] ConvMember", "im")
        try {
            if (cid.isEmpty()) {
                log.log("[MemberDatabase DB] delete failed, cid=" + cid)
                return 0
            }
            val dbName = this.databaseName
            if (dbName == null) {
                log.log("[MemberDatabase DB] delete failed, dbName is null")
                return 0
            }
            val uri = MemberEntry.getTableNameForCid(cid)
            var result = 0
            val mgr = DBManager.getInstance()
            try {
                mgr.beginTransaction(dbName)
                result = DBManager.getInstance()
                    .delete(dbName, MemberEntry::class.java, uri, selection, arrayOf<String>(cid))
                mgr.setTransactionSuccessful(dbName)
                log.log("[MemberDatabase DB] delete, cid=" + cid + ", result=" + result)
            } finally {
                mgr.endTransaction(dbName)
            }
            return result
        } finally {
            Logger5.release(log)
        }
    }

    /**
     * Runs a raw count query on the cid's table; a null cursor or an empty result leaves the count
     * at 0.
     */
    override fun countMembers(cid: String): Int {
        val log = Logger5.getLogger("[TAG] ConvMember", "im")
        try {
            var result = 0
            if (cid.isEmpty()) {
                log.log("[MemberDatabase DB] getCount failed, cid=" + cid)
                return result
            }
            val dbName = this.databaseName
            if (dbName == null) {
                log.log("[MemberDatabase DB] getCount failed, dbName is null")
                return result
            }
            val sql = SqlWhereClauses.countSql(cid)
            val cursor = DBManager.getInstance().queryRaw(
                dbName, MemberEntry::class.java,
                sql, arrayOf<String?>(cid)
            )
            if (cursor != null) {
                cursor.use { cursor ->
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0)
                    }
                }
            }
            log.log("[MemberDatabase DB] getCount, cid=" + cid + ", result=" + result)
            return result
        } finally {
            Logger5.release(log)
        }
    }

    /**
     * Builds the SQL fragments used above; the cid is always a placeholder, while uids are written
     * straight into the text.
     */
    private object SqlWhereClauses {
        fun whereCidAndUid(): String {
            return ("cid=?"
                    + " AND " + "uid=?")
        }

        /**
         * Example: uids [7, 9] with containRobot false gives "cid=? AND is_robot =0 AND uid IN
         * (7,9)". A null or empty list leaves out the IN clause entirely.
         */
        fun whereUids(uids: List<Long?>?, containRobot: Boolean): String {
            val whereSelection = StringBuilder()
            whereSelection.append("cid=?")
            if (!containRobot) {
                whereSelection.append(" AND ").append("is_robot =0")
            }
            if (uids != null && !uids.isEmpty()) {
                whereSelection.append(" AND ").append("uid IN ")
                val sz = uids.size
                whereSelection.append("(")
                for (i in 0..<sz) {
                    whereSelection.append(uids.get(i))
                    if (i == sz - 1) {
                        whereSelection.append(")")
                    } else {
                        whereSelection.append(",")
                    }
                }
            }
            return whereSelection.toString()
        }

        /**
         * For a cid this builds "SELECT count(*) FROM <table for that cid> where cid=?", so the
         * caller must bind the cid once.
         */
        fun countSql(cid: String): String {
            val sql = StringBuilder()
            sql.append("SELECT count(*) FROM ")
                .append(MemberEntry.getTableNameForCid(cid))
                .append(" where cid=?")
            return sql.toString()
        }
    }

    /**
     * Reads the columns by name, so the order of columns in the cursor does not matter.
     */
    private fun cursorToMember(cid: String?, cursor: Cursor): MemberItem2 {
        val member: MemberItem2 = MemberItem2()
        if (this.useFixedCid) {
            member.cid = cid
        } else {
            member.cid = cursor.getString(cursor.getColumnIndex("cid"))
        }
        member.uid = cursor.getLong(cursor.getColumnIndex("uid"))
        member.role = cursor.getLong(cursor.getColumnIndex("member_role"))
        member.groupNick = cursor.getString(cursor.getColumnIndex("group_nick"))
        member.displayName = cursor.getString(cursor.getColumnIndex("display_name"))
        member.sortName = cursor.getString(cursor.getColumnIndex("sort_key"))
        member.avatarMediaId = cursor.getString(cursor.getColumnIndex("user_icon"))
        member.userVersion = cursor.getLong(cursor.getColumnIndex("user_version"))
        member.orgId = cursor.getLong(cursor.getColumnIndex("org_id"))
        member.orgName = cursor.getString(cursor.getColumnIndex("org_name"))
        // Only a stored value of 1 counts as a robot; 0 or any other number reads as false.
        member.isRobot = (cursor.getLong(
            cursor.getColumnIndex("is_robot")
        ) == 1L)
        member.alias = cursor.getString(cursor.getColumnIndex("alias"))
        member.aliasPinyin = cursor.getString(cursor.getColumnIndex("alias_pinyin"))
        member.nick = cursor.getString(cursor.getColumnIndex("nick"))
        member.nickPinyin = cursor.getString(cursor.getColumnIndex("nick_pinyin"))
        member.mobile = cursor.getString(cursor.getColumnIndex("mobile"))
        // custom_role_ids is read through getStringOrNull, so a cursor without that column gives
        // null to RoleIdsConverter.parse instead of reading index -1.
        member.customRoleIds = RoleIdsConverter.parse(
            getStringOrNull(
                cursor,
                "custom_role_ids"
            )
        )
        return member
    }

    /**
     * Returns null when the cursor has no column with this name, and the cell's string value
     * otherwise.
     */
    private fun getStringOrNull(cursor: Cursor, column: String): String? {
        val index = cursor.getColumnIndex(column)
        if (index != -1) {
            return cursor.getString(index)
        }
        return null
    }

    /**
     * use for {@link #putMembers(String, List)}}.
     */
    private fun copyToEntry(member: MemberItem2, entry: MemberEntry) {
        // Copies every bound field, cid and uid included, because the REPLACE insert needs the
        // full row.
        entry.cid = member.cid
        entry.uid = member.uid
        entry.memberRole = member.role
        entry.groupNick = member.groupNick
        entry.displayName = member.displayName
        entry.sortKey = member.sortName
        entry.userIcon = member.avatarMediaId
        entry.userVersion = member.userVersion
        entry.orgName = member.orgName
        entry.orgId = member.orgId
        entry.isRobot = member.isRobot
        entry.alias = member.alias
        entry.aliasPinyin = member.aliasPinyin
        entry.nick = member.nick
        entry.nickPinyin = member.nickPinyin
        entry.mobile = member.mobile
        // Stored as the string from RoleIdsConverter.format; cursorToMember reads it back with
        // RoleIdsConverter.parse.
        entry.customRoleIds = RoleIdsConverter.format(member.customRoleIds)
    }

    /**
     * use for {@link #removeMembers(String, List)}}.
     */
    private fun copyToValues(member: MemberItem2, cv: ContentValues) {
        // Fills 15 columns, leaving out the cid and uid key columns; the ContentValues created
        // with capacity 16 has room for all of them.
        cv.put("member_role", member.role)
        cv.put("group_nick", member.groupNick)
        cv.put("display_name", member.displayName)
        cv.put("sort_key", member.sortName)
        cv.put("user_icon", member.avatarMediaId)
        cv.put("user_version", member.userVersion)
        cv.put("org_id", member.orgId)
        cv.put("org_name", member.orgName)
        cv.put("is_robot", member.isRobot)
        cv.put("alias", member.alias)
        cv.put("alias_pinyin", member.aliasPinyin)
        cv.put("nick", member.nick)
        cv.put("nick_pinyin", member.nickPinyin)
        cv.put("mobile", member.mobile)
        cv.put(
            "custom_role_ids",
            RoleIdsConverter.format(member.customRoleIds)
        )
    }
}
