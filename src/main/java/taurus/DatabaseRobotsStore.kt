/*
 * Persists robot lists in a table chosen per conversation by RobotEntry.getTableName(cid), through
 * DBManager and the database name supplied by AbsDataSource. Each operation opens a log session,
 * returns an empty list or 0 when the cid is empty or the database name is null, and closes the
 * session in finally. Inserts run a compiled replace statement inside a transaction, and deletes
 * also run inside a transaction. Queries, deletes and counts all filter on the cid, which is
 * passed as the single bound argument.
 */
package taurus

import android.database.Cursor
import com.alibaba.android.dingtalkbase.db.AbsDataSource
import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.android.dingtalkim.chat.robot.RobotEntry
import com.alibaba.bee.DBManager
import com.alibaba.bee.DatabaseUtils

class DatabaseRobotsStore : AbsDataSource(), RobotsStore {

    override fun queryRobots(cid: String): List<BotModelObject> {
        // The where clause is "cid=?", and queryRobotsWhere binds the cid to it.
        return queryRobotsWhere(cid, SqlQueries.whereCid())
    }

    override fun insertRobots(cid: String, robots: List<BotModelObject>): Int {
        var slog: LogSession? = null
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            var result = 0
            // An empty cid or an empty list inserts nothing and returns 0.
            if (cid.isEmpty() || robots.isEmpty()) {
                slog!!.log("[RobotsDatabase DB] insert failed, cid=$cid, size=${robots.size}")
                return 0
            }
            val dbName = databaseName
            if (dbName == null) {
                slog!!.log("[RobotsDatabase DB] insert failed, dbName is null")
                return 0
            }

            val dbManager = DBManager.getInstance()
            // The statement is built by DatabaseUtils.getReplaceStatement for the table of this
            // cid and is reused for every robot in the loop.
            val statement = dbManager.compileStatement(
                dbName,
                RobotEntry::class.java,
                DatabaseUtils.getReplaceStatement(RobotEntry::class.java, RobotEntry.getTableName(cid))
            )
            // A single entry is reused for every robot, which works because fillEntry overwrites
            // all four fields before each bind.
            val entry = RobotEntry()
            try {
                // begin transaction
                dbManager.beginTransaction(dbName)
                for (robot in robots) {
                    fillEntry(cid, robot, entry)
                    entry.bindArgs(statement)
                    // Counts only the rows for which executeInsert returns a positive value, so
                    // three robots that all succeed give a result of 3.
                    if (statement.executeInsert() > 0) {
                        result++
                    }
                    statement.clearBindings()
                }
                // Reached only after every robot in the loop has been written, so an exception
                // skips this call before endTransaction runs in finally.
                dbManager.setTransactionSuccessful(dbName)
            } finally {
                // The statement is closed before the transaction ends, even on failure.
                statement.close()

                dbManager.endTransaction(dbName)
            }

            slog!!.log("[RobotsDatabase DB] insert, cid=$cid, size=${robots.size}, result=$result")
            return result
        } finally {
            Logger.close(slog)
        }
    }

    override fun deleteRobots(cid: String): Int {
        // Passing null uids leaves the clause as "cid=?", so this deletes every row of the
        // conversation.
        return deleteRobotsByBotUids(cid, null)
    }

    fun deleteRobotsByBotUids(cid: String, uids: List<Long>?): Int {
        // Any uids narrow the delete to those bot ids within the same cid.
        return deleteRobotsWhere(cid, SqlQueries.whereBotUids(uids))
    }

    override fun countRobots(cid: String): Int {
        var slog: LogSession? = null
        var result = 0
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            if (cid.isEmpty()) {
                slog!!.log("[RobotsDatabase DB] getCount failed, cid=$cid")
                return 0
            }
            val dbName = databaseName
            if (dbName == null) {
                slog!!.log("[RobotsDatabase DB] getCount failed, dbName is null")
                return 0
            }

            // Both the table name and the where clause come from countSql, and the cid is bound to
            // its single placeholder.
            val cursor = DBManager.getInstance().queryRaw(
                dbName,
                RobotEntry::class.java,
                SqlQueries.countSql(cid),
                arrayOf(cid)
            )
            // A null cursor or an empty cursor leaves the result at 0, and use closes the cursor.
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    result = c.getInt(0)
                }
            }

            slog!!.log("[RobotsDatabase DB] getCount, cid=$cid, result=$result")
            return result
        } finally {
            Logger.close(slog)
        }
    }

    /**
     * Always returns a new mutable list, and that list is empty when the input is invalid or no
     * rows match.
     */
    private fun queryRobotsWhere(cid: String, whereClause: String?): List<BotModelObject> {
        var slog: LogSession? = null
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            val robots: MutableList<BotModelObject> = ArrayList()
            if (cid.isEmpty()) {
                slog!!.log("[RobotsDatabase DB] query failed, cid=$cid")
                return robots
            }
            val dbName = databaseName
            if (dbName == null) {
                slog!!.log("[RobotsDatabase DB] query failed, dbName is null")
                return robots
            }
            val tableName = RobotEntry.getTableName(cid)
            // Only the cid is passed as an argument, so the where clause must contain exactly one
            // "?" placeholder.
            val cursor = DBManager.getInstance()
                .query(dbName,  RobotEntry::class.java, tableName, null, whereClause, arrayOf(cid), null, null)

            cursor?.use { c ->
                while (c.moveToNext()) {
                    robots.add(readBotModelObject(c))
                }
            }
            slog!!.log("[RobotsDatabase DB] query, cid=$cid, size=${robots.size}")
            return robots
        } finally {
            Logger.close(slog)
        }
    }

    private fun deleteRobotsWhere(cid: String, whereClause: String?): Int {
        var slog: LogSession? = null
        var result = 0
        try {
            slog = Logger.start("[TAG] ConvRobot", "im")
            if (cid.isEmpty()) {
                slog!!.log("[RobotsDatabase DB] delete failed, cid=$cid")
                return 0
            }
            val dbName = databaseName
            if (dbName == null) {
                slog!!.log("[RobotsDatabase DB] delete failed, dbName is null")
                return 0
            }
            val tableName = RobotEntry.getTableName(cid)
            val dbManager = DBManager.getInstance()
            try {
                // begin transaction
                dbManager.beginTransaction(dbName)

                // Returns the number of rows that DBManager reports as deleted.
                result = DBManager.getInstance().delete(dbName, RobotEntry::class.java, tableName, whereClause, arrayOf(cid))

                dbManager.setTransactionSuccessful(dbName)
                slog!!.log("[RobotsDatabase DB] delete, cid=$cid, result=$result")
            } finally {
                dbManager.endTransaction(dbName)
            }

            return result
        } finally {
            Logger.close(slog)
        }
    }

    /**
     * sql query conditions.
     */
    private object SqlQueries {
        fun whereCid(): String {
            return "cid" + "=?"
        }

        /**
         * With uids [5, 7] this builds "cid=? AND botUid IN (5,7)", and with null or empty uids it
         * builds just "cid=?". The ids are Longs written into the text, so only the cid is bound.
         */
        fun whereBotUids(uids: List<Long>?): String {
            val sb = StringBuilder()
            sb.append("cid").append("=?")
            if (!uids.isNullOrEmpty()) {
                sb.append(" AND ")
                    .append("botUid").append(" IN ")

                val size = uids.size
                sb.append("(")
                for (i in 0 until size) {
                    sb.append(uids[i])
                    // Writes the closing parenthesis after the last id and a comma after every
                    // other id.
                    if (i == size - 1) {
                        sb.append(")")
                    } else {
                        sb.append(",")
                    }
                }
            }
            return sb.toString()
        }

        fun countSql(cid: String): String {
            return "SELECT " + "count(*)" + " FROM " +
                    RobotEntry.getTableName(cid) + " where " +
                    "cid" + "=?"
        }
    }

    /**
     * Reads only botUid, name and icon, looking up each column by its name.
     */
    private fun readBotModelObject(cursor: Cursor): BotModelObject {
        val modelObject = BotModelObject()
        modelObject.botUid = cursor.getLong(cursor.getColumnIndex("botUid"))
        modelObject.name = cursor.getString(cursor.getColumnIndex("name"))
        modelObject.icon = cursor.getString(cursor.getColumnIndex("icon"))
        return modelObject
    }

    /**
     * Copies the cid into the entry together with the robot's id, name and icon.
     */
    private fun fillEntry(cid: String, robot: BotModelObject, entry: RobotEntry) {
        entry.cid = cid
        entry.botUid = robot.botUid
        entry.name = robot.name
        entry.icon = robot.icon
    }
}
