package taurus

/**
 *描述：用户信息类
 */
class ProfileEntity {

    // 具体的用户id
    var profileId: String = ""

    // 用户昵称
    var nickname: String = ""

    // 用户头像
    var avatar: String = ""

    // 用户签名
    var signature: String = ""

    // 用户地区
    var region: String = ""
}
