/*
 * Request to forward several messages as one combined message into a target conversation. It holds
 * a uuid, the target conversation id, the message ids, and String-keyed maps of sender names,
 * contents and content types, plus push and sender-property models. decode sets one field per call
 * by @FieldId number and stores nested objects as received.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.model.ContentModel;
import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class CombineForwardModel implements FieldDecoder {

	@FieldId(1)
	public String uuid;

	@FieldId(2)
	public String toConversationId;

	@FieldId(3)
	public List<Long> messageIds;

	/**
	 * senderNames, contentModels and contentTypes are separate maps. decode does not check that
	 * they share keys or that they cover every id in messageIds.
	 */
	@FieldId(4)
	public Map<String, String> senderNames;

	@FieldId(5)
	public Map<String, ContentModel> contentModels;

	@FieldId(6)
	public String nickName;

	@FieldId(7)
	public XpnPushModel xpnModel;

	@FieldId(8)
	public Map<String, Integer> contentTypes;

	@FieldId(9)
	public SenderPropertyModel senderProperty;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.uuid = (String) value;
			break;
		case 2:
			this.toConversationId = (String) value;
			break;
		case 3:
			this.messageIds = (List<Long>) value;
			break;
		case 4:
			this.senderNames = (Map<String, String>) value;
			break;
		case 5:
			this.contentModels = (Map<String, ContentModel>) value;
			break;
		case 6:
			this.nickName = (String) value;
			break;
		case 7:
			this.xpnModel = (XpnPushModel) value;
			break;
		case 8:
			this.contentTypes = (Map<String, Integer>) value;
			break;
		case 9:
			this.senderProperty = (SenderPropertyModel) value;
			break;
		}
	}
}
