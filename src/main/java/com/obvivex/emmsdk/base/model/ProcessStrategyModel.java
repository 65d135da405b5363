/*
 * Records one processing step for a violation: the strategy and action that apply, a delay, a
 * value, a status and a planned execution time. Instances come from a pushed ProcessStrategy, from
 * a Parcel, or are created empty and filled through setters. The status holds one of the five
 * STATUS_ constants, and a step built from a push starts at STATUS_NOT_PROCESS. Comparable orders
 * steps by strategy id.
 */
package com.obvivex.emmsdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class ProcessStrategyModel implements Parcelable, Serializable, Comparable<ProcessStrategyModel> {

	/**
	 * An explicit id keeps Java serialization from deriving one from the class shape; changing it
	 * makes earlier serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;
	public static final int STATUS_NOT_PROCESS = 1;//未处理
	public static final int STATUS_PROCESSING = 2;//处理中
	public static final int STATUS_PROCESSED = 3;//已处理
	public static final int STATUS_CANCEL_PROCESS = 4;//取消处理
	public static final int STATUS_ROLLED_BACK = 5; //已回滚
	private int id;
	private int violation_id;
	private int process_strategy_id;
	private int process_action_id;
	private int process_delay_time;
	private String process_value;
	private int process_status;
	private long process_plan_exe_time;
	private String lockScreenPwd;

	public int getId() {
		return id;
	}

	public String getLockScreenPwd() {
		return lockScreenPwd;
	}

	public int getProcess_action_id() {
		return process_action_id;
	}

	public int getProcess_delay_time() {
		return process_delay_time;
	}

	public long getProcess_plan_exe_time() {
		return process_plan_exe_time;
	}

	public int getProcess_status() {
		return process_status;
	}

	public int getProcess_strategy_id() {
		return process_strategy_id;
	}

	public String getProcess_value() {
		return process_value;
	}

	public int getViolation_id() {
		return violation_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLockScreenPwd(String lockScreenPwd) {
		this.lockScreenPwd = lockScreenPwd;
	}

	public void setProcess_action_id(int process_action_id) {
		this.process_action_id = process_action_id;
	}

	public void setProcess_delay_time(int process_delay_time) {
		this.process_delay_time = process_delay_time;
	}

	public void setProcess_plan_exe_time(long process_plan_exe_time) {
		this.process_plan_exe_time = process_plan_exe_time;
	}

	public void setProcess_status(int process_status) {
		this.process_status = process_status;
	}

	public void setProcess_strategy_id(int process_strategy_id) {
		this.process_strategy_id = process_strategy_id;
	}

	public void setProcess_value(String process_value) {
		this.process_value = process_value;
	}

	public void setViolation_id(int violation_id) {
		this.violation_id = violation_id;
	}

	@Override
	public String toString() {
		return "ProcessStrategyModel [id=" + id + ", violation_id=" + violation_id + ", process_strategy_id=" + process_strategy_id + ", process_action_id=" + process_action_id + ", process_delay_time=" + process_delay_time
				+ ", process_value=" + process_value + ", process_status=" + process_status + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(violation_id);
		dest.writeInt(process_strategy_id);
		dest.writeInt(process_action_id);
		dest.writeInt(process_delay_time);
		dest.writeString(process_value);
		dest.writeInt(process_status);
		dest.writeLong(process_plan_exe_time);
		dest.writeString(lockScreenPwd);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	public ProcessStrategyModel() {
	}

	@Override
	public int compareTo(ProcessStrategyModel another) {
		// Orders ascending by process_strategy_id: ids 3 and 7 give 3 - 7 = -4, so the step with
		// id 3 sorts first, and equal ids compare as 0 whatever the other fields hold.
		return process_strategy_id - another.process_strategy_id;
	}
	
	public ProcessStrategyModel(int violation_id, int process_strategy_id, PushViolationModel.ProcessStrategy processStrategy) {
		this.violation_id = violation_id;
		this.process_strategy_id = process_strategy_id;
		// A null or empty id leaves process_action_id at 0; a non-numeric string makes
		// Integer.parseInt throw NumberFormatException, so the object is not built.
		if (!TextUtils.isEmpty(processStrategy.processActionId)) {
			this.process_action_id = Integer.parseInt(processStrategy.processActionId);
		}
		// Same rule for the delay: "30" becomes 30, while "" or null keeps 0.
		if (!TextUtils.isEmpty(processStrategy.processDelayTime)) {
			this.process_delay_time = Integer.parseInt(processStrategy.processDelayTime);
		}
		this.process_value = processStrategy.processValue;
		// A step built from a push always starts unprocessed, with no planned execution time.
		this.process_status = STATUS_NOT_PROCESS;
		this.process_plan_exe_time = 0;
		this.lockScreenPwd = processStrategy.lockScreenPwd;
	}

	private ProcessStrategyModel(Parcel in) {
		this.id = in.readInt();
		this.violation_id = in.readInt();
		this.process_strategy_id = in.readInt();
		this.process_action_id = in.readInt();
		this.process_delay_time = in.readInt();
		this.process_value = in.readString();
		this.process_status = in.readInt();
		this.process_plan_exe_time = in.readLong();
		this.lockScreenPwd = in.readString();
	}
	
	/**
	 * Parcelable needs this static CREATOR to rebuild instances; newArray only allocates a typed
	 * array of the given size.
	 */
	public static final Parcelable.Creator<ProcessStrategyModel> CREATOR = new Parcelable.Creator<ProcessStrategyModel>() {
		public ProcessStrategyModel createFromParcel(Parcel in) {
			return new ProcessStrategyModel(in);
		}

		public ProcessStrategyModel[] newArray(int size) {
			return new ProcessStrategyModel[size];
		}
	};
}
