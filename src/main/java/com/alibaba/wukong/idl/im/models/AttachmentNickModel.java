/*
 * Holds alternate nickname strings for an attachment: a plain form, a markdown form and an i18nYou
 * text. decode sets each from its @FieldId number and ignores other codes.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public final class AttachmentNickModel implements Serializable, FieldDecoder {

	private static final long serialVersionUID = 3201849299018044624L;

	@FieldId(1)
	public String nick;

	@FieldId(2)
	public String markdownNick;

	@FieldId(3)
	public String i18nYou;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.nick = (String) value;
			break;
		case 2:
			this.markdownNick = (String) value;
			break;
		case 3:
			this.i18nYou = (String) value;
			break;
		}
	}
}
