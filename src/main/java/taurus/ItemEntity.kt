package taurus

/**
 *描述：通用Item类，用于项目中，填充内容
 */
class ItemEntity {

    // 存储的键值对中的键
    var key: String = ""

    // 存储的键值对中的值
    var value: String = ""

    // 组信息
    var group: String = ""

    // 附加信息
    var extra: String = ""
}
