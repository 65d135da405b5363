/*
 * Holds one violation-rule condition: its ids, the condition type and value, the black/white list
 * text, a processing strategy and a status. It can travel between Android components as a
 * Parcelable, be stored through Java serialization and be sorted by violation_id. Instances come
 * from the no-arg constructor plus setters, from a PushViolationModel whose string ids are parsed
 * to ints, or from a Parcel through CREATOR.
 */
package com.obvivex.emmsdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class ViolationModel  implements Parcelable, Serializable, Comparable<ViolationModel> {

    /**
     * Candidate values for violation_status. Nothing in this class assigns them, so a fresh
     * instance holds 0, which equals STATUS_NOT_PROCESS.
     */
    public static final int STATUS_VIOLATED = -1;
    public static final int STATUS_NOT_PROCESS = 0;
    public static final int STATUS_COMPLIANT = 1;
	/**
	 * Kept fixed so that serialized instances stay readable after edits; changing it makes
	 * previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = -4531485504060802072L;

	private int id;

	private int violation_id;

	private int condition_type;

	private int condition_id;

	private String condition_value;

    private String blackAndWhiteList;

    private int violation_status;


	private int process_strategy_id;

	public String getBlackAndWhiteList() {
        return blackAndWhiteList;
    }

    public int getCondition_id() {
		return condition_id;
	}

	public int getCondition_type() {
		return condition_type;
	}

	public String getCondition_value() {
		return condition_value;
	}

	public int getId() {
		return id;
	}

	public int getProcessstrategy_id() {
		return process_strategy_id;
	}

	public int getViolation_id() {
		return violation_id;
	}

	public int getViolation_status() {
		return this.violation_status;
	}

	public void setBlackAndWhiteList(String blackAndWhiteList) {
        this.blackAndWhiteList = blackAndWhiteList;
    }

    public void setCondition_id(int condition_id) {
		this.condition_id = condition_id;
	}

	public void setCondition_type(int condition_type) {
		this.condition_type = condition_type;
	}

	public void setCondition_value(String condition_value) {
		this.condition_value = condition_value;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProcessstrategy_id(int process_strategy_id) {
		this.process_strategy_id = process_strategy_id;
	}

	public void setViolation_id(int violation_id) {
		this.violation_id = violation_id;
	}

	public void setViolation_status(int violation_status) {
		this.violation_status = violation_status;
	}

    /**
     * violation_status is not included in this text.
     */
    @Override
    public String toString() {
        return "ViolationModel [id=" + id + ", violation_id=" + violation_id
                + ", condition_type=" + condition_type + ", condition_id="
                + condition_id + ", condition_value=" + condition_value + ", blackAndWhiteList" + blackAndWhiteList
                + ", processstrategy_id=" + process_strategy_id + "]";
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly, with
        // process_strategy_id written before blackAndWhiteList. Reordering either side shifts
        // every later value.
        dest.writeInt(id);
        dest.writeInt(violation_id);
        dest.writeInt(condition_type);
        dest.writeInt(condition_id);
        dest.writeString(condition_value);
        dest.writeInt(process_strategy_id);
        dest.writeString(blackAndWhiteList);
        dest.writeInt(violation_status);
    }

    public static final Parcelable.Creator<ViolationModel> CREATOR = new Creator<ViolationModel>() {
        @Override
        public ViolationModel createFromParcel(Parcel source) {
            return new ViolationModel(source);
        }
        @Override
        public ViolationModel[] newArray(int size) {
            return new ViolationModel[size];
        }
    };

    public ViolationModel() {
    }

    @Override
    public int compareTo(ViolationModel another) {
        // Sorts ascending by violation_id. Comparing ids 3 and 7 gives 3 - 7 = -4, so the model
        // with id 3 sorts first; other fields do not affect the order.
        return this.violation_id - another.violation_id;
    }
    
    /**
     * Each id string is parsed only when it is non-empty, so null or "" leaves that field at 0,
     * while non-numeric text throws NumberFormatException. id and violation_status are never set
     * here and stay 0.
     */
    public ViolationModel(PushViolationModel model){
        if(!TextUtils.isEmpty(model.violationId)){
            violation_id = Integer.parseInt(model.violationId);
        }
        if(!TextUtils.isEmpty(model.conditionType)){
            condition_type = Integer.parseInt(model.conditionType);
        }
        if(!TextUtils.isEmpty(model.conditionId)){
            condition_id = Integer.parseInt(model.conditionId);
        }
        if(!TextUtils.isEmpty(model.processStrategyId)){
            process_strategy_id = Integer.parseInt(model.processStrategyId);
        }
        condition_value = model.conditionValue;
        blackAndWhiteList = model.blackandwhiteList;
    }
    
    /**
     * Private, so only CREATOR calls it; it reads the fields in the same order writeToParcel wrote
     * them.
     */
    private ViolationModel(Parcel source){
        this.id = source.readInt();
        this.violation_id = source.readInt();
        this.condition_type = source.readInt();
        this.condition_id = source.readInt();
        this.condition_value = source.readString();
        this.process_strategy_id = source.readInt();
        this.blackAndWhiteList = source.readString();
        this.violation_status = source.readInt();
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
