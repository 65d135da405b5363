/*
 * Mutable holder for audit alarm settings: an examine time string, plus integer values for log
 * upload, Wi-Fi-only upload, audit type and examine cycle. Each is read and written through plain
 * accessors with no validation. Unset fields keep Java defaults: null for the string and 0 for the
 * integers.
 */
package com.obvivex.emmsdk.component.safecontainer.uusafe;

public class UUAlarm {
	private String examineTime;
    private int enableUploadAuditLog;
    private int uploadOnlyWifi;
    private int auditType;
    private int examineCycle;
	public String getExamineTime() {
		return examineTime;
	}
	public int getEnableUploadAuditLog() {
		return enableUploadAuditLog;
	}
	public int getUploadOnlyWifi() {
		return uploadOnlyWifi;
	}
	public int getAuditType() {
		return auditType;
	}
	public int getExamineCycle() {
		return examineCycle;
	}
	public void setExamineTime(String examineTime) {
		this.examineTime = examineTime;
	}
	public void setEnableUploadAuditLog(int enableUploadAuditLog) {
		this.enableUploadAuditLog = enableUploadAuditLog;
	}
	public void setUploadOnlyWifi(int uploadOnlyWifi) {
		this.uploadOnlyWifi = uploadOnlyWifi;
	}
	public void setAuditType(int auditType) {
		this.auditType = auditType;
	}
	public void setExamineCycle(int examineCycle) {
		this.examineCycle = examineCycle;
	}
	
	
}
