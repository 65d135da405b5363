package taurus

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 *描述：用户信息类
 */
@Entity(tableName = "StaffEntity", indices = [Index("staffId"), Index("tenantId", "staffCode")])
class ProfileEntity {

    // 具体的用户id
    @PrimaryKey
    @ColumnInfo(name = "uid")
    var profileId: String = ""

    // 用户昵称
    @ColumnInfo(name = "staffId")
    var nickname: String = ""

    // 用户头像
    @ColumnInfo(name = "tenantId")
    var avatar: String = ""

    // 用户签名
    @ColumnInfo(name = "staffCode")
    var signature: String = ""

    // 用户地区
    @ColumnInfo(name = "staffContent")
    var region: String = ""
}
