package com.obvivex.emmsdk.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表信息类
 *
 */
public class MessageList {

	/** 总消息数 */
	public int totalCount;

	/** 未读消息数 */
	public int totalUnreadCount;

	/** 系统消息列表 */
	public List<MessageInfo> msgList = new ArrayList<MessageInfo>();
}
