/*
 * List wrapper for RecordModel entries. It can be filled by decode from field 1, or by Gson under
 * the key recordList through Expose and SerializedName. toRecordListModel wraps a single record
 * into such a list.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.laiwang.idl.FieldId;

import java.util.ArrayList;
import java.util.List;

import taurus.FieldDecoder;

public class RecordListModel implements FieldDecoder {
	@Expose
	@SerializedName(value = "recordList")
	@FieldId(1)
	public List<RecordModel> recordList;

	@Override
	public void decode(int index, Object value) {
		switch (index) {
		case 1:
			recordList = (List<RecordModel>) value;
			break;
		default:
			break;
		}
	}

	/**
	 * RecordModel to RecordListModel
	 */
	public static RecordListModel toRecordListModel(RecordModel recordModel){
		// A null record gives null rather than an empty wrapper; otherwise the new list holds
		// exactly one element.
		if(recordModel==null){
			return null;
		}
		List<RecordModel> recordModelList=new ArrayList<>(1);
		recordModelList.add(recordModel);
		RecordListModel listModel=new RecordListModel();
		listModel.recordList=recordModelList;
		return listModel;
	}
}
