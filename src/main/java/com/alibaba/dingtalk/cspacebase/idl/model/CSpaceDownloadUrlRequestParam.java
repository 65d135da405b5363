/*
 * Holds three values (a space id, an entry id and a count of seconds) that decode fills in one at
 * a time from numbered fields. Each value goes to the public field whose FieldId matches its
 * number.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CSpaceDownloadUrlRequestParam implements FieldDecoder {
	@FieldId(1)
	public Long spaceId;
	@FieldId(2)
	public String dentryId;
	@FieldId(3)
	public Integer expireSeconds;

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
		case 1: {
			spaceId = (Long) value;
			break;
		}
		case 2: {
			dentryId = (String) value;
			break;
		}
		case 3: {
			expireSeconds = (Integer) value;
			break;
		}
		}
	}
}
