/*
 * Carries audio content: a media id, a duration, a list of Integer values in audioVolumns, two
 * byte arrays, an AuthMediaParam and a String map. decode stores each under its @FieldId number
 * without copying.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class AudioContentModel implements FieldDecoder {

	@FieldId(1)
	public String mediaId;

	@FieldId(2)
	public Long duration;

	@FieldId(3)
	public List<Integer> audioVolumns;

	@FieldId(4)
	public byte[] audioBytes;

	@FieldId(5)
	public byte[] opusAudioBytes;

	@FieldId(6)
	public AuthMediaParam authMedia;

	@FieldId(7)
	public Map<String, String> extension;

	@Override
	public void decode(int code, Object value) {
		switch (code) {
		case 1:
			this.mediaId = (String) value;
			break;
		case 2:
			this.duration = (Long) value;
			break;
		case 3:
			this.audioVolumns = (List<Integer>) value;
			break;
		case 4:
			this.audioBytes = (byte[]) value;
			break;
		// Codes 4 and 5 both take byte[]. If the numbers were swapped, the casts would still
		// succeed and the wrong audio bytes would be stored without any error.
		case 5:
			this.opusAudioBytes = (byte[]) value;
			break;
		case 6:
			this.authMedia = (AuthMediaParam) value;
			break;
		case 7:
			this.extension = (Map<String, String>) value;
			break;
		default:
			break;
		}
	}

}
