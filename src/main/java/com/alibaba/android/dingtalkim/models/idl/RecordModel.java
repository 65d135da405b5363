/*
 * Groups the recording segments of one reservation with their count, fillable by decode or by Gson
 * under the same key names. toRecordModel builds one, and RecordListModel collects these.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.CollectionUtils2;
import taurus.FieldDecoder;

public class RecordModel implements FieldDecoder {
	@Expose
	@SerializedName(value = "reservationId")
	@FieldId(1)
	public Long reservationId;

	@Expose
	@SerializedName(value = "recordMediaIdModelList")
	@FieldId(2)
	public List<RecordMediaIdModel> recordMediaIdModelList;

	@Expose
	@SerializedName(value = "totalCount")
	@FieldId(3)
	public Integer totalCount;

	@Override
	public void decode(int index, Object value) {
		switch (index) {
		case 1:
			reservationId = (Long) value;
			break;
		case 2:
			recordMediaIdModelList = (List<RecordMediaIdModel>) value;
			break;
		case 3:
			totalCount = (Integer) value;
			break;
		default:
			break;
		}
	}

	/**
	 * 把数据setter到RecordModel
	 *
	 * @param totalCount
	 *            录音文件个数
	 */
	public static RecordModel toRecordModel(Long reservationId, List<RecordMediaIdModel> recordMediaIdModelList, int totalCount) {
		// Returns null when the segment list is null or empty or when totalCount is below 1. For
		// example, an empty list with totalCount 3 gives null, and so do two segments with
		// totalCount 0. totalCount is not compared with the list size.
		if (CollectionUtils2.isEmpty(recordMediaIdModelList) || totalCount < 1) {
			return null;
		}

		RecordModel recordModel = new RecordModel();
		recordModel.reservationId = reservationId;
		// The caller's list is stored by reference, not copied, so later changes to it show in
		// this model.
		recordModel.recordMediaIdModelList = recordMediaIdModelList;
		recordModel.totalCount = totalCount;
		return recordModel;
	}

}
