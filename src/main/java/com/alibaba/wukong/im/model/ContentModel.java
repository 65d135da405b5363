/*
 * Holds the content of one message as optional sub-models for text, custom, photo, audio, video,
 * geo, struct and link, plus attachments, filled one field at a time through decode. Each case
 * number equals the field's FieldId, so a new field needs both the annotation and a matching case.
 * Unknown numbers are ignored, and a value of the wrong type throws ClassCastException.
 */
package com.alibaba.wukong.im.model;

import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ContentModel implements FieldDecoder {
    @FieldId(1)
    public Integer contentType; // content type
    @FieldId(2)
    public TextContentModel text;
    @FieldId(3)
    public CustomContentModel custom;
    @FieldId(4)
    public PhotoContentModel photo;
    @FieldId(5)
    public AudioContentModel audio;
    @FieldId(6)
    public VideoContentModel video;
    @FieldId(7)
    public GeoContentModel geo;
    @FieldId(8)
    public StructContentModel structContent;
    @FieldId(9)
    public LinkContentModel link;
    @FieldId(10)
    public List<AttachmentModel> attachments;

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                contentType = (Integer) val;
                break;
            case 2:
                text = (TextContentModel) val;
                break;
            case 3:
                custom = (CustomContentModel) val;
                break;
            case 4:
                photo = (PhotoContentModel) val;
                break;
            case 5:
                audio = (AudioContentModel) val;
                break;
            case 6:
                video = (VideoContentModel) val;
                break;
            case 7:
                geo = (GeoContentModel) val;
                break;
            case 8:
                structContent = (StructContentModel) val;
                break;
            case 9:
                link = (LinkContentModel) val;
                break;
            case 10:
                // The cast is unchecked: only the List itself is verified at runtime, so a list
                // holding other element types fails later, when an element is read as
                // AttachmentModel.
                attachments = (List<AttachmentModel>) val;
                break;
		}
	}

}
