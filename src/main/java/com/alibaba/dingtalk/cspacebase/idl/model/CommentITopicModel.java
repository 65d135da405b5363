package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * Every field is boxed and starts null. Counts such as commentCount and likeCount need a null
 * check before unboxing.
 */
public final class CommentITopicModel implements FieldDecoder {
	@FieldId(1)
	public Long id;
	@FieldId(2)
	public String objectId;
	@FieldId(3)
	public Integer objectType;
	@FieldId(4)
	public String objectName;
	@FieldId(5)
	public String objectCreatorName;
	@FieldId(6)
	public Long objectCreateTime;
	@FieldId(7)
	public Map<String, String> extension;
	@FieldId(8)
	public String objectCreateTimeString;
	@FieldId(9)
	public Long commentCount;
	@FieldId(10)
	public Long likeCount;
	@FieldId(11)
	public Long lastCommentId;
	@FieldId(12)
	public Long objectCreator;
	@FieldId(13)
	public Long objectSize;
	@FieldId(14)
	public String objectLink;
	@FieldId(15)
	public Integer objectContentType;

	/**
	 * Ids 1 to 15 map one to one onto the annotated fields. Any other id is ignored without error.
	 */
	@Override
	public void decode(int fieldId, Object object) {
		switch (fieldId) {
		case 1: {
			id = (Long) object;
			break;
		}
		case 2: {
			objectId = (String) object;
			break;
		}
		case 3: {
			objectType = (Integer) object;
			break;
		}
		case 4: {
			objectName = (String) object;
			break;
		}
		case 5: {
			objectCreatorName = (String) object;
			break;
		}
		case 6: {
			objectCreateTime = (Long) object;
			break;
		}
		case 7: {
			// This cast is unchecked. Non-String keys or values only fail when the map is read.
			extension = (Map<String, String>) object;
			break;
		}
		case 8: {
			objectCreateTimeString = (String) object;
			break;
		}
		case 9: {
			commentCount = (Long) object;
			break;
		}
		case 10: {
			likeCount = (Long) object;
			break;
		}
		case 11: {
			lastCommentId = (Long) object;
			break;
		}
		case 12: {
			objectCreator = (Long) object;
			break;
		}
		case 13: {
			objectSize = (Long) object;
			break;
		}
		case 14: {
			objectLink = (String) object;
			break;
		}
		case 15: {
			objectContentType = (Integer) object;
			break;
		}
		}
	}
}
