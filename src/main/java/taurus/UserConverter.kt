/*
 * Converts between the User model and the MessageEntity rows that UserCacheManager stores, reusing
 * the entity's message fields to hold user data, and adapts service results into User lists. The
 * two converters work as a pair: accountId goes to messageId and to msgType, the cache key; name
 * goes to conversationId, the pinyin names to senderId and receiverId, memo to sendTime, avatar to
 * content, exist to isRead and specialAttention to isDeleted. The position line and the ownness
 * are kept as JSON in extra1 and extra5.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.Ownness
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.taurus.user.interfaze.model.UserVisibleModel

fun UserRpcService.getUser(
    accountIds: List<String>
): ServiceResult<List<User>> {
    // Status fields are copied unchanged; a null data list gives an empty user list.
    val baseUsersResult = getUsersByIds(accountIds);
    val simpleUsersResult = ServiceResult<List<User>>()
    simpleUsersResult.success = baseUsersResult.success
    simpleUsersResult.message = baseUsersResult.message
    simpleUsersResult.code = baseUsersResult.code

    val simpleUsers = mutableListOf<User>()
    baseUsersResult.data?.forEach() {
        val simpleUser = User()
        simpleUser.accountId = it.accountId
        simpleUser.name = it.name
        simpleUser.nameFullPinyin = it.nameFullPinyin
        simpleUser.nameShortPinyin = it.nameShortPinyin
        simpleUser.displayName = it.displayName;
        simpleUser.memo = it.memo
        simpleUser.avatar = it.avatar
        // A null notExist counts as existing.
        simpleUser.exist = true != it.notExist
        simpleUser.mainPositionLine = it.mainPositionLine
        simpleUser.queryDomain = it.queryDomain
        simpleUser.queryedDomain = it.queryedDomain
        simpleUser.queryedDomainTag = it.queryedDomainTag
        simpleUser.ownness = it.ownness
        simpleUser.specialAttention = it.specialAttention
        simpleUser.accountNamespace = it.accountNamespace
        simpleUsers.add(simpleUser)
    }
    simpleUsersResult.data = simpleUsers
    return simpleUsersResult
}

fun UserRpcService.getUserVisible(
    accountIds: List<String>
): ServiceResult<List<UserVisibleModel>> {
    val result = getVisibleUsersByIds(accountIds)
    return result
}


fun UserCacheManager.getUser(
    accountIds: List<String>,
    fromRpc: Boolean
): ServiceResult<List<User>> {
    // convertEntity2User returns null only for null input, and the listed entities are non-null.
    val userResult = listSimpleUsersByIds(accountIds, fromRpc)

    val result = ServiceResult<List<User>>()
    result.success = userResult.success
    result.message = userResult.message
    result.code = userResult.code
    result.data = userResult.data?.map {
        convertEntity2User(it)!!
    }
    return result
}

fun UserCacheManager.saveUser(users: List<User>, save2DB: Boolean) {
    // Each User becomes an entity keyed by its accountId before being cached and optionally
    // inserted.
    val userEntities = users.toList().map {
        convertUser2UserEntity(it)!!
    }
    saveUsers(userEntities, save2DB)
}


fun UserCacheManager.convertEntity2User(user: MessageEntity?): User? {
    if (user == null) {
        return null
    }
    val result = User();
    result.accountId = user.messageId
    result.name = user.conversationId
    result.nameFullPinyin = user.senderId
    result.nameShortPinyin = user.receiverId
    result.memo = user.sendTime
    result.avatar = user.content
    // exist is true only when isRead is exactly true; null becomes false.
    result.exist = true == user.isRead

    val positionLine = user.extra1
    // An empty or unparsable extra1 yields an empty list rather than failing the whole conversion.
    val list = if (positionLine.isNullOrEmpty()) {
        ArrayList<User.SimpleOrganization>(0)
    } else {
        try {
            JSON.parseArray(
                positionLine,
                User.SimpleOrganization::class.java
            )
        } catch (e: Exception) {
            ArrayList<User.SimpleOrganization>(0)
        }
    }
    result.mainPositionLine = list
    // Covers parseArray returning null, so mainPositionLine is never left null.
    result.mainPositionLine = result.mainPositionLine ?: ArrayList<User.SimpleOrganization>(0)
    result.queryDomain = user.extra2;
    result.queryedDomain = user.extra3
    result.queryedDomainTag = user.extra4
    result.specialAttention = user.isDeleted ?: false
    var ownness: Ownness? = null
    // Malformed ownness JSON is ignored and leaves ownness null.
    try {
        ownness = JSON.parseObject(user.extra5, Ownness::class.java)
    } catch (_: Exception) {
    }
    result.ownness = ownness
    result.accountNamespace = user.extra6
    // rowId, set to the conversion time by convertUser2UserEntity, is read back as the last
    // modification time.
    result.lastModifyTime = user.rowId
    return result
}


fun UserCacheManager.convertUser2UserEntity(user: User?): MessageEntity? {
    if (user == null) {
        return null
    }
    val messageEntity = MessageEntity()
    messageEntity.msgType = user.accountId
    messageEntity.messageId = user.accountId
    messageEntity.content = user.avatar
    messageEntity.conversationId = user.name
    messageEntity.senderId = user.nameFullPinyin
    messageEntity.receiverId = user.nameShortPinyin
    messageEntity.sendTime = user.memo
    // isRead carries exist, and cacheUsers caches an entity only when isRead is non-null.
    messageEntity.isRead = user.exist
    messageEntity.rowId = System.currentTimeMillis()
    // A null position line is stored as an empty JSON array, which converts back to an empty list.
    messageEntity.extra1 =
        if (user.mainPositionLine == null) "[]" else JSON.toJSONString(user.mainPositionLine)
    messageEntity.extra2 = user.queryDomain;
    messageEntity.extra3 = user.queryedDomain
    messageEntity.extra4 = user.queryedDomainTag
    messageEntity.isDeleted = user.specialAttention
    val ownness = if (user.ownness == null) "" else JSON.toJSONString(user.ownness) ?: ""
    messageEntity.extra5 = ownness
    messageEntity.extra6 = user.accountNamespace
    return messageEntity;
}
