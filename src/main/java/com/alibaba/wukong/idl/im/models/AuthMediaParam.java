/*
 * Pairs a media id with an auth code. It is Serializable and is nested in AttachmentModel and
 * AudioContentModel, and decode fills it by @FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public final class AuthMediaParam implements Serializable, FieldDecoder {

	private static final long serialVersionUID = 3288709622347729826L;

	@FieldId(1)
	public String authMediaId;

	@FieldId(2)
	public String authCode;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.authMediaId = (String) value;
			break;
		case 2:
			this.authCode = (String) value;
			break;
		}
	}
}
