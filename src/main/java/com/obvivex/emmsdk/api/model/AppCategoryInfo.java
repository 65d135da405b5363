package com.obvivex.emmsdk.api.model;

/**
 * 应用分类信息
 *
 * 
 */
public class AppCategoryInfo {

    /** 应用分类ID */
    public int id;

    /** 应用分类名 */
    public String name;
}
