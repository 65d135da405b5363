/*
 * Holds a result code and message, a url and a code, set field by field by decode from numbered
 * values. Fields never received keep their default null.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CSpaceFileUrlResultModel implements FieldDecoder {
	@FieldId(1)
	public Long resultCode;
	@FieldId(2)
	public String resultMsg;
	@FieldId(3)
	public String url;
	@FieldId(4)
	public String code;

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
		case 1: {
			resultCode = (Long) value;
			break;
		}
		case 2: {
			resultMsg = (String) value;
			break;
		}
		case 3: {
			url = (String) value;
			break;
		}
		case 4: {
			code = (String) value;
			break;
		}
		}
	}
}
