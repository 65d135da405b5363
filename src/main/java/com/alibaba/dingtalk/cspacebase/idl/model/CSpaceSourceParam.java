/*
 * Holds three strings filled by decode from numbered fields, and is also Serializable. Those two
 * abilities let the same object be both decoded and passed where Serializable is required.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public final class CSpaceSourceParam implements Serializable, FieldDecoder {
	@FieldId(1)
	public String scene;
	@FieldId(2)
	public String sid;
	@FieldId(3)
	public String operate;

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
		case 1: {
			scene = (String) value;
			break;
		}
		case 2: {
			sid = (String) value;
			break;
		}
		case 3: {
			operate = (String) value;
			break;
		}
		}
	}
}
