package com.obvivex.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The Report part of a server reply: a cloud scan report with its classes, packages and rating.
 */
public class CloundReport {
    public String report;
    public String scanId;
    public String note;
    public String reason;
    public String advice;
    public List<SClass> sClassList = new ArrayList<SClass>();
    public List<RClass> rClassList = new ArrayList<RClass>();
    public List<DClass> dClassList = new ArrayList<DClass>();
    public List<ScanedApkInfo> apkList = new ArrayList<ScanedApkInfo>();
    public Rating rating;
    public String reviews;
}
