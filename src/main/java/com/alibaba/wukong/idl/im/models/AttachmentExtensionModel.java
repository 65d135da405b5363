/*
 * Extension payload for an attachment: text content, a template id and a list of template data
 * strings, each set through decode by its @FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.io.Serializable;
import java.util.List;

import taurus.FieldDecoder;

public final class AttachmentExtensionModel implements Serializable, FieldDecoder {

	/**
	 * Fixed so that Java serialization of stored instances still matches after the class changes.
	 * AttachmentModel holds these as map values.
	 */
	private static final long serialVersionUID = -1010202754699831253L;

	@FieldId(1)
	public String content;

	@FieldId(2)
	public String templateId;

	@FieldId(3)
	public List<String> templateData;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.content = (String) value;
			break;
		case 2:
			this.templateId = (String) value;
			break;
		case 3:
			this.templateData = (List<String>) value;
			break;
		}
	}
}
