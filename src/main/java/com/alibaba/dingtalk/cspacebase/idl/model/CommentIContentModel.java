/*
 * Holds one comment's data: ids for itself, its topic, its creator and replayId, the creator's
 * name and avatar, an at map, text content, three Long timestamps and an extension string. decode
 * fills it from numbered values, one field per id from 1 to 13. Fields whose ids never arrive stay
 * null, so readers must check each boxed value before unboxing it.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class CommentIContentModel implements FieldDecoder {
	@FieldId(1)
	public Long id;
	@FieldId(2)
	public Integer type;
	@FieldId(3)
	public Long topicId;
	@FieldId(4)
	public Long creatorId;
	@FieldId(5)
	public String creatorName;
	@FieldId(6)
	public String creatorAvatar;
	@FieldId(7)
	public Long replayId;
	/**
	 * Filled by an unchecked cast, so any Map passes decode; a key that is not a Long fails only
	 * when it is read.
	 */
	@FieldId(8)
	public Map<Long, String> at;
	@FieldId(9)
	public String content;
	/**
	 * createAt and createTime come from separate ids 10 and 11; decode never derives one from the
	 * other.
	 */
	@FieldId(10)
	public Long createAt;
	@FieldId(11)
	public Long createTime;
	@FieldId(12)
	public Long modifyTime;
	@FieldId(13)
	public String extension;

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
		case 1: {
			id = (Long) value;
			break;
		}
		case 2: {
			type = (Integer) value;
			break;
		}
		case 3: {
			topicId = (Long) value;
			break;
		}
		case 4: {
			creatorId = (Long) value;
			break;
		}
		case 5: {
			creatorName = (String) value;
			break;
		}
		case 6: {
			creatorAvatar = (String) value;
			break;
		}
		case 7: {
			replayId = (Long) value;
			break;
		}
		case 8: {
			at = (Map<Long, String>) value;
			break;
		}
		case 9: {
			content = (String) value;
			break;
		}
		case 10: {
			createAt = (Long) value;
			break;
		}
		case 11: {
			createTime = (Long) value;
			break;
		}
		case 12: {
			modifyTime = (Long) value;
			break;
		}
		case 13: {
			extension = (String) value;
			break;
		}
		}
	}
}
