/*
 * Shared base for chat message processors. It turns custom-extension content into typed data
 * objects, decides editability and display type, and builds the long-press menu for a message.
 * Menu building runs in a fixed order: DELETE is added and then dropped for messages that are not
 * the user's own sent, live ones, REPLY handling follows, and configured plugin menus then remove
 * matching built-in items and add their own entries. Last, the list is sorted by ascending order.
 * getContent also attaches some parsed objects to the message through MessageExtras.
 */
package taurus

import com.alibaba.android.dingtalkbase.models.dos.DoUtils
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView
import com.alibaba.android.dingtalkim.base.model.CustomFileDo
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType
import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel
import com.alibaba.dingtalk.telebase.models.ConfStateDo
import com.alibaba.doraemon.utils.UrlUtil
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.modular.config.model.ChatMessageMenu
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

abstract class BaseMessageProcessor : MessageDisplayHandler() {

    /**
     * 如果有业务需求子类支持业务数据，那么在这里将业务数据解析传入，不要业务数据直接返回null即可
     *
     * @param message 消息
     * @return 业务数据
     */
    override fun getContent(message: Message): Any? {
        // A message without content returns null. Content types other than the three handled below
        // also fall through to null, and so does non-custom content, because extractExtension
        // gives null for it.
        if (message.messageContent() == null) {
            return null
        }
        when (message.messageContent().type()) {
            // 自定义文件消息
            6000 -> {
                val extension = extractExtension(message.messageContent())
                if (extension != null) {
                    // The extension's string map is converted into a CustomFileDo, which is also
                    // attached to the message as its third-party object before being returned.
                    val cfd = DoUtils.StringMap2Do(extension, CustomFileDo::class.java)
                    MessageExtras.setThirdPartyDo(message, cfd)
                    return cfd
                }
            }
            // 通话结果消息
            6101, 6102 -> {
                val confExtension = extractExtension(message.messageContent())
                if (confExtension != null) {
                    // Call results are parsed into a ConfStateDo and returned, but unlike the two
                    // file cases they are not attached to the message here.
                    return DoUtils.StringMap2Do(confExtension, ConfStateDo::class.java)
                }
            }
            // 空间文件消息
            6003 -> {
                val extension = extractExtension(message.messageContent())
                if (extension != null) {
                    // Space files go through a fastjson round trip: the map is serialized to a
                    // JSON object and parsed into SpaceFileDo, so the map keys are matched against
                    // that class's properties.
                    val spaceDo = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(extension), SpaceFileDo::class.java)
                    MessageExtras.setThirdPartyDo(message, spaceDo)
                    return spaceDo
                }
            }
        }
        return null
    }

    override fun getExtraView(message: Message?): MessageExtraView? {
        return SpaceFileParser.toSpaceFile(message)
    }


    override fun buildDetailModel(message: Message): ChatDetailModel? {
        return null
    }

    override fun getDisplayType(message: Message): MsgDisplayType? {
        // The lookup key is this processor's type name plus whether the current user sent the
        // message, so subclasses get different display types through getTypeName.
        return DisplayTypeRegistry.getDisplayType(typeName, AccountManager.getCurrentUserId() == message.senderId())
    }

    protected open fun isFromOthersInGroup(message: Message): Boolean {
        // True only when a conversation exists that is type 2 or group-like, the sender is someone
        // else, and the message is not system-created. A message with no conversation counts as
        // false.
        return (message.conversation() != null
                && (message.conversation().type() == 2 || ConversationUtils5.isGroupLike(message.conversation()))
                && AccountManager.getCurrentUserId() != message.senderId()
                && message.creatorType() != Message.CreatorType.SYSTEM)
    }

    /**
     * 设置消息是否可编辑属性
     *
     * @param message 消息
     */
    override fun isEditable(message: Message): Boolean {
        // Recalled, shielded, system-created, contentless or not-yet-sent messages are never
        // editable, whatever their type.
        if (message.recallStatus() == 1
                || message.shieldStatus() == 1
                || message.creatorType() == Message.CreatorType.SYSTEM
                || message.messageContent() == null || message.status() != Message.MessageStatus.SENT) {
            return false
        }
        val conv = message.conversation()
        if (ConversationUtils2.isSpecialConversation(conv)) {
            return false
        }

        // Content type 6000 is always editable here. Types 6002 and 6003 are editable only while
        // ExtensionUtil does not report them deleted, and every other type returns false.
        when (message.messageContent().type()) {
            6000 -> return true
            6002, 6003 -> return !ExtensionUtil.isDeleted(message)
            else -> {
            }
        }
        return false
    }

    override fun buildDisplayItems(message: Message, menus: MutableList<MenuItem2>): MutableList<MenuItem2> {
        // DELETE is added once, without duplicating an entry the caller already supplied.
        if (!menus.contains(ChatMenuBuilder.MenuItems.DELETE)) {
            menus.add(ChatMenuBuilder.MenuItems.DELETE)
        }
        // It is taken out again unless the message is sent, created by the current user, and
        // neither recalled nor shielded. For example, a received message never keeps DELETE, even
        // if the caller passed it in.
        if (message.status() != Message.MessageStatus.SENT || message.creatorType() != Message.CreatorType.SELF || message.recallStatus() == 1 || message.shieldStatus() == 1) {
            menus.remove(ChatMenuBuilder.MenuItems.DELETE)
        }

        if (!isHidden(message)) {
            menus.remove(ChatMenuBuilder.MenuItems.REPLY)
        }
        // Plugin menus are applied before sorting so that their priorities take part in the final
        // order.
        appendPluginMenus(message, menus)
        sortMenus(menus)
        return menus
    }

    private fun sortMenus(list: MutableList<MenuItem2>?) {
        list?.let {
            // sortWith is stable, so items with equal order keep the order in which they were
            // inserted.
            it.sortWith(MenuOrderComparator)
        }
    }

    private fun appendPluginMenus(message: Message, list: MutableList<MenuItem2>) {
        val configSource = ConfigFetcherHolder.getConfigFetcher()
        // A null anywhere along this config chain means no plugin menus, and the list stays as
        // built so far.
        val pluginMenus = configSource?.appPluginConfig?.chatPlugin?.getMessageMenuPlugin()

        // 内置的主键需要过滤一下
        if (pluginMenus != null) {
            // For each configured menu, an item is removed when it shares the resolved id of a
            // type-1 menu. The type-2 rule check does not look at the item, so a match removes
            // every item present.
            for (menu in pluginMenus) {
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    if (isSameMenuId(menu, iterator.next()) || matchesMessageRule(menu, message)) {
                        iterator.remove()
                    }
                }
            }
        }
        // 添加自定义按钮
        pluginMenus?.asSequence()
                ?.filterNot {
                    violatesMessageRule(it, message)
                }
                ?.map { buildChatMenu(it) }
                ?.toList()?.forEach { list.add(it) }
    }

    private fun isSameMenuId(menu: ChatMessageMenu, item: MenuItem2): Boolean {
        // Only type-1 menus override a built-in item. For example, config id 4 resolves to
        // FORWARD's id and removes the FORWARD entry.
        return menu.type == 1 && item.id == resolveMenuId(menu.id)
    }

    private fun violatesMessageRule(menu: ChatMessageMenu, message: Message): Boolean {
        // A null enableTypes allows every type. A non-null list must contain the mapped type code,
        // or the menu is rejected.
        menu.displayRule.messageRule?.enableTypes?.let {
            if (!it.contains(getMessageTypeCode(message))) {
                return true
            }
        }

        // 1:仅发送者，0: 接收者, 2:发送者和接收者
        if (menu.displayRule.messageRule?.enableOrigin == 2) {
            return false
        }

        // Otherwise the menu passes only when enableOrigin equals the sender origin, so a null
        // rule rejects it. With enableOrigin 1, a message sent by someone else has origin 0 and is
        // rejected.
        if (menu.displayRule.messageRule?.enableOrigin == getSenderOrigin(message)) {
            return false
        }
        return true
    }

    private fun matchesMessageRule(menu: ChatMessageMenu, message: Message): Boolean {
        // Unlike violatesMessageRule, this is an any-of check: a type-2 menu matches when the type
        // code is listed, or enableOrigin is 2, or enableOrigin equals the sender origin. A menu
        // of any other type never matches.
        if (menu.type != 2) {
            return false
        }
        menu.displayRule.messageRule?.enableTypes?.let {
            if (it.contains(getMessageTypeCode(message))) {
                return true
            }
        }

        // 1:仅发送者，0: 接收者, 2:发送者和接收者
        if (menu.displayRule.messageRule?.enableOrigin == 2) {
            return true
        }

        if (menu.displayRule.messageRule?.enableOrigin == getSenderOrigin(message)) {
            return true
        }
        return false
    }

    private fun getSenderOrigin(message: Message): Int {
        // The result is 1 when the current user sent the message and 0 otherwise, the same values
        // enableOrigin uses.
        return if (message.senderId() == AccountManager.getCurrentUserId()) 1 else 0
    }

    // 将消息内容类型转换为菜单配置中的消息类型
    private fun getMessageTypeCode(message: Message): Int {
        // Content types 102, 103 and 104 are renumbered to 7, 4 and 5. All others pass through
        // unchanged; for example, 6000 stays 6000.
        var messageTypeCode = message.messageContent().type()
        when (messageTypeCode) {
            102 -> messageTypeCode = 7
            103 -> messageTypeCode = 4
            104 -> messageTypeCode = 5
            else -> {
            }
        }
        return messageTypeCode
    }

    /**
     * Config ids 1 to 11 map to the ids of the corresponding menu items, and any other id is
     * returned unchanged.
     */
    private fun resolveMenuId(oldId: Int): Int {
        var menuId = oldId
        when (oldId) {
            1 -> menuId = DingMenuPlugin.dingMenuId
            2 -> menuId = ChatMenuBuilder.MenuItems.COPY.id
            3 -> menuId = ChatMenuBuilder.MenuItems.COPY_LINK.id
            4 -> menuId = ChatMenuBuilder.MenuItems.FORWARD.id
            5 -> menuId = ChatMenuBuilder.MenuItems.REPLY.id
            6 -> menuId = 50
            7 -> menuId = 70
            8 -> menuId = 60
            9 -> menuId = ChatMenuBuilder.MenuItems.DELETE.id
            10 -> menuId = ChatMenuBuilder.MenuItems.RECALL.id
            11 -> menuId = ChatMenuBuilder.MenuItems.MULTIPLE_CHOICE.id

            else -> {
            }
        }
        return menuId
    }

    private fun buildChatMenu(menu: ChatMessageMenu): MenuItem2 {
        // An icon that is a common URL or a resolvable media URL becomes a thumbnail with the
        // resolved URL. Any other icon string is treated as a string resource name.
        return if (UrlUtil.isCommonUrl(menu.icon) || MediaUrlResolver2.isResolvableUrl(menu.icon)) {
            val item = EmotionGridView.EmotionGridItemModel()
            item.thumbUrl = MediaUrlResolver2.resolveUrl(menu.icon)
            MenuItem2(menu.pluginMenuId, 0, menu.title_2, EmotionItemWrapper(item), false, menu.priority)
        } else {
            // getIdentifier returns 0 when no resource of that name exists, and then the checkbox
            // resource id is used instead.
            val iconId = getStringResourceId(menu.icon)
            MenuItem2(
                    menu.pluginMenuId, 0, menu.title_2, EmotionItemWrapper(if (iconId != 0) iconId else AppResources.StringIds.icon_checkbox_square), false, menu.priority
            )
        }
    }

    private fun getStringResourceId(name: String): Int {
        return TaurusManager.getApplication().resources.getIdentifier(name, "string", TaurusManager.getApplication().packageName)
    }

    /**
     * Orders menu items by ascending order value, and equal values compare as 0.
     */
    internal object MenuOrderComparator : Comparator<MenuItem2> {
        override fun compare(o1: MenuItem2, o2: MenuItem2): Int {
            return compareMenuPriority(o1, o2)
        }

        private fun compareMenuPriority(o1: MenuItem2, o2: MenuItem2): Int {
            return if (o1.order < o2.order) {
                -1
            } else if (o1.order > o2.order) {
                1
            } else {
                0
            }
        }

    }

    private fun extractExtension(messageContent: MessageContent): Map<String, String>? {
        // Only custom content carries an extension map, so other content yields null and
        // getContent then returns null.
        if (messageContent !is MessageContent.CustomMessageContent) {
            return null
        }
        return messageContent.extension()
    }
}
