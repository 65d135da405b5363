/*
 * Collects column values for one policy row in a single ContentValues. Each setter writes a fixed
 * column key and returns the builder, so calls can be chained. A later write to the same key
 * replaces the earlier one. setData and setContent share DATA, and setName and setExtra share
 * NAME, so the last call of each pair wins.
 */
package com.obvivex.emmsdk.component.policy;

import android.content.ContentValues;

/**
 * 增删改策略链式调用类
 */
public class PolicyContentBuilder {
    private final ContentValues contentValues = new ContentValues();

    public PolicyContentBuilder setData(String data) {
        contentValues.put("DATA",data);
        return this;
    }

    public PolicyContentBuilder setFlowNum(String flowNum) {
        contentValues.put("FLOW_NUM",flowNum);
        return this;
    }

    public PolicyContentBuilder setType(int type) {
        contentValues.put("TYPE",type);
        return this;
    }

    public PolicyContentBuilder setOrginId(String orginId) {
        contentValues.put("ORGIN_ID",orginId);
        return this;
    }

    public PolicyContentBuilder setIsAllowApp(int isAllowApp) {
        contentValues.put("ISALLOWAPP",isAllowApp);
        return this;
    }

    public PolicyContentBuilder setPriority(int priority) {
        contentValues.put("PRIORITY",priority);
        return this;
    }

    public PolicyContentBuilder setName(String name) {
        contentValues.put("NAME",name);
        return this;
    }

    /** The policy content goes in DATA, the same column as setData. */
    public PolicyContentBuilder setContent(String content) {
        contentValues.put("DATA",content);
        return this;
    }

    /** Extra detail of the policy, kept in the NAME column. */
    public PolicyContentBuilder setExtra(String extra) {
        contentValues.put("NAME",extra);
        return this;
    }

    /**
     * Returns the held instance itself, so setter calls made after build still change the returned
     * values.
     */
    public ContentValues build() {
        return contentValues;
    }
}
