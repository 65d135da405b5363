package com.obvivex.emmsdk.component.net.response.info;

import java.util.ArrayList;
import java.util.List;

/**
 * One Item of an AppliStra reply: the strategy's name, id, period, valid day and net times, with
 * its white and black lists of app rules.
 */
public class AppStraItem {
    public String straName;
    public int straId;
    public int period;
    public String vaildDay;
    public String netStart;
    public String netEnd;
    public RuleList whiteList = new RuleList();
    public RuleList blackList = new RuleList();

    /**
     * The package rules and the app-kind rules of a white or black list.
     */
    public static class RuleList {
        public List<AppPkgRule> appPkgList = new ArrayList<AppPkgRule>();
        public List<AppTypeRule> appTypeList = new ArrayList<AppTypeRule>();
    }
}
