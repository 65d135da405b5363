/*
 * Holds a topic record: its id, the object's id, type, name, creator, size, link and content type,
 * the comment and like counts, a last comment id and a string map. decode sets one field per id
 * from 1 to 15 and ignores any other id. Unset fields stay null, so counts such as commentCount
 * must be null-checked before unboxing.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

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
	/**
	 * Filled by an unchecked cast, so non-String keys or values are caught only when an entry is
	 * read.
	 */
	@FieldId(7)
	public Map<String, String> extension;
	/**
	 * Kept apart from objectCreateTime (id 6); decode neither parses nor formats one into the
	 * other, so the two can disagree.
	 */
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

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
		case 1: {
			id = (Long) value;
			break;
		}
		case 2: {
			objectId = (String) value;
			break;
		}
		case 3: {
			objectType = (Integer) value;
			break;
		}
		case 4: {
			objectName = (String) value;
			break;
		}
		case 5: {
			objectCreatorName = (String) value;
			break;
		}
		case 6: {
			objectCreateTime = (Long) value;
			break;
		}
		case 7: {
			extension = (Map<String, String>) value;
			break;
		}
		case 8: {
			objectCreateTimeString = (String) value;
			break;
		}
		case 9: {
			commentCount = (Long) value;
			break;
		}
		case 10: {
			likeCount = (Long) value;
			break;
		}
		case 11: {
			lastCommentId = (Long) value;
			break;
		}
		case 12: {
			objectCreator = (Long) value;
			break;
		}
		case 13: {
			objectSize = (Long) value;
			break;
		}
		case 14: {
			objectLink = (String) value;
			break;
		}
		case 15: {
			objectContentType = (Integer) value;
			break;
		}
		}
	}
}
