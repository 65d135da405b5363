package com.alibaba.dingtalk.launcherbase.model;

/**
 * Parameters of a file download page.
 */
public class FileDownloadParam {
}
