/*
 * Holds the outcome of one compliance report: whether it was reported, whether local files are
 * deleted after a successful upload, the non-compliant items and the strategies involved. Both
 * lists start empty and are handed out live rather than copied, so callers fill the strategies
 * through getStrategies.
 */
package com.obvivex.emmsdk.core.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 违规上报
 */
public final class ViolationReport {

    /**
     * 是否上报
     */
    private boolean reported = false;

    /**
     * 上传成功后是否删除本地文件
     */
    private boolean cleanup = false;

    /**
     * 不合规信息项
     */
    private ArrayList<UploadItem2> rules = new ArrayList<>();

    /**
     * 涉及策略
     */
    private ArrayList<Strategy> strategies = new ArrayList<>();


    /**
     * 设置不合规信息项
     */
    public void addFile(UploadItem2 rule) {
        rules.add(rule);
    }

    /**
     * 获取涉及策略
     */
    public List<Strategy> getStrategies() {
        return strategies;
    }

    /**
     * 判断是否上报
     */
    public boolean isReported() {
        return reported;
    }

    /**
     * 获取不合规信息
     */
    public List<UploadItem2> getFiles() {
        // Returns the live list; items added through addFile appear in it.
        return rules;
    }

    /**
     * 设置是否上报
     */
    public ViolationReport setReported(boolean reported) {
        this.reported = reported;
        // Returning this lets calls be chained, for example new
        // ViolationReport().setReported(true).
        return this;
    }

    /**
     * 设置上传成功后是否删除本地文件
     */
    public void setCleanup(boolean cleanup) {
        this.cleanup = cleanup;
    }

    /**
     * 判断上传成功后是否删除本地文件
     */
    public boolean shouldCleanup() {
        return cleanup;
    }
}
