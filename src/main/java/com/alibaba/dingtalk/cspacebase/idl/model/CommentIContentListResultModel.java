/*
 * Holds one page of CommentIContentModel items, with a total and a loadMoreId string, filled by
 * decode from numbered fields. The page's items and the total arrive as separate values.
 */
package com.alibaba.dingtalk.cspacebase.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CommentIContentListResultModel implements FieldDecoder {
	@FieldId(1)
	public String loadMoreId;
	@FieldId(2)
	public Long total;
	@FieldId(3)
	public List<CommentIContentModel> items;

	@Override
	public void decode(int fieldId, Object value) {
		switch (fieldId) {
		case 1: {
			loadMoreId = (String) value;
			break;
		}
		case 2: {
			total = (Long) value;
			break;
		}
		case 3: {
			items = (List<CommentIContentModel>) value;
			break;
		}
		}
	}
}
